package com.velbelor.unibetkit.api;

import android.os.Handler;
import android.os.Looper;

import com.velbelor.unibetkit.api.utils.NullOnEmptyConverterFactory;
import com.velbelor.unibetkit.app.VelbelorAppConfigureManager;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import okhttp3.internal.http2.Header;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit client of {@link ApiVelbelorApi} on the API base URL.
 */
public class ApiVelbelorClient extends BaseApiClient {
    private static ApiVelbelorApi REST_CLIENT;

    /**
     * The callers update views in their callbacks, so answers are handed to the main thread.
     * Retrofit does this by itself only where it recognises the Dalvik VM (not under Robolectric).
     */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private ApiVelbelorClient() {
    }

    /**
     * Sets the cookie headers that every later request carries; null clears them.
     */
    public static void setOkHttpClientHeaders(ArrayList<Header> cookies) {
        mCookies = cookies == null ? new ArrayList<Header>() : cookies;
    }

    /**
     * The client built by the last {@link #setupRestClient()}, built now if there is none.
     */
    public static synchronized ApiVelbelorApi get() {
        if (REST_CLIENT == null) {
            setupRestClient();
        }
        return REST_CLIENT;
    }

    /**
     * Builds a new client on the API base URL configured now. Empty bodies are read as null.
     */
    public static synchronized void setupRestClient() {
        Retrofit adapter = new Retrofit.Builder()
                .baseUrl(VelbelorAppConfigureManager.getInstance().getAPIBaseURL())
                .client(getOkHttpClient())
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        REST_CLIENT = adapter.create(ApiVelbelorApi.class);
    }
}
