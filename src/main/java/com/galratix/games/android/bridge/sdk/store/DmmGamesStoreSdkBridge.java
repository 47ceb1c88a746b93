package com.galratix.games.android.bridge.sdk.store;

import com.galratix.games.android.bridge.menu.store.DmmGamesAndroidMenuBridgeResultJson;
import com.galratix.games.android.bridge.sdk.store.interpreter.DmmGamesStoreSdkBridgeInterpreter;
import com.galratix.games.android.bridge.sdk.store.interpreter.DmmGamesStoreSdkBridgeSdkInterpreter;
import com.galratix.games.android.sdk.store.DmmGamesStoreSdk;
import com.galratix.games.bridge.error.DmmGamesBridgeException;
import com.galratix.games.bridge.error.DmmGamesBridgeFatalException;
import com.galratix.games.bridge.error.DmmGamesBridgeJsonFormatException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Entry point the game engine calls with two JSON strings. It always answers with a JSON result
 * string, never by throwing.
 */
public class DmmGamesStoreSdkBridge {

    private static final Gson GSON = new Gson();

    private static final DmmGamesStoreSdkBridgeInterpreter INTERPRETER = new DmmGamesStoreSdkBridgeSdkInterpreter();

    public static String execute(final String gameEngineJson, final String paramsJson) {
        try {
            final JsonObject gameEngine = parse(gameEngineJson, "Illegal Format(GameEngine json)");
            final JsonObject params = parse(paramsJson, "Illegal Format(Parameter json)");
            return INTERPRETER.execute(gameEngine, params);
        } catch (DmmGamesBridgeException cause) {
            return GSON.toJson(new DmmGamesAndroidMenuBridgeResultJson(cause, DmmGamesStoreSdk.getSdkVersion()));
        } catch (Throwable cause) {
            // Any other failure is wrapped as fatal, so the engine still gets a JSON result.
            return GSON.toJson(new DmmGamesAndroidMenuBridgeResultJson(new DmmGamesBridgeFatalException(cause), DmmGamesStoreSdk.getSdkVersion()));
        }
    }

    /**
     * Null, empty, malformed or non-object JSON is a format error.
     */
    private static JsonObject parse(final String json, final String message) {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (Throwable cause) {
            throw new DmmGamesBridgeJsonFormatException(message, cause);
        }
    }
}
