/*
 * Declares the menu entry point: a caller picks a Kind, and an implementation opens the matching
 * screen from the given context.
 */
package com.galratix.games.android.menu;

import android.content.Context;

import com.galratix.games.versioning.DmmGamesSdkVersion;

public interface DmmGamesAndroidMenu extends DmmGamesSdkVersion {

    public enum Kind {
        DMM_GAMES_STORE,
        POINT_CHARGE,
        MY_GAME,
        COMMUNITY,
        TERM,
        INQUIRY,
        ANNOUNCEMENT,
        DMM_ACCOUNT_PAGE,
        APPLICATION_UPDATE,
        SUBSCRIPTION_CONTRACT_PAGE,
        GAMES_RANK_PAGE;

        /**
         * Matches names case-insensitively, so "my_game" gives MY_GAME, while null or unknown text
         * such as "shop" gives null rather than throwing.
         */
        public static DmmGamesAndroidMenu.Kind valueFrom(String kindName) {
            if (kindName == null) {
                return null;
            }
            for (DmmGamesAndroidMenu.Kind kind : DmmGamesAndroidMenu.Kind.values()) {
                if (kindName.equalsIgnoreCase(kind.name())) {
                    return kind;
                }
            }
            return null;
        }
    }

    void openMenuItem(Context context, DmmGamesAndroidMenu.Kind kind);
}
