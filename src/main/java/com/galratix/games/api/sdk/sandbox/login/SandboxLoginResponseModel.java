/*
 * Login answer that Gson fills by field name; keys that are absent stay null.
 */
package com.galratix.games.api.sdk.sandbox.login;

/**
 * サンドボックスログインAPIのレスポンス
 */
public class SandboxLoginResponseModel {

    private String memberId;
    private String secureId;
    private String token;

    public String getMemberId() {
        return memberId;
    }

    public String getSecureId() {
        return secureId;
    }

    public String getToken() {
        return token;
    }
}
