package com.velbelor.unibetkit.api.casino;

import com.velbelor.unibetkit.api.BaseApiClient;
import com.velbelor.unibetkit.app.VelbelorAppConfigureManager;

import java.util.ArrayList;

import okhttp3.internal.http2.Header;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the {@link CasinoApi} on the API base URL. The cookies given become the stored cookies of
 * the API clients, which the client built here sends with each request; each call builds a new
 * client.
 */
public class CasinoAPIFactory extends BaseApiClient {

    private CasinoAPIFactory() {
    }

    /**
     * @param cookies session cookies to send; an empty list is used when null
     * @return a casino API whose client sends those cookies
     */
    public static CasinoApi get(ArrayList<Header> cookies) {
        mCookies = cookies == null ? new ArrayList<Header>() : cookies;

        Retrofit adapter = new Retrofit.Builder()
                .baseUrl(VelbelorAppConfigureManager.getInstance().getAPIBaseURL())
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return adapter.create(CasinoApi.class);
    }
}
