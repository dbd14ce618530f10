package com.velbelor.unibetkit.api;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http2.Header;

/**
 * Base of the REST clients: holds the session cookie headers, shared by all clients, and builds
 * the HTTP clients that send them.
 */
public class BaseApiClient {
    /**
     * The headers every request carries, read when the request is sent; empty when signed out.
     */
    protected static ArrayList<Header> mCookies = new ArrayList<>();

    protected BaseApiClient() {
    }

    /**
     * Returns a new client on each call, so a caller may shut it down without harming the others.
     * It adds the stored cookie headers to each request as they stand when it is sent.
     */
    public static OkHttpClient getOkHttpClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder requestBuilder = chain.request().newBuilder();
                        ArrayList<Header> cookies = mCookies;
                        if (cookies != null) {
                            for (Header header : cookies) {
                                requestBuilder.addHeader(header.name.utf8(), header.value.utf8());
                            }
                        }
                        return chain.proceed(requestBuilder.build());
                    }
                })
                .build();
    }
}
