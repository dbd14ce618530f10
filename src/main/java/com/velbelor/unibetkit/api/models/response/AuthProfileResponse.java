package com.velbelor.unibetkit.api.models.response;

/**
 * The cached profile of the signed-in customer: the customer profile and the latest balance, each
 * filled by its own request.
 */
public class AuthProfileResponse {
    private CustomerProfileResponse customerProfileResponse;
    private GetBalanceResponse getBalanceResponse;

    public CustomerProfileResponse getCustomerProfileResponse() {
        return customerProfileResponse;
    }

    public void setCustomerProfileResponse(CustomerProfileResponse customerProfileResponse) {
        this.customerProfileResponse = customerProfileResponse;
    }

    public GetBalanceResponse getGetBalanceResponse() {
        return getBalanceResponse;
    }

    public void setGetBalanceResponse(GetBalanceResponse getBalanceResponse) {
        this.getBalanceResponse = getBalanceResponse;
    }
}
