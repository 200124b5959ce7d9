// Stand-in for the Umeng share SDK's platform enum, written for this project.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), RENREN("人人网"), DOUBAN("豆瓣");

    private final String label;
    SHARE_MEDIA(String label) { this.label = label; }
    /** The name shown in the share panel. */
    public String getLabel() { return label; }
}
