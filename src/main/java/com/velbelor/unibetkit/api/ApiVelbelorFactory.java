package com.velbelor.unibetkit.api;

/**
 * Gives the single {@link ApiVelbelorService}, built over {@link ApiVelbelorClient#get()}. When
 * the client is rebuilt ({@link ApiVelbelorClient#setupRestClient()}), the next call builds the
 * service again over the new client.
 */
public class ApiVelbelorFactory {
    private static ApiVelbelorImpl mApiVelbelorImpl = null;
    private static ApiVelbelorApi mApiVelbelorApi = null;

    public static synchronized ApiVelbelorService get() {
        ApiVelbelorApi apiVelbelorApi = ApiVelbelorClient.get();
        if (mApiVelbelorImpl == null || mApiVelbelorApi != apiVelbelorApi) {
            mApiVelbelorApi = apiVelbelorApi;
            mApiVelbelorImpl = new ApiVelbelorImpl(apiVelbelorApi);
        }
        return mApiVelbelorImpl;
    }
}
