// Stand-in for the Umeng share SDK's media type, written for this project.
package com.umeng.socialize.media;

/** Anything UMSocialService.setShareMedia accepts. */
public interface UMediaObject {}
