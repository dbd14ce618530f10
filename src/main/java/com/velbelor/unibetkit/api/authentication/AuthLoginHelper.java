package com.velbelor.unibetkit.api.authentication;

import com.lorveren.kindredkit_network.models.Cookies;
import com.velbelor.unibetkit.global.Constants;

import okhttp3.Headers;
import okhttp3.internal.http2.Header;

/**
 * Reads the session of a login response.
 */
public class AuthLoginHelper {

    private static final String COOKIE_REQUEST_HEADER = "Cookie";

    /**
     * Takes the session cookie from the response's Set-Cookie headers: each "CASTGC=..." cookie
     * becomes a "Cookie: CASTGC=..." request header (its attributes after ";" are dropped). The
     * logout cookie and a cleared (empty) CASTGC are skipped. Empty when the response set no session.
     */
    public static Cookies parseLoginCookiesFromHeader(Headers headers) {
        Cookies cookies = new Cookies();
        for (String setCookie : headers.values(Constants.COOKIE_NAME)) {
            if (setCookie.startsWith(Constants.COOKIE_LOGOUT_VALUE_START)
                    || !setCookie.startsWith(Constants.COOKIE_VALUE_START)) {
                continue;
            }
            int attributesStart = setCookie.indexOf(';');
            String nameValue = (attributesStart < 0 ? setCookie : setCookie.substring(0, attributesStart)).trim();
            if (nameValue.length() == Constants.COOKIE_VALUE_START.length()) {
                continue;
            }
            cookies.add(new Header(COOKIE_REQUEST_HEADER, nameValue));
        }
        return cookies;
    }
}
