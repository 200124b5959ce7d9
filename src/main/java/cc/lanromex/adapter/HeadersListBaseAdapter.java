/*
 * Adapter for a sticky-header city list of CityCurBean: rows show Name, headers show Key, and rows
 * that share a Key share one header. Rows and headers are plain TextViews built by text() and
 * reused when the list passes one back.
 */
package cc.lanromex.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cc.android.lanromex.R;
import cc.lanromex.bean.CityCurBean;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;

/**
 * 城市列表：按 Key（首字母）分组，组头显示 Key，行显示城市名
 */
public class HeadersListBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private final Context mContext;
	private final ArrayList<CityCurBean> mList;

	public HeadersListBaseAdapter(Context context, ArrayList<CityCurBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because every view this adapter returns is a TextView from text().
		TextView tv = convertView == null ? text(16, R.color.white) : (TextView) convertView;
		tv.setText(mList.get(position).Name);
		return tv;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView == null ? text(14, R.color.x_background) : (TextView) convertView;
		tv.setText(mList.get(position).Key);
		return tv;
	}

	@Override
	public long getHeaderId(int position) {
		// Header ids come from the hash of Key, so neighbouring rows with equal keys group
		// together: keys A, A, B give two headers. The list needs to be ordered by Key, and a null
		// Key throws.
		return mList.get(position).Key.hashCode();
	}

	private TextView text(int sp, int bg) {
		TextView tv = new TextView(mContext);
		// 10dp in pixels: at density 2, pad is 20, which gives 30 px left padding and 20 px on the
		// other sides.
		int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
		tv.setPadding(pad * 3 / 2, pad, pad, pad);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(mContext.getResources().getColor(R.color.black));
		tv.setBackgroundResource(bg);
		return tv;
	}
}
