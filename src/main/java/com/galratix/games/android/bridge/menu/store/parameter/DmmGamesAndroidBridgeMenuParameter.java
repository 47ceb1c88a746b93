package com.galratix.games.android.bridge.menu.store.parameter;

import com.galratix.games.android.menu.DmmGamesAndroidMenu;

/**
 * Parameters of MENU: the menu item's kind name.
 */
public class DmmGamesAndroidBridgeMenuParameter {

    private String kind;

    /**
     * Null for a missing or unknown kind name.
     */
    public DmmGamesAndroidMenu.Kind getAndroidMenuKind() {
        return DmmGamesAndroidMenu.Kind.valueFrom(kind);
    }
}
