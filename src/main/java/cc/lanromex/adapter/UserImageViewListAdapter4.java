/*
 * Fills a list with exactly one row that shows one of four empty-state layouts, chosen by mType.
 * The shown layout is stretched to the screen height minus a fixed 90 dp and minus the header
 * height given to the constructor. changeType switches the layout and redraws it; the favourites
 * adapter calls changeType(1) before installing this adapter once its list becomes empty.
 */
package cc.lanromex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import cc.android.utils.CcAppUtil;
import cc.android.utils.CcViewUtil;
import cc.android.lanromex.R;

/**
 * Single-row adapter showing the empty-state layout for the current list type in UserFragment.
 */
public class UserImageViewListAdapter4 extends BaseAdapter {

	private Context mContext;
	/**
	 * Header height in pixels, subtracted from the screen height together with otherHight.
	 */
	private int headViewHight;
	private int mType;
	private int otherHight;

	private static final String TAG = "UserImageViewListAdapter";

	public UserImageViewListAdapter4(Context context, int headViewHight, int type){
		this.mContext = context;
		this.headViewHight = headViewHight;
		// The fixed 90 dp is converted to pixels once, when the adapter is built.
		otherHight = (int) CcViewUtil.dip2px(mContext, 90);
		this.mType = type;
	}

	/**
	 * Notifying makes the list call getView again, so the new type takes effect right away.
	 */
	public void changeType(int type){
		this.mType = type;
		this.notifyDataSetChanged();
	}


	public int getCount() {
		// Always returns one row, whatever the type.
		return 1;
	}

	public Object getItem(int position) {
		// There is no backing data, so getItem returns 0 for any position.
		return 0;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder ;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_empty, null);
			viewHolder = new ViewHolder();
			viewHolder.empty_lay1 = (RelativeLayout) convertView.findViewById(R.id.empty_lay1);
			viewHolder.empty_lay2 = (RelativeLayout) convertView.findViewById(R.id.empty_lay2);
			viewHolder.empty_lay3 = (RelativeLayout) convertView.findViewById(R.id.empty_lay3);
			viewHolder.empty_lay4 = (RelativeLayout) convertView.findViewById(R.id.empty_lay5);
			convertView.setTag(viewHolder);

		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Show only the empty layout matching the type and stretch it over the remaining screen height
		if(mType == 0){
			viewHolder.empty_lay1.setVisibility(View.VISIBLE);
			viewHolder.empty_lay2.setVisibility(View.GONE);
			viewHolder.empty_lay3.setVisibility(View.GONE);
			viewHolder.empty_lay4.setVisibility(View.GONE);
			viewHolder.empty_lay1.getLayoutParams().height = CcAppUtil.getDisplayMetrics(mContext).heightPixels - otherHight - headViewHight;
		}else if(mType == 1){
			viewHolder.empty_lay2.setVisibility(View.VISIBLE);
			viewHolder.empty_lay3.setVisibility(View.GONE);
			viewHolder.empty_lay1.setVisibility(View.GONE);
			viewHolder.empty_lay4.setVisibility(View.GONE);
			viewHolder.empty_lay2.getLayoutParams().height = CcAppUtil.getDisplayMetrics(mContext).heightPixels - otherHight - headViewHight;
		}else if(mType == 2){
			viewHolder.empty_lay3.setVisibility(View.VISIBLE);
			viewHolder.empty_lay1.setVisibility(View.GONE);
			viewHolder.empty_lay2.setVisibility(View.GONE);
			viewHolder.empty_lay4.setVisibility(View.GONE);
			viewHolder.empty_lay3.getLayoutParams().height = CcAppUtil.getDisplayMetrics(mContext).heightPixels - otherHight - headViewHight;
		}else if(mType == 3){
			viewHolder.empty_lay4.setVisibility(View.VISIBLE);
			viewHolder.empty_lay1.setVisibility(View.GONE);
			viewHolder.empty_lay2.setVisibility(View.GONE);
			viewHolder.empty_lay3.setVisibility(View.GONE);
			viewHolder.empty_lay4.getLayoutParams().height = CcAppUtil.getDisplayMetrics(mContext).heightPixels - otherHight - headViewHight;
		}

		return convertView;
	}

	/**
	 * Holds the four empty-state layouts of the single row; it is stored as the row's tag.
	 */
	class ViewHolder {
		RelativeLayout empty_lay1;
		RelativeLayout empty_lay2;
		RelativeLayout empty_lay3;
		RelativeLayout empty_lay4;
	}
}
