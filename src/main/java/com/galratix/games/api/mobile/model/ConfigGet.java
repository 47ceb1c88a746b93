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
        private Titles titles;
        private WebView webView;
        private PortalApp portalApp;

        public Site getSite() {
            return site;
        }

        public Titles getTitles() {
            return titles;
        }

        public WebView getWebView() {
            return webView;
        }

        public PortalApp getPortalApp() {
            return portalApp;
        }
    }

    /**
     * Page titles shown in the web view header.
     */
    public static class Titles {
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
     * Page URLs opened in the web view.
     */
    public static class WebView {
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
