package com.velbelor.standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stand-in for the XNS notification service (the hosts of XNSWebSocketsConfig:
 * xns.service.example, xns-qa1.service.example, xns-si1.service.example), which cannot be had here.
 * One TLS server on a free loopback port, holding a certificate for those host names. It is reached
 * as an HTTP proxy (CONNECT host:443, then TLS to that host), so the library's URLs stay as written.
 * It serves the secure paths of XNSWebSocketsConfig (authenticate, client info, web socket); each
 * needs the CASTGC session that {@link StandInBackend} issued. A new web socket is greeted with a
 * CustomerProfileChanged message, and {@link #push(String)} sends more.
 */
public final class XnsBackend extends Dispatcher {

    /** The XNS message that tells the client its customer profile changed. */
    public static final String PROFILE_CHANGED = "{\"header\":{\"messageType\":\"CustomerProfileChanged\"}}";

    private static final String SECURE = "/xns-service/secure";
    private static final String HOST_SUFFIX = ".service.example";

    private static XnsBackend sInstance;

    private final MockWebServer mServer = new MockWebServer();
    private final HeldCertificate mCertificate = new HeldCertificate.Builder()
            .addSubjectAlternativeName("xns.service.example")
            .addSubjectAlternativeName("xns-qa1.service.example")
            .addSubjectAlternativeName("xns-si1.service.example")
            .build();
    private final List<WebSocket> mSockets = new CopyOnWriteArrayList<>();

    private XnsBackend() {
    }

    /** Starts the server on first use and returns the running instance. */
    public static synchronized XnsBackend start() throws IOException {
        if (sInstance == null) {
            XnsBackend xns = new XnsBackend();
            HandshakeCertificates certificates = new HandshakeCertificates.Builder()
                    .heldCertificate(xns.mCertificate).build();
            xns.mServer.useHttps(certificates.sslSocketFactory(), true);
            xns.mServer.setDispatcher(xns);
            xns.mServer.start(InetAddress.getLoopbackAddress(), 0);
            sInstance = xns;
        }
        return sInstance;
    }

    public MockWebServer server() {
        return mServer;
    }

    /** The proxy through which a client reaches the XNS host names here. */
    public Proxy proxy() {
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(mServer.getHostName(), mServer.getPort()));
    }

    /** The given client (its interceptors, cookies), sent through {@link #proxy()} and trusting this server. */
    public OkHttpClient client(OkHttpClient client) {
        HandshakeCertificates trust = new HandshakeCertificates.Builder()
                .addTrustedCertificate(mCertificate.certificate()).build();
        return client.newBuilder().proxy(proxy())
                .sslSocketFactory(trust.sslSocketFactory(), trust.trustManager()).build();
    }

    /**
     * Lets every client built afterwards in this process reach the XNS hosts here, as a device with
     * network access reaches the real service: the default proxy selector sends those hosts through
     * {@link #proxy()} and the default trust store holds this server's certificate (only it).
     * Closing the result restores both.
     */
    public AutoCloseable installAsDefault() throws Exception {
        final ProxySelector previous = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (uri.getHost() != null && uri.getHost().endsWith(HOST_SUFFIX)) {
                    return Collections.singletonList(proxy());
                }
                return previous != null ? previous.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        final File store = File.createTempFile("xns-trust", ".p12");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("xns", mCertificate.certificate());
        try (OutputStream out = new FileOutputStream(store)) {
            keyStore.store(out, "standin".toCharArray());
        }
        final String[] names = {"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
                "javax.net.ssl.trustStoreType"};
        final String[] before = new String[names.length];
        final String[] values = {store.getPath(), "standin", "PKCS12"};
        for (int i = 0; i < names.length; i++) {
            before[i] = System.getProperty(names[i]);
            System.setProperty(names[i], values[i]);
        }
        return () -> {
            ProxySelector.setDefault(previous);
            for (int i = 0; i < names.length; i++) {
                if (before[i] == null) {
                    System.clearProperty(names[i]);
                } else {
                    System.setProperty(names[i], before[i]);
                }
            }
            store.delete();
        };
    }

    /** Sends the text on every open web socket; returns how many took it. */
    public int push(String text) {
        int sent = 0;
        for (WebSocket socket : mSockets) {
            if (socket.send(text)) {
                sent++;
            }
        }
        return sent;
    }

    /** The web sockets open now. */
    public int openSockets() {
        return mSockets.size();
    }

    @Override
    public MockResponse peek() {
        // every connection is a proxy tunnel: CONNECT first, then TLS
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            // request line "CONNECT host:443 HTTP/1.1"
            return request.getRequestLine().contains(HOST_SUFFIX + ":443 ")
                    ? new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
                    : new MockResponse().setResponseCode(403);
        }
        String path = request.getRequestUrl().encodedPath();
        if (!path.startsWith(SECURE + "/")) {
            return StandInBackend.json(404, "{\"message\":\"no such path\"}");
        }
        try {
            if (StandInBackend.start().userOf(request) == null) {
                return StandInBackend.json(401, "{\"message\":\"no session\"}");
            }
        } catch (IOException e) {
            return StandInBackend.json(500, "{\"message\":\"" + e + "\"}");
        }
        if (path.equals(SECURE + "/authenticate")) {
            return new MockResponse().setHeader("Content-Type", "text/plain").setBody("authenticated");
        }
        if (path.equals(SECURE + "/client/desktop/info") && request.getRequestUrl().queryParameter("t") != null) {
            return StandInBackend.json(200, "{\"websocket\":true,\"cookie_needed\":true,\"origins\":[\"*:*\"]}");
        }
        if (path.matches(SECURE + "/client/desktop/[0-9]+/[0-9a-f]+/websocket")) {
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    mSockets.add(webSocket);
                    webSocket.send(PROFILE_CHANGED);
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    mSockets.remove(webSocket);
                    webSocket.close(code, reason);
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    mSockets.remove(webSocket);
                }
            });
        }
        return StandInBackend.json(404, "{\"message\":\"no such path\"}");
    }
}
