package com.velbelor.unibetkit.api.models.data;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Why a login failed. The first ten values are the server's refusal codes 1 to 10, sent either as
 * the code of an error body ({@code {"code":"1"}}) or in the login response itself; the last three
 * are decided on the device.
 */
public enum AuthLoginError {
    INVALID_CREDENTIALS(1),
    BLOCKED_DUE_TO_TOO_MANY_FAILED_ATTEMPTS(2),
    BLOCKED_DUE_TO_SELF_EXCLUSION(3),
    CUSTOMER_NEEDS_TO_COMPLETE_THE_POSITIVE_ACTION(4),
    CUSTOMER_IS_IN_COOLING_OFF_PERIOD(5),
    BLOCKED_BY_REGULATOR_DUE_TO_AGE_VALIDATION(6),
    BLOCKED_BY_REGULATOR(7),
    BLOCKED_BY_REGULATOR_DUE_TO_INVALID_LOGIN_TYPE(8),
    BLOCKED_FOR_DEVICE_TYPE(9),
    BLOCKED_DUE_TO_OTHER_REASON(10),
    WARNING_TRY_AGAIN(11),
    NO_INTERNET(-2),
    UNKNOWN_ERROR(-1);

    private final int mValue;

    AuthLoginError(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Unknown codes give UNKNOWN_ERROR.
     */
    public static AuthLoginError fromValue(int value) {
        for (AuthLoginError error : AuthLoginError.values()) {
            if (error.mValue == value) {
                return error;
            }
        }
        return UNKNOWN_ERROR;
    }

    /**
     * Reads the code of an error body such as {@code {"code":"1"}} (a number is accepted too). A
     * body that is not JSON gives UNKNOWN_ERROR; a missing or non-numeric code throws
     * NumberFormatException.
     */
    public static AuthLoginError fromJSON(String json) {
        ErrorBody errorBody;
        try {
            errorBody = new Gson().fromJson(json, ErrorBody.class);
        } catch (JsonParseException e) {
            return UNKNOWN_ERROR;
        }
        if (errorBody == null) {
            return UNKNOWN_ERROR;
        }
        return fromValue(Integer.parseInt(errorBody.code));
    }

    private static class ErrorBody {
        String code;
    }
}
