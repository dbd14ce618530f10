/*
 * Drives XNSServiceImplementation against the server of XnsBackend, with a session for user jdoe
 * opened on StandInBackend and sent as a Cookie header. Each test starts services through start,
 * which records them so that tearDown stops them all and waits until no socket is open. The
 * listener appends message types, socket failures and call-failure messages to mEvents, which the
 * tests compare. paths() drains the server's recorded requests to check the order of calls.
 */
package com.lorveren.kindredkit_xns.interactors;

import static com.lorveren.kindredkit_xns.models.XNSMessageTypes.CUSTOMER_PROFILE_CHANGED;
import static com.lorveren.kindredkit_xns.models.XNSMessageTypes.UNKNOWN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorveren.kindredkit_xns.models.XNSMessageTypes;
import com.lorveren.kindredkit_xns.xnswebsockets.XNSWebSocketListener;
import com.velbelor.standin.StandInBackend;
import com.velbelor.standin.XnsBackend;
import com.velbelor.unibetkit.TestSupport;
import com.velbelor.unibetkit.api.ApiVelbelorClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.internal.http2.Header;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class XNSServiceImplementationTest {
    private static final String SECURE = "/xns-service/secure";

    /**
     * A copy-on-write list, so the polls in waitFor can read it while the listener appends to it.
     */
    private final List<Object> mEvents = new CopyOnWriteArrayList<>();
    private final XNSWebSocketListener.XNSEventsListener mListener = new XNSWebSocketListener.XNSEventsListener() {
        public void output(String txt) {
        }

        public void onOpen(WebSocket webSocket, Response response) {
        }

        public void onMessage(XNSMessageTypes type) {
            mEvents.add(type);
        }

        public void onClosing(WebSocket webSocket, int code, String reason) {
        }

        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            mEvents.add(t);
        }

        public void onRetrofitFailure(String message, Throwable t) {
            // A call failure becomes one string, the bare message when no throwable comes, as for
            // a refused call, or else the message plus ": " and the throwable's message, e.g. "XNS
            // Info API Failed: reset".
            mEvents.add(t == null ? message : message + ": " + t.getMessage());
        }
    };
    private final List<XNSService> mStarted = new ArrayList<>();
    private XnsBackend mXns;

    @Before
    public void setUp() throws Exception {
        StandInBackend backend = TestSupport.backend();
        mXns = XnsBackend.start();
        // With a zero timeout takeRequest returns null as soon as the queue is empty, so the loop
        // ends without blocking.
        while (mXns.server().takeRequest(0, TimeUnit.SECONDS) != null) {
            // forget earlier tests' requests
        }
        // The header value is the session cookie name, "=", and the id of the session opened for
        // jdoe.
        Header session = new Header("Cookie", StandInBackend.SESSION_COOKIE + "=" + backend.openSession("jdoe"));
        ApiVelbelorClient.setOkHttpClientHeaders(new ArrayList<>(Arrays.asList(session)));
    }

    @After
    public void tearDown() {
        // Stopping every started service and then waiting for zero open sockets keeps one test's
        // socket from being counted in the next.
        mStarted.forEach(XNSService::stopXNSService);
        TestSupport.waitFor(() -> mXns.openSockets() == 0);
    }

    private XNSService start(OkHttpClient client) {
        XNSService service = new XNSServiceImplementation(client, 0);
        service.startXNSService(mListener);
        mStarted.add(service);
        return service;
    }

    private OkHttpClient client() {
        return mXns.client(ApiVelbelorClient.getOkHttpClient());
    }

    private List<String> paths() throws InterruptedException {
        List<String> paths = new ArrayList<>();
        for (RecordedRequest r; (r = mXns.server().takeRequest(0, TimeUnit.SECONDS)) != null; ) {
            // CONNECT requests only set up a tunnel and carry no path to compare.
            if (!r.getMethod().equals("CONNECT")) {
                paths.add(r.getRequestUrl().encodedPath().replaceAll("/\\d{4}/[0-9a-f]{8}/", "/*/"));
            }
        }
        return paths;
    }

    @Test
    public void startAuthenticatesThenReadsInfoThenOpensTheSocket() throws Exception {
        start(client());
        // The websocket request is only recorded once the socket is open, so paths() must wait for
        // it.
        TestSupport.waitFor(() -> mXns.openSockets() == 1);
        assertEquals(Arrays.asList(SECURE + "/authenticate", SECURE + "/client/desktop/info",
                SECURE + "/client/desktop/*/websocket"), paths());
    }

    @Test
    public void messagesReachTheListenerByType() {
        start(client());
        // The connection already yields one CUSTOMER_PROFILE_CHANGED before anything is pushed;
        // waiting for it fixes the order of the later events.
        TestSupport.waitFor(() -> mEvents.equals(Arrays.asList(CUSTOMER_PROFILE_CHANGED)));
        mXns.push("{\"header\":{\"messageType\":\"BalanceChanged\"}}");
        mXns.push("customerprofilechanged");
        TestSupport.waitFor(() -> mEvents.size() == 3);
        // The JSON with messageType BalanceChanged arrives as UNKNOWN, and the bare text
        // customerprofilechanged as CUSTOMER_PROFILE_CHANGED.
        assertEquals(Arrays.asList(CUSTOMER_PROFILE_CHANGED, UNKNOWN, CUSTOMER_PROFILE_CHANGED), mEvents);
    }

    @Test
    public void runsFromStartUntilStop() {
        XNSService service = start(client());
        // Running turns true only once the socket is open, so it is false right after start.
        assertFalse(service.xnsIsRunning());
        TestSupport.waitFor(() -> mXns.openSockets() == 1);
        assertTrue(service.xnsIsRunning());
        service.stopXNSService();
        // Stopping clears the running flag at once, while the socket closing is awaited
        // separately.
        assertFalse(service.xnsIsRunning());
        TestSupport.waitFor(() -> mXns.openSockets() == 0);
        service.startXNSService(mListener); // the same client again
        TestSupport.waitFor(() -> mXns.openSockets() == 1 && service.xnsIsRunning());
    }

    @Test
    public void failedSocketIsReportedAndNotRunning() {
        // The websocket request throws IOException "reset", which onFailure records as a
        // Throwable.
        XNSService service = start(failing("/websocket", false));
        TestSupport.waitFor(() -> mEvents.size() == 1 && !service.xnsIsRunning());
        assertEquals("reset", ((Throwable) mEvents.get(0)).getMessage());
    }

    @Test
    public void failedAuthenticateOrInfoCallIsReported() {
        start(failing("/authenticate", false));
        // An IOException thrown by the call shows up as ": reset" after the failure message.
        TestSupport.waitFor(() -> mEvents.equals(Arrays.asList("XNS XNSAuthenticate API Failed: reset")));
        mEvents.clear();
        XNSService service = start(failing("/info", false));
        TestSupport.waitFor(() -> mEvents.equals(Arrays.asList("XNS Info API Failed: reset")));
        assertFalse(service.xnsIsRunning());
    }

    @Test
    public void refusedAuthenticateOrInfoIsReported() throws Exception {
        XNSService service = start(failing("/authenticate", true));
        TestSupport.waitFor(() -> mEvents.equals(Arrays.asList("XNS XNSAuthenticate API Failed")));
        mEvents.clear();
        start(failing("/info", true));
        TestSupport.waitFor(() -> mEvents.equals(Arrays.asList("XNS Info API Failed")));
        // Both authenticate calls reach the server, but only the second service gets as far as
        // info, because the first stops once its authenticate call is refused.
        assertEquals(Arrays.asList(SECURE + "/authenticate", SECURE + "/authenticate", SECURE + "/client/desktop/info"), paths());
        assertFalse(service.xnsIsRunning());
    }

    /** The mapped client, whose calls to a path ending so fail on the way or, refused, go without the session. */
    private OkHttpClient failing(String pathEnd, boolean refused) {
        // Requests to other paths pass through unchanged; a refused request goes on without its
        // Cookie header, so the server answers without a session; otherwise the IOException ends
        // the call before it is sent.
        return client().newBuilder().addInterceptor(chain -> {
            if (!chain.request().url().encodedPath().endsWith(pathEnd)) {
                return chain.proceed(chain.request());
            } else if (refused) {
                return chain.proceed(chain.request().newBuilder().removeHeader("Cookie").build());
            }
            throw new IOException("reset");
        }).build();
    }
}
