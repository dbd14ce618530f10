/*
 * Answers the mock web server's account requests. dispatch picks a handler by exact encoded path,
 * or by segment pattern for paths that carry a user name or login type; it refuses a wrong HTTP
 * method with 405 and returns null for any other path. Login handlers check the in-memory users
 * and count wrong passwords in each User up to the lockout limit. On success they open a session
 * through StandInBackend and set its cookie, which the secure handlers later use to find the
 * caller, answering 401 without it. dispatch is synchronized, so the mutable counts, tickets and
 * events change one request at a time.
 */
package com.velbelor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the account side of the casino back end (login, customer, wallet, reality check,
 * client links, messages, statistics, terms): the paths of the library's ApiVelbelorApi and the
 * terms date path of VelbelorApiURLConstant. Answers are computed from the request and the small
 * data set below; refusals carry the codes of the library's AuthLoginError.
 *
 * <p>Users (password): {@code jdoe} (secret1) signs in normally; {@code captcha} (secret2) is
 * challenged with a captcha on the plain login (202 with its site key; the captcha login accepts
 * "rc-" + site key); {@code blocked} (secret3) is locked after too many failed attempts;
 * {@code excluded} (secret4) is self-excluded. A wrong password counts as a failed attempt, and
 * {@value #MAX_FAILED_ATTEMPTS} of them in a row lock the user.
 */
public final class ApiRoutes implements StandInBackend.Routes {

    static final int MAX_FAILED_ATTEMPTS = 5;

    /** Refusal codes, as AuthLoginError maps them. */
    private static final int CODE_INVALID_CREDENTIALS = 1;
    private static final int CODE_TOO_MANY_FAILED_ATTEMPTS = 2;
    private static final int CODE_SELF_EXCLUSION = 3;
    private static final int CODE_INVALID_LOGIN_TYPE = 8;
    private static final int CODE_TRY_AGAIN = 11;

    private static final String QUALIFIER_SUFFIX = "@velbelor";
    private static final String EMAIL_QUALIFIER_PREFIX = "velbelor/";
    private static final String TICKET = "ticket";

    /** Date of the terms in force, by jurisdiction; "" holds the general terms. */
    private static final Map<String, String> TERMS_DATES = new HashMap<>();

    static {
        TERMS_DATES.put("", "2019-01-10");
        TERMS_DATES.put("UK", "2019-05-01");
        TERMS_DATES.put("SE", "2019-03-15");
        TERMS_DATES.put("DK", "2018-11-20");
    }

    private final List<User> mUsers = Arrays.asList(
            new User("jdoe", "secret1", "jdoe@mail.example", 1001L, "en_GB", "GB", "UK", "GBP",
                    125.50, 40.00, -12.50, 60, null, false, 0,
                    Arrays.asList("Welcome to the casino", "Your deposit limit is set")),
            new User("captcha", "secret2", "captcha@mail.example", 1002L, "sv_SE", "SE", "SE", "SEK",
                    500.00, 120.00, 35.00, 30, "site-key-1002", false, 0,
                    Collections.singletonList("Welcome to the casino")),
            new User("blocked", "secret3", "blocked@mail.example", 1003L, "da_DK", "DK", "DK", "DKK",
                    10.00, 0, 0, 0, null, false, MAX_FAILED_ATTEMPTS,
                    Collections.<String>emptyList()),
            new User("excluded", "secret4", "excluded@mail.example", 1004L, "en_GB", "GB", "UK", "GBP",
                    0, 0, 0, 0, null, true, 0,
                    Collections.<String>emptyList()));

    private final Map<String, String> mTickets = new HashMap<>();
    private final List<JsonObject> mStatisticsEvents = new ArrayList<>();
    private final Map<String, Integer> mPasswordResets = new HashMap<>();

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request, StandInBackend backend) {
        HttpUrl url = request.getRequestUrl();
        List<String> segments = url.pathSegments();
        String path = url.encodedPath();
        String method = request.getMethod();

        switch (path) {
            case "/authentication-rest-api/loginTypes.json":
                return expect(method, "GET") ? loginTypes(url) : notAllowed();
            case "/authentication-rest-api/login.json":
                return expect(method, "POST") ? login(bodyOf(request), false, backend) : notAllowed();
            case "/authentication-rest-api/loginWithCaptcha.json":
                return expect(method, "POST") ? login(bodyOf(request), true, backend) : notAllowed();
            case "/authentication-rest-api/secure/logout.json":
                return expect(method, "POST") ? logout(request, backend) : notAllowed();
            case "/statistics-rest-api/userStatistics.json":
                return expect(method, "GET") ? userStatistics(url) : notAllowed();
            case "/customer-rest-api/secure/customerProfile.json":
                return expect(method, "GET") ? customerProfile(request, backend) : notAllowed();
            case "/customer-rest-api/secure/acceptTermsAndConditions.json":
                return expect(method, "POST") ? acceptTerms(request, backend) : notAllowed();
            case "/wallet-rest-api/secure/balance.json":
                return expect(method, "GET") ? balance(request, backend) : notAllowed();
            case "/realitycheck-rest-api/secure/realityCheckInfo.json":
                return expect(method, "GET") ? realityCheckInfo(request, backend) : notAllowed();
            case "/realitycheck-rest-api/secure/realityCheckAmounts.json":
                return expect(method, "GET") ? realityCheckAmounts(request, backend) : notAllowed();
            case "/clientlink-rest-api/clientLink.json":
                return expect(method, "GET") ? clientLink(request, backend) : notAllowed();
            case "/cms-rest-api/getTcLastUpdateDate.json":
                return expect(method, "GET") ? termsDate(url) : notAllowed();
            default:
                break;
        }

        // paths with a parameter in them
        if (segments.size() == 3 && segments.get(0).equals("authentication-rest-api")
                && segments.get(2).equals("authenticate.json")) {
            return expect(method, "POST") ? authenticate(segments.get(1), url, bodyOf(request), backend) : notAllowed();
        }
        if (segments.size() == 3 && segments.get(0).equals("customer-rest-api")
                && segments.get(2).equals("forgotPassword.json")) {
            return expect(method, "PUT") ? forgotPassword(segments.get(1), bodyOf(request)) : notAllowed();
        }
        if (segments.size() == 4 && segments.get(0).equals("message-rest-api") && segments.get(1).equals("secure")
                && segments.get(3).equals("messages.json")) {
            return expect(method, "GET") ? messages(segments.get(2), request, backend) : notAllowed();
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Login

    private MockResponse loginTypes(HttpUrl url) {
        String username = url.queryParameter("username");
        if (isEmpty(username)) {
            return message(400, "username is required");
        }
        User user = findUser(username);
        JsonArray types = new JsonArray();
        // an unknown name gets the default types, so the answer does not tell who has an account
        for (String type : user != null ? user.loginTypes : User.DEFAULT_LOGIN_TYPES) {
            types.add(type);
        }
        return StandInBackend.json(200, types.toString());
    }

    /** The single-request login, with or without a solved captcha. */
    private MockResponse login(JsonObject body, boolean withCaptcha, StandInBackend backend) {
        User user = findUser(string(body, "loginId"));
        if (user == null) {
            return errorCode(401, CODE_INVALID_CREDENTIALS);
        }
        if (user.failedAttempts >= MAX_FAILED_ATTEMPTS) {
            return loginRefusal(CODE_TOO_MANY_FAILED_ATTEMPTS);
        }
        if (user.captchaSiteKey != null) {
            if (!withCaptcha) {
                JsonObject challenge = new JsonObject();
                challenge.addProperty("key", user.captchaSiteKey);
                return StandInBackend.json(202, challenge.toString());
            }
            if (!("rc-" + user.captchaSiteKey).equals(string(body, "captchaResponse"))) {
                return loginRefusal(CODE_TRY_AGAIN);
            }
        }
        Integer refusal = checkPassword(user, string(body, "loginSecret"));
        if (refusal != null) {
            return refusal == CODE_INVALID_CREDENTIALS
                    ? errorCode(401, CODE_INVALID_CREDENTIALS) : loginRefusal(refusal);
        }

        JsonObject answer = new JsonObject();
        answer.addProperty("locale", user.locale);
        answer.addProperty("countryCode", user.countryCode);
        answer.addProperty("jurisdiction", user.jurisdiction);
        answer.addProperty("userName", user.username);
        answer.addProperty("customerId", user.customerId);
        answer.addProperty("brand", User.BRAND);
        return withSession(StandInBackend.json(200, answer.toString()), user, backend);
    }

    /** Step two of the two-step login: the password for a login type. */
    private MockResponse authenticate(String loginType, HttpUrl url, JsonObject body, StandInBackend backend) {
        User user = findUser(url.queryParameter("username"));
        if (user == null) {
            return errorCode(401, CODE_INVALID_CREDENTIALS);
        }
        if (!user.loginTypes.contains(loginType)) {
            return authenticationRefusal(CODE_INVALID_LOGIN_TYPE);
        }
        if (user.failedAttempts >= MAX_FAILED_ATTEMPTS) {
            return authenticationRefusal(CODE_TOO_MANY_FAILED_ATTEMPTS);
        }
        Integer refusal = checkPassword(user, string(body, "password"));
        if (refusal != null) {
            return refusal == CODE_INVALID_CREDENTIALS
                    ? errorCode(401, CODE_INVALID_CREDENTIALS) : authenticationRefusal(refusal);
        }

        JsonObject basicInfo = new JsonObject();
        basicInfo.addProperty("locale", user.locale);
        basicInfo.addProperty("countryCode", user.countryCode);
        basicInfo.addProperty("jurisdiction", user.jurisdiction);
        basicInfo.addProperty("userName", user.username);
        basicInfo.addProperty("customerId", user.customerId);
        basicInfo.addProperty("brand", User.BRAND);
        JsonObject answer = new JsonObject();
        answer.add("basicInfo", basicInfo);
        return withSession(StandInBackend.json(200, answer.toString()), user, backend);
    }

    /**
     * Null when the password is right and the account may play; else the refusal code. A wrong
     * password counts as a failed attempt, a right one clears the count.
     */
    private Integer checkPassword(User user, String password) {
        if (!user.password.equals(password)) {
            user.failedAttempts++;
            return user.failedAttempts >= MAX_FAILED_ATTEMPTS
                    ? CODE_TOO_MANY_FAILED_ATTEMPTS : CODE_INVALID_CREDENTIALS;
        }
        user.failedAttempts = 0;
        if (user.selfExcluded) {
            return CODE_SELF_EXCLUSION;
        }
        return null;
    }

    private MockResponse withSession(MockResponse response, User user, StandInBackend backend) {
        String token = backend.openSession(user.username);
        user.sessionStartMillis = System.currentTimeMillis();
        return response.addHeader("Set-Cookie", StandInBackend.SESSION_COOKIE + "=" + token + "; Path=/");
    }

    private MockResponse logout(RecordedRequest request, StandInBackend backend) {
        User user = sessionUser(request, backend);
        if (user == null) {
            return notSignedIn();
        }
        backend.closeSession(request);
        mTickets.values().removeIf(user.username::equals);
        return StandInBackend.json(200, "{}")
                .addHeader("Set-Cookie", StandInBackend.SESSION_COOKIE + "=; Path=/; Max-Age=0");
    }

    private MockResponse forgotPassword(String qualifiedUsername, JsonObject body) {
        User user = null;
        if (qualifiedUsername.startsWith(EMAIL_QUALIFIER_PREFIX)) {
            String email = qualifiedUsername.substring(EMAIL_QUALIFIER_PREFIX.length());
            for (User candidate : mUsers) {
                if (candidate.email.equalsIgnoreCase(email)) {
                    user = candidate;
                }
            }
        } else if (qualifiedUsername.toLowerCase(Locale.ROOT).endsWith(QUALIFIER_SUFFIX)) {
            user = findUser(qualifiedUsername.substring(0, qualifiedUsername.length() - QUALIFIER_SUFFIX.length()));
        }
        if (user == null) {
            return message(404, "unknown user " + qualifiedUsername);
        }
        Integer count = mPasswordResets.get(user.username);
        count = count == null ? 1 : count + 1;
        mPasswordResets.put(user.username, count);

        JsonObject answer = new JsonObject();
        answer.addProperty("sentTo", maskEmail(user.email));
        answer.addProperty("requestedBy", string(body, "createdBy"));
        answer.addProperty("requests", count);
        return StandInBackend.json(200, answer.toString());
    }

    // ---------------------------------------------------------------------------------------------
    // Customer

    private MockResponse customerProfile(RecordedRequest request, StandInBackend backend) {
        User user = sessionUser(request, backend);
        if (user == null) {
            return notSignedIn();
        }
        JsonObject preferences = new JsonObject();
        preferences.addProperty("locale", user.locale);
        JsonObject postalAddress = new JsonObject();
        postalAddress.addProperty("countryCode", user.countryCode);
        JsonObject contactInformation = new JsonObject();
        contactInformation.add("postalAddress", postalAddress);

        JsonObject answer = new JsonObject();
        answer.add("preferences", preferences);
        answer.add("contactInformation", contactInformation);
        answer.addProperty("jurisdiction", user.jurisdiction);
        answer.addProperty("username", user.username);
        answer.addProperty("customerId", user.customerId);
        answer.addProperty("brand", User.BRAND);
        return StandInBackend.json(200, answer.toString());
    }

    private MockResponse balance(RecordedRequest request, StandInBackend backend) {
        User user = sessionUser(request, backend);
        if (user == null) {
            return notSignedIn();
        }
        JsonObject balance = new JsonObject();
        balance.addProperty("currencyCode", user.currencyCode);
        balance.addProperty("total", user.balance);
        JsonObject answer = new JsonObject();
        answer.add("balance", balance);
        return StandInBackend.json(200, answer.toString());
    }

    private MockResponse realityCheckInfo(RecordedRequest request, StandInBackend backend) {
        User user = sessionUser(request, backend);
        if (user == null) {
            return notSignedIn();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("interval", user.realityCheckMinutes);
        return StandInBackend.json(200, answer.toString());
    }

    private MockResponse realityCheckAmounts(RecordedRequest request, StandInBackend backend) {
        User user = sessionUser(request, backend);
        if (user == null) {
            return notSignedIn();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("duration", Math.max(0L, System.currentTimeMillis() - user.sessionStartMillis));
        answer.add("wagered", amount(user.wagered, user.currencyCode));
        answer.add("winLoss", amount(user.winLoss, user.currencyCode));
        return StandInBackend.json(200, answer.toString());
    }

    private MockResponse messages(String qualifiedUsername, RecordedRequest request, StandInBackend backend) {
        User user = sessionUser(request, backend);
        if (user == null) {
            return notSignedIn();
        }
        if (!qualifiedUsername.equalsIgnoreCase(user.username + QUALIFIER_SUFFIX)) {
            return message(403, "messages of another customer");
        }
        JsonArray messages = new JsonArray();
        for (int i = 0; i < user.messages.size(); i++) {
            JsonObject message = new JsonObject();
            message.addProperty("id", user.customerId * 100 + i + 1);
            message.addProperty("subject", user.messages.get(i));
            message.addProperty("read", false);
            messages.add(message);
        }
        JsonObject answer = new JsonObject();
        answer.add("messages", messages);
        answer.addProperty("unread", user.messages.size());
        return StandInBackend.json(200, answer.toString());
    }

    private MockResponse acceptTerms(RecordedRequest request, StandInBackend backend) {
        User user = sessionUser(request, backend);
        if (user == null) {
            return notSignedIn();
        }
        user.termsAccepted = termsDateOf(user.jurisdiction);
        return new MockResponse().setResponseCode(204);
    }

    private MockResponse termsDate(HttpUrl url) {
        JsonObject answer = new JsonObject();
        answer.addProperty("tcLastUpdateDate", termsDateOf(url.queryParameter("jurisdiction")));
        answer.addProperty("jurisdiction", url.queryParameter("jurisdiction"));
        answer.addProperty("locale", url.queryParameter("locale"));
        return StandInBackend.json(200, answer.toString());
    }

    private String termsDateOf(String jurisdiction) {
        String date = jurisdiction == null ? null : TERMS_DATES.get(jurisdiction.toUpperCase(Locale.ROOT));
        return date != null ? date : TERMS_DATES.get("");
    }

    // ---------------------------------------------------------------------------------------------
    // Links and statistics

    /**
     * A link to the page of the given path, or of the deep link for the brand. A signed-in caller
     * gets a one-time ticket in the link that signs the web page in.
     */
    private MockResponse clientLink(RecordedRequest request, StandInBackend backend) {
        HttpUrl url = request.getRequestUrl();
        HttpUrl base = HttpUrl.get(backend.baseUrl());
        HttpUrl.Builder link = base.newBuilder();

        String path = url.queryParameter("path");
        if (path != null) {
            if (isEmpty(path)) {
                return message(404, "empty path");
            }
            HttpUrl resolved = base.resolve(path.startsWith("/") ? path : "/" + path);
            if (resolved == null) {
                return message(400, "bad path " + path);
            }
            link = resolved.newBuilder();
        } else {
            String deeplink = url.queryParameter("deeplink");
            if (isEmpty(deeplink)) {
                return message(404, "unknown deep link");
            }
            link.addPathSegment(brandOf(url.queryParameter("brand"))).addPathSegment(deeplink);
            // the client id leads the query, as in the site's other client links ("...?clientId=")
            for (String name : new String[]{"clientId", "locale", "jurisdiction", "channel"}) {
                String value = url.queryParameter(name);
                if (!isEmpty(value)) {
                    link.addQueryParameter(name, value);
                }
            }
        }

        User user = sessionUser(request, backend);
        if (user != null) {
            String ticket = "ST-" + UUID.randomUUID();
            mTickets.put(ticket, user.username);
            link.addQueryParameter(TICKET, ticket);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("url", link.build().toString());
        return StandInBackend.json(200, answer.toString());
    }

    private MockResponse userStatistics(HttpUrl url) {
        String eventType = url.queryParameter("eventType");
        String qualifiedUsername = url.queryParameter("qualifiedUsername");
        if (isEmpty(eventType) || isEmpty(qualifiedUsername)) {
            return message(400, "eventType and qualifiedUsername are required");
        }
        JsonObject event = new JsonObject();
        for (String name : url.queryParameterNames()) {
            event.addProperty(name, url.queryParameter(name));
        }
        mStatisticsEvents.add(event);

        int count = 0;
        for (JsonObject recorded : mStatisticsEvents) {
            if (qualifiedUsername.equals(recorded.get("qualifiedUsername").getAsString())) {
                count++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("eventType", eventType);
        answer.addProperty("qualifiedUsername", qualifiedUsername);
        answer.addProperty("eventsOfUser", count);
        return StandInBackend.json(200, answer.toString());
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    private User findUser(String username) {
        if (username == null) {
            return null;
        }
        for (User user : mUsers) {
            if (user.username.equalsIgnoreCase(username.trim())) {
                return user;
            }
        }
        return null;
    }

    private User sessionUser(RecordedRequest request, StandInBackend backend) {
        return findUser(backend.userOf(request));
    }

    private static String brandOf(String requested) {
        return isEmpty(requested) ? User.BRAND : requested;
    }

    private static JsonObject amount(double value, String currencyCode) {
        JsonObject amount = new JsonObject();
        amount.addProperty("amount", String.format(Locale.ROOT, "%.2f", value));
        amount.addProperty("currencyCode", currencyCode);
        return amount;
    }

    private static String maskEmail(String email) {
        int at = email.indexOf('@');
        return at <= 1 ? email : email.charAt(0) + "***" + email.substring(at);
    }

    private static JsonObject bodyOf(RecordedRequest request) {
        String text = request.getBody().readUtf8();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(text);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static boolean expect(String method, String expected) {
        return expected.equals(method);
    }

    /** A refusal in a login answer: {"code":"N"}. */
    private static MockResponse loginRefusal(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", String.valueOf(code));
        return StandInBackend.json(200, answer.toString());
    }

    /** A refusal in an authentication answer: {"errorCode":N}. */
    private static MockResponse authenticationRefusal(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", code);
        return StandInBackend.json(200, answer.toString());
    }

    /** An error status whose body carries the refusal code: {"code":"N"}. */
    private static MockResponse errorCode(int status, int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", String.valueOf(code));
        return StandInBackend.json(status, answer.toString());
    }

    private static MockResponse message(int status, String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return StandInBackend.json(status, answer.toString());
    }

    private static MockResponse notSignedIn() {
        return message(401, "not signed in");
    }

    private static MockResponse notAllowed() {
        return message(405, "method not allowed");
    }

    /** One customer of the data set. */
    private static final class User {
        static final String BRAND = "velbelor";
        static final List<String> DEFAULT_LOGIN_TYPES = Collections.singletonList("password");

        final String username;
        final String password;
        final String email;
        final long customerId;
        final String locale;
        final String countryCode;
        final String jurisdiction;
        final String currencyCode;
        final double balance;
        final double wagered;
        final double winLoss;
        final long realityCheckMinutes;
        /** Site key of the captcha this user is challenged with, or null. */
        final String captchaSiteKey;
        final boolean selfExcluded;
        final List<String> loginTypes = DEFAULT_LOGIN_TYPES;
        final List<String> messages;
        int failedAttempts;
        long sessionStartMillis;
        String termsAccepted;

        User(String username, String password, String email, long customerId, String locale, String countryCode,
             String jurisdiction, String currencyCode, double balance, double wagered, double winLoss,
             long realityCheckMinutes, String captchaSiteKey, boolean selfExcluded, int failedAttempts,
             List<String> messages) {
            this.username = username;
            this.password = password;
            this.email = email;
            this.customerId = customerId;
            this.locale = locale;
            this.countryCode = countryCode;
            this.jurisdiction = jurisdiction;
            this.currencyCode = currencyCode;
            this.balance = balance;
            this.wagered = wagered;
            this.winLoss = winLoss;
            this.realityCheckMinutes = realityCheckMinutes;
            this.captchaSiteKey = captchaSiteKey;
            this.selfExcluded = selfExcluded;
            this.failedAttempts = failedAttempts;
            this.messages = messages;
        }
    }
}
