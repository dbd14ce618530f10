/*
 * Retrofit service with one GET call whose complete URL each caller supplies.
 */
package com.velbelor.unibetkit.api.gamelaunching;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface GameLaunchingURLApi {

    @GET
    Call<ResponseBody> getGameLaunchingUrl(@Url String url);
}
