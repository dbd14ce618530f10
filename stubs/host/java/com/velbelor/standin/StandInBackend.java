package com.velbelor.standin;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the library's casino back end (the API, CMS, casino, game-launcher and update hosts),
 * which cannot be had here. One plain HTTP server on a free loopback port, started once per process;
 * the example and the tests point the library at it with
 * {@code VelbelorAppConfigureManager.configure(buildType, baseUrl(), baseUrl())}.
 * It answers the called paths only, each group in its own {@link Routes} class, computing every
 * answer from the request and the small data set those classes keep. Sessions are shared here: a
 * login issues a {@code CASTGC} cookie, and the secure calls look their user up by it.
 */
public final class StandInBackend extends Dispatcher {

    /** One group of paths; returns null for a request that is not its own. */
    public interface Routes {
        MockResponse dispatch(RecordedRequest request, StandInBackend backend) throws Exception;
    }

    public static final String SESSION_COOKIE = "CASTGC";

    private static StandInBackend sInstance;

    private final MockWebServer mServer = new MockWebServer();
    private final Map<String, String> mSessions = new ConcurrentHashMap<>();
    private final List<Routes> mRoutes = Arrays.asList(
            new ApiRoutes(), new CasinoRoutes(), new GameLaunchRoutes(), new UpdateRoutes());

    private StandInBackend() {
    }

    /** Starts the server on first use and returns the running instance. */
    public static synchronized StandInBackend start() throws IOException {
        if (sInstance == null) {
            StandInBackend backend = new StandInBackend();
            backend.mServer.setDispatcher(backend);
            backend.mServer.start(InetAddress.getLoopbackAddress(), 0);
            sInstance = backend;
        }
        return sInstance;
    }

    /** Base URL without a trailing slash, e.g. {@code http://127.0.0.1:40123}. */
    public String baseUrl() {
        String url = mServer.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    public MockWebServer server() {
        return mServer;
    }

    /** Opens a session for the user and returns its cookie value. */
    public String openSession(String username) {
        String token = UUID.randomUUID().toString();
        mSessions.put(token, username);
        return token;
    }

    /** The user whose session cookie the request carries, or null. */
    public String userOf(RecordedRequest request) {
        String cookies = request.getHeader("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String part : cookies.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && SESSION_COOKIE.equals(pair[0])) {
                return mSessions.get(pair[1]);
            }
        }
        return null;
    }

    /** Ends the session the request carries, if any. */
    public void closeSession(RecordedRequest request) {
        String user = userOf(request);
        if (user != null) {
            mSessions.values().removeIf(user::equals);
        }
    }

    public static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json").setBody(body);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        try {
            for (Routes routes : mRoutes) {
                MockResponse response = routes.dispatch(request, this);
                if (response != null) {
                    return response;
                }
            }
            return json(404, "{\"message\":\"no such path\"}");
        } catch (Exception e) {
            return json(500, "{\"message\":\"" + e + "\"}");
        }
    }
}
