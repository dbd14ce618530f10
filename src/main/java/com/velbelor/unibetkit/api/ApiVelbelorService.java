/*
 * The calls the library code makes, reached through ApiVelbelorFactory.get(), whose
 * ApiVelbelorImpl is built over the Retrofit client. Every method takes a callback and returns
 * nothing, so results arrive only later through that callback. The callback types differ in how
 * much they report on failure: GeneralApiCallBack gives no detail, the status-code variants give
 * an HTTP code or -1, and the login callbacks give an AuthLoginError.
 */
package com.velbelor.unibetkit.api;

import com.velbelor.unibetkit.api.authentication.AuthLoginCallBack;
import com.velbelor.unibetkit.api.authentication.AuthLoginServiceCallBack;
import com.velbelor.unibetkit.api.models.request.ForgotPasswordRequest;
import com.velbelor.unibetkit.api.models.request.LoginRequest;
import com.velbelor.unibetkit.api.models.request.UserStatisticsRequest;
import com.velbelor.unibetkit.api.models.response.RealityCheckAmountsResponse;
import com.velbelor.unibetkit.api.models.response.TcLastUpdateDateResponse;
import com.velbelor.unibetkit.api.models.response.UserMessagesResponse;
import com.velbelor.unibetkit.app.VelbelorProduct;
import com.velbelor.unibetkit.unibetenum.VelbelorDeepLink;

/**
 * The library's calls to the back end. Every call is asynchronous and answers only through its
 * callback.
 */
public interface ApiVelbelorService {

    /**
     * Reports through AuthLoginCallBack, the two-step login, which has no way to ask for a
     * captcha.
     */
    void loginWithoutRecaptchaSupport(VelbelorProduct velbelorProduct, String username, String password,
                                      UserStatisticsRequest userStatisticsRequest, AuthLoginCallBack callBack);

    /**
     * Reports through AuthLoginServiceCallBack. When it calls onReCaptcha, the caller obtains a
     * token for that site key and calls login again with it as captchaResponse.
     */
    void login(VelbelorProduct velbelorProduct, String username, String password, String captchaResponse,
               UserStatisticsRequest userStatisticsRequest, LoginRequest loginRequest, AuthLoginServiceCallBack callBack);

    void getUserStatistics(UserStatisticsRequest userStatisticsRequest, GeneralApiCallBack callBack);

    void forgetPW(String qualifiedUsername, ForgotPasswordRequest forgotPasswordRequest, GeneralApiCallBack callBack);

    void logout(GeneralApiCallBack callBack);

    void getCustomerProfile(UserStatisticsRequest userStatisticsRequest, GeneralApiCallBackWithStatusCode callBack);

    void getCustomerBalance(GeneralApiCallBackWithStatusCode callBack);

    /**
     * This overload and the one above differ only in the callback type, so the call
     * getCustomerBalance(null) does not compile because it is ambiguous.
     */
    void getCustomerBalance(BalanceApiCallBack callBack);

    void getRealityCheckInfo(GeneralApiCallBack<Long> callBack);

    void getRealityCheckAmounts(GeneralApiCallBack<RealityCheckAmountsResponse> callBack);

    void getClientLink(String path, GeneralApiCallBack<String> callBack);

    /**
     * Overloads the one-argument getClientLink; the two are told apart by their parameter count.
     */
    void getClientLink(VelbelorProduct velbelorProduct, String clientId, String jurisdiction, String localeIndentifier,
                       VelbelorDeepLink deeplinkIdentifier, String advertisingIdentifier, GeneralApiCallBack<String> callBack);

    void getMessages(String username, GeneralApiCallBack<UserMessagesResponse> callBack);

    void getTcLastUpdateDate(VelbelorProduct velbelorProduct, String jurisdiction, String localeIndentifier,
                             GeneralApiCallBack<TcLastUpdateDateResponse> callBack);

    void postTermsAndConditions(GeneralApiCallBack callBack);
}
