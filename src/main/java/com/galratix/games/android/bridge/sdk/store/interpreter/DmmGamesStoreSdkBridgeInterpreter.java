package com.galratix.games.android.bridge.sdk.store.interpreter;

import com.google.gson.JsonObject;

/**
 * Runs one bridge call and returns its JSON result.
 */
public interface DmmGamesStoreSdkBridgeInterpreter {

    String execute(JsonObject gameEngineJson, JsonObject paramsJson);
}
