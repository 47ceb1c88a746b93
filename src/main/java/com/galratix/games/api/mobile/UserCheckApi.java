/*
 * Builds the signed user check call and reads its answer into the UserCheck model.
 */
package com.galratix.games.api.mobile;

import com.galratix.games.api.mobile.model.UserCheck;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.oauth.DmmGamesOAuthConsumer;

/**
 * GET {@code <mobile>/user/check?uniqueId=…&playDevice=…}, signed with OAuth.
 */
public class UserCheckApi {

    /**
     * Both values are encoded separately, so neither can add query parameters of its own.
     */
    public static class Request extends MobileApiRequest<Response> {

        private final String uniqueId;
        private final String playDevice;

        public Request(DmmGamesOAuthConsumer consumer, String uniqueId, String playDevice) {
            super(Response.class, consumer);
            this.uniqueId = uniqueId;
            this.playDevice = playDevice;
        }

        @Override
        protected String getPath() {
            // A uniqueId of "ab 1" and a playDevice of "x" give
            // "/user/check?uniqueId=ab+1&playDevice=x" below the mobile base URL.
            return "/user/check?uniqueId=" + encode(uniqueId) + "&playDevice=" + encode(playDevice);
        }
    }

    public static class Response extends DmmGamesHttp.Response {

        /**
         * The parsed body, or null when there is none or it cannot be read.
         */
        public UserCheck get() {
            // The status is not checked here, so an error body that still parses also yields a
            // model.
            return parseBody(UserCheck.class);
        }
    }
}
