/*
 * Builds twenty rows of randomly generated tag data and shows them in a ListView that fills the
 * screen. onCreate must generate the data before the adapter is attached, because NiceAdapter
 * reads infosList directly for its count and for each row. A TagItemView draws each row. ListView
 * hands these views back through convertView for reuse, and each one is refilled with its row's
 * tag list.
 */
package cc.lanromex.tag.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends Activity {
	private ListView niceList;
	private NiceAdapter niceAdapter;
	/**
	 * Holds one inner list per row. The adapter's count is this list's size.
	 */
	private List<List<TagInfo>> infosList = new ArrayList<List<TagInfo>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		genVirtualData();
		
		getViews();
		initViews();
		setListeners();
	}
	
	private void genVirtualData() {
		Random random = new Random();
		for (int i = 0; i < 20; i++) {
			// Gives between one and four tags per row, since nextInt(4) yields 0 to 3 and one is
			// added.
			int tagCount = random.nextInt(4) + 1;
			List<TagInfo> temp = new ArrayList<TagInfo>();
			for (int j = 0; j < tagCount; j++) {
				TagInfo tagInfo = new TagInfo();
				tagInfo.bid = 2;
				tagInfo.bname = "鼻子整形"+j;

				tagInfo.direct = getRandomDirection();
				tagInfo.pic_x = 50;
				tagInfo.pic_y = 50;

				tagInfo.type = getRandomType();

				// Margins are set from the side the tag points to. A Left tag gets left and top
				// margins, each from 100 to 299. A Right tag gets top and right margins in the
				// same range.
				switch (tagInfo.direct) {
					case Left:
						tagInfo.leftMargin = random.nextInt(200) + 100;
						tagInfo.topMargin = random.nextInt(200) + 100;
						tagInfo.rightMargin = 0;
						tagInfo.bottomMargin = 0;
					break;
	
					case Right:
						tagInfo.leftMargin = 0;
						tagInfo.topMargin = random.nextInt(200) + 100;
						tagInfo.rightMargin = random.nextInt(200) + 100;
						tagInfo.leftMargin = 0;
					break;
	
					default :
	
					break;
				}
				temp.add(tagInfo);
			}
			infosList.add(temp);
		}
	}

	private TagInfo.Direction getRandomDirection() {
		Random random = new Random();
		int ran = random.nextInt(TagInfo.Direction.size());
		// Any value other than zero maps to Right.
		return ran == 0 ? TagInfo.Direction.Left : TagInfo.Direction.Right;
	}

	private TagInfo.Type getRandomType() {
		Random random = new Random();
		int ran = random.nextInt(TagInfo.Type.size());

		// Values 0, 1 and 2 map to the first three types, and every other value falls through to
		// OfficalPoint.
		return ran == 0 ? TagInfo.Type.Undefined : (1 == ran ? TagInfo.Type.Exists
				: (2 == ran ? TagInfo.Type.CustomPoint : TagInfo.Type.OfficalPoint));

	}
	
	private void getViews() {
		niceList = new ListView(this);
		// The list is built in code and becomes the entire content view.
		setContentView(niceList);
	}
	
	private void initViews() {
		niceAdapter = new NiceAdapter();
		niceList.setAdapter(niceAdapter);
	}
	
	private void setListeners() {
		
	}

	class NiceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return infosList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TagItemView itemView = null;
			
			// A non-null convertView is a view this adapter returned earlier, which is why the
			// cast holds.
			if (null == convertView) {
				itemView = new TagItemView(MainActivity.this);
			} else {
				itemView = (TagItemView) convertView;
			}
			
			// setInfos removes the recycled view's old tags before adding this row's, so tags from
			// earlier rows do not stack up.
			itemView.setInfos(infosList.get(position));
			return itemView;
		}
		
	}
}
