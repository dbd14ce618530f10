/*
 * Checks that AuthLoginHelper.parseLoginCookiesFromHeader keeps only a non-empty CASTGC from the
 * Set-Cookie headers and turns it into a ready "Cookie" header pair.
 */
package com.velbelor.unibetkit.api.authentication;

import static org.junit.Assert.assertEquals;

import com.lorveren.kindredkit_network.models.Cookies;

import org.junit.Test;

import okhttp3.Headers;

public class AuthLoginHelperTest {
    @Test
    public void takesOnlyTheSessionCookie() {
        // Among JSESSIONID, CASTGC_LOGOUT, an empty clearing CASTGC and the real one, only
        // CASTGC=TGT-42 survives, without its attributes.
        Cookies cookies = AuthLoginHelper.parseLoginCookiesFromHeader(new Headers.Builder()
                .add("Set-Cookie", "JSESSIONID=7; Path=/")
                .add("Set-Cookie", "CASTGC_LOGOUT=old; Path=/")
                .add("Set-Cookie", "CASTGC=; Path=/; Max-Age=0")
                .add("Set-Cookie", "CASTGC=TGT-42; Path=/; Secure")
                .add("Content-Type", "application/json")
                .build());
        assertEquals(1, cookies.size());
        assertEquals("Cookie: CASTGC=TGT-42", cookies.get(0).name.utf8() + ": " + cookies.get(0).value.utf8());

        // A lone empty CASTGC yields no cookie at all.
        assertEquals(0, AuthLoginHelper.parseLoginCookiesFromHeader(Headers.of("Set-Cookie", "CASTGC=")).size());
    }
}
