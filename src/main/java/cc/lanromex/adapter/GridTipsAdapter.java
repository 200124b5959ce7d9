/*
 * Shows tag entries in a grid where each row is an ItemText view. The view's setData receives the
 * entry, its position, visible_position, isVisible and the type string. addItem appends an entry,
 * sets visible_position to the new last index and redraws. setVisible sets the same index and the
 * flag but does not redraw.
 */
package cc.lanromex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.lanromex.bean.TagsBean;
import cc.lanromex.utils.ItemText;

import java.util.List;

/**
 * 标签提示语
 * 
 */
public class GridTipsAdapter extends BaseAdapter {

	private Context mContext;
	private List<TagsBean.TagsDataBean.TagsParentBean.TagsSubBean> tipList;
	/**
	 * Starts at -1, so no row position matches it until setVisible or addItem runs.
	 */
	private int visible_position = -1;
	boolean isVisible = true;
	private String delType="";

	public GridTipsAdapter(Context c,
			List<TagsBean.TagsDataBean.TagsParentBean.TagsSubBean> list,
			String type) {
		mContext = c;
		tipList	= list;
		delType = type;
	}

	@Override
	public int getCount() {
		return tipList.size();
	}

	@Override
	public Object getItem(int position) {
		return tipList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled view is reused as is, and only setData refreshes its contents.
			convertView = new ItemText(mContext);
		}
		((ItemText) convertView).setData(
				(TagsBean.TagsDataBean.TagsParentBean.TagsSubBean) getItem(position),
				position, visible_position, isVisible, delType);
		return convertView;
	}

	public void setVisible(boolean bol) {
		// No notifyDataSetChanged call here, so rows already drawn keep their old values until the
		// adapter next redraws.
		visible_position = tipList.size() - 1;
		isVisible = bol;
	}

	public void addItem(
			TagsBean.TagsDataBean.TagsParentBean.TagsSubBean tipbean) {
		// The list is held by reference, so appending here also changes the list the caller passed
		// in.
		tipList.add(tipbean);
		visible_position = tipList.size() - 1;
		notifyDataSetChanged();
	}
	
}
