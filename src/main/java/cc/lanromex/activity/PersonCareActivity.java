/*
 * Shows the images of one author. author_id and author_name come from the intent: the name becomes
 * the title, and the id is passed with the value 2 to an ImageAuthorFragment placed in the content
 * frame. Page analytics start in onResume and end in onPause.
 */
package cc.lanromex.activity;

import android.os.Bundle;

import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.fragment.ImageAuthorFragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 展示某位作者的图片
 */
public class PersonCareActivity extends BaseActivity {

	private final String TAG = this.getClass().getSimpleName();
	private String id_Author = "";
	private String mTitle = "";
	private CcTitleBar mTitleBar;
	private ImageAuthorFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.all_activity_frame);
		initView();
	}

	private void initView() {
		// author_name is read only when author_id is present. Without it, both fields stay "" but
		// the fragment is still created with the empty id.
		if (getIntent() != null && getIntent().getStringExtra("author_id") != null) {
			id_Author = getIntent().getStringExtra("author_id");
			mTitle = getIntent().getStringExtra("author_name");
		}
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.x_back_bg);
		mTitleBar.setTitleText(mTitle);
		mFragment = ImageAuthorFragment.getInstance(this, id_Author, 2);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mFragment).commit();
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
