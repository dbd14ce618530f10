package com.velbelor.unibetkit.api.models.data;

/**
 * The customer's balance: total amount in the currency with the given ISO code.
 */
public class Balance {
    public String currencyCode;
    public Number total;
}
