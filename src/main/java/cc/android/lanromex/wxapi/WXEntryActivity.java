/*
 * Receives the result of a WeChat share through the Umeng callback activity and reports it to the
 * user. onResp first hands the response to the base class, then picks a message from its code, and
 * showToastView shows that message in a centered custom toast.
 */
package cc.android.lanromex.wxapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.android.utils.CcLog;
import cc.android.lanromex.R;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Shows a toast for share results. Any code other than 0, -2 and -4 shows the failure text, and -4
 * is only logged.
 */
public class WXEntryActivity extends WXCallbackActivity{

	public Toast toast = null;
	@Override
	public void onResp(BaseResp resp) {
		super.onResp(resp);
		switch (resp.errCode) {
		case 0:
			showToastView(this, "分享成功");
			break;
		case -2:
			showToastView(this, "取消分享");
			break;
		case -4:
			CcLog.e("分享结果", "分享失败");
			break;
		default:
			showToastView(this, "分享失败");
			break;
		}
	}
	
	
	@SuppressLint("InflateParams")
	public void showToastView(Context context,String text){
		// The Toast is created once and reused by this activity; each call inflates a fresh layout
		// and swaps it in as the toast's view before showing it.
		if (toast == null) {
			toast = new Toast(this);
		}
		View view = LayoutInflater.from(this).inflate(R.layout.x_toast_view, null);
		TextView toast_view_text = (TextView) view.findViewById(R.id.toast_view_text);
		toast_view_text.setText(text);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
}
