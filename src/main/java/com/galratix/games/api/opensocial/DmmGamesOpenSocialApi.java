package com.galratix.games.api.opensocial;

import com.galratix.games.oauth.DmmGamesOAuthConsumer;

/**
 * Social API settings, kept once the user check has passed: the consumer holding the user's OAuth
 * token and the social API base URL.
 */
public class DmmGamesOpenSocialApi {

    private static volatile DmmGamesOAuthConsumer defaultConsumer;
    private static volatile String endpoint;

    public static void setDefaultConsumer(DmmGamesOAuthConsumer consumer) {
        defaultConsumer = consumer;
    }

    public static void setEndpoint(String endpoint) {
        DmmGamesOpenSocialApi.endpoint = endpoint;
    }
}
