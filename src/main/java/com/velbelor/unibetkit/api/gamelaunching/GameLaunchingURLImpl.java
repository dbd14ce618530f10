/*
 * Sends a prebuilt launch request URL asynchronously and reports the outcome through
 * GameLaunchingURLCallBack. On an HTTP success the body is read as text and passed to both
 * GameLaunchingURLServiceHelper parsers, so onSuccess receives a launch URL and a script URL,
 * either of which may be null. On an HTTP error the error body goes to errorWithJSON. Transport
 * failures and unreadable success bodies are reported as UNKNOWNERROR.
 */
package com.velbelor.unibetkit.api.gamelaunching;

import com.velbelor.unibetkit.api.gamelaunching.models.GameLaunchingURLError;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameLaunchingURLImpl implements GameLaunchingURLService
{
    private static final String TAG = GameLaunchingURLImpl.class.getSimpleName();
    /**
     * Retrofit service given by the caller; GameLaunchingURLFactory passes the shared client from
     * GameLaunchingURLClient.
     */
    private GameLaunchingURLApi gameLaunchingURLApi;

    public GameLaunchingURLImpl(GameLaunchingURLApi gameLaunchingURLApi)
    {
        this.gameLaunchingURLApi = gameLaunchingURLApi;
    }


    @Override
    public void getGameLaunchingURL(String gameLaunchingRequestURL, final GameLaunchingURLCallBack callBack)
    {
        // The argument is sent as the full request URL through @Url, so it should be the absolute
        // URL built by getGameLaunchRequestURL.
        Call<ResponseBody> call = gameLaunchingURLApi.getGameLaunchingUrl(gameLaunchingRequestURL);
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                if (response.isSuccessful())
                {
                    try
                    {
                        // string() consumes the body, so it is read once here and the same text
                        // feeds both parsers.
                        String responseBodyString = response.body().string();
                        String launchingURL = GameLaunchingURLServiceHelper.launchUrlWithJSON(responseBodyString);
                        String scriptURL = GameLaunchingURLServiceHelper.scriptUrlWithJSON(responseBodyString);
                        callBack.onSuccess(launchingURL, scriptURL);
                    }
                    catch (IOException e)
                    {
                        callBack.onError(GameLaunchingURLError.UNKNOWNERROR);
                    }
                }
                else
                {
                    String responseErrorBodyString;
                    try
                    {
                        responseErrorBodyString = response.errorBody().string();
                    }
                    catch (IOException e)
                    {
                        // An unreadable error body becomes null, which errorWithJSON turns into
                        // UNKNOWNERROR.
                        responseErrorBodyString = null;
                    }
                    GameLaunchingURLError error = GameLaunchingURLServiceHelper.errorWithJSON(responseErrorBodyString);
                    callBack.onError(error);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                // No HTTP response was received, so there is no body to parse and the generic
                // error is reported.
                callBack.onError(GameLaunchingURLError.UNKNOWNERROR);
            }
        });
    }
}
