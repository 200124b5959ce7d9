/*
 * Base fragment that caches its host as a BaseActivity when attached; a host that is not one makes
 * onAttach throw ClassCastException.
 */
package cc.lanromex.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import cc.lanromex.activity.BaseActivity;

/**
 * Fragment 基类
 */
public class BaseFragment extends Fragment {

	protected BaseActivity mBaseActivity;
	/** 屏幕宽度，用到时再取 */
	protected int screenWidth;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mBaseActivity = (BaseActivity) activity;
	}
}
