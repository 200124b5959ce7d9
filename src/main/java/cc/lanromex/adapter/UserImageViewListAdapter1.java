/*
 * Lists the user's own published images, each row with a network image sized from the item's
 * dimensions, a loading progress bar, the publish date, and edit and delete buttons.
 * changeAddItemData appends to the public, by-reference list and changeNewData replaces its
 * contents, each then refreshing. Tapping the image opens a detail screen with an IntentImgBean
 * built from the item, and edit opens a tagging screen carrying the item. Delete posts the id with
 * the stored user id and token and, on server status "1", removes the item. The context must be a
 * BaseActivity, since clicks and the request cast it.
 */
package cc.lanromex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.lanromex.R;
import cc.lanromex.activity.BaseActivity;
import cc.lanromex.activity.MyImageDetailActivity;
import cc.lanromex.activity.TagLabelActivity;
import cc.lanromex.bean.HeadBean;
import cc.lanromex.bean.IntentImgBean;
import cc.lanromex.bean.MyIssueBean;
import cc.lanromex.constant.ConstantSP;
import cc.lanromex.constant.ConstantUrl;
import cc.lanromex.fragment.UserFragment;
import cc.lanromex.utils.ImageUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UserImageViewListAdapter1 extends BaseAdapter {
	private static final String TAG = "UserImageViewListAdapter1";
	private Context mContext;

	/**
	 * Owning fragment: its page size sets the detail page index, and its empty adapter and list
	 * view are used once the last item is deleted.
	 */
	private UserFragment userFragment;

	/**
	 * Public and held by reference, so outside code and this adapter change the same list.
	 */
	public ArrayList<MyIssueBean.MyIssueDataBean.PublishList> mList;

	private DisplayImageOptions options;

	public UserImageViewListAdapter1(Context mContext,
			UserFragment userFragment,
			ArrayList<MyIssueBean.MyIssueDataBean.PublishList> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.userFragment = userFragment;

		// An empty URI and a failed load both show the same placeholder drawable.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.index_image_load_bg)
				.showImageOnFail(R.drawable.index_image_load_bg)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	// listview加载数据
	public void changeAddItemData(ArrayList<MyIssueBean.MyIssueDataBean.PublishList> mListNew) {

		// A null argument leaves the items unchanged but still triggers a refresh; otherwise new
		// items are added to the end one by one.
		if (mListNew != null) {
			for (int i = 0; i < mListNew.size(); i++) {
				mList.add(mListNew.get(i));
			}
		}
		this.notifyDataSetChanged();
	}

	public void changeNewData(ArrayList<MyIssueBean.MyIssueDataBean.PublishList> mListNew) {
		if (mListNew != null) {
			// Clearing happens only for a non-null argument, so passing null keeps the old items
			// instead of emptying the list.
			mList.clear();
			for (int i = 0; i < mListNew.size(); i++) {
				mList.add(mListNew.get(i));
			}
		}
		this.notifyDataSetChanged();
	}

	// 获取listview的item的数量
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflates a row only when nothing can be recycled, caching its views in the holder tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.x_user_centre_list_item1, null);

			holder = new ViewHolder();
			holder.user_fabu_lay = (RelativeLayout) convertView.findViewById(R.id.user_fabu_lay);// 发布
			holder.user_fabu_image = (ImageView) convertView.findViewById(R.id.user_fabu_image);
			holder.user_fabu_bj_btn = (LinearLayout) convertView.findViewById(R.id.user_fabu_bj_btn);// 编辑
			holder.user_fabu_del_btn = (ImageButton) convertView.findViewById(R.id.user_fabu_del_btn);// 删除

			holder.user_image_item_time = (TextView) convertView.findViewById(R.id.user_image_item_time);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The URL is called with equals, so it has to be non-null; an empty URL skips the network
		// load.
		if (!mList.get(position).getImage_url().equals("")) {
			// 加载网络图
			final ViewHolder finalHolder = holder;
			ImageLoader.getInstance().displayImage(mList.get(position).getImage_url(), holder.user_fabu_image, options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					finalHolder.progressBar.setVisibility(View.VISIBLE); // 开始加载，显示进度条
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1,FailReason arg2) {
					finalHolder.progressBar.setVisibility(View.GONE); // 加载失败，隐藏进度条
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1,Bitmap arg2) {
					finalHolder.progressBar.setVisibility(View.GONE); // 加载完成，隐藏进度条
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					finalHolder.progressBar.setVisibility(View.GONE); // 加载取消，隐藏进度条
				}
			});
		} else {
			ImageLoader.getInstance().displayImage(null, holder.user_fabu_image, options); // 取消旧的加载，显示空图
			holder.progressBar.setVisibility(View.GONE);
		}
		
		//进入图片详情
		holder.user_fabu_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records an analytics event for the image tap before building the detail intent.
				MobclickAgent.onEvent(mContext, "BTN_USERCENTER_TAB_MINE_PIC");
				Intent i = new Intent(mContext, MyImageDetailActivity.class);
				IntentImgBean imgbean = new IntentImgBean();
				// position is this bind's final parameter, so each listener reads the item the row
				// held when it was last bound.
				imgbean.setAuthorID(mList.get(position).getAdd_author());
				imgbean.setImgeID(mList.get(position).getId());
				imgbean.setImgUrl(mList.get(position).getImage_url());
				imgbean.setHeightImg(mList.get(position).getHeight());
				imgbean.setWidthImg(mList.get(position).getWidth());
				imgbean.setIsmark(mList.get(position).getIsmark());
				imgbean.setType(3);
				// The page index uses integer division, e.g. position 25 with a page size of 10
				// gives page 2; when the page size is 0 the division is skipped and setPageNow is
				// not called.
				if(userFragment.pageIssueSize != 0){
					imgbean.setPageNow(position/userFragment.pageIssueSize);
				}
				i.putExtra("IntImgBean", imgbean);
				((BaseActivity) mContext).startActivity(i);
			}
		});

		holder.user_image_item_time.setText(mList.get(position).getDate());
		// 编辑
		holder.user_fabu_bj_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "BTN_USERCENTER_TAB_MINE_EDIT");
				Intent i = new Intent(mContext, TagLabelActivity.class);
				// The item itself goes into the intent, so its type must be one the Intent extras
				// accept, such as Serializable or Parcelable.
				i.putExtra("PublishList", mList.get(position));
				((BaseActivity) mContext).startActivity(i);
			}
		});

		// 删除
		holder.user_fabu_del_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "BTN_USERCENTER_TAB_MINE_DEL");
				//删除图片
				getDataFromServer_Del(mList.get(position).getId());
			}
		});

		// Height comes from ImageUtil using the item's width and height, and is set on every bind
		// so a recycled row takes the new item's size.
		holder.user_fabu_image.getLayoutParams().height = ImageUtil.getImageNewHight(mContext, mList.get(position).getWidth(), mList.get(position).getHeight());

		return convertView;
	}
	
	//删除图片
		private void getDataFromServer_Del(final String imageId){
			// Sends the image id with the user id and token read from the activity's stored
			// preferences, showing a progress indicator from start to finish.
			CcRequestParams params = new CcRequestParams();
			params.put("id", imageId);
			
			String userId = ((BaseActivity) mContext).getSharedPreferences(ConstantSP.SP_KEY_UserId);
			params.put("user_id", userId);
			
			String token = ((BaseActivity) mContext).getSharedPreferences(ConstantSP.SP_KEY_Token);
			params.put("token", token);
			
			((BaseActivity) mContext).mHttpUtil.post(ConstantUrl.MyDeleteUrl, params, new CcStringHttpResponseListener() {
				@Override
				public void onStart() {
					((BaseActivity) mContext).startProgressBar("删除...");
				}
				@Override
				public void onFinish() {
					((BaseActivity) mContext).stopProgressBar();
				}
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					CcLog.e(TAG, "del image  onFailure: " + content);
				}
				@Override
				public void onSuccess(int statusCode, String content) {
					CcLog.e(TAG, "del image  onSuccess: " + content);
					// A successful HTTP response is not enough: the body's status decides, with
					// "1" removing the item and any other value showing a failure toast.
					HeadBean bean =CcJsonUtil.json2Bean(content, HeadBean.class);
					if(bean.getStatus().equals("1")){
						// Scans the whole list for items with the deleted id, removing each match
						// and refreshing; when a removal empties the list, the fragment's empty
						// adapter is set to type 0 and installed on its list view in place of this
						// adapter.
						for(int i=0; i<mList.size(); i++){
							if(mList.get(i).getId().equals(imageId)){
								mList.remove(i);
								if(mList.size() == 0){
									userFragment.mEmptyAdapter.changeType(0);
									userFragment.mListView.setAdapter(userFragment.mEmptyAdapter);
								}
								notifyDataSetChanged();
							}
						}
					}else{
						((BaseActivity) mContext).showToastView((BaseActivity) mContext, "删除失败");
					}
				}
			});
		}

	/**
	 * Caches one row's image, edit and delete controls, date text and progress bar.
	 */
	class ViewHolder {
		/* 发布 */
		RelativeLayout user_fabu_lay;// 发布
		ImageView user_fabu_image;// 图片
		LinearLayout user_fabu_bj_btn;// 编辑
		ImageButton user_fabu_del_btn;// 删除

		/* 发布时间 */
		TextView user_image_item_time;
		ProgressBar progressBar; // 图片加载的进度条
		
	}

}
