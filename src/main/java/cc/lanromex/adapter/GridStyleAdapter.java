/*
 * Shows top-level tag groups as a grid of buttons with exactly one selected position, starting at
 * 0. The selected button gets the gray background and the others get the red one. A click makes
 * that button the selection, redraws the grid, broadcasts the group's id and name under action
 * "broadcast.style", and logs an analytics event.
 */
package cc.lanromex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.android.lanromex.R;
import cc.lanromex.bean.TagsBean;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class GridStyleAdapter extends BaseAdapter {

	/**
	 * Index of the selected group; it is not checked against the list size, and the public setter
	 * lets callers move it.
	 */
	private int ckickPosition = 0;
	private Context mContext;
	private List<TagsBean.TagsDataBean.TagsParentBean>tagParentList;

	public GridStyleAdapter(
			Context c,List<TagsBean.TagsDataBean.TagsParentBean>list) {
		mContext = c;
		tagParentList=list;
	}

	@Override
	public int getCount() {
		return tagParentList.size();
	}

	@Override
	public Object getItem(int position) {
		return tagParentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public int getCkickPosition() {
		return ckickPosition;
	}

	public void setCkickPosition(int ckickPosition) {
		this.ckickPosition = ckickPosition;
	}

	/**
	 * View.setBackground needs API 16, hence the suppressed lint warning.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_text_tip_grid,
					null);
			holder.text = (TextView) convertView
					.findViewById(R.id.BTN_ADD_TAG_DETAIL_GROUP);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Example: with ckickPosition 2, rows 0 and 1 are drawn red and row 2 gray.
		if (this.getCkickPosition() == position) {
			holder.text.setBackground(mContext.getResources().getDrawable(
					R.drawable.x_btn_gray_bg_nor));
		} else {
			holder.text.setBackground(mContext.getResources().getDrawable(
					R.drawable.x_btn_red_bg_nor));
		}
		holder.text.setText(tagParentList.get(position).getTag_name());
		// The group is captured at bind time so the click sends the id and name of the item this
		// row currently shows.
		final TagsBean.TagsDataBean.TagsParentBean mstyle =(TagsBean.TagsDataBean.TagsParentBean)getItem(position);
		holder.text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GridStyleAdapter.this.setCkickPosition(position);
				// The redraw is what clears the gray background from the previously selected
				// button.
				GridStyleAdapter.this.notifyDataSetChanged();
				Intent intent = new Intent();
				intent.setAction("broadcast.style");
				intent.putExtra("styleId", mstyle.getId());
				intent.putExtra("styleName",mstyle.getTag_name());
				mContext.sendBroadcast(intent);
				MobclickAgent.onEvent(mContext, "BTN_ADD_TAG_DETAIL_GROUP");
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView text;
	}
}
