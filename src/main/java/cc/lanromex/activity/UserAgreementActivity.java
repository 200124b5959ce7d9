/*
 * Shows the agreement layout under the shared title bar, with a back logo and a title.
 */
package cc.lanromex.activity;

import android.os.Bundle;
import android.view.View;

import cc.android.lanromex.R;

/**
 * 用户协议
 */
public class UserAgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.x_user_agreement);
		getTitleBar().setLogo(this, R.drawable.x_back_bg);
		getTitleBar().setTitleText(R.string.title_user_agreement);
		// Replaces the listener that setLogo installed; both just finish the page.
		getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
