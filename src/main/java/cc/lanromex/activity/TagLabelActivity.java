/*
 * Tag step of publishing a photo. It shows the picture from the "PATH" extra, or when editing a
 * published post, that post's image and tags, and lists the chosen tags in a grid. The tag list is
 * shared through the static ConstantSP.selectedTipList: initGrid clears it and makes tipList the
 * same object, and onResume redraws the grid and button visibility from it. Deletions arrive as a
 * broadcast whose action ends with delType and remove the item at the given position. "Next" joins
 * the tag names with '|' and passes them to LabelDesActivity with the path and the post's id,
 * image URL and text.
 */
package cc.lanromex.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.android.utils.CcStrUtil;
import cc.android.view.CcTitleBar;
import cc.android.lanromex.R;
import cc.lanromex.adapter.GridTipsAdapter;
import cc.lanromex.bean.MyIssueBean;
import cc.lanromex.bean.TagsBean;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.view.MaskingDialog;
import cc.lanromex.view.MyGridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置标签页面
 * 
 */
public class TagLabelActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Page name used by the analytics page start and end calls.
	 */
	private final String TAG = this.getClass().getSimpleName();
	private CcTitleBar mTitleBar;
	private ImageView imag;
	/**
	 * Stays "" unless the launching Intent has a "PATH" extra.
	 */
	private String picPath = "";// 图片地址
	// 编辑按钮
	private Button edit_tip;
	// 添加按钮
	private Button add_tip;
	/** 放置标签的GridView **/
	private MyGridView gridTips;
	private GridTipsAdapter adapter;// gridTips的适配器
	/**
	 * This initial list is replaced in initGrid by ConstantSP.selectedTipList, so later edits
	 * through tipList change the shared list.
	 */
	private List<TagsBean.TagsDataBean.TagsParentBean.TagsSubBean> tipList = new ArrayList<TagsBean.TagsDataBean.TagsParentBean.TagsSubBean>();// 标签的数据源
	// 选择标签过程中用来处理删除标签的识别号，每一个标签所对应不同
	private String delType = "tag1";// 用来处理删除标签最后调用的method

	private int msgTag = 101;
	
