// Stand-in for the Umeng share SDK's UMServiceFactory, written for this project.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** One share service per descriptor, and the platforms registered by handlers (shared by all). */
public class UMServiceFactory {
    private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();
    private static final Set<SHARE_MEDIA> platforms = EnumSet.noneOf(SHARE_MEDIA.class);

    private UMServiceFactory() {}

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService s = services.get(descriptor);
        if (s == null) { s = new UMSocialService(); services.put(descriptor, s); }
        return s;
    }

    public static synchronized void registerPlatform(SHARE_MEDIA platform) { platforms.add(platform); }

    public static synchronized boolean isRegistered(SHARE_MEDIA platform) { return platforms.contains(platform); }
}
