// Stand-in for the Umeng share SDK's per-platform share content, written for this project.
package com.umeng.socialize.media;

/** Title, link, text and image for one platform. */
public class BaseShareContent implements UMediaObject {
    private String title, targetUrl, shareContent;
    private UMImage shareImage;

    public void setTitle(String title) { this.title = title; }
    public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }
    public String getTargetUrl() { return targetUrl; }
    public void setShareContent(String shareContent) { this.shareContent = shareContent; }
    public void setShareImage(UMImage shareImage) { this.shareImage = shareImage; }
    public UMImage getShareImage() { return shareImage; }
}
