package com.velbelor.unibetkit.api.models.response;

import com.velbelor.unibetkit.api.models.data.Balance;

/**
 * Answer of the balance request.
 */
public class GetBalanceResponse {
    public Balance balance;
}
