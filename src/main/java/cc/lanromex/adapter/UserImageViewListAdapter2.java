/*
 * Binds favourite items to list rows. Each row shows an image, a date and a browse count, with the
 * image height taken from the item's stored width and height. Recycled rows keep their child views
 * in a ViewHolder tag, and images load through the shared ImageLoader while a per-row progress bar
 * shows. Tapping the image opens ImageDetailActivity with an IntentImgBean. Tapping the count
 * posts a cancel request; if the reply's status is "1", the matching items are removed, and once
 * the list is empty the fragment's list view is switched to its empty adapter. The context must be
 * a BaseActivity, because every click handler casts it to one.
 */
package cc.lanromex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.android.http.CcRequestParams;
import cc.android.http.CcStringHttpResponseListener;
import cc.android.utils.CcJsonUtil;
import cc.android.utils.CcLog;
import cc.android.lanromex.R;
import cc.lanromex.activity.BaseActivity;
import cc.lanromex.activity.ImageDetailActivity;
import cc.lanromex.bean.HeadBean;
import cc.lanromex.bean.IntentImgBean;
import cc.lanromex.bean.MyCollectBean;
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

/**
 * Adapter for the favourites list shown in UserFragment.
 */
public class UserImageViewListAdapter2 extends BaseAdapter {

	/**
	 * Used for inflating rows and, cast to BaseActivity, for starting activities, reading
	 * preferences, showing toasts and making HTTP calls.
	 */
	private Context mContext;
	/**
	 * Holds the same list object the constructor received, with no copy made. getView and the
	 * click handlers index into it by position, so any change made outside the two change methods
	 * needs its own notifyDataSetChanged call.
	 */
	public ArrayList<MyCollectBean.MyCollectDataBean.FavorList> mList;
	private DisplayImageOptions options;
	/**
	 * Supplies pageCollectSize for the page index, and the empty adapter and list view that are
	 * used once the last favourite is removed.
	 */
	private UserFragment userFragment ;
	private static final String TAG = "UserImageViewListAdapter";

	public UserImageViewListAdapter2(Context context, UserFragment userFragment, ArrayList<MyCollectBean.MyCollectDataBean.FavorList> data) {
		this.mContext = context;
		this.userFragment = userFragment ;
		this.mList = data;
		// Built once and shared by every row. An empty or failing URI shows index_image_load_bg,
		// and images are cached in memory and on disk with EXIF orientation applied.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.index_image_load_bg).showImageOnFail(R.drawable.index_image_load_bg).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * 加载更多
	 * @param mList
	 */
	public void changeAddItemData(ArrayList<MyCollectBean.MyCollectDataBean.FavorList> mList){
		// A null batch leaves the list as it is, but the adapter is still notified.
		if(mList!=null){
			this.mList.addAll(mList);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 下拉刷新
	 * @param mList
	 */
	public void changeNewData(ArrayList<MyCollectBean.MyCollectDataBean.FavorList> mList) {
		// A null batch keeps the old rows instead of clearing them, while an empty non-null batch
		// clears the list.
		if(mList!=null){
			this.mList.clear();
			this.mList.addAll(mList);
		}
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever an earlier row is removed.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder ;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.x_user_centre_list_item2, null);
				viewHolder = new ViewHolder();
				viewHolder.user_shouchang_image = (ImageView) convertView.findViewById(R.id.user_shouchang_image);
				viewHolder.user_shouchang_time = (TextView) convertView.findViewById(R.id.user_shouchang_time);
				viewHolder.user_shouchang_count = (TextView) convertView.findViewById(R.id.user_shouchang_count);
				viewHolder.progressBar=(ProgressBar)convertView.findViewById(R.id.progressBar);
				// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
				convertView.setTag(viewHolder);

		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An empty URL starts no load: the row shows the empty image and the progress bar is hidden.
		if(!mList.get(position).getImage_url().equals(""))  {
			final ViewHolder holder = viewHolder;
			ImageLoader.getInstance().displayImage(mList.get(position).getImage_url(), viewHolder.user_shouchang_image, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// The bar is visible only while a load is running; the failed, complete and
					// cancelled callbacks all hide it.
					holder.progressBar.setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					holder.progressBar.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					holder.progressBar.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					holder.progressBar.setVisibility(View.GONE);
				}
			});
		} else {
			// A null URI makes ImageLoader show the empty-URI drawable, which replaces any image
			// left behind by a recycled row.
			ImageLoader.getInstance().displayImage(null, viewHolder.user_shouchang_image, options);
			viewHolder.progressBar.setVisibility(View.GONE);
		}
		// Listeners are set again on every bind, so the position each one captures matches the
		// item now shown in this row.
		viewHolder.user_shouchang_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "BTN_USERCENTER_VIEW_FAV_PIC");

