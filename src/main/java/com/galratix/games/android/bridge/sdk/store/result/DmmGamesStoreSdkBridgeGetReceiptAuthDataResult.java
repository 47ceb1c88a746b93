/*
 * Holds the two credentials returned for RECEIPT_AUTH_DATA. The field names are the keys under
 * which they appear when the object is written as JSON.
 */
package com.galratix.games.android.bridge.sdk.store.result;

/**
 * Answer to RECEIPT_AUTH_DATA.
 */
public class DmmGamesStoreSdkBridgeGetReceiptAuthDataResult {

    private final String openId;
    private final String accessToken;

    public DmmGamesStoreSdkBridgeGetReceiptAuthDataResult(final String openId, final String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }
}
