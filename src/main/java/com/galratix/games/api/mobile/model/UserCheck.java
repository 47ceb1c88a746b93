package com.galratix.games.api.mobile.model;

/**
 * Answer of the user check API. errorNumber 2000 means the user is not registered yet.
 */
public class UserCheck extends MobileApiModel<UserCheck.Entry> {

    public static class Entry {
        private String userId;
        private String securityToken;
        private String oauthToken;
        private String oauthTokenSecret;

        public String getUserId() {
            return userId;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public String getOAuthToken() {
            return oauthToken;
        }

        public String getOAuthTokenSecret() {
            return oauthTokenSecret;
        }
    }
}
