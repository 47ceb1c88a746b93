package com.galratix.games.oauth;

import oauth.signpost.OAuth;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.http.HttpRequest;
import oauth.signpost.signature.AuthorizationHeaderSigningStrategy;

/**
 * OAuth 1.0 (HMAC-SHA1) consumer for the mobile and social APIs. Signs an HttpURLConnection
 * through its Authorization header.
 */
public class DmmGamesOAuthConsumer extends DefaultOAuthConsumer {

    private static final long serialVersionUID = 1L;

    private static final String XOAUTH_REQUESTOR_ID = "xoauth_requestor_id";

    public DmmGamesOAuthConsumer(String consumerKey, String consumerSecret) {
        super(consumerKey, consumerSecret);
        setSigningStrategy(new RequestorIdHeaderSigningStrategy());
    }

    /**
     * Sets the token, and sends userId as xoauth_requestor_id: it is signed and written to the
     * Authorization header. A null userId sends none.
     */
    public void setTokenWithSecret(String token, String secret, String userId) {
        setTokenWithSecret(token, secret);

        HttpParameters parameters = null;
        if (userId != null) {
            parameters = new HttpParameters();
            parameters.put(XOAUTH_REQUESTOR_ID, userId, true);
        }
        setAdditionalParameters(parameters);
    }

    /**
     * The Authorization header strategy writes only the oauth_* parameters; this one appends
     * xoauth_requestor_id when it was signed.
     */
    private static class RequestorIdHeaderSigningStrategy extends AuthorizationHeaderSigningStrategy {

        private static final long serialVersionUID = 1L;

        @Override
        public String writeSignature(String signature, HttpRequest request, HttpParameters requestParameters) {
            final String header = super.writeSignature(signature, request, requestParameters);
            if (!requestParameters.containsKey(XOAUTH_REQUESTOR_ID)) {
                return header;
            }
            final String headerWithRequestorId = header + ", " + requestParameters.getAsHeaderElement(XOAUTH_REQUESTOR_ID);
            request.setHeader(OAuth.HTTP_AUTHORIZATION_HEADER, headerWithRequestorId);
            return headerWithRequestorId;
        }
    }
}
