/*
 * Mutable holder for a share request: text, title, URL, image path and two integer codes for type
 * and platform. Fields stay null or 0 until their setters run, and no named constants for the
 * integer codes are defined here.
 */
package com.obvanix.sdk.channel.platform.tools.ShareUtils.bean;

/**
 * What the game asks to share.
 */
public class PDShareInfo {
    private String text;
    private String title;
    private String url;
    private String imagePath;
    private int shareType;
    private int sharePlatform;

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setSharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getText() {
        return text;
    }
}
