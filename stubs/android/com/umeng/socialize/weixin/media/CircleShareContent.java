// Stand-in for the Umeng share SDK's WeChat Moments share content, written for this project.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {}
