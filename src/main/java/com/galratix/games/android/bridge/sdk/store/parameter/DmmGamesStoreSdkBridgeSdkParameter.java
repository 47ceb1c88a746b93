package com.galratix.games.android.bridge.sdk.store.parameter;

import com.galratix.games.sdk.setting.DmmGamesSdkSetting;
import com.google.gson.JsonObject;

/**
 * The params JSON of a store SDK bridge call: the command, the settings (INIT only) and the
 * command's own parameters.
 */
public class DmmGamesStoreSdkBridgeSdkParameter {

    private String command;
    private DmmGamesSdkSetting settings;
    private JsonObject params;

    public String getCommand() {
        return command;
    }

    public DmmGamesSdkSetting getSettings() {
        return settings;
    }

    public JsonObject getParams() {
        return params;
    }

    /**
     * Matches the command name ignoring case. A null or unknown name returns null.
     */
    public DmmGamesStoreSdkBridgeSdkCommandKind getCommandKind() {
        if (command == null) {
            return null;
        }
        for (final DmmGamesStoreSdkBridgeSdkCommandKind kind : DmmGamesStoreSdkBridgeSdkCommandKind.values()) {
            if (kind.name().equalsIgnoreCase(command)) {
                return kind;
            }
        }
        return null;
    }
}
