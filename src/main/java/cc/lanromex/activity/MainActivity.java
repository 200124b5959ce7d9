/*
 * Hosts the home and user-centre fragments in one content area above a bottom bar. Home shows at
 * start. Publish and ask open their pages when logged in and the login page otherwise, and the
 * user tab shows the user centre only after login. onResume acts on XApplication's static refresh
 * flags and on a "showPublish" event received through EventBus. onActivityResult hands city and
 * filter choices to the home fragment.
 */
package cc.lanromex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cc.android.lanromex.R;
import cc.lanromex.Location.BDLocation;
import cc.lanromex.application.XApplication;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.fragment.IndexFragment;
import cc.lanromex.fragment.UserFragment;
import cc.lanromex.utils.LoginUtil;
import cc.lanromex.view.MaskingDialog;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 主页面：内容区与底部导航栏
 */
public class MainActivity extends BaseActivity {

	/** 底部导航栏 */
	public View tab_bottom;
	/** 首页 */
	public IndexFragment indexFragment;
	/** 用户中心，第一次进入时添加 */
	public UserFragment userFragment;
	/** 发布成功（"showPublish"）后，回到本页时显示用户中心 */
	private boolean showPublish;
	/** 已添加到内容区的页面 */
	private final List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_main);
		tab_bottom = findViewById(R.id.tab_bottom);
		indexFragment = new IndexFragment();
		// Adding and showing home here also marks the home tab as selected.
		showFragment(indexFragment);
		findViewById(R.id.tab_index).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFragment(indexFragment);
			}
		});
		new BDLocation(this);// 定位，城市存入 "BDLocation"
		if (getSharedPreferences(ConstantSP.SP_KEY_Masking_1).equals("")) {
			MaskingDialog.showDialog(this, 0);// 首次使用的引导
		}
		// 发布：未登录时先登录
		findViewById(R.id.tab_publish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentActivity(MainActivity.this, LoginUtil.isLoginState(MainActivity.this)
						? ImageSquareCutActivity.class : LoginActivity.class);
			}
		});
		// 提问：未登录时先登录
		findViewById(R.id.tab_ask).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentActivity(MainActivity.this, LoginUtil.isLoginState(MainActivity.this)
						? MeAskActivity.class : LoginActivity.class);
			}
		});
		// 我的：未登录时先登录
		findViewById(R.id.tab_user).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginUtil.isLoginState(MainActivity.this)) {
					showUser();
				} else {
					intentActivity(MainActivity.this, LoginActivity.class);
				}
			}
		});
		// Registered at the end of onCreate and unregistered in onDestroy, so events arrive only
		// while this activity exists.
		EventBus.getDefault().register(this);
	}

	private void showUser() {
		if (userFragment == null) {
			userFragment = new UserFragment();
		}
		showFragment(userFragment);
	}

	/**
	 * EventBus calls onEventMainThread on the main thread. Because the parameter is Object, every
	 * posted event arrives here, and only one whose toString is "showPublish" sets the flag that
	 * onResume consumes.
	 */
	public void onEventMainThread(Object obj) {
		if (obj.toString().equals("showPublish")) {
			showPublish = true;
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** 内容区切换：每个页面只添加一次（页面经 Activity 查找自己的控件），其余隐藏 */
	public void showFragment(Fragment f) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment other : fragments) {
			if (other != f) {
				ft.hide(other);
			}
		}
		// The list check keeps a page from being added twice. A new page is added to main_content
		// and remembered; later calls only show it.
		if (!fragments.contains(f)) {
			fragments.add(f);
			ft.add(R.id.main_content, f);
		}
		ft.show(f).commit();
		// Tab highlighting follows the shown page, and while userFragment is null the user tab
		// stays unselected.
		findViewById(R.id.tab_index).setSelected(f == indexFragment);
		findViewById(R.id.tab_user).setSelected(f == userFragment);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 登录、退出、发布后重新加载首页
		if (XApplication.isRefreshBackIndexState || XApplication.refreshState) {
			if (XApplication.isRefreshBackIndexState) {
				showFragment(indexFragment);// 登录、退出后回到首页
			}
			XApplication.isRefreshBackIndexState = false;
			XApplication.refreshState = false;
			indexFragment.dataRefresh();
		}
		if (showPublish) {
			// Cleared before showing, so the user centre appears once per event.
			showPublish = false;
			showUser();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 首页用本 Activity 打开城市（102）与高级筛选（103），结果在这里交给首页 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled choice, or one returned without data, changes nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == 102) {
			// The chosen city updates both the location label and the home address before the
			// reload.
			String city = data.getStringExtra("City");
			indexFragment.getLocationCity().setText(city);
			indexFragment.address = city;
			indexFragment.dataRefresh();
		} else if (requestCode == 103) {
			indexFragment.selHightSel = data.getStringExtra("tag");
			indexFragment.dataRefresh();
		}
	}
}
