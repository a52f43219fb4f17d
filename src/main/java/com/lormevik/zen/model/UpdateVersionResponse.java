package com.lormevik.zen.model;

/**
 * The update server's answer: what it offers to the running app version.
 * type 0 offers a direct URL, type 1 another package on the store.
 */
public class UpdateVersionResponse extends SimpleResponse {
    private String message;
    private String packageName;
    private String directUrl;
    /**
     * An Integer, so it can be null; unboxing it without a check throws.
     */
    private Integer updateType;
    private String title;
    /**
     * A plain int: 0 when no value was set.
     */
    private int force_update;

    public String getMessage() {
        return message;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDirectUrl() {
        return directUrl;
    }

    public Integer getUpdateType() {
        return updateType;
    }

    public String getTitle() {
        return title;
    }

    public int getForce_update() {
        return force_update;
    }
}
