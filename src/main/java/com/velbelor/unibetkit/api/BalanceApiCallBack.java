package com.velbelor.unibetkit.api;

import com.velbelor.unibetkit.api.models.data.Balance;

/**
 * Result of a balance request: the balance, or the HTTP status code (-1 when the request did not
 * reach the server).
 */
public interface BalanceApiCallBack {

    void onSuccess(Balance balance);

    void onError(int code);
}
