// Stand-in for the Umeng share SDK's WeChat callback activity, written for this project.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Started with the share result in int extra "errCode" (0 sent, -2 cancelled); it hands a
 * BaseResp with that code to onResp and finishes. Without the extra it just finishes.
 */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().hasExtra("errCode")) {
            onResp(new BaseResp(getIntent().getIntExtra("errCode", 0)));
        }
        finish();
    }

    public void onResp(BaseResp resp) {}
}
