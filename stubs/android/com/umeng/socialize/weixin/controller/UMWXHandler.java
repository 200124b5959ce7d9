// Stand-in for the Umeng share SDK's WeChat handler, written for this project.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

/** Registers WeChat (or, with setToCircle(true), Moments) as a choice in the share panel. */
public class UMWXHandler {
    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {}

    public void setToCircle(boolean toCircle) { this.toCircle = toCircle; }

    public void addToSocialSDK() {
        UMServiceFactory.registerPlatform(toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN);
    }
}
