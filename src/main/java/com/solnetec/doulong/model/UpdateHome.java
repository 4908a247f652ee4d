/*
 * Holds an update check result: an update type and a URL, both as strings.
 */
package com.solnetec.doulong.model;

/** Update check reply. */
public class UpdateHome {

    private String update_type;
    private String url;

    public String getUpdate_type() {
        return update_type;
    }

    public String getUrl() {
        return url;
    }
}
