/*
 * Builds a selection panel that lists one group of tags from an IndexFragment, three to a row in a
 * ListView. The constructor inflates the panel into localView and picks the tag group whose name
 * matches the label for type 0, 1 or 2. It then fills a list with "所有" followed by that group's
 * sub-tag names. The inner adapter draws each row from three consecutive entries. On a tap it
 * records the entry's index, redraws the rows so that entry is highlighted, and passes the type
 * and the text to the fragment's changeTopText.
 */
package cc.lanromex.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import cc.android.lanromex.R;
import cc.lanromex.activity.MainActivity;
import cc.lanromex.fragment.IndexFragment;

import java.util.ArrayList;

public class TabSelectA {

	float density;
	DisplayMetrics metrics;

	private LayoutInflater layoutInflater = null;
	public View localView;
	private IndexFragment tabAFm;
	private MainActivity mContent;
	private ArrayList<String> arrayList = new ArrayList<String>();
	ListView listView;
	/**
	 * Flat index into arrayList of the selected entry, shared by all rows. A value of -1 means no
	 * entry is highlighted.
	 */
	private int valPosition = -1;
	private String valData = "";
	private int mType;

	public TabSelectA(IndexFragment paramFm, MainActivity context, int type) {
		this.tabAFm = paramFm;
		this.mContent = context;
		metrics = this.mContent.getResources().getDisplayMetrics();
		this.mType = type;
		initView();
	}

	private void initView() {
		layoutInflater = (LayoutInflater) this.mContent
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		localView = layoutInflater
				.inflate(R.layout.x_index_tab_select_view, null);
		listView = (ListView) localView.findViewById(R.id.x_gridTextview);
		String val = "";
		if (mType == 0) {
			val = "户型";
		} else if (mType == 1) {
			val = "功能区";
		} else if (mType == 2) {
			val = "风格";
		}

		// Each group whose name equals val adds "所有" and then its sub-names. If no group matches,
		// the list stays empty and the adapter shows no rows.
		for (int i = 0; i < tabAFm.tagsList.size(); i++) {
			if (tabAFm.tagsList.get(i).getTag_name().equals(val)) {
				arrayList.add("所有");
				for (int j = 0; j < tabAFm.tagsList.get(i).getSub().size(); j++) {
					arrayList.add(tabAFm.tagsList.get(i).getSub().get(j)
							.getName());
				}

			}
		}
		ListTextAdapter adapter = new ListTextAdapter(mContent, arrayList);
		listView.setAdapter(adapter);
	}

	public class ListTextAdapter extends BaseAdapter {
		private Context mContext = null;
		private ArrayList<String> mList = null;
		private int row = 0;

		ListTextAdapter(Context context, ArrayList<String> list) {
			mContext = context;
			mList = list;
		}

		@Override
		public int getCount() {
			// The row count is the number of entries divided by 3, rounded up. For example, 7
			// entries give 2 + 1 = 3 rows, and the last row holds only entry 6.
			if (mList.size() % 3 == 0) {
				row = mList.size() / 3;
			} else {
				row = mList.size() / 3 + 1;
			}
			return row;
		}

		public Object getItem(int i) {
			return mList.get(i);
		}

		public long getItemId(int i) {
			return i;
		}

		/**
		 * Row position covers entries position*3 to position*3+2. For example, row 2 shows entries
		 * 6, 7 and 8.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				// The views are cached in a ViewHolder tag, so reused rows skip findViewById.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.x_gird_text_view_item, parent, false);
				holder = new ViewHolder();
				holder.girdTextView1 = (Button) convertView
						.findViewById(R.id.girdTextItem1);
				holder.girdTextView2 = (Button) convertView
						.findViewById(R.id.girdTextItem2);
				holder.girdTextView3 = (Button) convertView
						.findViewById(R.id.girdTextItem3);
				holder.girdTextViewDiv1 = convertView
						.findViewById(R.id.girdTextDiv1);
				holder.girdTextViewDiv2 = convertView
						.findViewById(R.id.girdTextDiv2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 每行的第一个元素
			if (mList.size() > position * 3 + 0) {
				holder.girdTextView1.setText(mList.get(position * 3 + 0));
				if (valPosition == (position * 3 + 0)) {
					holder.girdTextView1.setTextColor(mContext.getResources()
							.getColor(R.color.titlebar_color));
				} else {
					holder.girdTextView1.setTextColor(mContext.getResources()
							.getColor(R.color.x_index_top_text));
				}
				holder.girdTextView1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Slot 1 of a row is entry position*3. The adapter's list is arrayList
						// itself, so the same index reads the same text.
						valPosition = position * 3 + 0;
						// Redraws every row so the old highlight is cleared and this entry takes
						// the title bar colour.
						notifyDataSetChanged();
						tabAFm.changeTopText(mType,
								arrayList.get(valPosition));
					}
				});
			}

			if (mList.size() > position * 3 + 1) {
				if (valPosition == (position * 3 + 1)) {
					holder.girdTextView2.setTextColor(mContext.getResources()
							.getColor(R.color.titlebar_color));
				} else {
					holder.girdTextView2.setTextColor(mContext.getResources()
							.getColor(R.color.x_index_top_text));
				}
				holder.girdTextView2.setText(mList.get(position * 3 + 1));
				holder.girdTextView2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						valPosition = position * 3 + 1;
						notifyDataSetChanged();
						tabAFm.changeTopText(mType,
								arrayList.get(valPosition));
					}
				});
			} else {// 末行不足三个：清掉复用行的文字和点击
				holder.girdTextView2.setText("");
				holder.girdTextView2.setOnClickListener(null);
			}
			if (mList.size() > position * 3 + 2) {
				if (valPosition == (position * 3 + 2)) {
					holder.girdTextView3.setTextColor(mContext.getResources()
							.getColor(R.color.titlebar_color));
				} else {
					holder.girdTextView3.setTextColor(mContext.getResources()
							.getColor(R.color.x_index_top_text));
				}
				holder.girdTextView3.setText(mList.get(position * 3 + 2));
				holder.girdTextView3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						valPosition = position * 3 + 2;
						notifyDataSetChanged();
						tabAFm.changeTopText(mType,
								arrayList.get(valPosition));
					}
				});
			} else {
				holder.girdTextView3.setText("");
				holder.girdTextView3.setOnClickListener(null);
			}
			return convertView;
		}

		class ViewHolder {
			Button girdTextView1;
			Button girdTextView2;
			Button girdTextView3;
			View girdTextViewDiv1;
			View girdTextViewDiv2;
		}

	}

}
