/*
 * Pins how AuthLoginError turns login error bodies and numeric server codes into enum values,
 * including the fallbacks and the one input that throws.
 */
package com.velbelor.unibetkit.api.models.data;

import static com.velbelor.unibetkit.api.models.data.AuthLoginError.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AuthLoginErrorTest {
    @Test
    public void errorBodyCodes() {
        // The code may be a quoted string ("3") or a number (7), and extra fields are ignored.
        assertEquals(BLOCKED_DUE_TO_SELF_EXCLUSION, fromJSON("{\"code\":\"3\"}"));
        assertEquals(BLOCKED_BY_REGULATOR, fromJSON("{\"code\":7,\"message\":\"regulator\"}"));
        // Bodies that are not JSON, and empty bodies, give UNKNOWN_ERROR rather than an exception.
        assertEquals(UNKNOWN_ERROR, fromJSON("<html>Bad gateway</html>"));
        assertEquals(UNKNOWN_ERROR, fromJSON(""));
        try {
            // A JSON object without a code is the exception: it throws NumberFormatException.
            fromJSON("{\"message\":\"no code\"}");
            fail();
        } catch (NumberFormatException expected) {
            // the caller maps it to UNKNOWN_ERROR
        }
    }

    @Test
    public void serverCodes() {
        assertEquals(BLOCKED_DUE_TO_OTHER_REASON, fromValue(10));
        assertEquals(WARNING_TRY_AGAIN, fromValue(11));
        // A code with no matching value, such as 42, falls back to UNKNOWN_ERROR.
        assertEquals(UNKNOWN_ERROR, fromValue(42));
    }
}
