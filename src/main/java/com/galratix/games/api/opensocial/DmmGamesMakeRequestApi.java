package com.galratix.games.api.opensocial;

/**
 * Make-request API settings, kept once the user check has passed: the user's security token and
 * the make-request base URL.
 */
public class DmmGamesMakeRequestApi {

    private static volatile String securityToken;
    private static volatile String endpoint;

    public static void setSecurityToken(String securityToken) {
        DmmGamesMakeRequestApi.securityToken = securityToken;
    }

    public static void setEndpoint(String endpoint) {
        DmmGamesMakeRequestApi.endpoint = endpoint;
    }

    public static class Response {

        public static class Model {
            private String body;

            public String getBody() {
                return body;
            }
        }
    }
}
