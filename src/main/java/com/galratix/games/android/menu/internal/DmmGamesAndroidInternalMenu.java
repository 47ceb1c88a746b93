package com.galratix.games.android.menu.internal;

import com.galratix.games.android.menu.DmmGamesAndroidMenu;
import com.galratix.games.api.mobile.model.ConfigGet;
import com.galratix.games.sdk.setting.DmmGamesSdkSetting;

/**
 * The menu as the SDK sets it up after the user check; the game only sees DmmGamesAndroidMenu.
 */
public interface DmmGamesAndroidInternalMenu extends DmmGamesAndroidMenu {

    void setAuthData(String uniqueId, String secureId, String sandboxToken);

    void setConfigGet(ConfigGet.Entry configGet);

    void setSetting(DmmGamesSdkSetting setting);

    void setSdkVersion(String version);
}
