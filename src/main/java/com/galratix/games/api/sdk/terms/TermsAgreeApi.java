/*
 * Posts the chosen site, general or adult, to record a new terms agreement for the user named by
 * the open ID and access token. The answer is the plain response type, so callers read only the
 * status, the raw body or the network error.
 */
package com.galratix.games.api.sdk.terms;

import com.galratix.games.api.sdk.AbstractSdkWebApi;
import com.galratix.games.api.sdk.SdkWebApiEndpoint;
import com.galratix.games.http.DmmGamesHttp;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * POST &lt;SDK web API&gt;/terms/agree with body {"site":"general|adult"}: records that the user
 * agreed to the terms again. Signed.
 */
public class TermsAgreeApi {

    public static class Request extends AbstractSdkWebApi.Request<DmmGamesHttp.Response> {

        public Request(String openId, String accessToken, boolean isAdult) {
            // The body is fixed at construction from the site flag.
            super(DmmGamesHttp.Response.class, createBody(isAdult), openId, accessToken);
        }

        private static byte[] createBody(boolean isAdult) {
            final JsonObject json = new JsonObject();
            // For example, true gives {"site":"adult"} and false gives {"site":"general"}.
            json.addProperty("site", isAdult ? "adult" : "general");
            // JsonObject.toString gives compact JSON, the same form that Gson.toJson produces.
            return json.toString().getBytes(StandardCharsets.UTF_8);
        }

        @Override
        protected String getUrl() {
            // The base URL is read at each call.
            return SdkWebApiEndpoint.getBaseUrl() + "/terms/agree";
        }

        @Override
        public DmmGamesHttp.Method getHttpMethod() {
            return DmmGamesHttp.Method.POST;
        }

        @Override
        protected Map<String, String> getHeaders() {
            // This request adds no headers of its own.
            return null;
        }

        @Override
        protected boolean requiresSignatureHeaders() {
            // The agreement call is sent with signature headers.
            return true;
        }
    }
}
