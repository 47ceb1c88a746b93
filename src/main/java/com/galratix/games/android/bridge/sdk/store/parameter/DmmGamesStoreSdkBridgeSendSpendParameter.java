/*
 * Parameters of SEND_SPEND_EVENT read from JSON. The example sends {"amount":500}.
 */
package com.galratix.games.android.bridge.sdk.store.parameter;

/**
 * Parameters of SEND_SPEND_EVENT.
 */
public class DmmGamesStoreSdkBridgeSendSpendParameter {

    /**
     * Stays 0.0 when the JSON has no amount.
     */
    private double amount;

    public double getAmount() {
        return amount;
    }
}
