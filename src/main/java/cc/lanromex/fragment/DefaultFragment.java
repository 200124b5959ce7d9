/*
 * Shows a single message in a text view; the message can be set before the view exists and is
 * applied once the view is built.
 */
package cc.lanromex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.android.lanromex.R;

/**
 * 没有内容时显示一条提示信息的页面
 */
public class DefaultFragment extends BaseFragment {

	private String mMessage = "";
	private TextView mTextView;

	public static DefaultFragment getInstance(String msg) {
		DefaultFragment fragment = new DefaultFragment();
		fragment.mMessage = msg;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.default_fragment, container, false);
		mTextView = (TextView) view.findViewById(R.id.default_tv);
		mTextView.setText(mMessage);
		return view;
	}

	/**
	 * Before onCreateView the text view is null, so only the field changes and onCreateView
	 * applies it later. After that, the view updates at once.
	 */
	public void setMessage(String msg) {
		mMessage = msg;
		if (mTextView != null) {
			mTextView.setText(msg);
		}
	}
}
