/*
 * Sends the sandbox user ID and password as a JSON POST to the SDK web API and reads back member
 * ID, secure ID and token. The request marks itself as needing signature headers and adds no extra
 * headers of its own.
 */
package com.galratix.games.api.sdk.sandbox.login;

import com.galratix.games.api.sdk.AbstractSdkWebApi;
import com.galratix.games.api.sdk.SdkWebApiEndpoint;
import com.galratix.games.http.DmmGamesHttp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * サンドボックスログインAPI: POST {@code <sdkweb>/sandbox/login}
 */
public class SandboxLoginApi {

    /**
     * A single shared Gson instance serializes every request body.
     */
    private static final Gson GSON = new Gson();

    public static class Request extends AbstractSdkWebApi.Request<Response> {

        /* コンストラクタ */
        public Request(Integer userId, String password) {
            // The body is built once here, before the request exists, so it is fixed at
            // construction.
            super(Response.class, createBody(userId, password));
        }

        /**
         * {"userId":123,"password":"…"} をリクエストボディとして返します。
         */
        private static byte[] createBody(Integer userId, String password) {
            // With user ID 123 and password "p" this yields the UTF-8 bytes of
            // {"userId":123,"password":"p"}.
            final JsonObject json = new JsonObject();
            json.addProperty("userId", userId);
            json.addProperty("password", password);
            return GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        }

        @Override
        protected String getUrl() {
            // The base URL is read at each call, so it follows the current endpoint.
            return SdkWebApiEndpoint.getBaseUrl() + "/sandbox/login";
        }

        @Override
        public DmmGamesHttp.Method getHttpMethod() {
            return DmmGamesHttp.Method.POST;
        }

        @Override
        protected Map<String, String> getHeaders() {
            // Returning null means this request adds no headers of its own.
            return null;
        }

        @Override
        protected boolean requiresSignatureHeaders() {
            // Login is one of the calls sent with signature headers.
            return true;
        }
    }

    /**
     * The status is not checked, so the result may come from an error body.
     */
    public static class Response extends DmmGamesHttp.Response {

        /**
         * レスポンスボディを返します。
         *
         * @return レスポンスボディ。ボディが無い、または読めない場合 null
         */
        public SandboxLoginResponseModel getResponseModel() {
            // An error body that is valid JSON parses into a model whose missing fields are null.
            return parseBody(SandboxLoginResponseModel.class);
        }
    }
}
