/*
 * Lets the user choose tags from a tag tree read from a cached JSON file. A grid shows the
 * categories, a list shows the sub-tags of the current category, and a second grid shows the tags
 * chosen so far. Tapping a sub-tag either replaces the chosen tag that has the same parent or
 * appends it, and a dot image flies from the tapped row to the target cell. Broadcasts switch the
 * category or delete a chosen tag. The working selection lives in tipList and is copied into the
 * shared ConstantSP.selectedTipList only when the OK text is tapped.
 */
package cc.lanromex.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.android.utils.CcJsonUtil;
import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.adapter.GridStyleAdapter;
import cc.lanromex.adapter.GridTipsAdapter;
import cc.lanromex.adapter.TipListviewAdapter;
import cc.lanromex.bean.TagsBean;
import cc.lanromex.constant.ConstantApp;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.utils.CacheJsonData;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectLabelActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private final String TAG = this.getClass().getSimpleName();
	private TextView text_type;
	private GridTipsAdapter tipAdapter;
	private GridView grid_tips, grid_types;
	private ListView mlistView;
	private CcTitleBar mTitleBar;
	private TipListviewAdapter tipListViewAdapter;
	private List<TagsBean.TagsDataBean.TagsParentBean.TagsSubBean> tipList = new ArrayList<TagsBean.TagsDataBean.TagsParentBean.TagsSubBean>();
	private List<TagsBean.TagsDataBean.TagsParentBean.TagsSubBean> listViewBeanList = new ArrayList<TagsBean.TagsDataBean.TagsParentBean.TagsSubBean>();
	private List<TagsBean.TagsDataBean.TagsParentBean> styleBeanList = new ArrayList<TagsBean.TagsDataBean.TagsParentBean>();
	/**
	 * This is true from a tap until its animation ends or fails, and taps in between are ignored.
	 * That also keeps the single dot image from being attached to two overlays at once.
	 */
	private boolean isMove = false;
	private int[] startLocation;
	/**
	 * One image is reused for every animation. Each time it is added to a temporary overlay and
	 * detached again when the animation ends.
	 */
	private ImageView mdefImage;
	private LinearLayout selected_layout;
	private int[] endLocation;
	/**
	 * Set to 1 when the tapped tag is appended, so the delayed step reads the end position from
	 * the last visible cell. It is 0 when an existing cell was replaced and endLocation was
	 * already filled.
	 */
	private int waitTag = 0;
	private String myStyle;
	private TagsBean.TagsDataBean.TagsParentBean.TagsSubBean myTipBean;
	/**
	 * Horizontal offset added to the animation's end point, equal to a third of the first tip
	 * cell's width.
	 */
	private int changeX = 0;
	private int delPosition;
	/**
	 * Suffix of the delete broadcast action. The same value is passed to the tips adapter, so both
	 * sides use the same action name.
	 */
	private String delType = "tag2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.x_select_label);
		initView();
		initData();
	}

	private void initView() {
		mTitleBar = getTitleBar();
		mTitleBar.setLogo(this, R.drawable.x_back_bg);
		mTitleBar.setTitleText(R.string.title_sel_label);
		View mRightView = LayoutInflater.from(this).inflate(
				R.layout.x_top_right_view, null);
		TextView mRightTextView = (TextView) mRightView
				.findViewById(R.id.x_top_right_text);
		mRightTextView.setVisibility(View.VISIBLE);
		mRightTextView.setText(R.string.ok);
		mTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(SelectLabelActivity.this,
						"BTN_ADD_TAG_DETAIL_BACK");
				finish();
            }
		});
		mRightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Clearing first makes the shared list an exact copy of this screen's selection
                // rather than a merge with the earlier one.
                ConstantSP.selectedTipList.clear();
				ConstantSP.selectedTipList.addAll(tipList);
				showToastView(SelectLabelActivity.this, "保存成功");
				finish();
                MobclickAgent.onEvent(SelectLabelActivity.this, "BTN_ADD_TAG_DETAIL_OK");
            }
		});
		mTitleBar.addRightView(mRightView);
		selected_layout = (LinearLayout) findViewById(R.id.selected_layout);
		grid_tips = (GridView) findViewById(R.id.grid_tips);
		grid_types = (GridView) findViewById(R.id.grid_types);
		mlistView = (ListView) findViewById(R.id.BTN_ADD_TAG_DETAIL_TAG);
		text_type = (TextView) findViewById(R.id.text_type);
		mdefImage = new ImageView(this);
		mdefImage.setImageDrawable(getResources().getDrawable(
				R.drawable.tag_brand_point_black_));
	}

	private void initData() {
		// This must run before the adapters are built, because it replaces styleBeanList with the
		// parsed categories.
		readRaw();
		// An earlier saved selection is the starting point. Leaving with back therefore keeps the
		// shared list unchanged.
		if (ConstantSP.selectedTipList.size() > 0) {
			selected_layout.setVisibility(View.VISIBLE);
			tipList.addAll(ConstantSP.selectedTipList);
		}
		tipAdapter = new GridTipsAdapter(this, tipList,delType);
		grid_tips.setAdapter(tipAdapter);
		GridStyleAdapter style = new GridStyleAdapter(this, styleBeanList);
		grid_types.setAdapter(style);
		// One receiver takes both actions and tells them apart by action name. The single
		// unregister call in onDestroy removes both registrations.
		registerReceiver(receiver, new IntentFilter("broadcast.style"));
		registerReceiver(receiver, new IntentFilter(
				"broadcast.pop.delete" + delType));
		// The first category is shown by default. Without cached tags the lists stay empty.
		if (styleBeanList.size() > 0) {
			text_type.setText(styleBeanList.get(0).getTag_name());
			listViewBeanList.addAll(styleBeanList.get(0).getSub());
		}
		tipListViewAdapter = new TipListviewAdapter(this, listViewBeanList);
		mlistView.setAdapter(tipListViewAdapter);
		mlistView.setOnItemClickListener(this);
	}

	private void readRaw() {
		String REs = CacheJsonData.read(ConstantApp.TAGS_FIlE);
		TagsBean bean = CcJsonUtil.json2Bean(REs, TagsBean.class);
		// Only status "1" is accepted; otherwise styleBeanList stays the empty list it was created
		// with. Each sub-tag gets its category's id as parent id, which the tap handler compares
		// to decide on replacement. For example, every sub-tag of the category with id "7" gets
		// parent id "7".
		if (bean != null && "1".equals(bean.getStatus())) {
			for (int i = 0; i < bean.getData().getInfo().size(); i++) {
				String parentid = bean.getData().getInfo().get(i).getId();
				for (int j = 0; j < bean.getData().getInfo().get(i).getSub()
						.size(); j++) {
					bean.getData().getInfo().get(i).getSub().get(j)
							.setParentId(parentid);
				}
			}
			styleBeanList = bean.getData().getInfo();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		if (!isMove) {
			switch (parent.getId()) {
			case R.id.BTN_ADD_TAG_DETAIL_TAG:
                MobclickAgent.onEvent(SelectLabelActivity.this, "BTN_ADD_TAG_DETAIL_TAG");
				TextView textView = (TextView) view
						.findViewById(R.id.text_listview);
				final View moveView = mdefImage;
				startLocation = new int[2];
				// The start point is the tapped row's text in window coordinates. endLocation is
				// filled later, either in the replace branch or in the delayed step.
				textView.getLocationInWindow(startLocation);
				endLocation = new int[2];
				myTipBean = ((TagsBean.TagsDataBean.TagsParentBean.TagsSubBean) parent.getAdapter().getItem(position));
				// On the first selection the tag is appended and the tips grid is given its
				// adapter again. waitTag is 1 because the new cell is the last one.
				if (tipList.size() == 0) {
					tipList.add(myTipBean);
					selected_layout.setVisibility(View.VISIBLE);
					tipAdapter.setVisible(false);
					grid_tips.setAdapter(tipAdapter);
					waitTag = 1;
				} else {
					// Running past the end without a matching parent throws, which appends the tag instead.
					try {
						for (int i = 0; i <= tipList.size(); i++) {
							if (myTipBean.getParentId().equals(
									tipList.get(i).getParentId())) {
								// The target is the grid cell being replaced, read before the list
								// changes. Child views start at the first visible position, and
								// a cell scrolled out of view has none.
								View cell = grid_tips.getChildAt(i - grid_tips.getFirstVisiblePosition());
								if (cell != null) {
									cell.getLocationInWindow(endLocation);
								}
								tipList.remove(i);
								tipList.add(i, myTipBean);
								waitTag = 0;
								break;
							}
						}
					} catch (Exception e) {
						tipAdapter.setVisible(false);
						tipAdapter.addItem(myTipBean);
						waitTag = 1;
					}
				}
                // Waiting 50 ms lets the grid lay out an appended cell before its position is
                // read. Any exception skips the animation and shows the tags at once. Taps wait
                // until then.
                isMove = true;
                new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							if (waitTag == 1) {
								grid_tips.getChildAt(
										grid_tips.getLastVisiblePosition() - grid_tips.getFirstVisiblePosition())
										.getLocationInWindow(endLocation);
							}
							changeX = grid_tips.getChildAt(0).getWidth() / 3;
							MoveAnim(moveView, startLocation, endLocation,
									myTipBean);
						} catch (Exception e) {
							tipAdapter.setVisible(true);
							tipAdapter.notifyDataSetChanged();
							isMove = false;
						}
					}
				}, 50);
				break;
			}
		}
	}

	@SuppressLint("NewApi")
	private void MoveAnim(View moveView, int[] startLocation,
			int[] endLocation, final TagsBean.TagsDataBean.TagsParentBean.TagsSubBean tipBean) {
		int[] initLocation = new int[2];
		// The animation's from and to values are offsets from the dot's laid-out position, which
		// getMoveView sets from initLocation through margins.
		moveView.getLocationInWindow(initLocation);
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView,
				initLocation);
		TranslateAnimation moveAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0] + changeX, startLocation[1],
				endLocation[1]);
		// It runs for 300 ms. Fill-after is off, so the dot does not stay at the end point, and
		// onAnimationEnd removes it in any case.
		moveAnimation.setDuration(300L);
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isMove = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The dot is detached before the overlay is removed, so the same image can be
				// added to a new overlay on the next tap.
				moveViewGroup.removeView(mMoveView);
				((ViewGroup) getWindow().getDecorView()).removeView(moveViewGroup);
				tipAdapter.setVisible(true);
				tipAdapter.notifyDataSetChanged();
				isMove = false;
			}
		});
	}

	/**
	 * This adds a new full-window LinearLayout to the decor view to host the moving view. It is
	 * removed again when the animation ends.
	 */
	private ViewGroup getMoveViewGroup() {
		ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(this);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	/**
	 * Places the view inside the overlay at initLocation, using the two coordinates as the left
	 * and top margins.
	 */
	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	@SuppressWarnings("unused")
	private ImageView getView(View v) {
		v.destroyDrawingCache();
		v.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(v.getDrawingCache());
		v.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(cache);
		return iv;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A category whose name matches the one already shown is ignored, so choosing it again
			// does not reload the list. An id missing from styleBeanList changes nothing.
			if (action.equals("broadcast.style")) {
				myStyle = intent.getStringExtra("styleId");
				String myStyleName = intent.getStringExtra("styleName");
				if (myStyle != null && myStyleName != null
						&& !myStyleName.equals(text_type.getText().toString().trim())) {
					for (int i = 0; i < styleBeanList.size(); i++) {
						if (myStyle.equals(styleBeanList.get(i).getId())) {
							listViewBeanList.clear();
							listViewBeanList.addAll(styleBeanList.get(i)
									.getSub());
							tipListViewAdapter.notifyDataSetChanged();
							text_type
									.setText(styleBeanList.get(i).getTag_name());
							break;
						}
					}
				}
			}
			if (action.equals("broadcast.pop.delete" + delType)) {
				// A missing extra reads as 0, and positions outside the list are ignored. Hiding
				// the selected area when the last tag is removed keeps it consistent with the rule
				// in onResume.
				delPosition = intent.getIntExtra("delPosition", 0);
				if (delPosition >= 0 && delPosition < tipList.size()) {
					tipList.remove(delPosition);
					tipAdapter.notifyDataSetChanged();
					if (tipList.size() <= 0) {
						selected_layout.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	@Override
	protected void onResume() {
		// The selected area is shown if either the shared selection or this screen's list holds
		// any tags.
		if (ConstantSP.selectedTipList.size() <= 0 && tipList.size() <= 0) {
			selected_layout.setVisibility(View.GONE);
		} else {
			selected_layout.setVisibility(View.VISIBLE);
		}
		super.onResume();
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
