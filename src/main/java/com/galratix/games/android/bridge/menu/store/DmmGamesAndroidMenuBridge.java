/*
 * Opens one SDK menu screen for the game engine bridge and always answers with a JSON result
 * string, never an exception. A menu object has to be stored through setMenu before openMenu is
 * called. openMenu parses the parameter JSON, resolves the current activity through the
 * engine-specific helper and opens the requested menu kind. It then serializes either a success
 * result or an error result, each carrying the menu's SDK version. Bridge exceptions are reported
 * as they are, and any other throwable is wrapped as a fatal bridge error.
 */
package com.galratix.games.android.bridge.menu.store;

import android.app.Activity;

import com.galratix.games.android.bridge.helper.error.DmmGamesAndroidBridgeIllegalStateException;
import com.galratix.games.android.bridge.helper.factory.DmmGamesAndroidBridgeGameEngineParameter;
import com.galratix.games.android.bridge.helper.factory.DmmGamesAndroidBridgeHelperFactory;
import com.galratix.games.android.bridge.menu.store.parameter.DmmGamesAndroidBridgeMenuParameter;
import com.galratix.games.android.menu.DmmGamesAndroidMenu;
import com.galratix.games.bridge.error.DmmGamesBridgeException;
import com.galratix.games.bridge.error.DmmGamesBridgeFatalException;
import com.galratix.games.bridge.error.DmmGamesBridgeJsonFormatException;
import com.galratix.games.bridge.error.DmmGamesBridgeParameterException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class DmmGamesAndroidMenuBridge {

    private static final Gson GSON = new Gson();

    /**
     * Static state shared by every call; the store interpreter overwrites it from the current SDK
     * instance just before each openMenu call.
     */
    private static DmmGamesAndroidMenu menu = null;

    public static void setMenu(DmmGamesAndroidMenu menu){
        DmmGamesAndroidMenuBridge.menu = menu;
    }

    /**
     * The parameters are parsed before the menu null check, so malformed JSON is reported as a
     * format error even while no menu is set.
     */
    public static String openMenu(
            final DmmGamesAndroidBridgeGameEngineParameter gameEngineParameter,
            final JsonObject paramsJson) {
        try {
            // Parse Parameter
            final DmmGamesAndroidBridgeMenuParameter params;
            try {
                params = GSON.fromJson(
                        paramsJson, DmmGamesAndroidBridgeMenuParameter.class);
            } catch (Throwable cause) {
                throw new DmmGamesBridgeJsonFormatException("Illegal Format(Parameter json)", cause);
            }

            if (menu == null) {
                throw new DmmGamesAndroidBridgeIllegalStateException("Menu Object is not initialized.");
            }

            // Current activity
            final Activity activity = DmmGamesAndroidBridgeHelperFactory.getHelper(gameEngineParameter).getCurrentActivity();

            // Open Menu
            final DmmGamesAndroidMenu.Kind kind = (params != null) ? params.getAndroidMenuKind() : null;
            // Gson returns null for a JSON null input, so params is checked before reading the
            // kind; an absent or unsupported kind ends as a parameter exception turned into an
            // error result below.
            if (kind != null) {
                menu.openMenuItem(activity, kind);
            } else {
                throw new DmmGamesBridgeParameterException("Unsupported Menu Kind.");
            }

            // Success Result
            return GSON.toJson(new DmmGamesAndroidMenuBridgeResultJson(true, menu.getSdkVersion()));

        } catch (DmmGamesBridgeException cause) {
            // menu can still be null here when the failure was the uninitialized check, so the
            // version falls back to the fixed literal instead of dereferencing it.
            return GSON.toJson(new DmmGamesAndroidMenuBridgeResultJson(cause, menu != null ? menu.getSdkVersion() : "2.6.0"));
        } catch (Throwable cause) {
            // Any non-bridge throwable, including runtime errors from the helper or the menu, is
            // wrapped as fatal so the caller still receives a JSON string.
            return GSON.toJson(new DmmGamesAndroidMenuBridgeResultJson(new DmmGamesBridgeFatalException(cause), menu != null ? menu.getSdkVersion() : "2.6.0"));
        }
    }
}
