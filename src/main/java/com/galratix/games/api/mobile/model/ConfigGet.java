package com.galratix.games.api.mobile.model;

/**
 * Answer of the config API: the site of the app and the titles and URLs of its pages.
 */
public class ConfigGet extends MobileApiModel<ConfigGet.Entry> {

    public enum Site {
        GENERAL,
        ADULT
    }

    public static class Entry {
        private Site site;
        private Pages titles;
        private Pages webView;
        private PortalApp portalApp;

        public Site getSite() {
            return site;
        }

        public Pages getTitles() {
            return titles;
        }

        public Pages getWebView() {
            return webView;
        }

        public PortalApp getPortalApp() {
            return portalApp;
        }
    }

    /**
     * One value for each web view page: its title in "titles", its URL in "webView".
     */
    public static class Pages {
        private String point;
        private String inquiry;
        private String profile;

        public String getPoint() {
            return point;
        }

        public String getInquiry() {
            return inquiry;
        }

        public String getProfile() {
            return profile;
        }
    }

    /**
     * Page URLs opened in the browser.
     */
    public static class PortalApp {
        private String rule;
        private String community;

        public String getRule() {
            return rule;
        }

        public String getCommunity() {
            return community;
        }
    }
}
