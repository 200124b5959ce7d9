/*
 * Shows one tagged image as the header of a list of goods, fetches the goods for that image from
 * the server and fills the list. getInstance sets the image info directly on the fields, and
 * onSaveInstanceState stores it so onCreateView can restore it after the fragment is recreated.
 * When the request succeeds, fillData builds the list adapter and setTag places one tag per good
 * on the header image. Tapping a goods row opens ProductListActivity with that good's id and name.
 * onResume and onPause report page start and end to MobclickAgent under the class's simple name.
 */
package cc.lanromex.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.utils.CcStrUtil;
import cc.android.lanromex.R;
import cc.lanromex.activity.ProductListActivity;
import cc.lanromex.adapter.ImageInfoAdapter;
import cc.lanromex.bean.ImgDetailBean;
import cc.lanromex.bean.ImgInfoBean;
import cc.lanromex.constant.ConstantApp;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;
import cc.lanromex.tag.view.TagInfo;
import cc.lanromex.tag.view.TagItemView;
import cc.lanromex.utils.ImageUtil;
import cc.lanromex.utils.TagsUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ImageInfoFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Used as the page name for the MobclickAgent start and end events in onResume and onPause.
	 */
	private final String TAG = getClass().getSimpleName();
	private Context mContext;

	/** 标签图片 */
	private ImgDetailBean.ImgDetailBeanData.ImgDetailBeanDataInfo img_Info;
	private View mViewHead;
	private TagItemView mImageViewHead;
	private ImageView mImageViewHeadBg;
	/**图片ID*/
	private String mID_Image = "";
	/** 商品列表 */
	private ListView mListView;
	private List<ImgInfoBean.ImgInfoBeanData.ImgInfoBeanDataGoods> mData;
	private ImageInfoAdapter mImageInfoAdapter;

	/**
	 * The values are put on fields, not in an arguments Bundle, so a fragment the system recreates
	 * starts with them empty; onCreateView then restores them from the saved state.
	 */
	public static ImageInfoFragment getInstance(Context context, ImgDetailBean.ImgDetailBeanData.ImgDetailBeanDataInfo imgDetailBeanDataInfo) {
		ImageInfoFragment fr = new ImageInfoFragment();
		fr.mContext = context;
		fr.img_Info = imgDetailBeanDataInfo;
		fr.mID_Image = imgDetailBeanDataInfo.getId();
		return fr;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Falls back to the host activity when the context set by getInstance is not there, as
		// after recreation.
		if (mContext == null) {
			mContext = getActivity();
		}
		// img_Info is null only after recreation; it is read back under the key that
		// onSaveInstanceState writes.
		if(img_Info == null){
			img_Info =(ImgDetailBean.ImgDetailBeanData.ImgDetailBeanDataInfo) savedInstanceState.getSerializable("img_Info");
			mID_Image = img_Info.getId();
		}
		// Publishes the current image id in a static field that other code can read.
		ConstantSP.mID_Image = mID_Image;
		View view = inflater.inflate(R.layout.x_img_info_fragment, null);
		mListView = (ListView) view.findViewById(R.id.x_img_info_lv);
		mViewHead = inflater.inflate(R.layout.headview_img_info_list, null);
		// The header is added here, and the adapter is set later in fillData once data arrives, so
		// the header is always in place before any adapter.
		mListView.addHeaderView(mViewHead);
		mImageViewHead = (TagItemView) mViewHead.findViewById(R.id.imgdetail_info_head_img);
		mImageViewHeadBg = mImageViewHead.backImage;
		// The header background loads at once, while the goods request runs on its own.
		initHead();
		requestListData(mID_Image);
		return view;

	}

	private void initHead() {
		mBaseActivity.mImageLoader.displayImage(img_Info.getImage_url(),mImageViewHeadBg,mBaseActivity.options);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header view, so goods rows start at 1; position 1 maps to mData index
		// 0.
		if (position != 0) {
			MobclickAgent.onEvent(mContext, "BTN_DETAIL_GO_PRODUCTS");
			position = position - 1;
			// 点击列表条目打开商品列表
			Intent intent = new Intent(mContext, ProductListActivity.class);
			intent.putExtra("GoodsID", mData.get(position).getId());
			intent.putExtra("GoodsName", mData.get(position).getMarksname());
			startActivity(intent);
		}
	}

	/**
	 * 请求listview数据
	 */
	private void requestListData(String id_Image) {
		CcRequestParams params = new CcRequestParams();
		params.put("id", id_Image);
		params.put("city", ConstantApp.MCity);
		mBaseActivity.mHttpUtil.post(ConstantUrl.URL_ImgInfo, params,new CcStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				CcLog.e("商品信息请求结果", "请求失败");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				CcLog.e("商品信息请求结果", content);
				if (!CcStrUtil.isEmpty(content)) {
					// If parsing yields null, nothing is shown and the list stays empty.
					ImgInfoBean bean = CcJsonUtil.json2Bean(content,ImgInfoBean.class);
					if (bean != null) {
						// Only status 1 counts as success; any other status gives the same "empty
						// list" toast as an empty goods list.
						if (bean.getStatus() == 1) {
							if (bean.getData().getGoods().size() > 0) {
								mData = bean.getData().getGoods();
                                // 填充商品信息，并设置标签
								fillData(mData);
								// The info object supplies the image's width and height, which the
								// tag positions are scaled against.
								setTag(bean.getData().getGoods() , bean.getData().getInfo());
							} else {
								mBaseActivity.showToastView(mContext, "商品信息列表数据为空!");
							}
						} else {
							mBaseActivity.showToastView(mContext, "商品信息列表数据为空!");
						}
					}
				} else {
					mBaseActivity.showToastView(mContext, "商品信息服务器返回数据为空!");
				}
			}
		});
	}

	/**
	 * The click listener is set only here, after mData holds a non-empty list, so onItemClick
	 * never runs before the data exists.
	 */
	private void fillData(List<ImgInfoBean.ImgInfoBeanData.ImgInfoBeanDataGoods> data) {
		mImageInfoAdapter = new ImageInfoAdapter(mContext, data);
		mListView.setAdapter(mImageInfoAdapter);
		mListView.setOnItemClickListener(this);
	}

	private void setTag(List<ImgInfoBean.ImgInfoBeanData.ImgInfoBeanDataGoods> goods,ImgInfoBean.ImgInfoBeanData.ImgInfoBeanDataInfo info) {
		List<TagInfo> temp = new ArrayList<TagInfo>();
		int w = info.getWidth();
		int h = info.getHeight();
        // Resizes the header background's height, computed by ImageUtil from the image's width and
        // height, before the tags are placed over it.
        mImageViewHeadBg.getLayoutParams().height = ImageUtil.getImageNewHight(mContext, w,h);
		for (int i = 0; i < goods.size(); i++) {
			TagInfo tagInfo = new TagInfo();
			float y = goods.get(i).getPos_y();
			float x = goods.get(i).getPos_x();
			String goodId = goods.get(i).getId();
			String cate_name = goods.get(i).getMarksname();
			tagInfo.setImage_id(mID_Image);
			// Each good's x and y, together with the image's width and height, go to TagsUtil, and
			// the TagInfo it returns replaces the local one.
			tagInfo = TagsUtil.setTagInfo(mContext, tagInfo, goodId, cate_name,x, y, w, h);
			temp.add(tagInfo);
		}
		mImageViewHead.setImageId(mID_Image);
		mImageViewHead.setInfos(temp);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the same key that onCreateView reads when img_Info is null.
		outState.putSerializable("img_Info", img_Info);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

}