//  发现的itemList
	private String publishImgUrl;//已发现照片的地址
	/**
	 * mPublishId, publishImgUrl and mPublishContent stay null unless initPublihEdit finds a post;
	 * they are passed to the next screen either way.
	 */
	private String mPublishId;
	private MyIssueBean.MyIssueDataBean.PublishList mPublishList; //已发现帖子
	private List<MyIssueBean.MyIssueDataBean.PublishList.PublishTagBean> publishTagList = new ArrayList<MyIssueBean.MyIssueDataBean.PublishList.PublishTagBean>(); // 已发现标签的数据源
	private String mPublishContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView, which also runs initGrid, must come before initPublihEdit, which needs imag,
		// the buttons and the shared tipList to be set up.
		super.onCreate(savedInstanceState);
		setCcContentView(R.layout.x_tag_label);
		initView();
		// The guide dialog appears only while the SP_KEY_Masking_2 preference is empty.
		if (getSharedPreferences(ConstantSP.SP_KEY_Masking_2).equals("")) {
			MaskingDialog.showDialog(this, 1);
		}
		
		// Post-editing data is loaded only when a user id is stored; otherwise a toast is shown.
		String userid=getSharedPreferences(ConstantSP.SP_KEY_UserId);
		if(CcStrUtil.isEmpty(userid)){
			showToastView(this, "用户名为空");
		}else{
			initPublihEdit();
		}
	}

	/**
	 * 初始化界面
	 */
	@SuppressLint("NewApi")
	private void initView() {
		// 标题栏
		mTitleBar = getTitleBar();
		// 设置左标内容
		mTitleBar.setLogo(this, R.drawable.x_back_bg);
		// 设置标题
		mTitleBar.setTitleText(R.string.title_tag_label);
		View mRightView = LayoutInflater.from(this).inflate(
				R.layout.x_top_right_view, null);
		TextView mRightTextView = (TextView) mRightView
				.findViewById(R.id.x_top_right_text);
		mRightTextView.setVisibility(View.VISIBLE);
		mRightTextView.setText(R.string.top_next);// 下一步
		mTitleBar.getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(TagLabelActivity.this, "BTN_ADD_TAG_BACK");
				finish();
			}
		});
		mRightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At least one tag is required, which also keeps splitTag from running on an empty
				// list.
				if (tipList.size() <= 0) {
					showToastView(TagLabelActivity.this, "至少选择一个标签");
				} else {
					Intent intent = new Intent();
					intent.setClass(TagLabelActivity.this,
							LabelDesActivity.class);
					intent.putExtra("PATH", picPath);
					intent.putExtra("MyLable", splitTag());
					intent.putExtra("publishImgUrl", publishImgUrl);
					intent.putExtra("mPublishId", mPublishId);
					intent.putExtra("mPublishContent",mPublishContent);
					startActivity(intent);
					MobclickAgent.onEvent(TagLabelActivity.this, "BTN_ADD_TAG_NEXT");
				}
			}
		});
		mTitleBar.addRightView(mRightView);
		/** 图片显示区域 **/
		imag = (ImageView) findViewById(R.id.imag);
		// With a local path, the view gets a black background while the bitmap is loaded below.
		if (getIntent().getStringExtra("PATH") != null) {
			picPath = getIntent().getStringExtra("PATH");
			imag.setBackgroundColor(0xFF000000);
			imag.setImageDrawable(null);
		}
		// Makes the image square at the screen width, e.g. 1080 px wide gives 1080×1080.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				metric.widthPixels, metric.widthPixels);
		imag.setLayoutParams(params);
		// Decodes the picture at picPath into the view.
		imag.setImageDrawable(BitmapDrawable.createFromPath(picPath));

		edit_tip = (Button) findViewById(R.id.edit_tip);
		add_tip = (Button) findViewById(R.id.BTN_ADD_TAG_ADD);
		gridTips = (MyGridView) findViewById(R.id.mytips);
		edit_tip.setOnClickListener(this);
		add_tip.setOnClickListener(this);
		// initGrid runs after gridTips is found, since it attaches the adapter to it.
		initGrid();
	}
	// 将集合里的标签分解,在跳入下一个界面时,把标签内容传递过去
		private String splitTag(){
			// Each name is followed by '|' and the last '|' is cut off, e.g. "A","B" gives "A|B|"
			// and then "A|B". Callers must ensure at least one tag.
			StringBuilder buffer =new StringBuilder();
			for (int i = 0; i < tipList.size(); i++) {
				buffer.append(tipList.get(i).getName());
				buffer.append("|");
			}
			CharSequence chars = buffer.subSequence(0, buffer.length()-1); 
			return  (String)chars;
		}
	@Override
	public void onClick(View v) {
		// Both the edit and add buttons open the same selection screen.
		switch (v.getId()) {
		case R.id.edit_tip:
		case R.id.BTN_ADD_TAG_ADD:
			intentActivity(this, SelectLabelActivity.class);
			MobclickAgent.onEvent(this, "BTN_ADD_TAG_ADD");
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化标签的GridView
	 */
	private void initGrid() {
		// The shared list is cleared on every creation so an earlier selection does not carry
		// over. tipList then points at it, and the receiver for this screen's delete action is
		// registered.
		ConstantSP.selectedTipList.clear();

		tipList = ConstantSP.selectedTipList;
		adapter = new GridTipsAdapter(this, tipList, delType);
		gridTips.setAdapter(adapter);
		// 当点击删除标签时删除List中对应的数据
		registerReceiver(receiver, new IntentFilter(
				"broadcast.pop.delete" + delType));
	}
	// 移除标签的广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action that ends with this screen's delType is handled.
			String action = intent.getAction();
			if (action.equals("broadcast.pop.delete" + delType)) {
				// 获取标签的位置开始移除
				int delPosition = intent.getIntExtra("delPosition", 1);
				// The item is removed by position from the shared list, and the grid is redrawn.
				tipList.remove(delPosition);
				adapter.notifyDataSetChanged();
				// Once the last tag is gone, the add button replaces the edit button.
				if (tipList.size() == 0) {
					edit_tip.setVisibility(View.GONE);
					add_tip.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in initGrid.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	
	/************************* 编辑发现进入该页面执行的操作 ********************************/
	private void initPublihEdit() {
		// 首先判断是否传入了已发现的帖子
		if( (MyIssueBean.MyIssueDataBean.PublishList)getIntent().getSerializableExtra("PublishList")!=null) {
			// The post is read from the "PublishList" extra after the null check.
			mPublishList = (MyIssueBean.MyIssueDataBean.PublishList)getIntent().getSerializableExtra("PublishList");
			
			mPublishId = mPublishList.getId();		
			publishImgUrl = mPublishList.getImage_url();// 已发现帖子的图片地址
			publishTagList = mPublishList.getTags();
			mPublishContent= mPublishList.getImage_introduce();// 已发现帖子的描述内容
			// Clears the shared list, since tipList is the same object as
			// ConstantSP.selectedTipList at this point.
			tipList.clear();
			// The tag bean classes are inner classes, so outer instances are built to create each
			// TagsSubBean.
			TagsBean.TagsDataBean tdb = new TagsBean().new TagsDataBean();
			TagsBean.TagsDataBean.TagsParentBean tpb = tdb.new TagsParentBean();
			
			for (MyIssueBean.MyIssueDataBean.PublishList.PublishTagBean ptbean : publishTagList) {
				// Each post tag is copied into the grid's bean type, with tid and parentId turned
				// into strings.
				TagsBean.TagsDataBean.TagsParentBean.TagsSubBean tagSectionBeanCopy = tpb.new TagsSubBean();
				tagSectionBeanCopy.setName(ptbean.getName());
				tagSectionBeanCopy.setTid(ptbean.getTid() + "");
				tagSectionBeanCopy.setParentId(ptbean.getParentId() + "");
				tipList.add(tagSectionBeanCopy);
			}
			mPublishContent= mPublishList.getImage_introduce();
			
			// 图片头像
			if (CcStrUtil.isEmpty(publishImgUrl) == false) {
				// The post's image is loaded into the view only when its URL is non-empty.
				ImageLoader.getInstance().displayImage(publishImgUrl, imag);// 加载已发现帖子的照片
			}
			
			if (tipList.size()>0) {
				// Stores the loaded tags as the shared selection when there is at least one.
				ConstantSP.selectedTipList = tipList;//如果有标签的情况下，保存这些标签
			}
			
			// Editing a post that has tags shows the edit button instead of the add button.
			if (tipList.size() > 0) {
				edit_tip.setVisibility(View.VISIBLE);
				add_tip.setVisibility(View.GONE);
			}
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Button visibility follows the list size, which can change while the selection screen is
		// open.
		if (tipList.size() > 0) {
			edit_tip.setVisibility(View.VISIBLE);
			add_tip.setVisibility(View.GONE);
		} else {
			edit_tip.setVisibility(View.GONE);
			add_tip.setVisibility(View.VISIBLE);
		}
		// Redraws the grid with the current contents of the shared list.
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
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
