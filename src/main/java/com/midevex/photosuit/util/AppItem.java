/*
 * Holds one app's name, link, image link and label as plain strings, set one at a time through
 * setters and null until set; the label can be set but is not read back here.
 */
package com.midevex.photosuit.util;

/**
 * One app of the app feeds.
 */
public class AppItem {
    private String appName, appUrl, imgUrl, appLabel;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }
}
