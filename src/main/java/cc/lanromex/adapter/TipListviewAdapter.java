/*
 * Lists the sub-tags of one category, one text row per TagsSubBean showing its name.
 */
package cc.lanromex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.android.lanromex.R;
import cc.lanromex.bean.TagsBean;

import java.util.List;

/**
 * 某一分类下的标签列表
 */
public class TipListviewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Kept by reference, so getCount reads its current size.
	 */
	private List<TagsBean.TagsDataBean.TagsParentBean.TagsSubBean> list;

	public TipListviewAdapter(Context c, List<TagsBean.TagsDataBean.TagsParentBean.TagsSubBean> list) {
		mContext = c;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated without a parent only when none can be reused; after that, each
			// call sets the name on the reused or new row.
			convertView = View.inflate(mContext, R.layout.x_item_tip_listview, null);
		}
		((TextView) convertView.findViewById(R.id.text_listview)).setText(list.get(position).getName());
		return convertView;
	}
}
