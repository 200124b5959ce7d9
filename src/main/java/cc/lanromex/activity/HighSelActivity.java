/*
 * Lets the user pick one sub-tag from a filtered tag list and hands its name back to the caller.
 * onCreate reads the parent tags passed as the "tags" extra and drops any whose name contains 户型,
 * 功能区 or 风格. It then restores the previous pick from two stored indexes, one for the parent and
 * one for the sub-tag. Each row title shows the parent name, and only the picked row also shows
 * the picked name. Expanding a row shows a grid of its sub-names, and tapping one saves the
 * indexes, sets the result and finishes. The back key and the title logo return the current pick,
 * while 清空 clears both the pick and the stored indexes.
 */
package cc.lanromex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cc.android.ioc.CcIocView;
import cc.android.utils.CcStrUtil;
import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.bean.TagsBean;
import cc.lanromex.bean.TagsBean.TagsDataBean.TagsParentBean;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.lib.screening.AlphaInAnimationAdapter;
import cc.lanromex.lib.screening.ExpandableListItemAdapter;
import cc.lanromex.lib.screening.HighAdapter;
import cc.lanromex.lib.screening.OtherGridView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级选择界面 
 * ****/
@SuppressLint("InflateParams")
public class HighSelActivity extends BaseActivity {

	/**
	 * Page name reported to the analytics page start and end calls in onResume and onPause.
	 */
	private final String TAG = getClass().getSimpleName();
	
	private Context mContext = null;
	
	private CcTitleBar mTitleBar = null;//头部
	
	private TextView mRightTextView = null;
	
	@CcIocView(id=R.id.high_lv)
	private ListView mListView = null;//自定义分类列表
	private MyExpandableListItemAdapter mExpandableListItemAdapter = null;
	
	private ArrayList<TagsParentBean> mListParent = null;
	
	private int mLimiteCount = 1 ;
	
	/**
	 * Index in the filtered mListParent of the parent whose sub-tag is picked, or -1 when nothing
	 * is picked. Only the title row at this index shows mSelectInfo.
	 */
	private int positionParent = -1;//选择位置
	
	private String mSelectInfo = "";//已选类型

