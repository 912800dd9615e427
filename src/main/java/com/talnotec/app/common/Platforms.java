/*
 * Sign-in platforms, each with the string sent for it; only EMAIL exists, sent as "email".
 */
package com.talnotec.app.common;

public enum Platforms {
    EMAIL("email");

    private final String platform;

    Platforms(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }
}
