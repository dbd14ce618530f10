/*
 * Holds one process-wide Retrofit implementation of GameLaunchingURLApi. It is built once in the
 * static initializer from the configured API base URL, the OkHttp client inherited from
 * BaseApiClient and two converter factories. Callers get it through get, which can first replace
 * the shared mCookies list.
 */
package com.velbelor.unibetkit.api.gamelaunching;

import com.velbelor.unibetkit.api.BaseApiClient;
import com.velbelor.unibetkit.api.utils.NullOnEmptyConverterFactory;
import com.velbelor.unibetkit.app.VelbelorAppConfigureManager;

import java.util.ArrayList;

import okhttp3.internal.http2.Header;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GameLaunchingURLClient extends BaseApiClient
{
    private static GameLaunchingURLApi REST_CLIENT;
    /**
     * Declared before the static block, so it is already set when setupRestClient runs; the
     * configuration is read only once, when the class loads.
     */
    private static final String API_BASE_URL = VelbelorAppConfigureManager.getInstance().getAPIBaseURL();

    static
    {
        setupRestClient();
    }

    private GameLaunchingURLClient(){}

    /**
     *
     * @param cookies cookies to use; an empty list is used when null
     * @return the shared rest client
     */
    public static GameLaunchingURLApi get(ArrayList<Header> cookies)
    {
        // The field is shared by every caller, so the latest cookies replace any earlier ones.
        mCookies = cookies == null ? new ArrayList<Header>() : cookies;
        return REST_CLIENT;
    }

    public static GameLaunchingURLApi get()
    {
        return get(mCookies);
    }


    public static void setupRestClient()
    {
        // setup services
        Retrofit adapter = new Retrofit.Builder()
                .baseUrl(API_BASE_URL)
                .client(getOkHttpClient())
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        REST_CLIENT = adapter.create(GameLaunchingURLApi.class);
    }
}
