/*
 * Writes session cookies into the shared WebView cookie store for one domain. The public setCookie
 * accepts cookies, writes each non-null value under its fixed name, then flushes. The private
 * overload builds the URL and cookie string from the domain given at construction.
 */
package com.galratix.games.android.webview.cookie.base;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * WebViewのCookie管理クラス.
 *
 */
public class DmmGamesAndroidWebViewCookieManager {

    /** φユニークIDのCookie名. */
    private static final String COOKIE_NAME_UNIQUE_ID = "INT_SESID";
    /** φセキュアIDのCookie名. */
    private static final String COOKIE_NAME_SECURE_ID = "secid";
    /** φサンドボックストークンのCookie名. */
    private static final String COOKIE_NAME_SANDBOX_TOKEN = "sandbox_token";
    /** Cookieのドメイン. */
    private final String domain;

    /**
     * コンストラクタ.
     *
     * @param domain Cookieのドメイン(例: ".portal.example")
     */
    public DmmGamesAndroidWebViewCookieManager(String domain) {
        // A leading dot widens the cookie to subdomains and is stripped only for the URL, not for
        // the domain attribute.
        this.domain = domain;
    }

    /**
     * Cookie情報格納処理. {@code null}の値は格納しない.
     *
     * @param context コンテキスト
     * @param uniqueId φユニークID
     * @param secureId φセキュアID
     * @param sandboxToken φサンドボックストークン
     */
    public void setCookie(Context context, String uniqueId, String secureId, String sandboxToken) {
        final CookieManager cookieManager = CookieManager.getInstance();
        // Without this the cookie store may refuse the writes that follow.
        cookieManager.setAcceptCookie(true);
        setCookie(cookieManager, COOKIE_NAME_UNIQUE_ID, uniqueId);
        setCookie(cookieManager, COOKIE_NAME_SECURE_ID, secureId);
        setCookie(cookieManager, COOKIE_NAME_SANDBOX_TOKEN, sandboxToken);
        // Flushing writes the cookies to persistent storage, so they survive the app being killed
        // right after this call.
        cookieManager.flush();
    }

    /**
     * Cookieを1件格納する.
     */
    private void setCookie(CookieManager cookieManager, String name, String value) {
        if (null == value) {
            return;
        }
        final String url = "https://" + (domain.startsWith(".") ? domain.substring(1) : domain);
        // With name secid, value v and domain ".a.b" this sets "secid=v; domain=.a.b; path=/".
        cookieManager.setCookie(url, name + "=" + value + "; domain=" + domain + "; path=/");
    }
}
