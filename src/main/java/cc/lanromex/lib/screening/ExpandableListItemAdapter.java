/*
 * Each row uses a fixed layout whose title and content containers the subclass fills. Open rows
 * are tracked by position in mOpen, and tapping a title toggles its row, trims to the limit and
 * refreshes the list.
 */
package cc.lanromex.lib.screening;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开的列表行：行布局 layout 里有标题区与内容区，点标题展开或收起内容。
 * setLimit(n) 最多同时展开 n 行，超出时收起最早展开的一行
 */
public abstract class ExpandableListItemAdapter<T> extends BaseAdapter {

	private final Context mContext;
	private final int mLayoutResId;
	private final int mTitleParentResId;
	private final int mContentParentResId;
	private final List<T> mItems;
	/**
	 * Open positions in the order they were opened, oldest first, which is why trim removes from
	 * the front.
	 */
	private final List<Integer> mOpen = new ArrayList<Integer>();
	/**
	 * Zero or less means no limit.
	 */
	private int mLimit = 0;

	public ExpandableListItemAdapter(Context context, int layoutResId, int titleParentResId,
			int contentParentResId, List<T> items) {
		mContext = context;
		mLayoutResId = layoutResId;
		mTitleParentResId = titleParentResId;
		mContentParentResId = contentParentResId;
		mItems = items;
	}

	public abstract View getTitleView(int position, View convertView, ViewGroup parent);

	public abstract View getContentView(int position, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public T getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
		ViewGroup titleParent = (ViewGroup) view.findViewById(mTitleParentResId);
		ViewGroup contentParent = (ViewGroup) view.findViewById(mContentParentResId);
		// The container's current first child is offered for reuse, and put replaces it only when
		// the subclass returns a different view.
		put(titleParent, getTitleView(position, titleParent.getChildAt(0), titleParent));
		put(contentParent, getContentView(position, contentParent.getChildAt(0), contentParent));
		contentParent.setVisibility(mOpen.contains(position) ? View.VISIBLE : View.GONE);
		titleParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(position);
			}
		});
		return view;
	}

	private static void put(ViewGroup parent, View child) {
		if (parent.getChildAt(0) != child) {
			parent.removeAllViews();
			parent.addView(child);
		}
	}

	private void toggle(int position) {
		// Removing by Integer object rather than by index matters, because remove(int) would drop
		// whatever entry sits at that index. remove returns false when the row was closed, and
		// then the row is opened.
		if (!mOpen.remove(Integer.valueOf(position))) {
			mOpen.add(position);
		}
		trim();
		notifyDataSetChanged();
	}

	private void trim() {
		// With limit 2 and open rows [1, 4], tapping row 7 gives [1, 4, 7]; row 1 is then closed,
		// leaving [4, 7].
		while (mLimit > 0 && mOpen.size() > mLimit) {
			mOpen.remove(0);
		}
	}

	public void setLimit(int limit) {
		mLimit = limit;
		trim();
		notifyDataSetChanged();
	}

	/** 收起所有展开的行 */
	public void closeOpenItem() {
		mOpen.clear();
		notifyDataSetChanged();
	}
}
