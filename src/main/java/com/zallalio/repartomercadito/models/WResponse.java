package com.zallalio.repartomercadito.models;

/**
 * Answer of the API (MercaditoAPI), read by Gson from JSON; each call fills only its own fields.
 */
public class WResponse {

    private String message;
    private String last_min_version;
    private String ip;
    private String port;
    private String database;
    private String user;
    private String password;

    //Getters

    public String getMessage() {
        return message;
    }

    public String getLast_min_version() {
        return last_min_version;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getDatabase() {
        return database;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
