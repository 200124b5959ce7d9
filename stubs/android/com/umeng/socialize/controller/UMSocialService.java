// Stand-in for the Umeng share SDK's share service, written for this project: it keeps what it
// is given and openShare shows a simple panel; picking WeChat or Moments starts the app's
// <package>.wxapi.WXEntryActivity with the result (0, sent) in extra "errCode".
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the text, image and WeChat contents it is given and shows them in a dialog that lists only
 * WeChat and Moments, each only if a handler registered it and the config has not removed it;
 * forceShowPanel is ignored. Unlike Umeng's SDK, picking a platform never reaches WeChat: it
 * dismisses the dialog and starts the app's WXEntryActivity with errCode 0, as if the share had
 * been sent.
 */
public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    private String shareContent;
    private UMImage shareImage;
    private WeiXinShareContent weiXinContent;
    private CircleShareContent circleContent;
    private AlertDialog panel;

    UMSocialService() {}

    public SocializeConfig getConfig() { return config; }

    public void setShareContent(String text) { shareContent = text; }

    public void setShareMedia(UMediaObject media) {
        if (media instanceof UMImage) shareImage = (UMImage) media;
        else if (media instanceof CircleShareContent) circleContent = (CircleShareContent) media;
        else if (media instanceof WeiXinShareContent) weiXinContent = (WeiXinShareContent) media;
    }

    /** The platforms the panel offers: WeChat / Moments when registered and not removed. */
    private List<SHARE_MEDIA> getPanelPlatforms() {
        List<SHARE_MEDIA> list = new ArrayList<SHARE_MEDIA>();
        for (SHARE_MEDIA p : new SHARE_MEDIA[] {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE}) {
            if (UMServiceFactory.isRegistered(p) && !config.isRemoved(p)) list.add(p);
        }
        return list;
    }

    public void openShare(final Activity activity, boolean forceShowPanel) {
        final List<SHARE_MEDIA> platforms = getPanelPlatforms();
        BaseShareContent c = weiXinContent != null ? weiXinContent : circleContent;
        String link = c == null ? null : c.getTargetUrl();
        UMImage image = shareImage != null ? shareImage : c == null ? null : c.getShareImage();

        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, 0);
        addLine(box, shareContent);
        addLine(box, link);
        addLine(box, image == null ? null : image.toUrl());
        for (final SHARE_MEDIA p : platforms) {
            TextView choice = addLine(box, p.getLabel());
            choice.setPadding(0, pad, 0, pad / 2);
            choice.setClickable(true);
            choice.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View v) {
                    if (panel != null) panel.dismiss();
                    share(activity);
                }
            });
        }
        panel = new AlertDialog.Builder(activity)
                .setTitle("分享")
                .setView(box)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) { d.dismiss(); }
                })
                .create();
        panel.show();
    }

    private static TextView addLine(LinearLayout box, String text) {
        TextView tv = new TextView(box.getContext());
        tv.setText(text == null ? "" : text);
        box.addView(tv);
        return tv;
    }

    /** What picking a platform in the panel does: starts the app's WeChat callback activity (sent). */
    private void share(Activity activity) {
        Intent i = new Intent();
        i.setClassName(activity, activity.getPackageName() + ".wxapi.WXEntryActivity");
        i.putExtra("errCode", 0);
        activity.startActivity(i);
    }
}
