/*
 * Picks the cookie domain for the current development mode and returns a cookie manager bound to
 * it.
 */
package com.galratix.games.android.webview.cookie.factory;

import com.galratix.games.android.webview.cookie.base.DmmGamesAndroidWebViewCookieManager;
import com.galratix.games.sdk.setting.DevelopmentMode;

/**
 * 開発用モードごとのCookie管理クラスのファクトリ.
 *
 */
public final class DmmGamesAndroidWebViewCookieFactory {

    /** サンドボックスのCookieドメイン. */
    private static final String DOMAIN_SANDBOX = ".sandbox.portal.example";
    /** リリースのCookieドメイン. */
    private static final String DOMAIN_RELEASE = ".portal.example";

    /**
     * Only the static method is used, so no instances are made.
     */
    private DmmGamesAndroidWebViewCookieFactory() {
    }

    /**
     * 開発用モードに応じたCookie管理クラスを取得する.
     *
     * @param developmentMode 開発用モード
     * @return Cookie管理クラス
     */
    public static DmmGamesAndroidWebViewCookieManager getCookieManager(String developmentMode) {
        // Only the exact string matching DevelopmentMode.SANDBOX's name selects the sandbox
        // domain; null, other modes and lower-case spellings all get the release domain.
        if (DevelopmentMode.SANDBOX.name().equals(developmentMode)) {
            return new DmmGamesAndroidWebViewCookieManager(DOMAIN_SANDBOX);
        }
        return new DmmGamesAndroidWebViewCookieManager(DOMAIN_RELEASE);
    }
}
