package com.galratix.games.api.mobile;

import com.galratix.games.api.mobile.model.UserCheck;
import com.galratix.games.http.DmmGamesEndpoint;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.oauth.DmmGamesOAuthConsumer;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * GET {@code <mobile>/user/check?uniqueId=…&playDevice=…}, signed with OAuth.
 */
public class UserCheckApi {

    private static final Gson GSON = new Gson();

    public static class Request extends DmmGamesHttp.Request<Response> {

        private final DmmGamesOAuthConsumer consumer;
        private final String uniqueId;
        private final String playDevice;

        public Request(DmmGamesOAuthConsumer consumer, String uniqueId, String playDevice) {
            super(Response.class);
            this.consumer = consumer;
            this.uniqueId = uniqueId;
            this.playDevice = playDevice;
        }

        @Override
        protected String getUrl() {
            try {
                return DmmGamesEndpoint.getCurrent().getMobileApiEndpoint() + "/user/check?uniqueId="
                        + URLEncoder.encode(uniqueId, "UTF-8") + "&playDevice=" + URLEncoder.encode(playDevice, "UTF-8");
            } catch (final UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public DmmGamesHttp.Method getHttpMethod() {
            return DmmGamesHttp.Method.GET;
        }

        @Override
        protected void signConnection(HttpURLConnection connection) throws Exception {
            consumer.sign(connection);
        }
    }

    public static class Response extends DmmGamesHttp.Response {

        /**
         * The parsed body, or null when there is none or it cannot be read.
         */
        public UserCheck get() {
            final String rawBody = getRawBody();
            if (rawBody == null) {
                return null;
            }
            try {
                return GSON.fromJson(rawBody, UserCheck.class);
            } catch (final JsonParseException e) {
                return null;
            }
        }
    }
}
