package com.velbelor.unibetkit.api;

/**
 * Result of an API call that either succeeds with a value or fails without further detail.
 *
 * @param <T> type of the value handed to {@link #onSuccess(Object)}
 */
public interface GeneralApiCallBack<T> {

    void onSuccess(T response);

    void onError();
}
