/*
 * Logs a user in through one of two flows and then serves the account, wallet, compliance and
 * content calls that rely on that session. The recaptcha-free flow first asks which login types
 * the username supports and authenticates with the first one, while the other flow posts a
 * prepared login request. Both then read the session cookies from the response headers, rebuild
 * the REST client with them and swap in the new API instance. Later calls go through that swapped
 * field, so they carry the cookie only if a login on this same instance has finished first. The
 * profile call chains into the balance call, and both merge their results into one cached
 * AuthProfileResponse.
 */
package com.velbelor.unibetkit.api;

import android.text.TextUtils;

import com.velbelor.unibetkit.api.authentication.AuthLoginCallBack;
import com.velbelor.unibetkit.api.authentication.AuthLoginHelper;
import com.velbelor.unibetkit.api.authentication.AuthLoginServiceCallBack;
import com.velbelor.unibetkit.api.casino.CasinoAPIFactory;
import com.velbelor.unibetkit.api.models.data.AuthLoginError;
import com.velbelor.unibetkit.api.models.data.Balance;
import com.velbelor.unibetkit.api.models.request.AuthenticationRequest;
import com.velbelor.unibetkit.api.models.request.ForgotPasswordRequest;
import com.velbelor.unibetkit.api.models.request.LoginRequest;
import com.velbelor.unibetkit.api.models.request.UserStatisticsRequest;
import com.velbelor.unibetkit.api.models.response.AuthProfileResponse;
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
import com.velbelor.unibetkit.app.VelbelorProduct;
import com.velbelor.unibetkit.cachemanager.authentication.AuthManager;
import com.velbelor.unibetkit.global.Constants;
import com.velbelor.unibetkit.global.GlobalVariables;
import com.velbelor.unibetkit.unibetenum.VelbelorDeepLink;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.velbelor.unibetkit.api.ApiVelbelorClient.setOkHttpClientHeaders;
import static com.velbelor.unibetkit.global.GlobalVariables.BRAND;
import static com.velbelor.unibetkit.global.GlobalVariables.CLIENT_ID;
import static com.velbelor.unibetkit.global.GlobalVariables.CLIENT_VERSION;
import static com.velbelor.unibetkit.global.GlobalVariables.COUNTRY_CODE;
import static com.velbelor.unibetkit.global.GlobalVariables.CURRENCY;
import static com.velbelor.unibetkit.global.GlobalVariables.CUSTOMER_ID;
import static com.velbelor.unibetkit.global.GlobalVariables.JURISDICTION;
import static com.velbelor.unibetkit.global.GlobalVariables.LOCALE;
import static com.velbelor.unibetkit.global.GlobalVariables.USER_NAME;
import static com.velbelor.unibetkit.global.GlobalVariables.cookie;

/**
 * Implements ApiVelbelorService on top of the Retrofit interface. Every method enqueues its call and
 * reports only through the given callback, so nothing is returned directly. Successful login,
 * profile and balance calls also write session data into the static fields of GlobalVariables and
 * into the AuthManager cache, and other code reads those values from there.
 */
public class ApiVelbelorImpl implements ApiVelbelorService {
    /**
     * Not final because a successful login replaces it with the client rebuilt around the new
     * cookie. Each method reads it when it is called, so requests already created from the old
     * instance keep using it.
     */
    private ApiVelbelorApi apiVelbelorApi;

    /**
     * Takes the starting API instance, which is used until a login succeeds and replaces it.
     */
    public ApiVelbelorImpl(ApiVelbelorApi apiVelbelorApi) {
        this.apiVelbelorApi = apiVelbelorApi;
    }

