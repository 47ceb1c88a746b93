package com.galratix.games.api.sdk;

import com.galratix.games.http.DmmGamesEndpoint;

import java.nio.charset.StandardCharsets;

/**
 * SDK web API の接続先と署名用キー
 */
public final class SdkWebApiEndpoint {

    /**
     * 認証用HTTPヘッダ (STORE-API-AUTH-KEY) の HMAC-SHA256 キー
     */
    public static final byte[] APP_KEY = "android_storesdk_app_key".getBytes(StandardCharsets.UTF_8);

    private SdkWebApiEndpoint() {
    }

    /**
     * 現在の接続先の SDK web API ベースURLを返します。
     *
     * @return ベースURL (末尾スラッシュなし)
     */
    public static String getBaseUrl() {
        return DmmGamesEndpoint.getCurrent().getSdkWebApiEndpoint();
    }
}
