/*
 * Declares the back end's HTTP calls for Retrofit. ApiVelbelorClient turns this interface into a
 * client, and ApiVelbelorFactory wraps that client in ApiVelbelorImpl, which the app reaches as
 * ApiVelbelorService. Arguments become query parameters, path segments or a JSON body through the
 * Gson converter, and empty response bodies are read as null. No path starts with "/", so Retrofit
 * appends each one to the path of the base URL, and that base URL must end in "/". The paths under
 * "secure" carry no session argument here; the session comes only from the cookie headers the
 * client's interceptor adds.
 */
package com.velbelor.unibetkit.api;

import com.velbelor.unibetkit.api.models.request.AuthenticationRequest;
import com.velbelor.unibetkit.api.models.request.ForgotPasswordRequest;
import com.velbelor.unibetkit.api.models.request.LoginRequest;
import com.velbelor.unibetkit.api.models.response.AuthenticationResponse;
import com.velbelor.unibetkit.api.models.response.ClientLinkResponse;
import com.velbelor.unibetkit.api.models.response.CustomerProfileResponse;
import com.velbelor.unibetkit.api.models.response.ForgotPasswordResponse;
import com.velbelor.unibetkit.api.models.response.GetBalanceResponse;
import com.velbelor.unibetkit.api.models.response.LoginResponse;
import com.velbelor.unibetkit.api.models.response.LoginTypesResponse;
import com.velbelor.unibetkit.api.models.response.LogoutResponse;
import com.velbelor.unibetkit.api.models.response.RealityCheckAmountsResponse;
import com.velbelor.unibetkit.api.models.response.RealityCheckInfoResponse;
import com.velbelor.unibetkit.api.models.response.TcLastUpdateDateResponse;
import com.velbelor.unibetkit.api.models.response.UserMessagesResponse;
import com.velbelor.unibetkit.api.models.response.UserStatisticsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The back end's REST calls, relative to the API base URL. The calls under a "secure" path need
 * the session cookie, which the client adds to every request.
 */
public interface ApiVelbelorApi {

    /**
     * Retrofit leaves out a query parameter whose value is null: getLoginTypes("u1", null, "1")
     * asks for loginTypes.json?username=u1&channel=1.
     */
    @GET("authentication-rest-api/loginTypes.json")
    Call<LoginTypesResponse> getLoginTypes(@Query("username") String username,
                                           @Query("brand") String brand,
                                           @Query("channel") String channel);

    /**
     * The loginType value is URL-encoded into the path: "abc" gives
     * authentication-rest-api/abc/authenticate.json. The request body is serialized by Gson.
     */
    @POST("authentication-rest-api/{loginType}/authenticate.json")
    Call<AuthenticationResponse> postAuthentication(@Path("loginType") String loginType,
                                                    @Query("channel") String channel,
                                                    @Query("brand") String brand,
                                                    @Query("clientId") String clientId,
                                                    @Query("clientVersion") String clientVersion,
                                                    @Query("username") String username,
                                                    @Body AuthenticationRequest authenticationRequest);

    @POST("authentication-rest-api/login.json")
    Call<LoginResponse> postLogin(@Body LoginRequest loginRequest);

    /**
     * Takes the same LoginRequest body and returns the same LoginResponse type as postLogin; only
     * the path differs.
     */
    @POST("authentication-rest-api/loginWithCaptcha.json")
    Call<LoginResponse> postLoginWithCaptcha(@Body LoginRequest loginRequest);

    /**
     * All twelve parameters are strings, pushNotificationsEnabled included, so the caller formats
     * that flag as text; each null parameter is dropped from the URL.
     */
    @GET("statistics-rest-api/userStatistics.json")
    Call<UserStatisticsResponse> getUserStatistics(@Query("eventType") String eventType,
                                                   @Query("qualifiedUsername") String qualifiedUsername,
                                                   @Query("uaDeviceToken") String uaDeviceToken,
                                                   @Query("deviceId") String deviceId,
                                                   @Query("deviceOsName") String deviceOsName,
                                                   @Query("deviceOsVersion") String deviceOsVersion,
                                                   @Query("appVersion") String appVersion,
                                                   @Query("channel") String channel,
                                                   @Query("pushNotificationsEnabled") String pushNotificationsEnabled,
                                                   @Query("customerId") String customerId,
                                                   @Query("uaChannelId") String uaChannelId,
                                                   @Query("clientId") String clientId);

    /**
     * The username is sent as an encoded path segment rather than a query parameter, and the body
     * is sent with PUT.
     */
    @PUT("customer-rest-api/{qualifiedUsername}/forgotPassword.json")
    Call<ForgotPasswordResponse> putForgotPassword(@Path("qualifiedUsername") String qualifiedUsername,
                                                   @Body ForgotPasswordRequest forgotPasswordRequest);

    /**
     * Takes no arguments; which session ends depends only on the cookie headers sent with the
     * request.
     */
    @POST("authentication-rest-api/secure/logout.json")
    Call<LogoutResponse> postLogout();

    /**
     * Sends no parameters; the customer is identified by the session cookie alone.
     */
    @GET("customer-rest-api/secure/customerProfile.json")
    Call<CustomerProfileResponse> getCustomerProfile();

    @GET("wallet-rest-api/secure/balance.json")
    Call<GetBalanceResponse> getBalance();

    @GET("realitycheck-rest-api/secure/realityCheckInfo.json")
    Call<RealityCheckInfoResponse> getRealityCheckInfo();

    @GET("realitycheck-rest-api/secure/realityCheckAmounts.json")
    Call<RealityCheckAmountsResponse> getRealityCheckAmounts();

    /**
     * Link to a page of the web site given by its path, e.g. "/account/deposit".
     */
    @GET("clientlink-rest-api/clientLink.json")
    Call<ClientLinkResponse> getClientLink(@Query("path") String path);

    /**
     * Link to the web page of a deep link identifier.
     */
    @GET("clientlink-rest-api/clientLink.json")
    Call<ClientLinkResponse> getClientLink(@Query("brand") String brand,
                                           @Query("channel") String channelNumber,
                                           @Query("clientId") String clientId,
                                           @Query("jurisdiction") String jurisdiction,
                                           @Query("locale") String locale,
                                           @Query("deeplink") String deeplinkIdentifier,
                                           @Query("advertisingId") String advertisingId);

    /**
     * Combines a username in the path with a secure path, so both the path and the cookie take
     * part in the request.
     */
    @GET("message-rest-api/secure/{qualifiedUsername}/messages.json")
    Call<UserMessagesResponse> getMessages(@Path("qualifiedUsername") String qualifiedUsername);

    /**
     * The url is the full address (VelbelorApiURLConstant), on the base URL rather than the API one.
     */
    @GET
    Call<TcLastUpdateDateResponse> getTcLastUpdateDate(@Url String url,
                                                       @Query("jurisdiction") String jurisdiction,
                                                       @Query("locale") String locale,
                                                       @Query("brand") String brand);

    /**
     * With Call<Void>, any response body is discarded, and the outcome can be judged only from the
     * HTTP status.
     */
    @POST("customer-rest-api/secure/acceptTermsAndConditions.json")
    Call<Void> postTermsAndConditions();
}
