/*
 * Builds ACTION_VIEW intents for the store's web pages and asks the package manager about this
 * install. Every page intent takes one base URL, picked by the adult flag, and adds a path to it.
 * For example, getGameDetailIntent(ctx, false, 123) yields the general base URL followed by
 * "detail/123". The install checks look up the store app's package and this app's installer
 * package.
 */
package com.galratix.games.android.util.store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Intents to the store's pages, and what the install tells about the store and the play device.
 */
public final class DmmGamesAndroidStoreUtil {

    /**
     * The play-device strings handed around the SDK; isPlayingApkCloud compares a string against
     * the second one.
     */
    public static final String PLAY_DEVICE_ANDROID = "android";
    public static final String PLAY_DEVICE_APK_CLOUD = "apk_cloud";

    private static final String GAMES_STORE_PACKAGE_NAME = "com.galratix.app.store";
    private static final String CLOUD_PLAY_INSTALLER_PACKAGE_NAME = "com.galratix.app.cloudplay";

    /**
     * Both base URLs end in a slash, so page paths are appended without one.
     */
    private static final String GAMES_STORE_URL_GENERAL = "https://store.games.portal.example/";
    private static final String GAMES_STORE_URL_ADULT = "https://store.games.adult-portal.example/";

    private DmmGamesAndroidStoreUtil() {
    }

    public static Intent getGamesStoreTopIntent(Context context, boolean adult) {
        return createViewIntent(getGamesStoreUrl(adult));
    }

    public static Intent getGamesStoreMyGameIntent(Context context, boolean adult) {
        return createViewIntent(getGamesStoreUrl(adult) + "mygame");
    }

    public static Intent getGamesStoreAnnouncementIntent(Context context, boolean adult) {
        return createViewIntent(getGamesStoreUrl(adult) + "announcement");
    }

    /**
     * The store's page of the game with the given appId, e.g. ".../detail/123".
     */
    public static Intent getGameDetailIntent(Context context, boolean adult, int appId) {
        return createViewIntent(getGamesStoreUrl(adult) + "detail/" + appId);
    }

    /**
     * Only presence is checked, with flags 0; any installed version counts, and
     * NameNotFoundException means absent.
     */
    public static boolean isGamesStoreInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GAMES_STORE_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * PLAY_DEVICE_APK_CLOUD when the app was installed by the cloud-play service, else
     * PLAY_DEVICE_ANDROID.
     */
    public static String getPlayDevice(Context context) {
        // The installer can be null, for example for a sideloaded app; calling equals on the
        // constant handles that and gives PLAY_DEVICE_ANDROID.
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return CLOUD_PLAY_INSTALLER_PACKAGE_NAME.equals(installer) ? PLAY_DEVICE_APK_CLOUD : PLAY_DEVICE_ANDROID;
    }

    /**
     * A null or unknown value gives false.
     */
    public static boolean isPlayingApkCloud(String playDevice) {
        return PLAY_DEVICE_APK_CLOUD.equals(playDevice);
    }

    private static String getGamesStoreUrl(boolean adult) {
        return adult ? GAMES_STORE_URL_ADULT : GAMES_STORE_URL_GENERAL;
    }

    /**
     * Uri.parse does not check the URL; a malformed string still yields an intent.
     */
    private static Intent createViewIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
