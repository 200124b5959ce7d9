// Stand-in for the Umeng share SDK's UMImage, written for this project.
package com.umeng.socialize.media;

import android.content.Context;

/** An image to share, given by URL. */
public class UMImage implements UMediaObject {
    private final String url;

    public UMImage(Context context, String url) { this.url = url; }

    public String toUrl() { return url; }
}
