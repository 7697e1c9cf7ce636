package com.talbenix.sdk.internal.model;

/**
 * Where an AD came from: the Talbenix ad server or Facebook Audience Network.
 */
public enum AdSourceType {
    ADSERVER("adserver"), FACEBOOK("facebook");

    private final String name;

    AdSourceType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
