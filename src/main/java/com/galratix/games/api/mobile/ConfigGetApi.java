package com.galratix.games.api.mobile;

import com.galratix.games.api.mobile.model.ConfigGet;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.oauth.DmmGamesOAuthConsumer;

/**
 * GET {@code <mobile>/config/get?playDevice=…}, signed with OAuth.
 */
public class ConfigGetApi {

    public static class Request extends MobileApiRequest<Response> {

        private final String playDevice;

        public Request(DmmGamesOAuthConsumer consumer, String playDevice) {
            super(Response.class, consumer);
            this.playDevice = playDevice;
        }

        @Override
        protected String getPath() {
            return "/config/get?playDevice=" + encode(playDevice);
        }
    }

    public static class Response extends DmmGamesHttp.Response {

        /**
         * The parsed body, or null when there is none or it cannot be read.
         */
        public ConfigGet get() {
            return parseBody(ConfigGet.class);
        }
    }
}
