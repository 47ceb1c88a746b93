package com.galratix.games.android.bridge.sdk.store.parameter;

import com.galratix.games.api.opensocial.DmmGamesPaymentApi;

/**
 * Parameters of OPEN_PAYMENT. Both are required; the callers check them.
 */
public class DmmGamesStoreSdkBridgeOpenPaymentViewParameter {

    private Integer requestCode;
    private DmmGamesPaymentApi.Response.Model payment;

    public Integer getRequestCode() {
        return requestCode;
    }

    public DmmGamesPaymentApi.Response.Model getPayment() {
        return payment;
    }
}