    // LOGIN
    @Override
    public void loginWithoutRecaptchaSupport(final VelbelorProduct velbelorProduct, final String username, final String password,
                       final UserStatisticsRequest userStatisticsRequest, final AuthLoginCallBack callBack) {
        // Step one of two: asks which login types this username may use for the product's brand
        // and channel. The password is not sent until this request answers.
        Call<LoginTypesResponse> callLoginTypes = apiVelbelorApi.getLoginTypes(username,
                velbelorProduct.getBrand().getValue(),
                velbelorProduct.getVelbelorChannel());
        callLoginTypes.enqueue(new Callback<LoginTypesResponse>() {
            @Override
            public void onResponse(Call<LoginTypesResponse> call, Response<LoginTypesResponse> response) {
                // A non-2xx answer to the login-types lookup is reported as UNKNOWN_ERROR without
                // reading the error body, unlike the authentication step below.
                if (response.isSuccessful()) {
                    LoginTypesResponse loginTypesResponse = response.body();

                    // A null body and an empty list both end in the else below with UNKNOWN_ERROR.
                    // When entries are present only get(0) is used, so a list of two types
                    // authenticates with the first one.
                    if (loginTypesResponse != null && loginTypesResponse.size() > 0) {

                        // Only the password travels in the request body; username, channel, brand
                        // and client data go as separate arguments of postAuthentication.
                        AuthenticationRequest authenticationRequest = new AuthenticationRequest();
                        authenticationRequest.password = password;

                        Call<AuthenticationResponse> callLogin = apiVelbelorApi.postAuthentication(loginTypesResponse.get(0),
                                velbelorProduct.getVelbelorChannel(),
                                velbelorProduct.getBrand().getValue(),
                                CLIENT_ID,
                                CLIENT_VERSION,
                                username,
                                authenticationRequest);

                        callLogin.enqueue(new Callback<AuthenticationResponse>() {
                            @Override
                            public void onResponse(Call<AuthenticationResponse> call, Response<AuthenticationResponse> response) {
                                if (response.isSuccessful()) {
                                    AuthenticationResponse loginResponse = response.body();
                                    // A null errorCode marks success; a body that carries an
                                    // errorCode is mapped through AuthLoginError.fromValue in the
                                    // branch below.
                                    if (loginResponse != null && loginResponse.errorCode == null) {

                                        // These static globals are written before the cookie
                                        // check, so they keep the values from this response even
                                        // when that check then fails.
                                        LOCALE = loginResponse.basicInfo.locale;
                                        COUNTRY_CODE = loginResponse.basicInfo.countryCode;
                                        JURISDICTION = loginResponse.basicInfo.jurisdiction;

                                        USER_NAME = loginResponse.basicInfo.userName;
                                        CUSTOMER_ID = loginResponse.basicInfo.customerId;

                                        BRAND = loginResponse.basicInfo.brand;

                                        // Session cookies come from the response headers, not from
                                        // the body. An empty result means the server answered with
                                        // success but set no usable cookie, and the caller is told
                                        // to try again instead of receiving a success.
                                        cookie = AuthLoginHelper.parseLoginCookiesFromHeader(response.headers());
                                        // -----------------------------------------------------------------------
                                        if (cookie.size() == 0) {
                                            callBack.onError(AuthLoginError.WARNING_TRY_AGAIN);
                                            return;
                                        } else {
                                            // The fresh cookie is handed to CasinoAPIFactory.get
                                            // before the main client is rebuilt below.
                                            CasinoAPIFactory.get(cookie);
                                            // The order matters: headers must be set before
                                            // setupRestClient builds the client, and the field is
                                            // reassigned from ApiVelbelorClient.get() only after
                                            // that. Otherwise later calls would still go out
                                            // without the cookie.
                                            setOkHttpClientHeaders(cookie);
                                            ApiVelbelorClient.setupRestClient();
                                            apiVelbelorApi = ApiVelbelorClient.get();

                                            // The qualified name is the username plus a fixed
                                            // suffix, e.g. "jdoe" becomes "jdoe@velbelor".
                                            userStatisticsRequest.setQualifiedUsername(username + "@velbelor");
                                            userStatisticsRequest.setEventType(Constants.EVENT_TYPE_LOGIN);
                                            // Reads the CUSTOMER_ID assigned from this response a
                                            // few lines above, so moving this line before that
                                            // assignment would send the previous session's id. For
                                            // example, a customerId of 12345 is sent as the string
                                            // "12345".
                                            userStatisticsRequest.setCustomerId(Long.toString(GlobalVariables.CUSTOMER_ID));

                                            // Fire-and-forget login event: both callbacks are
                                            // empty, and success is reported to the caller right
                                            // after this is enqueued, without waiting for it. Its
                                            // outcome never changes the login result.
                                            getUserStatistics(userStatisticsRequest, new GeneralApiCallBack() {
                                                @Override
                                                public void onSuccess(Object response) {
                                                    // do nothing
                                                }

                                                @Override
                                                public void onError() {
                                                    // do nothing
                                                }
                                            });

                                            // Passes the whole AuthenticationResponse, whose
                                            // basicInfo fields have already been copied into the
                                            // globals above.
                                            callBack.onSuccess(loginResponse);
                                        }
                                        // -----------------------------------------------------------------------
                                    } else if (loginResponse != null) {
                                        // Covers a 2xx answer whose body carries an errorCode,
                                        // which is mapped to a specific AuthLoginError.
                                        callBack.onError(AuthLoginError.fromValue(loginResponse.errorCode));
                                    } else {
                                        callBack.onError(AuthLoginError.UNKNOWN_ERROR);
                                    }
                                }
                                else {
                                    AuthLoginError error;
                                    try {
                                        // For a non-2xx answer the error body is parsed as JSON
                                        // into an AuthLoginError. A read failure or a malformed
                                        // number inside it falls back to UNKNOWN_ERROR instead of
                                        // escaping the callback.
                                        error = AuthLoginError.fromJSON(response.errorBody().string());
                                    } catch (IOException | NumberFormatException e) {
                                        error = AuthLoginError.UNKNOWN_ERROR;
                                    }

                                    callBack.onError(error);
                                }
                            }

                            @Override
                            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                                // A transport failure of this second request always becomes
                                // UNKNOWN_ERROR. A failure of the login-types request goes through
                                // handleRetrofitException instead and can become NO_INTERNET.
                                callBack.onError(AuthLoginError.UNKNOWN_ERROR);
                            }
                        });
                    } else {
                        callBack.onError(AuthLoginError.UNKNOWN_ERROR);
                    }
                } else {
                    callBack.onError(AuthLoginError.UNKNOWN_ERROR);
                }
            }

            @Override
            public void onFailure(Call<LoginTypesResponse> call, Throwable t) {
                callBack.onError(handleRetrofitException(t));
            }
        });
    }

    /**
     * Maps the throwable from Retrofit's onFailure. An IOException, such as a dropped connection
     * or a timeout, becomes NO_INTERNET; anything else, for example a body conversion error,
     * becomes UNKNOWN_ERROR.
     */
    private AuthLoginError handleRetrofitException(Throwable t) {
        return (t instanceof IOException) ? AuthLoginError.NO_INTERNET : AuthLoginError.UNKNOWN_ERROR;
    }

    /**
     * Single-request login whose body is the caller's prebuilt LoginRequest. It ends on the
     * callback in one of three ways: success, a recaptcha challenge or an error.
     */
    @Override
    public void login(final VelbelorProduct velbelorProduct, final String username, final String password, String captchaResponse,
                       final UserStatisticsRequest userStatisticsRequest, LoginRequest loginRequest, final AuthLoginServiceCallBack callBack) {
        Call<LoginResponse> callLogin;

        // TextUtils.isEmpty treats both null and "" as empty, so only a real captcha token
        // switches to the captcha endpoint. The token is written into the caller's LoginRequest
        // object, which keeps it afterwards.
        if (!TextUtils.isEmpty(captchaResponse)) {
            loginRequest.captchaResponse = captchaResponse;
            callLogin = apiVelbelorApi.postLoginWithCaptcha(loginRequest);
        } else {
            callLogin = apiVelbelorApi.postLogin(loginRequest);
        }

        callLogin.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    LoginResponse loginResponse = response.body();

                    // Retrofit counts 202 Accepted as successful, so it must be tested before the
                    // body's code field. It means the server wants a captcha, and the key is
                    // passed on so the caller can solve it and retry with captchaResponse set. No
                    // session state is written in this case.
                    if (response.code() == HttpURLConnection.HTTP_ACCEPTED) {
                        callBack.onReCaptcha(loginResponse.key);
                    } else if (loginResponse != null && loginResponse.code == null) {

                        // The same global updates as in the recaptcha-free flow, but read from
                        // flat fields of LoginResponse instead of basicInfo.
                        LOCALE = loginResponse.locale;
                        COUNTRY_CODE = loginResponse.countryCode;
                        JURISDICTION = loginResponse.jurisdiction;

                        USER_NAME = loginResponse.userName;
                        CUSTOMER_ID = loginResponse.customerId;

                        BRAND = loginResponse.brand;

                        cookie = AuthLoginHelper.parseLoginCookiesFromHeader(response.headers());
                        // -----------------------------------------------------------------------
                        if (cookie.size() == 0) {
                            callBack.onError(AuthLoginError.WARNING_TRY_AGAIN);
                        } else {
                            CasinoAPIFactory.get(cookie);
                            // Same order as in the other flow: set the headers, then rebuild the
                            // client, then reassign the field.
                            setOkHttpClientHeaders(cookie);
                            ApiVelbelorClient.setupRestClient();
                            apiVelbelorApi = ApiVelbelorClient.get();

                            userStatisticsRequest.setQualifiedUsername(username + "@velbelor");
                            userStatisticsRequest.setEventType(Constants.EVENT_TYPE_LOGIN);
                            userStatisticsRequest.setCustomerId(Long.toString(GlobalVariables.CUSTOMER_ID));

                            // The statistics call goes through the freshly reassigned field, so
                            // this first request after login already carries the cookie.
                            getUserStatistics(userStatisticsRequest, new GeneralApiCallBack() {
                                @Override
                                public void onSuccess(Object response) {
                                    // do nothing
                                }

                                @Override
                                public void onError() {
                                    // do nothing
                                }
                            });

                            callBack.onSuccess(loginResponse);
                        }
                        // -----------------------------------------------------------------------
                    } else if (loginResponse != null) {
                        // The code arrives as text and is turned into a number before mapping,
                        // e.g. "3" becomes 3 and then fromValue(3).
                        callBack.onError(AuthLoginError.fromValue(Integer.parseInt(loginResponse.code)));
                    }
                }
                else {
                    AuthLoginError error;
                    try {
                        // Same error-body parsing and fallback as in the recaptcha-free flow.
                        error = AuthLoginError.fromJSON(response.errorBody().string());
                    } catch (IOException | NumberFormatException e) {
                        error = AuthLoginError.UNKNOWN_ERROR;
                    }

                    callBack.onError(error);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Unlike the second step of the recaptcha-free flow, a transport failure here can
                // be reported as NO_INTERNET.
                callBack.onError(handleRetrofitException(t));
            }
        });
    }

    // USER_STATISTICS
    @Override
    public void getUserStatistics(UserStatisticsRequest userStatisticsRequest, final GeneralApiCallBack callBack) {
        // Each field of the request is sent as its own argument. The login and profile paths fill
        // the qualified username, event type and customer id just before calling, and the other
        // fields come from the caller.
        Call<UserStatisticsResponse> getUserStatisticsCall = apiVelbelorApi.getUserStatistics(userStatisticsRequest.getEventType(),
                userStatisticsRequest.getQualifiedUsername(),
                userStatisticsRequest.getUaDeviceToken(),
                userStatisticsRequest.getDeviceId(),
                userStatisticsRequest.getDeviceOsName(),
                userStatisticsRequest.getDeviceOsVersion(),
                userStatisticsRequest.getAppVersion(),
                userStatisticsRequest.getChannel(),
                userStatisticsRequest.getPushNotificationsEnabled(),
                userStatisticsRequest.getCustomerId(),
                userStatisticsRequest.getUaChannelId(),
                userStatisticsRequest.getClientId());

        getUserStatisticsCall.enqueue(new Callback<UserStatisticsResponse>() {
            @Override
            public void onResponse(Call<UserStatisticsResponse> call, Response<UserStatisticsResponse> response) {
                // Any HTTP answer counts as success here, including a 4xx or 5xx. onError is
                // reached only through onFailure, when no response arrived at all.
                callBack.onSuccess(true);
            }

            @Override
            public void onFailure(Call<UserStatisticsResponse> call, Throwable t) {
                callBack.onError();
            }
        });
    }

    // FORGOT_PASSWORD
    @Override
    public void forgetPW(String qualifiedUsername, ForgotPasswordRequest forgotPasswordRequest, final GeneralApiCallBack callBack) {
        // The username is passed as given, unlike getMessages, which appends the suffix itself.
        Call<ForgotPasswordResponse> putForgotPasswordCall = apiVelbelorApi.putForgotPassword(qualifiedUsername, forgotPasswordRequest);
        putForgotPasswordCall.enqueue(new Callback<ForgotPasswordResponse>() {
            @Override
            public void onResponse(Call<ForgotPasswordResponse> call, Response<ForgotPasswordResponse> response) {
                // Only a 2xx status is success; the response body is not read.
                if (response.isSuccessful()) {
                    callBack.onSuccess(true);
                } else {
                    callBack.onError();
                }
            }

            @Override
            public void onFailure(Call<ForgotPasswordResponse> call, Throwable t) {
                callBack.onError();
            }
        });
    }

    // LOGOUT
    @Override
    public void logout(final GeneralApiCallBack callBack) {
        Call<LogoutResponse> postLogoutCall = apiVelbelorApi.postLogout();
        postLogoutCall.enqueue(new Callback<LogoutResponse>() {
            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
                // Local session state is cleared whether or not the server accepted the logout, so
                // a failed request still leaves the app logged out locally.
                GlobalVariables.logout();
                // Reapplies the cookie global to the HTTP headers after GlobalVariables.logout()
                // has run, so the headers follow whatever value that call left in it. Unlike
                // login, this does not rebuild the client or reassign the field.
                setOkHttpClientHeaders(cookie);
                if (response.isSuccessful()) {
                    callBack.onSuccess(true);
                } else {
                    callBack.onError();
                }
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {
                // Same local cleanup on a transport failure, so both outcomes leave the same local
                // state and only the callback differs.
                GlobalVariables.logout();
                setOkHttpClientHeaders(cookie);
                callBack.onError();
            }
        });
    }

    // CUSTOMER PROFILE
    @Override
    public void getCustomerProfile(final UserStatisticsRequest userStatisticsRequest, final GeneralApiCallBackWithStatusCode callBack) {
        // Success is reported only after a second request, for the balance, completes, so the
        // caller's onSuccess means both profile and balance were stored.
        Call<CustomerProfileResponse> getCustomerProfileCall = apiVelbelorApi.getCustomerProfile();
        getCustomerProfileCall.enqueue(new Callback<CustomerProfileResponse>() {
            @Override
            public void onResponse(Call<CustomerProfileResponse> call, Response<CustomerProfileResponse> response) {
                if (response.isSuccessful()) {
                    CustomerProfileResponse customerProfileResponse = response.body();
                    if (customerProfileResponse != null) {
                        // The cached AuthProfileResponse holds both the profile and the balance.
                        // Reading it back and setting only the profile part keeps any balance
                        // already stored, and a new object is created when nothing is cached yet.
                        AuthProfileResponse authProfileResponse = AuthManager.getInstance().getAuthProfileResponse();
                        if (authProfileResponse == null)
                            authProfileResponse = new AuthProfileResponse();
                        authProfileResponse.setCustomerProfileResponse(customerProfileResponse);
                        AuthManager.getInstance().setAuthProfileResponse(authProfileResponse);

                        // Overwrites the globals from the profile, so a profile fetch can refresh
                        // values first set at login. The country code comes from the postal
                        // address.
                        LOCALE = customerProfileResponse.preferences.locale;
                        COUNTRY_CODE = customerProfileResponse.contactInformation.postalAddress.countryCode;
                        JURISDICTION = customerProfileResponse.jurisdiction;

                        USER_NAME = customerProfileResponse.username;
                        CUSTOMER_ID = customerProfileResponse.customerId;

                        BRAND = customerProfileResponse.brand;

                        // A null request skips the statistics event. When present, it is sent as a
                        // "registration" event through the instance from ApiVelbelorFactory rather
                        // than this one.
                        if (userStatisticsRequest != null) {
                            userStatisticsRequest.setQualifiedUsername(customerProfileResponse.username + "@velbelor");
                            userStatisticsRequest.setEventType(Constants.EVENT_TYPE_REGISTRATION);
                            // Uses the CUSTOMER_ID assigned from this profile just above.
                            userStatisticsRequest.setCustomerId(Long.toString(GlobalVariables.CUSTOMER_ID));

                            ApiVelbelorFactory.get().getUserStatistics(userStatisticsRequest, new GeneralApiCallBack() {
                                @Override
                                public void onSuccess(Object response) {
                                    // do nothing
                                }

                                @Override
                                public void onError() {
                                    // do nothing
                                }
                            });
                        }

                        // Chains into the balance request with the same callback, so the balance's
                        // error codes reach the caller too. For example, a 401 on the balance call
                        // arrives as onError(401) even though the profile request succeeded.
                        getCustomerBalance(callBack);
                    }
                } else {
                    // Passes the HTTP status through, e.g. a 500 reaches the caller as
                    // onError(500). Transport failures use -1 below, so a negative code means no
                    // response was received.
                    callBack.onError(response.code());
                }
            }

            @Override
            public void onFailure(Call<CustomerProfileResponse> call, Throwable t) {
                // -1 marks a transport failure, the same value both balance paths use.
                callBack.onError(-1);
            }
        });
    }

    // CUSTOMER BALANCE
    @Override
    public void getCustomerBalance(final GeneralApiCallBackWithStatusCode callBack) {
        // Adapts the status-code callback to the balance callback. The Balance value is dropped
        // and the caller only gets true, while error codes pass through unchanged.
        getCustomerBalance(new BalanceApiCallBack() {
            @Override
            public void onSuccess(Balance balance) {
                callBack.onSuccess(true);
            }

            @Override
            public void onError(int code) {
                callBack.onError(code);
            }
        });
    }

    // CUSTOMER BALANCE
    @Override
    public void getCustomerBalance(final BalanceApiCallBack callBack) {
        Call<GetBalanceResponse> getBalanceCall = apiVelbelorApi.getBalance();
        getBalanceCall.enqueue(new Callback<GetBalanceResponse>() {
            @Override
            public void onResponse(Call<GetBalanceResponse> call, Response<GetBalanceResponse> response) {
                if (response.isSuccessful()) {
                    GetBalanceResponse getBalanceResponse = response.body();
                    if (getBalanceResponse != null) {
                        // The current cookie is handed to CasinoAPIFactory.get again on each
                        // successful balance response.
                        CasinoAPIFactory.get(cookie);

                        // CURRENCY is set only from a balance response, not at login or from the
                        // profile.
                        CURRENCY = getBalanceResponse.balance.currencyCode;
                        AuthProfileResponse authProfileResponse = AuthManager.getInstance().getAuthProfileResponse();
                        // The same read-modify-write of the cached object as in
                        // getCustomerProfile, here keeping the profile part and replacing the
                        // balance part.
                        if (authProfileResponse == null)
                            authProfileResponse = new AuthProfileResponse();
                        authProfileResponse.setGetBalanceResponse(getBalanceResponse);
                        AuthManager.getInstance().setAuthProfileResponse(authProfileResponse);

                        callBack.onSuccess(getBalanceResponse.balance);
                    } else {
                        // A 2xx answer with no body is reported with its own success status, e.g.
                        // onError(200), so not every code callers receive is an HTTP failure
                        // status.
                        callBack.onError(response.code());
                    }
                } else {
                    callBack.onError(response.code());
                }
            }

            @Override
            public void onFailure(Call<GetBalanceResponse> call, Throwable t) {
                // -1 marks a transport failure, matching getCustomerProfile.
                callBack.onError(-1);
            }
        });
    }

    // REALITY CHECK INFO
    @Override
    public void getRealityCheckInfo(final GeneralApiCallBack<Long> callBack) {
        Call<RealityCheckInfoResponse> getRealityCheckCall = apiVelbelorApi.getRealityCheckInfo();
        getRealityCheckCall.enqueue(new Callback<RealityCheckInfoResponse>() {
            @Override
            public void onResponse(Call<RealityCheckInfoResponse> call, Response<RealityCheckInfoResponse> response) {
                if (response.isSuccessful()) {
                    RealityCheckInfoResponse realityCheckInfoResponse = response.body();
                    // Defaults to 0 when the body is null, so a 2xx answer with no body reports an
                    // interval of 0 instead of an error. Callers cannot tell that apart from a
                    // real 0.
                    long responseData = 0;

                    if (realityCheckInfoResponse != null) {
                        responseData = realityCheckInfoResponse.interval;
                    }

                    callBack.onSuccess(responseData);
                } else {
                    callBack.onError();
                }
            }

            @Override
            public void onFailure(Call<RealityCheckInfoResponse> call, Throwable t) {
                callBack.onError();
            }
        });
    }

    // REALITY CHECK AMOUNTS
    @Override
    public void getRealityCheckAmounts(final GeneralApiCallBack<RealityCheckAmountsResponse> callBack) {
        Call<RealityCheckAmountsResponse> getRealityCheckAmountsCall = apiVelbelorApi.getRealityCheckAmounts();
        getRealityCheckAmountsCall.enqueue(new Callback<RealityCheckAmountsResponse>() {
            @Override
            public void onResponse(Call<RealityCheckAmountsResponse> call, Response<RealityCheckAmountsResponse> response) {
                if (response.isSuccessful()) {
                    RealityCheckAmountsResponse realityCheckAmountsResponse = response.body();

                    // An empty 2xx body is an error here, unlike getRealityCheckInfo, which
                    // reports 0.
                    if (realityCheckAmountsResponse != null) {
                        callBack.onSuccess(realityCheckAmountsResponse);
                    } else {
                        callBack.onError();
                    }
                } else {
                    callBack.onError();
                }
            }

            @Override
            public void onFailure(Call<RealityCheckAmountsResponse> call, Throwable t) {
                callBack.onError();
            }
        });
    }

    // GET_CLIENT_LINK
    @Override
    public void getClientLink(String path, final GeneralApiCallBack<String> callBack) {
        // Requests a link by path; only the url field of the response reaches the caller.
        Call<ClientLinkResponse> getClientLinkCall = apiVelbelorApi.getClientLink(path);
        getClientLinkCall.enqueue(new Callback<ClientLinkResponse>() {
            @Override
            public void onResponse(Call<ClientLinkResponse> call, Response<ClientLinkResponse> response) {
                if (response.isSuccessful()) {
                    ClientLinkResponse clientLinkResponse = response.body();
                    if (clientLinkResponse != null) {
                        callBack.onSuccess(clientLinkResponse.url);
                    }
                } else {
                    callBack.onError();
                }
            }

            @Override
            public void onFailure(Call<ClientLinkResponse> call, Throwable t) {
                callBack.onError();
            }
        });
    }

    // GET_CLIENT_LINK
    @Override
    public void getClientLink(VelbelorProduct velbelorProduct, String clientId, String jurisdiction, String localeIndentifier, VelbelorDeepLink deeplinkIdentifier, String advertisingIdentifier, final GeneralApiCallBack<String> callBack) {
        // Builds the request from the product's brand value, its numeric channel and its own
        // identifier for the chosen deep link, plus the caller's client, jurisdiction, locale and
        // advertising values.
        Call<ClientLinkResponse> getClientLinkCall = apiVelbelorApi.getClientLink(velbelorProduct.getBrand().getValue(),
                velbelorProduct.getVelbelorChannelNumber(),
                clientId,
                jurisdiction,
                localeIndentifier,
                velbelorProduct.getDeepLinkIndentifier(deeplinkIdentifier),
                advertisingIdentifier);

        getClientLinkCall.enqueue(new Callback<ClientLinkResponse>() {
            @Override
            public void onResponse(Call<ClientLinkResponse> call, Response<ClientLinkResponse> response) {
                if (response.isSuccessful()) {
                    ClientLinkResponse clientLinkResponse = response.body();
                    if (clientLinkResponse != null) {
                        callBack.onSuccess(clientLinkResponse.url);
                    }
                } else {
                    callBack.onError();
                }
            }

            @Override
            public void onFailure(Call<ClientLinkResponse> call, Throwable t) {
                callBack.onError();
            }
        });
    }

    // MESSAGES
    @Override
    public void getMessages(String username, final GeneralApiCallBack<UserMessagesResponse> callBack) {
        // The service expects the qualified form, e.g. "jdoe" is sent as "jdoe@velbelor".
        Call<UserMessagesResponse> getMessageCall = apiVelbelorApi.getMessages(username + "@velbelor");
        getMessageCall.enqueue(new Callback<UserMessagesResponse>() {
            @Override
            public void onResponse(Call<UserMessagesResponse> call, Response<UserMessagesResponse> response) {
                // A 2xx answer with no body goes to onError, so onSuccess is only called with a
                // response object.
                if (response.isSuccessful()) {
                    UserMessagesResponse messagesResponse = response.body();
                    if (messagesResponse != null) {
                        callBack.onSuccess(messagesResponse);
                    } else {
                        callBack.onError();
                    }
                } else {
                    callBack.onError();
                }
            }

            @Override
            public void onFailure(Call<UserMessagesResponse> call, Throwable t) {
                callBack.onError();
            }
        });
    }

    // GET_TC
    @Override
    public void getTcLastUpdateDate(VelbelorProduct velbelorProduct, String jurisdiction, String localeIndentifier, final GeneralApiCallBack<TcLastUpdateDateResponse> callBack) {
        // Reads the URL from the companion object of VelbelorApiURLConstant each time and passes
        // it to the API as the first argument, alongside jurisdiction, locale and brand value.
        String url = VelbelorApiURLConstant.Companion.getGetTcLastUpdateUrlString();
        Call<TcLastUpdateDateResponse> getTcLastUpdateDateCall = apiVelbelorApi.getTcLastUpdateDate(url,
                jurisdiction,
                localeIndentifier,
                velbelorProduct.getBrand().getValue());
        getTcLastUpdateDateCall.enqueue(new Callback<TcLastUpdateDateResponse>() {
            @Override
            public void onResponse(Call<TcLastUpdateDateResponse> call, Response<TcLastUpdateDateResponse> response) {
                if (response.isSuccessful()) {
                    TcLastUpdateDateResponse tcLastUpdateDateResponse = response.body();
                    // Success needs both a body and a non-null date, and either one missing gives
                    // onError. So onSuccess only receives a response whose getTcLastUpdateDate()
                    // is not null.
                    if (tcLastUpdateDateResponse != null && tcLastUpdateDateResponse.getTcLastUpdateDate() != null) {
                        callBack.onSuccess(tcLastUpdateDateResponse);
                    } else {
                        callBack.onError();
                    }
                } else {
                    callBack.onError();
                }
            }

            @Override
            public void onFailure(Call<TcLastUpdateDateResponse> call, Throwable t) {
                callBack.onError();
            }
        });
    }

    // POST_TERMS_AND_CONDITIONS_ACCEPT
    @Override
    public void postTermsAndConditions(final GeneralApiCallBack callBack) {
        // The server returns no body (Call<Void>), so the whole Response is handed to onSuccess,
        // and callers can read the status and headers from it.
        Call<Void> postTermsAndConditionsCall = apiVelbelorApi.postTermsAndConditions();
        postTermsAndConditionsCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callBack.onSuccess(response);
                } else {
                    callBack.onError();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callBack.onError();
            }
        });
    }

}
