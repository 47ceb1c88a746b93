/*
 * Builds an anonymous Request whose HTTP method, body, open id, token and signing flag come from
 * the helper's arguments, then compares the result of getRequestHeaders with expected maps or
 * null.
 */
package com.galratix.games.api.sdk;

import static com.galratix.games.http.DmmGamesHttp.Method.GET;
import static com.galratix.games.http.DmmGamesHttp.Method.POST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galratix.games.http.DmmGamesHttp;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The headers AbstractSdkWebApi.Request adds. */
public class AbstractSdkWebApiTest {

    private static final byte[] BODY = "{\"a\":1}".getBytes(StandardCharsets.UTF_8);

    /**
     * getUrl and getHeaders return null because only getRequestHeaders is called.
     */
    private static Map<String, String> headers(DmmGamesHttp.Method method, byte[] body, String openId, String token, boolean signed) {
        return new AbstractSdkWebApi.Request<DmmGamesHttp.Response>(DmmGamesHttp.Response.class, body, openId, token) {
            protected String getUrl() {
                return null;
            }

            public DmmGamesHttp.Method getHttpMethod() {
                return method;
            }

            protected Map<String, String> getHeaders() {
                return null;
            }

            protected boolean requiresSignatureHeaders() {
                return signed;
            }
        }.getRequestHeaders();
    }

    @Test
    public void signatureAndUserHeaders() {
        // openssl dgst -sha256 -hmac android_storesdk_app_key of {"a":1}
        assertEquals(Map.of("STORE-API-AUTH-ID", "android_storesdk",
                "STORE-API-AUTH-KEY", "30d324aefe9b27fa41034d61edb7acc8c7c0050fe3c6f4e64e250d96a3108745"),
                headers(POST, BODY, null, null, true));
        // No signature headers appear for GET, for a null body, or when signing is not required;
        // with no user values either, the result is null.
        assertNull(headers(GET, BODY, null, null, true));
        assertNull(headers(POST, null, null, null, true));
        assertNull(headers(POST, BODY, null, null, false));
        // With an open id and token, the open-id header and a Bearer Authorization header are
        // returned; this is a GET, so no signature headers are added.
        assertEquals(Map.of("open-id", "open", "Authorization", "Bearer token"), headers(GET, null, "open", "token", true));
    }
}
