package com.velbelor.unibetkit.api;

/**
 * Result of an API call whose failure carries the HTTP status code, or -1 when the request did not
 * reach the server.
 */
public interface GeneralApiCallBackWithStatusCode {

    void onSuccess(Object response);

    void onError(int code);
}