				Intent i = new Intent(mContext, ImageDetailActivity.class);
				IntentImgBean mIntentImgBean = new IntentImgBean();
				mIntentImgBean.setAuthorID(mList.get(position).getAdd_author());
				mIntentImgBean.setImgeID(mList.get(position).getId());
				mIntentImgBean.setImgUrl(mList.get(position).getImage_url());
				mIntentImgBean.setIsmark(mList.get(position).getIsmark());
				// This adapter always sends type 4; the comments adapter sends 5.
				mIntentImgBean.setType(4);
				// The check avoids dividing by zero; when the size is zero, pageNow stays at the
				// bean's default. For example, with pageCollectSize 10, position 23 gives page
				// 23/10 = 2.
				if(userFragment.pageCollectSize != 0){
					mIntentImgBean.setPageNow(position/userFragment.pageCollectSize);
				}
				// Intent.putExtra accepts the bean, so IntentImgBean is Serializable or
				// Parcelable.
				i.putExtra("IntImgBean", mIntentImgBean);
				((BaseActivity) mContext).startActivity(i);
			}
		});

		viewHolder.user_shouchang_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "BTN_USERCENTER_FAV_CANCEL");

				// The request carries the stored user id and token from shared preferences plus
				// the tapped item's id.
				CcRequestParams mCcRequestParams = new CcRequestParams();
				mCcRequestParams.put("user_id",
						((BaseActivity) mContext).getSharedPreferences(ConstantSP.SP_KEY_UserId));
				mCcRequestParams.put("token",
						((BaseActivity) mContext).getSharedPreferences(ConstantSP.SP_KEY_Token));
				mCcRequestParams.put("id", mList.get(position).getId());
				((BaseActivity) mContext).mHttpUtil.post(ConstantUrl.URL_cancle, mCcRequestParams,new CcStringHttpResponseListener() {
					@Override
					public void onStart(){
					}
					@Override
					public void onFinish(){
					}
							
					@Override
					public void onFailure(int statusCode,String content, Throwable error) {
						CcLog.e(TAG, "取消收藏   onFailure: " + content);
						((BaseActivity) mContext).showToastView((BaseActivity) mContext, "取消收藏失败");
					}
					@Override
					public void onSuccess(int statusCode,String content) {
						CcLog.e(TAG, "取消收藏  onSuccess: " + content);
						// The whole reply body is parsed as a HeadBean, and only a status of "1"
						// leads to removal; any other status shows the failure toast.
						HeadBean mHeadBean = CcJsonUtil.json2Bean(content,HeadBean.class);
						if(mHeadBean.getStatus().equals("1")){
							// Compares each row's id with the tapped item's id, removes each match
							// and refreshes the list after each removal.
							for(int i = 0; i < mList.size(); i++){
								if(mList.get(i).getId().equals(mList.get(position).getId())){
									mList.remove(i);
									notifyDataSetChanged();

									// When the list becomes empty, the fragment's empty adapter is
									// set to type 1 and placed on the list view; changeType itself
									// notifies that adapter.
									if(mList.size() == 0) {
										userFragment.mEmptyAdapter.changeType(1);
										userFragment.mListView.setAdapter(userFragment.mEmptyAdapter);
									}
								}
							}

						}else{
							((BaseActivity) mContext).showToastView((BaseActivity) mContext, "取消收藏失败");
						}
					}
				});
			}
		});
		viewHolder.user_shouchang_time.setText(mList.get(position).getDate());
		viewHolder.user_shouchang_count.setText(mList.get(position).getBrowse_real_cnt());
		// The height is set on every bind because a recycled row still carries the previous item's
		// height; ImageUtil.getImageNewHight computes it from the item's width and height.
		viewHolder.user_shouchang_image.getLayoutParams().height = ImageUtil.getImageNewHight(mContext,mList.get(position).getWidth(),mList.get(position).getHeight());
		return convertView;
	}

	/**
	 * Caches one row's child views; it is stored as that row's tag.
	 */
	class ViewHolder {
		RelativeLayout user_shouhcang_lay;
		ImageView user_shouchang_image;
		TextView user_shouchang_time;
		TextView user_shouchang_count;
		ProgressBar progressBar;
	}
}
