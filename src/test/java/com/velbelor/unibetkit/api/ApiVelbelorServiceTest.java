/*
 * Exercises the library's back-end calls the way a host app makes them through
 * ApiVelbelorFactory.get(), under Robolectric, against the MockWebServer-backed backend that
 * TestSupport.backend() supplies. Each call gets an Answer, one object that implements every
 * callback interface in use, and call() blocks until a callback has set its kind. The login
 * helpers build the requests a host app would, and session() joins the GlobalVariables fields a
 * login fills so that one string check covers them all. Requests the backend recorded are read
 * back with sent(), after setUp() has drained older ones so they cannot match.
 */
package com.velbelor.unibetkit.api;

import static com.velbelor.unibetkit.api.models.data.AuthLoginError.*;
import static org.junit.Assert.*;

import com.velbelor.standin.StandInBackend;
import com.velbelor.unibetkit.TestSupport;
import com.velbelor.unibetkit.api.authentication.AuthLoginCallBack;
import com.velbelor.unibetkit.api.authentication.AuthLoginServiceCallBack;
import com.velbelor.unibetkit.api.models.data.AuthLoginError;
import com.velbelor.unibetkit.api.models.data.Balance;
import com.velbelor.unibetkit.api.models.request.ForgotPasswordRequest;
import com.velbelor.unibetkit.api.models.request.LoginRequest;
import com.velbelor.unibetkit.api.models.request.UserStatisticsRequest;
import com.velbelor.unibetkit.api.models.response.AuthProfileResponse;
import com.velbelor.unibetkit.api.models.response.AuthenticationResponse;
import com.velbelor.unibetkit.api.models.response.LoginResponse;
import com.velbelor.unibetkit.api.models.response.RealityCheckAmountsResponse;
import com.velbelor.unibetkit.api.models.response.TcLastUpdateDateResponse;
import com.velbelor.unibetkit.api.models.response.UserMessagesResponse;
import com.velbelor.unibetkit.api.utils.HttpUrlUtils;
import com.velbelor.unibetkit.app.VelbelorAppConfigureManager;
import com.velbelor.unibetkit.app.VelbelorApplication;
import com.velbelor.unibetkit.app.VelbelorProduct;
import com.velbelor.unibetkit.cachemanager.CacheManager;
import com.velbelor.unibetkit.cachemanager.authentication.AuthManager;
import com.velbelor.unibetkit.global.GlobalVariables;
import com.velbelor.unibetkit.model.BuildTypes;
import com.velbelor.unibetkit.unibetenum.VelbelorDeepLink;
import com.velbelor.unibetkit.util.GeneralUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The back-end calls as a host app makes them through ApiVelbelorFactory.get(). */
@RunWith(RobolectricTestRunner.class)
public class ApiVelbelorServiceTest {
    /**
     * Its MockWebServer records every request the library sends, and its baseUrl() is what links
     * and direct calls are checked against.
     */
    private StandInBackend backend;
    /**
     * Taken from the Robolectric application; it supplies the brand, channel and channel number
     * that the requests carry.
     */
    private VelbelorProduct product;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        product = ((VelbelorApplication) RuntimeEnvironment.getApplication()).getVelbelorProduct();
        // Empties the recorded-request queue so that sent() only finds requests this test causes.
        drainSent();
    }

    @Test
    public void loginAnswersCaptchaThenOpensSession() throws Exception {
        // With no captcha response the backend asks for one, so onReCaptcha sets kind "captcha"
        // and passes the site key as the value.
        Answer challenge = login("captcha", "secret2", null);
        assertEquals("captcha:site-key-1002", challenge.kind + ":" + challenge.value);

        // Retrying with the captcha token succeeds and fills the session fields, here
        // "sv_SE/SE/SE/captcha/1002/velbelor" for locale, country, jurisdiction, user, customer id
        // and brand.
        assertEquals("ok", login("captcha", "secret2", "rc-site-key-1002").kind);
        assertEquals("sv_SE/SE/SE/captcha/1002/velbelor", session());
        assertTrue(GlobalVariables.isAuthenticated());
        // A successful login also sends a statistics event; filtering on the qualified username
        // "captcha@velbelor" skips other statistics traffic, and the event must carry the customer
        // id and the CASTGC session cookie.
        RecordedRequest event = sent("/statistics-rest-api/", "captcha@velbelor");
        assertEquals("login", event.getRequestUrl().queryParameter("eventType"));
        assertEquals("1002", event.getRequestUrl().queryParameter("customerId"));
        assertTrue(event.getHeader("Cookie").startsWith("CASTGC="));
    }

    @Test
    public void loginRefusalsGiveTheirError() throws Exception {
        // Each refusal arrives through onError(AuthLoginError); a wrong captcha token gives
        // WARNING_TRY_AGAIN, not INVALID_CREDENTIALS.
        assertEquals(BLOCKED_DUE_TO_TOO_MANY_FAILED_ATTEMPTS, login("blocked", "secret3", null).value);
        assertEquals(WARNING_TRY_AGAIN, login("captcha", "secret2", "rc-wrong").value);
        assertEquals(INVALID_CREDENTIALS, login("nobody", "x", null).value);
        assertEquals(BLOCKED_DUE_TO_SELF_EXCLUSION, twoStepLogin("excluded", "secret4").value);
        assertEquals(INVALID_CREDENTIALS, twoStepLogin("nobody", "x").value);
        // None of the refused logins, on either login path, may leave the session authenticated.
        assertFalse(GlobalVariables.isAuthenticated());
    }

    @Test
    public void twoStepLoginOpensSession() throws Exception {
        // The two-step login path, without captcha support, fills the same session fields as
        // login(), here for a GB account.
        assertEquals("ok", twoStepLogin("jdoe", "secret1").kind);
        assertEquals("en_GB/GB/UK/jdoe/1001/velbelor", session());
        // Messages need the session just opened; the answer gives the unread count and the
        // messages in server order.
        Answer messages = call(a -> ApiVelbelorFactory.get().getMessages("jdoe", a));
        assertEquals("ok", messages.kind);
        UserMessagesResponse response = (UserMessagesResponse) messages.value;
        assertEquals(2, response.unread);
        assertEquals("Welcome to the casino", response.messages.get(0).subject);
        assertEquals(100102, response.messages.get(1).id);
        assertFalse(response.messages.get(1).read);
    }

    @Test
    public void loginWithoutLoginTypesSessionCookieOrServer() throws Exception {
        // A fresh MockWebServer with scripted replies lets login be tried on answers the normal
        // backend never gives.
        MockWebServer server = new MockWebServer();
        String body = "{\"userName\":\"jdoe\",\"customerId\":1001}";
        // The first reply sets no cookie and the second only clears CASTGC with Max-Age=0; both
        // logins below end in WARNING_TRY_AGAIN, so a login needs a non-empty CASTGC.
        server.enqueue(StandInBackend.json(200, body));
        server.enqueue(StandInBackend.json(200, body).addHeader("Set-Cookie", "CASTGC=; Path=/; Max-Age=0"));
        server.start();
        String url = server.url("/").toString();
        // Both URLs point at the scripted server, and the rest client is rebuilt after configure
        // so the calls below go to it.
        VelbelorAppConfigureManager.configure(BuildTypes.PROD, url, url);
        ApiVelbelorClient.setupRestClient();
        assertEquals(WARNING_TRY_AGAIN, login("jdoe", "secret1", null).value);
        assertEquals(WARNING_TRY_AGAIN, login("jdoe", "secret1", null).value);
        // The two logins above each took one queued reply; the two-step login gets this empty
        // array, and with no login types it reports UNKNOWN_ERROR.
        server.enqueue(StandInBackend.json(200, "[]")); // no login types
        assertEquals(UNKNOWN_ERROR, twoStepLogin("jdoe", "secret1").value);
        assertFalse(GlobalVariables.isAuthenticated());

        // With the server gone, the login paths report NO_INTERNET and the status-code callbacks
        // receive -1 through onError(int).
        server.shutdown();
        assertEquals(NO_INTERNET, login("jdoe", "secret1", null).value);
        assertEquals(NO_INTERNET, twoStepLogin("jdoe", "secret1").value);
        assertEquals(-1, call(a -> ApiVelbelorFactory.get().getCustomerProfile(null, a)).value);
        assertEquals(-1, call(a -> ApiVelbelorFactory.get().getCustomerBalance((BalanceApiCallBack) a)).value);
    }

    @Test
    public void logoutClearsSessionWhateverServerSays() throws Exception {
        twoStepLogin("jdoe", "secret1");
        // Logout succeeds; assertNoCookieSent then checks the session is gone locally and from
        // later requests.
        assertEquals("ok", call(a -> ApiVelbelorFactory.get().logout(a)).kind);
        assertNoCookieSent();

        twoStepLogin("jdoe", "secret1");
        // the session ends on the server first, from another client of the library
        assertEquals(200, ApiVelbelorClient.getOkHttpClient().newCall(new Request.Builder().url(backend.baseUrl()
                + "/authentication-rest-api/secure/logout.json").post(RequestBody.create(null, "")).build()).execute().code());
        // Logging out a session the server already ended reports "error", yet the local session is
        // still cleared.
        assertEquals("error", call(a -> ApiVelbelorFactory.get().logout(a)).kind);
        assertNoCookieSent();
    }

    @Test
    public void httpClientIsNewPerCallAndCarriesSession() throws Exception {
        twoStepLogin("jdoe", "secret1");
        // Every getOkHttpClient() call returns a new client, so shutting down one client's
        // dispatcher leaves the next calls working.
        OkHttpClient socketClient = ApiVelbelorClient.getOkHttpClient();
        assertNotSame(socketClient, ApiVelbelorClient.getOkHttpClient());
        socketClient.dispatcher().executorService().shutdown(); // as XNSWebSocketService.build() does
        // A raw call on another new client still gets 200 from a secure wallet endpoint, so each
        // client carries the session cookie.
        assertEquals(200, ApiVelbelorClient.getOkHttpClient().newCall(new Request.Builder()
                .url(backend.baseUrl() + "/wallet-rest-api/secure/balance.json").build()).execute().code());
        assertEquals("ok", call(a -> ApiVelbelorFactory.get().getMessages("jdoe", a)).kind);
    }

    @Test
    public void profileAndBalanceSurviveRestart() throws Exception {
        // Signed out, profile and balance fail with HTTP 401 through onError(int).
        assertEquals(401, call(a -> ApiVelbelorFactory.get().getCustomerProfile(null, a)).value);
        assertEquals(401, call(a -> ApiVelbelorFactory.get().getCustomerBalance((BalanceApiCallBack) a)).value);

        twoStepLogin("jdoe", "secret1");
        assertEquals("ok", call(a -> ApiVelbelorFactory.get().getCustomerProfile(null, a)).kind);
        // The profile call sets GlobalVariables.CURRENCY from the account.
        assertEquals("GBP", GlobalVariables.CURRENCY);
        // After TestSupport.restart() AuthManager still returns the profile and a balance,
        // although the test only asked for the profile.
        TestSupport.restart();
        AuthProfileResponse cached = AuthManager.getInstance().getAuthProfileResponse();
        assertEquals(1001L, cached.getCustomerProfileResponse().customerId);
        Balance balance = cached.getGetBalanceResponse().balance;
        assertEquals("GBP 125.5", balance.currencyCode + " " + balance.total.doubleValue());
    }

    @Test
    public void realityCheckIntervalAndAmounts() throws Exception {
        twoStepLogin("jdoe", "secret1");
        // The reality-check info answers the interval, 60 for this account.
        assertEquals(60L, call(a -> ApiVelbelorFactory.get().getRealityCheckInfo(a)).value);
        RealityCheckAmountsResponse amounts = (RealityCheckAmountsResponse)
                call(a -> ApiVelbelorFactory.get().getRealityCheckAmounts(a)).value;
        assertEquals("40.00 GBP -12.50", amounts.wagered.amount + " " + amounts.wagered.currencyCode
                + " " + amounts.winLoss.amount);
        assertNotNull(amounts.duration);
    }

    @Test
    public void clientLinksByPathAndDeepLink() throws Exception {
        twoStepLogin("jdoe", "secret1");
        // A link by path is the base URL, the path and a ticket query parameter holding an "ST-"
        // service ticket.
        String byPath = (String) call(a -> ApiVelbelorFactory.get().getClientLink("/account/deposit", a)).value;
        assertTrue(byPath, byPath.startsWith(backend.baseUrl() + "/account/deposit?ticket=ST-"));

        // The deep link builds its path from this identifier; the finally block resets it so other
        // tests see an empty identifier.
        VelbelorDeepLink.CASHIERDEPOSIT.setDPIdentifier("deposit"); // the host sets its identifiers
        try {
            String link = (String) call(a -> ApiVelbelorFactory.get().getClientLink(product, GlobalVariables.CLIENT_ID,
                    GlobalVariables.JURISDICTION, GlobalVariables.LOCALE, VelbelorDeepLink.CASHIERDEPOSIT,
                    GlobalVariables.ADVERTISING_ID, a)).value;
            // The signed-out form is the link cut just before "&ticket=ST-", so the ticket must be
            // its last parameter.
            String signedOut = HttpUrlUtils.getUnauthenticatedDeeplinkUrl(link);
            assertEquals(link.substring(0, link.indexOf("&ticket=ST-")), signedOut);
            assertTrue(signedOut, signedOut.startsWith(backend.baseUrl() + "/velbelor/deposit?")
                    && signedOut.contains("locale=en_GB&jurisdiction=UK"));
        } finally {
            VelbelorDeepLink.CASHIERDEPOSIT.setDPIdentifier("");
        }
    }

    @Test
    public void userStatisticsEventIsSent() throws Exception {
        UserStatisticsRequest request = statistics();
        request.setEventType("launch");
        request.setQualifiedUsername("stats@velbelor");
        assertEquals("ok", call(a -> ApiVelbelorFactory.get().getUserStatistics(request, a)).kind);
        HttpUrl sent = sent("/statistics-rest-api/", "stats@velbelor").getRequestUrl();
        // The channel 2 is the product's channel number that statistics() put on the request.
        assertEquals("launch/Android/2", sent.queryParameter("eventType") + "/" + sent.queryParameter("deviceOsName")
                + "/" + sent.queryParameter("channel"));
    }

    @Test
    public void forgotPassword() throws Exception {
        ForgotPasswordRequest request = new ForgotPasswordRequest();
        request.channel = product.getVelbelorChannel();
        request.createdBy = "jdoe";
        // The login may be given as user@brand or as brand/e-mail; both succeed, while an unknown
        // user reports "error".
        assertEquals("ok", call(a -> ApiVelbelorFactory.get().forgetPW("jdoe@velbelor", request, a)).kind);
        assertEquals("ok", call(a -> ApiVelbelorFactory.get().forgetPW("velbelor/jdoe@mail.example", request, a)).kind);
        assertEquals("error", call(a -> ApiVelbelorFactory.get().forgetPW("nobody@velbelor", request, a)).kind);
    }

    @Test
    public void termsDateAndAcceptance() throws Exception {
        // The terms date can be read signed out, but accepting the terms needs a session: "error"
        // before login, "ok" after.
        TcLastUpdateDateResponse terms = (TcLastUpdateDateResponse)
                call(a -> ApiVelbelorFactory.get().getTcLastUpdateDate(product, "UK", "en_GB", a)).value;
        assertEquals("2019-05-01", terms.getTcLastUpdateDate());
        assertEquals("error", call(a -> ApiVelbelorFactory.get().postTermsAndConditions(a)).kind);
        twoStepLogin("jdoe", "secret1");
        assertEquals("ok", call(a -> ApiVelbelorFactory.get().postTermsAndConditions(a)).kind);
    }

    @Test
    public void storedPasswordIsEncrypted() throws Exception {
        // The password is written under the cache key "password_save_instance", whose stored text
        // must not contain the plain password.
        AuthManager.getInstance().storePassword("secret1");
        String stored = CacheManager.get().read("password_save_instance");
        assertFalse(stored, stored.contains("secret1"));
        TestSupport.restart();
        // After TestSupport.restart() readPassword() still returns the plain password, so it is
        // decoded from storage.
        assertEquals("secret1", AuthManager.getInstance().readPassword());
    }

    // ---------------------------------------------------------------------------------------------

    private Answer login(String username, String password, String captchaResponse) {
        // Filled as a host app fills it; captchaResponse is null on a first attempt and the token
        // on a retry.
        LoginRequest request = new LoginRequest();
        request.brand = product.getBrand().getValue();
        request.channel = product.getVelbelorChannel();
        request.loginId = username;
        request.loginSecret = password;
        request.platform = "android";
        return call(a -> ApiVelbelorFactory.get().login(product, username, password, captchaResponse,
                statistics(), request, a));
    }

    private Answer twoStepLogin(String username, String password) {
        // This path takes no captcha argument and no LoginRequest, only the credentials and the
        // statistics request.
        return call(a -> ApiVelbelorFactory.get().loginWithoutRecaptchaSupport(product, username, password,
                statistics(), a));
    }

    private static String session() {
        // Joined with "/" in a fixed order, e.g. "en_GB/GB/UK/jdoe/1001/velbelor" after the jdoe
        // login.
        return GlobalVariables.LOCALE + "/" + GlobalVariables.COUNTRY_CODE + "/" + GlobalVariables.JURISDICTION
                + "/" + GlobalVariables.USER_NAME + "/" + GlobalVariables.CUSTOMER_ID + "/" + GlobalVariables.BRAND;
    }

    private UserStatisticsRequest statistics() {
        UserStatisticsRequest request = new UserStatisticsRequest();
        // The channel is set first; the request then goes through
        // GeneralUtils.getUserStatisticsRequest with the application context, and its result is
        // what is sent.
        request.setChannel(product.getVelbelorChannelNumber());
        return GeneralUtils.getUserStatisticsRequest(RuntimeEnvironment.getApplication(), request);
    }

    private void assertNoCookieSent() throws Exception {
        assertFalse(GlobalVariables.isAuthenticated());
        // Drained first so the reality-check request found below is the one made here and not an
        // earlier one.
        drainSent();
        assertEquals("error", call(a -> ApiVelbelorFactory.get().getRealityCheckInfo(a)).kind);
        // The reality-check call fails without a session, and its request carries no Cookie header
        // at all.
        assertNull(sent("/realitycheck-rest-api/", null).getHeader("Cookie"));
    }

    private void drainSent() throws Exception {
        // Stops once 200 ms pass with no new request; the empty body is the loop's whole point.
        while (backend.server().takeRequest(200, TimeUnit.MILLISECONDS) != null) {
        }
    }

    /** The next recorded request on the path, for the qualified user if one is given. */
    private RecordedRequest sent(String pathStart, String qualifiedUsername) throws Exception {
        RecordedRequest request;
        // Waits up to 10 seconds for each request and consumes the ones that don't match; a
        // timeout returns null and ends in the AssertionError.
        while ((request = backend.server().takeRequest(10, TimeUnit.SECONDS)) != null) {
            if (request.getPath().startsWith(pathStart) && (qualifiedUsername == null
                    || qualifiedUsername.equals(request.getRequestUrl().queryParameter("qualifiedUsername")))) {
                return request;
            }
        }
        throw new AssertionError("not sent: " + pathStart);
    }

    private static Answer call(Consumer<Answer> call) {
        // A fresh Answer per call, so a callback from an earlier call cannot satisfy this wait.
        Answer answer = new Answer();
        call.accept(answer);
        // Any callback sets kind, so a non-null kind means the call has answered, whether ok,
        // error or captcha.
        TestSupport.waitFor(() -> answer.kind != null);
        return answer;
    }

    /** The one answer of a call: kind "ok", "error" or "captcha", and the value given with it. */
    @SuppressWarnings("rawtypes")
    private static class Answer implements GeneralApiCallBack, GeneralApiCallBackWithStatusCode, BalanceApiCallBack,
            AuthLoginCallBack, AuthLoginServiceCallBack {
        /**
         * Volatile so the waiting test thread sees writes made by whichever thread runs the
         * callback.
         */
        volatile String kind;
        volatile Object value;

        private void answer(String kind, Object value) {
            // value is written before kind, so once the wait sees kind, value is visible too.
            this.value = value;
            this.kind = kind;
        }

        @Override public void onSuccess(Object response) { answer("ok", response); }
        @Override public void onSuccess(Balance balance) { answer("ok", balance); }
        @Override public void onSuccess(AuthenticationResponse result) { answer("ok", result); }
        @Override public void onSuccess(LoginResponse loginResponse) { answer("ok", loginResponse); }
        @Override public void onError() { answer("error", null); }
        /**
         * The code is the HTTP status, or -1 when no connection could be made, as the tests above
         * check.
         */
        @Override public void onError(int code) { answer("error", code); }
        @Override public void onError(AuthLoginError error) { answer("error", error); }
        @Override public void onReCaptcha(String key) { answer("captcha", key); }
    }
}
