/*
 * Base for the OAuth-signed GET calls of the mobile API. Subclasses give only the path and query.
 * The base URL is read from the current endpoint at send time, and the consumer signs the
 * connection before the request is sent.
 */
package com.galratix.games.api.mobile;

import com.galratix.games.http.DmmGamesEndpoint;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.oauth.DmmGamesOAuthConsumer;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * A GET request of the mobile API, signed with OAuth.
 */
abstract class MobileApiRequest<T extends DmmGamesHttp.Response> extends DmmGamesHttp.Request<T> {

    private final DmmGamesOAuthConsumer consumer;

    /**
     * The consumer is kept for signing and is used on each send.
     */
    MobileApiRequest(Class<T> responseType, DmmGamesOAuthConsumer consumer) {
        super(responseType);
        this.consumer = consumer;
    }

    /**
     * The path and query below the mobile API's base URL.
     */
    protected abstract String getPath();

    @Override
    protected String getUrl() {
        // The endpoint is read at each call, so a later setCurrent changes where requests go.
        return DmmGamesEndpoint.getCurrent().getMobileApiEndpoint() + getPath();
    }

    @Override
    public DmmGamesHttp.Method getHttpMethod() {
        return DmmGamesHttp.Method.GET;
    }

    @Override
    protected void signConnection(HttpURLConnection connection) throws Exception {
        // This runs after the method and headers are set; GET carries no body, so nothing is
        // written after signing.
        consumer.sign(connection);
    }

    /**
     * Encodes for a query value, so spaces become '+' and reserved characters are escaped; for
     * example, "a b&c" gives "a+b%26c".
     */
    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
