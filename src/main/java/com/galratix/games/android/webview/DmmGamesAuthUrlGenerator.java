/*
 * Turns a page URL into a login-redirect URL, so that the page opens only after the portal login
 * has run.
 */
package com.galratix.games.android.webview;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * ログイン状態でページを開くためのURL生成クラス.
 *
 */
public class DmmGamesAuthUrlGenerator {

    /** ログイン後リダイレクトURL. */
    private static final String LOGIN_REDIRECT_URL = "https://accounts.portal.example/service/login/redirect?url=";

    /**
     * ページURLをログイン後リダイレクトURLで包む.
     *
     * @param url ページURL
     * @return ログイン後にページURLへリダイレクトするURL
     */
    public String generateAuthUrl(String url) {
        try {
            // The page URL goes in percent-encoded as a single query value, so its own query
            // cannot split the outer one. For example, a path part "/b?c=1" becomes
            // "%2Fb%3Fc%3D1".
            return LOGIN_REDIRECT_URL + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
