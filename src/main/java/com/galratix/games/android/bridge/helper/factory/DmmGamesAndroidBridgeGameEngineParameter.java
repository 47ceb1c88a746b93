package com.galratix.games.android.bridge.helper.factory;

import com.galratix.games.bridge.error.DmmGamesBridgeJsonFormatException;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The game engine JSON, e.g. {"gameEngine":"UNITY","gameEngineVersion":"…","callbackTarget":"…"}.
 */
public class DmmGamesAndroidBridgeGameEngineParameter {

    private static final Gson GSON = new Gson();

    private String gameEngine;
    private String gameEngineVersion;
    private String callbackTarget;

    /**
     * Empty input gives a parameter without values, so getGameEngineKind reports it.
     */
    public static DmmGamesAndroidBridgeGameEngineParameter valueFrom(final JsonObject json) {
        return valueFrom(json != null ? json.toString() : null);
    }

    /**
     * Same as the JsonObject overload, for the JSON string carried in an intent extra.
     */
    public static DmmGamesAndroidBridgeGameEngineParameter valueFrom(final String json) {
        final DmmGamesAndroidBridgeGameEngineParameter param;
        try {
            param = GSON.fromJson(json, DmmGamesAndroidBridgeGameEngineParameter.class);
        } catch (Throwable cause) {
            throw new DmmGamesBridgeJsonFormatException("Illegal Format(GameEngine json)", cause);
        }
        return param != null ? param : new DmmGamesAndroidBridgeGameEngineParameter();
    }

    /**
     * The raw engine name, as sent.
     */
    public String getGameEngine() {
        return gameEngine;
    }

    public String getGameEngineVersion() {
        return gameEngineVersion;
    }

    public String getCallbackTarget() {
        return callbackTarget;
    }

    /**
     * Matches the engine name ignoring case. A missing or unknown name throws.
     */
    public DmmGamesAndroidBridgeGameEngineKind getGameEngineKind() {
        if (gameEngine != null) {
            for (final DmmGamesAndroidBridgeGameEngineKind kind : DmmGamesAndroidBridgeGameEngineKind.values()) {
                if (kind.name().equalsIgnoreCase(gameEngine)) {
                    return kind;
                }
            }
        }
        throw new DmmGamesBridgeParameterException(
                "gameEngine: \"" + gameEngine + "\" is not supported.");
    }
}
