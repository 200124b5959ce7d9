/*
 * Grid adapter that shows each string of a list in a TextView. Every item gets the same fixed
 * width, computed once in the constructor so that three items fit across the screen width.
 */
package cc.lanromex.lib.screening;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.android.utils.CcAppUtil;
import cc.android.lanromex.R;

import java.util.List;

public class HighAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mData;
	private LayoutInflater mInflater;
	private DisplayMetrics dm;
	private LinearLayout.LayoutParams params;

	public HighAdapter(Context context, List<String> data) {
		this.mContext = context;
		this.mData = data;
		mInflater = LayoutInflater.from(mContext);
		dm = CcAppUtil.getDisplayMetrics(context);
		// Width is the screen width minus four 5 dp gaps, divided by 3; for example, at 1080 px
		// and density 3 that is (1080 − 30 − 30) / 3 = 340 px.
		params = new LinearLayout.LayoutParams(
				(int) ((dm.widthPixels - 2 * dm.density * 5 - 2 * dm.density * 5) / 3.0),
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder = null;
		// Inflates and caches the TextView only for a new row; recycled rows reuse the holder
		// stored in the view's tag.
		if (null == convertView) {
			hoder = new ViewHoder();
			convertView = mInflater.inflate(R.layout.x_high_gridview_item, null);
			hoder.mTextViewTitle = (TextView) convertView.findViewById(R.id.gridview_item_title);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		// One shared LayoutParams object is applied on every bind, so recycled rows keep the same
		// width.
		hoder.mTextViewTitle.setLayoutParams(params);
		hoder.mTextViewTitle.setText(mData.get(position));
		return convertView;
	}

	private final class ViewHoder {
		TextView mTextViewTitle;
	}

}
