package com.galratix.games.android.bridge.sdk.store.result;

/**
 * Answer to OPEN_PAYMENT: true once the payment view has been launched.
 */
public class DmmGamesStoreSdkBridgeOpenPaymentResult {

    private final boolean result;

    public DmmGamesStoreSdkBridgeOpenPaymentResult(final boolean result) {
        this.result = result;
    }
}
