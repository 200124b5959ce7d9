package cc.lanromex.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import cc.lanromex.activity.BaseActivity;

/**
 * Fragment 基类
 */
public class BaseFragment extends Fragment {

	protected BaseActivity mBaseActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mBaseActivity = (BaseActivity) activity;
	}
}
