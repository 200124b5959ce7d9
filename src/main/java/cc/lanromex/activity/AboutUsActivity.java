/*
 * Shows the about page: a title bar with a back logo, the version name as "Android  v" plus the
 * app's version, and a QR code built from a fixed string. onResume and onPause report the page
 * start and end and the session state to Umeng analytics, using the class's simple name as the
 * page name.
 */
package cc.lanromex.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cc.android.utils.CcAppUtil;
import cc.android.utils.CcLog;
import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.utils.EncodingHandler;

import com.google.zxing.WriterException;
import com.umeng.analytics.MobclickAgent;

public class AboutUsActivity extends BaseActivity {

	private final String TAG = this.getClass().getSimpleName();
	private CcTitleBar mTitleBar;
	private TextView versions;
	private ImageView qrCodeBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.x_about_us);
		initView();
	}

	private void initView() {
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.x_back_bg);
		mTitleBar.setTitleText(R.string.title_about_us);

		versions = (TextView) this.findViewById(R.id.versions);
		versions.setText("Android  v"+CcAppUtil.getAppVersionName(this));
		
		qrCodeBitmap = (ImageView) findViewById(R.id.qrCodeBitmap);
		createQrCode("这里填写示例应用的下载链接");
	}
	
	/**
	 * An empty string leaves the ImageView untouched. If encoding throws, the error is logged and
	 * setImageBitmap receives null, which clears the image.
	 */
	private void createQrCode(String contentString) {
		Bitmap qrCodeBmp = null;
		if(!contentString.equals("")){
			try {
				qrCodeBmp = EncodingHandler.createQRCode(contentString, 400);
			} catch (WriterException e) {
				CcLog.e(TAG, "二维码生成出错");
				e.printStackTrace();
			}
			qrCodeBitmap.setImageBitmap(qrCodeBmp);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
