/*
 * Binds the user's commented items to list rows. Each row shows an image, a date and a count, with
 * the image height taken from the item's width and height. Row views are recycled through a
 * ViewHolder tag, and images load through ImageLoader with a per-row progress bar. Tapping either
 * the image or the count opens ImageDetailActivity with a type-5 IntentImgBean whose page index
 * comes from the fragment's pageCommentsSize; the count tap also sets the comment flag. No server
 * call is made from this adapter, and the context must be a BaseActivity because the click
 * handlers cast it to one.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.android.lanromex.R;
import cc.lanromex.activity.BaseActivity;
import cc.lanromex.activity.ImageDetailActivity;
import cc.lanromex.bean.IntentImgBean;
import cc.lanromex.bean.MyCommentBean;
import cc.lanromex.fragment.UserFragment;
import cc.lanromex.utils.ImageUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Adapter for the comments list shown in UserFragment.
 */
public class UserImageViewListAdapter3 extends BaseAdapter {

	private Context mContext;
	/**
	 * Holds the list object passed to the constructor, with no copy made; rows and click handlers
	 * index into it by position.
	 */
	public ArrayList<MyCommentBean.MyCommentDataBean.CommentsList> mList;
	private DisplayImageOptions options;
	/**
	 * Read only for pageCommentsSize when building the page index.
	 */
	private UserFragment userFragment ;
	private static final String TAG = "UserImageViewListAdapter";

	public UserImageViewListAdapter3(Context context, UserFragment userFragment, ArrayList<MyCommentBean.MyCommentDataBean.CommentsList> data) {
		this.mContext = context;
		this.mList = data;
		this.userFragment = userFragment;
		// An empty or failing URI shows index_image_load_bg; images are cached in memory and on
		// disk with EXIF orientation applied.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.index_image_load_bg).showImageOnFail(R.drawable.index_image_load_bg).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * 加载更多
	 * @param mList
	 */
	public void changeAddItemData(ArrayList<MyCommentBean.MyCommentDataBean.CommentsList> mList){
		// Appends items one at a time in batch order; a null batch adds nothing, but the adapter
		// is still notified.
		if(mList!=null){
			for (int i=0;i<mList.size();i++){
				this.mList.add(mList.get(i));
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 下拉刷新
	 * @param mList
	 */
	public void changeNewData(ArrayList<MyCommentBean.MyCommentDataBean.CommentsList> mList) {
		// Only a non-null batch clears the old rows, so passing null keeps the current list on
		// screen.
		if(mList!=null){
			this.mList.clear();
			for (int i=0;i<mList.size();i++){
				this.mList.add(mList.get(i));
			}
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
		// The position doubles as the id.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder ;
		if (convertView == null) {
			// Inflated only when there is no recycled view; otherwise the holder is read back from
			// the tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.x_user_centre_list_item3, null);
			viewHolder = new ViewHolder();
			viewHolder.user_dianping_image = (ImageView) convertView.findViewById(R.id.user_dianping_image);
			viewHolder.user_dianping_btn = (LinearLayout) convertView.findViewById(R.id.user_dianping_btn);
			viewHolder.user_dianping_time = (TextView) convertView.findViewById(R.id.user_dianping_time);
			viewHolder.user_dianping_count = (TextView) convertView.findViewById(R.id.user_dianping_count);
			viewHolder.progressBar=(ProgressBar)convertView.findViewById(R.id.progressBar);
			convertView.setTag(viewHolder);

		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An empty URL starts no load: the row shows the empty image and the progress bar is hidden.
		if(!mList.get(position).getImage_url().equals(""))  {
			final ViewHolder holder = viewHolder;
			// The anonymous listener refers to the holder so it can toggle that row's progress bar
			// as the load starts and ends.
			ImageLoader.getInstance().displayImage(mList.get(position).getImage_url(), viewHolder.user_dianping_image, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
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
			// A null URI shows the empty-URI drawable, replacing any image left behind by a
			// recycled row.
			ImageLoader.getInstance().displayImage(null, viewHolder.user_dianping_image, options);
			viewHolder.progressBar.setVisibility(View.GONE);
		}
		// Listeners are reassigned on every bind, so the captured position matches the item now
		// shown in this row.
		viewHolder.user_dianping_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "BTN_USERCENTER_TAB_COMMENT_PIC");

				Intent i = new Intent(mContext, ImageDetailActivity.class);
				IntentImgBean mIntentImgBean = new IntentImgBean();
				mIntentImgBean.setAuthorID(mList.get(position).getAdd_author());
				mIntentImgBean.setImgeID(mList.get(position).getId());
				mIntentImgBean.setImgUrl(mList.get(position).getImage_url());
				mIntentImgBean.setIsmark(mList.get(position).getIsmark());
				// This adapter always sends type 5; the favourites adapter sends 4.
				mIntentImgBean.setType(5);
				// The check avoids dividing by zero; when the size is zero, pageNow keeps the
				// bean's default. For example, with pageCommentsSize 20, position 45 gives page
				// 45/20 = 2.
				if(userFragment.pageCommentsSize != 0){
					mIntentImgBean.setPageNow(position/ userFragment.pageCommentsSize);
				}
				i.putExtra("IntImgBean", mIntentImgBean);
				((BaseActivity) mContext).startActivity(i);
			}
		});

		viewHolder.user_dianping_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs the same analytics event as the image tap, so the two taps cannot be told
				// apart in the analytics.
				MobclickAgent.onEvent(mContext, "BTN_USERCENTER_TAB_COMMENT_PIC");

				Intent i = new Intent(mContext, ImageDetailActivity.class);
				IntentImgBean mIntentImgBean = new IntentImgBean();
				mIntentImgBean.setAuthorID(mList.get(position).getAdd_author());
				mIntentImgBean.setImgeID(mList.get(position).getId());
				mIntentImgBean.setImgUrl(mList.get(position).getImage_url());
				mIntentImgBean.setIsmark(mList.get(position).getIsmark());
				// Setting the comment flag to true is the only difference from the image tap's
				// bean.
				mIntentImgBean.setComment(true);
				mIntentImgBean.setType(5);
				if(userFragment.pageCommentsSize != 0){
					mIntentImgBean.setPageNow(position/ userFragment.pageCommentsSize);
				}
				i.putExtra("IntImgBean", mIntentImgBean);
				((BaseActivity) mContext).startActivity(i);
			}
		});

		viewHolder.user_dianping_time.setText(mList.get(position).getDate());
		viewHolder.user_dianping_count.setText(mList.get(position).getBrowse_real_cnt());
		// The height is reset on each bind because recycled rows keep the previous item's layout
		// height.
		viewHolder.user_dianping_image.getLayoutParams().height = ImageUtil.getImageNewHight(mContext,mList.get(position).getWidth(),mList.get(position).getHeight());

		return convertView;
	}

	/**
	 * Caches one row's child views; it is stored as that row's tag.
	 */
	class ViewHolder {
		RelativeLayout user_shouhcang_lay;
		ImageView user_dianping_image;
		LinearLayout user_dianping_btn;
		TextView user_dianping_time;
		TextView user_dianping_count;
		ProgressBar progressBar;
	}
}
