package com.galratix.games.android.bridge.sdk.store.parameter;

/**
 * Commands of the store SDK bridge, named by the "command" key of the params JSON.
 */
public enum DmmGamesStoreSdkBridgeSdkCommandKind {
    INIT,
    OPEN_PAYMENT,
    SEND_SPEND_EVENT,
    MENU,
    IS_INITIALIZED,
    RECEIPT_AUTH_DATA,
    GET_DMM_GAMES_ID
}
