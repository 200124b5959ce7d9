// Stand-in for the Umeng share SDK's config, written for this project.
package com.umeng.socialize.bean;

import java.util.EnumSet;
import java.util.Set;

/** Which platforms the share panel leaves out. */
public class SocializeConfig {
    private final Set<SHARE_MEDIA> removed = EnumSet.noneOf(SHARE_MEDIA.class);

    public void removePlatform(SHARE_MEDIA... platforms) {
        if (platforms != null) for (SHARE_MEDIA p : platforms) removed.add(p);
    }

    public boolean isRemoved(SHARE_MEDIA platform) { return removed.contains(platform); }
}