	/**
	 * Parent names in filtered order, given to the adapter as its items. getTitleView reads names
	 * from mListParent directly, so both lists must keep the same order.
	 */
	private List<String> mListStr = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.x_high_sel);

		mContext = this;
		
		// These stay -1 if a stored value is missing or not a number. If only the second parse
		// fails, locationS stays -1, and the range check below rejects the pair.
		int locationP = -1;
		int locationS = -1;
		String positionP = getSharedPreferences(ConstantSP.SP_KEY_HighSelP);
		String positionS = getSharedPreferences(ConstantSP.SP_KEY_HighSelS);
		
		try {
			locationP = Integer.parseInt(positionP);
			locationS = Integer.parseInt(positionS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (getIntent()!=null) {
			mListParent = (ArrayList<TagsParentBean>)getIntent().getSerializableExtra("tags");
			
			// The loop walks a copy so removals from mListParent cannot shift it. For example,
			// with [户型, 风格, 颜色], removing index 0 from the list being walked would move 风格 to
			// index 0, and it would be skipped.
			ArrayList<TagsParentBean> arrayList = new ArrayList<TagsBean.TagsDataBean.TagsParentBean>();
			
			arrayList.addAll(mListParent);
			
			for (int i = 0; i < arrayList.size(); i++) {
				// The match is a substring test, so any name merely containing one of these words
				// is dropped too.
				if (arrayList.get(i).getTag_name().contains("户型")) {
					mListParent.remove(arrayList.get(i));
				}else if (arrayList.get(i).getTag_name().contains("功能区")) {
					mListParent.remove(arrayList.get(i));
				}else if (arrayList.get(i).getTag_name().contains("风格")) {
					mListParent.remove(arrayList.get(i));
				}
			}
			
			for (int i = 0; i < mListParent.size(); i++) {
				mListStr.add(mListParent.get(i).getTag_name());
			}
		}
		
		// The saved positions index the filtered list, so they only restore correctly while the
		// filtering and tag order stay the same. Positions past a shorter list are not restored.
		if (locationP>=0&&locationS>=0&&locationP<mListParent.size()
				&&locationS<mListParent.get(locationP).getSub().size()) {
			positionParent = locationP;
			mSelectInfo = mListParent.get(locationP).getSub().get(locationS).getName();
		}
		
		initView();
	}
	
	@Override
	public void onBackPressed() {//重写系统返回键

		// RESULT_OK is returned even when nothing changed. The "tag" extra is an empty string when
		// no pick is set.
		Intent intent = new Intent(HighSelActivity.this, MainActivity.class);
		intent.putExtra("tag","" + mSelectInfo);
		setResult(RESULT_OK,intent);

		finish();
	}
	
	private void initView(){
		
		mTitleBar = getTitleBar();	
		
		mTitleBar.setLogo(this, R.drawable.x_back_bg);
		mTitleBar.setTitleText(R.string.title_high_sel);
		mTitleBar.getLogoView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HighSelActivity.this, MainActivity.class);
				intent.putExtra("tag","" + mSelectInfo);
				setResult(RESULT_OK,intent);
				
				MobclickAgent.onEvent(mContext, "BTN_FILTER_EXT_BACK");
				finish();
			}
		});
		
		View mRightView = LayoutInflater.from(this).inflate(R.layout.x_top_right_view, null);
		mRightTextView = (TextView)mRightView.findViewById(R.id.x_top_right_text);
		mRightTextView.setVisibility(View.VISIBLE);
		mRightTextView.setText("清空");
		mRightTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing resets the pick and collapses the open row. It then redraws the titles
				// so the picked name disappears and greys out this button. The stored "-1" values
				// parse, but they fail the >=0 check on the next start, so nothing is restored.
				positionParent = -1;
				mSelectInfo = "";
				mExpandableListItemAdapter.closeOpenItem();
				mExpandableListItemAdapter.notifyDataSetChanged();
				
				mRightTextView.setClickable(false);
				mRightTextView.setTextColor(getResources().getColor(R.color.set_color_noClick));
				
				/**清除选中**/
				saveSharedPreferences(ConstantSP.SP_KEY_HighSelP, "-1");
				saveSharedPreferences(ConstantSP.SP_KEY_HighSelS, "-1");
				
				showToast(mContext, "已清空所选图片标签");
			}
		});
		
		// The clear button starts inactive when no pick was restored.
		if (CcStrUtil.isEmpty(mSelectInfo)) {
			mRightTextView.setClickable(false);
			mRightTextView.setTextColor(getResources().getColor(R.color.set_color_noClick));
		}
		mTitleBar.addRightView(mRightView);
		
		mExpandableListItemAdapter = new MyExpandableListItemAdapter(this, mListStr);
		AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(mExpandableListItemAdapter);
		alphaInAnimationAdapter.setAbsListView(mListView);
		mListView.setAdapter(alphaInAnimationAdapter);
		// mLimiteCount (1) is passed to the adapter's setLimit.
		mExpandableListItemAdapter.setLimit(mLimiteCount);
		mExpandableListItemAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * 获取数据
	 * **/
	public List<String> getData(int position){
		// Builds the sub-tag names of one parent. position must be a valid index into the filtered
		// mListParent.
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < mListParent.get(position).getSub().size(); i++) {
			data.add(mListParent.get(position).getSub().get(i).getName());
		}
		return data;
	}
	
	@SuppressLint("InflateParams")
	private class MyExpandableListItemAdapter extends ExpandableListItemAdapter<String>{

		private Context mContext = null;
		
		private MyExpandableListItemAdapter(Context context, List<String> items) {
			super(context, R.layout.x_high_expandablelistitem, 
					R.id.high_expandablelistitem_title,
					R.id.high_expandablelistitem_content, 
					items);
			mContext = context;
		}
		
		@Override
		public View getTitleView(final int position, View convertView, ViewGroup parent) {
			
			// Recycled rows keep their holder in the view tag, so lookups happen only when a row
			// is first inflated.
			ViewHoder hoder = null;
			if (convertView==null) {
				hoder = new ViewHoder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.x_high_grid_title, null);
				hoder.mTextViewTitleLeft = (TextView)convertView.findViewById(R.id.high_grid_title_left);
				hoder.mTextViewTitleMiddle = (TextView)convertView.findViewById(R.id.high_grid_title_middle);
				hoder.mTextViewTitleRight = (TextView)convertView.findViewById(R.id.high_grid_title_right);
				convertView.setTag(hoder);
			}else {
				hoder = (ViewHoder)convertView.getTag();
			}
		
			hoder.mTextViewTitleLeft.setText(mListParent.get(position).getTag_name());
			
			// A reused row may still hold another row's text, so rows other than the picked one
			// are set back to an empty string.
			if (positionParent== position) {
				hoder.mTextViewTitleMiddle.setText(mSelectInfo);
			}else {
				hoder.mTextViewTitleMiddle.setText("");
			}
			
			return convertView;
		}

		@Override
		public View getContentView(final int positionP, View convertView, ViewGroup parent) {

			ViewHoder2 hoder2 = null;
			if (convertView==null) {
				hoder2 = new ViewHoder2();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.x_high_item_grideview, null);
				hoder2.gridView = (OtherGridView)convertView.findViewById(R.id.high_item_grid);
				convertView.setTag(hoder2);
			}else {
				hoder2 = (ViewHoder2)convertView.getTag();
			}
			
			// A new grid adapter and listener are bound on every call, so the listener captures
			// this row's positionP.
			hoder2.gridView.setAdapter(new HighAdapter(mContext, getData(positionP)));
			hoder2.gridView.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,	final int positionS, long arg3) {
					
					// Tapping records the pick and re-enables the clear button. It redraws the
					// titles, saves both indexes as strings, returns the name and closes. For
					// example, tapping the third cell of the second row stores "1" and "2".
					positionParent = positionP;
					mSelectInfo = mListParent.get(positionP).getSub().get(positionS).getName();
					
					mRightTextView.setClickable(true);
					mRightTextView.setTextColor(getResources().getColor(R.color.white));
					
					mExpandableListItemAdapter.notifyDataSetChanged();
					
					/**设置选中**/
					saveSharedPreferences(ConstantSP.SP_KEY_HighSelP, positionP + "");
					saveSharedPreferences(ConstantSP.SP_KEY_HighSelS, positionS + "");
					
					Intent intent = new Intent(mContext, MainActivity.class);
					intent.putExtra("tag","" + mSelectInfo);
					setResult(RESULT_OK,intent);
					
					MobclickAgent.onEvent(mContext, "BTN_FILTER_EXT_TAG");
					finish();
				}
			});
			return convertView;
		}
	}
	
	private final class ViewHoder {
		TextView mTextViewTitleLeft = null;
		TextView mTextViewTitleMiddle = null;
		TextView mTextViewTitleRight = null;
	}
	
	private final class ViewHoder2 {
		OtherGridView gridView = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Pages are tracked by hand here, matching GuideActivity turning off the automatic
		// activity tracking.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
