/*
 * backend() starts the back end, points VelbelorAppConfigureManager at its base URL, installs
 * AndroidKeyStoreStandIn and then resets static state. restart() uses setStatic to null the
 * singleton fields by reflection, and reset() also clears the GlobalVariables values and rebuilds
 * the REST client. waitFor polls a condition while running the Robolectric main looper.
 */
package com.velbelor.unibetkit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorveren.kindredkit_network.models.Cookies;
import com.velbelor.standin.AndroidKeyStoreStandIn;
import com.velbelor.standin.StandInBackend;
import com.velbelor.unibetkit.api.ApiVelbelorClient;
import com.velbelor.unibetkit.api.ApiVelbelorFactory;
import com.velbelor.unibetkit.api.gamelaunching.GameLaunchingURLFactory;
import com.velbelor.unibetkit.app.VelbelorAppConfigureManager;
import com.velbelor.unibetkit.cachemanager.CacheManager;
import com.velbelor.unibetkit.cachemanager.authentication.AuthManager;
import com.velbelor.unibetkit.cachemanager.casino.GameLibraryModelManager;
import com.velbelor.unibetkit.cachemanager.casino.TournamentModelManager;
import com.velbelor.unibetkit.cachemanager.registration.RegisterManager;
import com.velbelor.unibetkit.global.GlobalVariables;
import com.velbelor.unibetkit.model.BuildTypes;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Joins the library to the stand-in back end as a host app does at start-up, and resets the
 * process-wide state that outlives a test's application.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static StandInBackend backend() throws Exception {
        StandInBackend backend = StandInBackend.start();
        // Configuration comes before reset(), whose last step sets up the REST client again.
        VelbelorAppConfigureManager.configure(BuildTypes.PROD, backend.baseUrl(), backend.baseUrl());
        AndroidKeyStoreStandIn.install();
        reset();
        return backend;
    }

    /** Forgets the in-memory singletons (a process restart); stored preferences stay. */
    public static void restart() throws Exception {
        for (Class<?> type : new Class<?>[]{CacheManager.class, AuthManager.class,
                GameLibraryModelManager.class, TournamentModelManager.class, RegisterManager.class}) {
            // Each listed class must declare a static field named "instance"; otherwise
            // getDeclaredField throws NoSuchFieldException and the test fails.
            setStatic(type, "instance", null);
        }
        setStatic(ApiVelbelorFactory.class, "mApiVelbelorImpl", null);
        setStatic(GameLaunchingURLFactory.class, "mGameLaunchingURLImpl", null);
    }

    private static void reset() throws Exception {
        restart();
        // Each global goes back to an empty value or zero, so a user, locale or customer id from
        // one test does not carry over to the next.
        GlobalVariables.cookie = new Cookies();
        GlobalVariables.LOCALE = "";
        GlobalVariables.JURISDICTION = "";
        GlobalVariables.COUNTRY_CODE = "";
        GlobalVariables.CURRENCY = "";
        GlobalVariables.BRAND = "";
        GlobalVariables.USER_NAME = "";
        GlobalVariables.CUSTOMER_ID = 0;
        GlobalVariables.CLIENT_ID = "";
        GlobalVariables.FORCE_GP = false;
        // Headers are cleared before the client is set up again; a test that needs a session
        // header, as XNSServiceImplementationTest does, sets it after backend() returns.
        ApiVelbelorClient.setOkHttpClientHeaders(null);
        ApiVelbelorClient.setupRestClient();
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible lets private fields be written; set(null, value) works only on static
        // fields and throws NullPointerException on an instance field.
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 15000 ms from now, so a condition that never holds fails the test after
        // 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper, so callbacks posted there have happened
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Waits 10 ms between polls; after an interrupt the flag is set again, so later
                // sleeps throw at once and the loop polls without a pause until the deadline.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // fail throws AssertionError with this message.
        fail("condition not reached in time");
    }
}
