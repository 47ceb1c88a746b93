/*
 * Asks whether the user must agree to the terms again for the general or adult site. The request
 * is a GET with the site in the query. The response returns a model only for a 2xx answer with a
 * body that can be read, and null otherwise.
 */
package com.galratix.games.api.sdk.terms;

import com.galratix.games.api.sdk.AbstractSdkWebApi;
import com.galratix.games.api.sdk.SdkWebApiEndpoint;
import com.galratix.games.http.DmmGamesHttp;

import java.util.Map;

/**
 * GET &lt;SDK web API&gt;/terms/status?site=general|adult: whether the user has to agree to the
 * terms again.
 */
public class TermsStatusApi {

    public static class Request extends AbstractSdkWebApi.Request<Response> {

        /**
         * The flag picks the site query value at send time.
         */
        private final boolean isAdult;

        public Request(String openId, String accessToken, boolean isAdult) {
            // The body is null because a GET carries none.
            super(Response.class, null, openId, accessToken);
            this.isAdult = isAdult;
        }

        @Override
        protected String getUrl() {
            // For example, true gives "/terms/status?site=adult".
            return SdkWebApiEndpoint.getBaseUrl() + "/terms/status?site=" + (isAdult ? "adult" : "general");
        }

        @Override
        public DmmGamesHttp.Method getHttpMethod() {
            return DmmGamesHttp.Method.GET;
        }

        @Override
        protected Map<String, String> getHeaders() {
            return null;
        }
    }

    public static class Response extends DmmGamesHttp.Response {

        /**
         * Returns the parsed answer, or null when there was no answer, a non-2xx status or an
         * unreadable body.
         */
        public Model getResponseModel() {
            // A network failure leaves the status at 0, and 0/100 is 0, so it returns null. So do
            // 404 (4) and 500 (5); 200 and 204 both give 2 and pass.
            if (getNetworkError() != null || (getHttpStatus() / 100) != 2) {
                return null;
            }
            // A body that is missing or cannot be parsed still returns null.
            return parseBody(Model.class);
        }

        public static class Model {
            /**
             * This is false when the key is absent, so a missing flag reads as no new agreement
             * needed.
             */
            private boolean reAgreementRequired;
            private String title;
            private String message;

            public boolean isReAgreementRequired() {
                return reAgreementRequired;
            }

            public String getTitle() {
                return title;
            }

            public String getMessage() {
                return message;
            }
        }
    }
}
