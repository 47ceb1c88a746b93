package com.galratix.games.api.store;

/**
 * Answer of GET {@code <sdkweb>/maintenance}: {"maintenance":{"title":…,"message":…}}, or
 * {"maintenance":null} when the store is not under maintenance.
 */
public class MaintenanceInfoModel {

    private Maintenance maintenance;

    /**
     * Null when the store is not under maintenance.
     */
    public Maintenance getMaintenance() {
        return maintenance;
    }

    public static class Maintenance {
        private String title;
        private String message;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }
}
