/*
 * Assembles HTTP headers for SDK web API requests on top of DmmGamesHttp.Request. Subclasses
 * supply their base headers through getHeaders and can opt into signing through
 * requiresSignatureHeaders. getRequestHeaders adds an open-id header and a Bearer Authorization
 * header when those values were given to the constructor. For HTTP methods that carry a body, it
 * then adds an HMAC-SHA256 hex signature of that body. The same body array is both returned by
 * getBody and signed, so the signature covers the bytes that are sent.
 */
package com.galratix.games.api.sdk;

import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.log.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AbstractSdkWebApi {

    private static final String HEADER_KEY_OPEN_ID = "open-id";
    private static final String HEADER_KEY_AUTHORIZATION = "Authorization";
    private static final String HEADER_VALUE_AUTHORIZATION_FORMAT = "Bearer %s";

    /**
     * All fields are final. The one- and two-argument constructors leave openId and accessToken
     * null, so their headers are never added.
     */
    public static abstract class Request<T extends DmmGamesHttp.Response> extends DmmGamesHttp.Request<T> {

        private final byte[] body;
        private final String openId;
        private final String accessToken;

        /* コンストラクタ */
        public Request(Class<T> responseType) {
            super(responseType);
            this.body = null;
            this.openId = null;
            this.accessToken = null;
        }

        /* コンストラクタ */
        public Request(Class<T> responseType, byte[] body) {
            super(responseType);
            this.body = body;
            this.openId = null;
            this.accessToken = null;
        }

        /* コンストラクタ */
        public Request(Class<T> responseType, byte[] body, String openId, String accessToken) {
            super(responseType);
            this.body = body;
            this.openId = openId;
            this.accessToken = accessToken;
        }

        /**
         * HTTPヘッダ情報を返します。
         *
         * @return HTTPヘッダ情報
         */
        protected abstract Map<String, String> getHeaders();

        /**
         * 認証用HTTPヘッダを指定するかどうかを返します。
         *
         * @return 認証用HTTPヘッダを指定する場合 true
         */
        protected boolean requiresSignatureHeaders() {
            return false;
        }

        @Override
        public final byte[] getBody() {
            return body;
        }

        @Override
        protected final Map<String, String> getRequestHeaders() {
            // getHeaders may return null; each branch below creates a HashMap only when it has
            // something to put. A request with no headers and no signature therefore yields null,
            // and a non-null map from getHeaders is changed in place.
            Map<String, String> requestHeaders = this.getHeaders();

            if (Objects.nonNull(this.openId)) {
                if (Objects.isNull(requestHeaders)) {
                    requestHeaders = new HashMap<>();
                }
                requestHeaders.put(HEADER_KEY_OPEN_ID, this.openId);
            }

            if (Objects.nonNull(this.accessToken)) {
                if (Objects.isNull(requestHeaders)) {
                    requestHeaders = new HashMap<>();
                }
                // For example, the token "abc" becomes the value "Bearer abc".
                requestHeaders.put(HEADER_KEY_AUTHORIZATION, String.format(HEADER_VALUE_AUTHORIZATION_FORMAT, this.accessToken));
            }

            /* リクエストボディが存在する場合のみ認証用HTTPヘッダを追加 */
            if (!this.getHttpMethod().hasRequestBody()) {
                return requestHeaders;
            }

            /* 特定のAPIのみ認証用HTTPヘッダを追加 */
            if (!this.requiresSignatureHeaders()) {
                return requestHeaders;
            }

            // A null hash, from a null body or a Mac failure, leaves out both signing headers
            // instead of failing the request.
            final String hash = this.getHash();
            if (hash == null) {
                return requestHeaders;
            }

            if (requestHeaders == null) {
                requestHeaders = new HashMap<>();
            }

            requestHeaders.put("STORE-API-AUTH-ID", "android_storesdk");
            requestHeaders.put("STORE-API-AUTH-KEY", hash);

            return requestHeaders;
        }

        /**
         * Returns the lowercase hex form of the HMAC-SHA256 of the body, keyed with
         * SdkWebApiEndpoint.APP_KEY; the 32 MAC bytes give 64 characters.
         */
        private String getHash() {
            if (this.body == null) {
                return null;
            }

            final SecretKeySpec secretKey = new SecretKeySpec(SdkWebApiEndpoint.APP_KEY, "HmacSHA256");
            try {
                final Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(secretKey);
                final byte[] bytes = mac.doFinal(this.body);
                final StringBuilder builder = new StringBuilder(bytes.length * 2);
                for (final byte b : bytes) {
                    // Masking with 0xFF turns a negative byte such as -1 into 255, which prints as
                    // "ff".
                    builder.append(String.format("%02x", b & 0xFF));
                }
                return builder.toString();
            } catch (final NoSuchAlgorithmException e) {
                // Both exceptions are logged and fall through to the null return.
                e.printStackTrace(Log.err());
            } catch (final InvalidKeyException e) {
                e.printStackTrace(Log.err());
            }
            return null;
        }
    }
}
