/*
 * Feeds a list whose rows each show two square images side by side, so row p stands for items 2p
 * and 2p+1 of the comment list. The constructor works out the image and spacer sizes once from the
 * screen width, and getView applies them to every row. Tapping an image packs that item's id,
 * author, mark flag and page number from getPageNow into an IntentImgBean, which mType routes
 * either to EventBus or to ImageDetailActivity.
 */
package cc.lanromex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.android.utils.CcAppUtil;
import cc.android.utils.CcLog;
import cc.android.lanromex.R;
import cc.lanromex.activity.ImageDetailActivity;
import cc.lanromex.bean.ImgAuthorBean;
import cc.lanromex.bean.IntentImgBean;
import cc.lanromex.lib.tab.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ImageAuthAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Kept by reference, not copied, so the caller's later changes show up after
	 * notifyDataSetChanged; getView indexes it by item, not by row.
	 */
	private List<ImgAuthorBean.ImgAuthorBeanData.ImgAuthorBeanComments> mData;

	/**
	 * Square spacer that goes between the two images; this and params are single instances shared
	 * by every row.
	 */
	private android.widget.LinearLayout.LayoutParams paramsKong;
	private android.widget.LinearLayout.LayoutParams params;
	private DisplayImageOptions options;
	private int screenWidth = 0;
	/**
	 * Chooses what a tap does: 1 posts the bean on EventBus, 2 opens ImageDetailActivity, and any
	 * other value does nothing.
	 */
	private int mType = 0;
	private DisplayMetrics mDisplayMetrics;
	
	//模拟一页有多少元素
	private int pageSize=0;

	public ImageAuthAdapter(Context context,
			List<ImgAuthorBean.ImgAuthorBeanData.ImgAuthorBeanComments> data, int page_size,int type) {
		mContext = context;
		mData = data;
		// Zero is allowed; getPageNow then reports page 0 for every item.
		pageSize = page_size;
		mType = type;
		mInflater = LayoutInflater.from(mContext);
		mDisplayMetrics = CcAppUtil.getDisplayMetrics(mContext);
		screenWidth = mDisplayMetrics.widthPixels;

		// Each image side is half of what is left after taking 30dp off the screen width; e.g.
		// 1080 px at density 3 gives (1080 - 90) / 2 = 495 px, and the spacer is 30 px.
		params = new LinearLayout.LayoutParams(
				(int) ((screenWidth - 10 * mDisplayMetrics.density * 3) / 2),
				(int) ((screenWidth - 10 * mDisplayMetrics.density * 3) / 2));
		paramsKong = new LinearLayout.LayoutParams((int) (10 * mDisplayMetrics.density),
				(int) (10 * mDisplayMetrics.density));

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.index_image_load_bg)
				.showImageForEmptyUri(R.drawable.index_image_load_bg)
				.showImageOnFail(R.drawable.index_image_load_bg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		// Rounds up to whole rows of two: 4 items give 2 rows, 5 give 3, and 0 gives 0.
		return mData.size() % 2 == 0 ? mData.size() / 2 : mData.size() / 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHoder hoder;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = mInflater.inflate(R.layout.item_img_auth_list,
					null);
			hoder.imageView1 = (RoundedImageView) convertView
					.findViewById(R.id.item_img_auth_img1);
			hoder.textView = (TextView) convertView
					.findViewById(R.id.item_img_auth_kong);
			hoder.imageView2 = (RoundedImageView) convertView
					.findViewById(R.id.item_img_auth_img2);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		
		// Sizes are reapplied on every call so fresh and recycled rows match; FIT_XY stretches
		// each picture into the square.
		hoder.imageView1.setLayoutParams(params);
		hoder.imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
		hoder.textView.setLayoutParams(paramsKong);
		hoder.imageView2.setLayoutParams(params);
		hoder.imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
		
		if(mData.size()>0){
			if (mData.size() % 2 == 0) {
				ImageLoader.getInstance().displayImage(
						mData.get(position * 2).getImage_url(),
						hoder.imageView1, options);
				ImageLoader.getInstance().displayImage(
						mData.get(position * 2 + 1).getImage_url(),
						hoder.imageView2, options);
				// Needed because a recycled row may have had its right image hidden.
				hoder.imageView2.setVisibility(View.VISIBLE);
			}else{
				// With an odd count only the last row, where p equals size / 2, is half full: for
				// 5 items row 2 shows item 4 alone. INVISIBLE, not GONE, keeps the empty square so
				// the left image stays in place.
				if (mData.size() / 2 == position) {
					ImageLoader.getInstance().displayImage(
							mData.get(position * 2).getImage_url(),
							hoder.imageView1, options);
					// 判断组合后 是否从偶数到奇数
					hoder.imageView2.setVisibility(View.INVISIBLE);
				}else{
					ImageLoader.getInstance().displayImage(
							mData.get(position * 2).getImage_url(),
							hoder.imageView1, options);
					ImageLoader.getInstance().displayImage(
							mData.get(position * 2 + 1).getImage_url(),
							hoder.imageView2, options);
					hoder.imageView2.setVisibility(View.VISIBLE);
				}
			}
		}

		// Set anew on every bind so that a recycled row's listeners capture this row's position,
		// not an earlier one.
		hoder.imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentImgBean mIntentImgBean = new IntentImgBean();
				mIntentImgBean.setImgeID(mData.get(position * 2).getId());
				mIntentImgBean.setAuthorID(mData.get(position * 2).getAdd_author());
				mIntentImgBean.setType(2);
				mIntentImgBean.setPageNow(getPageNow(position * 2));
				mIntentImgBean.setIsmark(mData.get(position * 2).getIsmark());
				mIntentImgBean.setFromWhere("Auther");
				CcLog.e("点击图片","图片ID="+mIntentImgBean.getImgeID()+",发布者ID="+mIntentImgBean.getAuthorID()+",当前页数="+mIntentImgBean.getPageNow());
				if (mType == 1) {
					EventBus.getDefault().post(mIntentImgBean);
				} else if(mType == 2){
					Intent intent = new Intent(mContext, ImageDetailActivity.class);
					intent.putExtra("IntImgBean", mIntentImgBean);
					mContext.startActivity(intent);
				}
			}
		});

		// Reads item 2p+1, which exists only in a full row; on a half-filled last row this image
		// is INVISIBLE, and Android delivers no touches to views that are not visible.
		hoder.imageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentImgBean mIntentImgBean = new IntentImgBean();
				mIntentImgBean.setImgeID(mData.get(position * 2 + 1)
						.getId());
				mIntentImgBean.setAuthorID(mData.get(position * 2 + 1)
						.getAdd_author());
				mIntentImgBean.setType(2);
				mIntentImgBean.setPageNow(getPageNow(position * 2 + 1));
				mIntentImgBean.setIsmark(mData.get(position * 2 + 1).getIsmark());
				mIntentImgBean.setFromWhere("Auther");
				CcLog.e("点击图片","图片ID="+mIntentImgBean.getImgeID()+",发布者ID="+mIntentImgBean.getAuthorID()+",当前页数="+mIntentImgBean.getPageNow());
				if (mType == 1) {
					EventBus.getDefault().post(mIntentImgBean);
				} else if(mType == 2){
					Intent intent = new Intent(mContext, ImageDetailActivity.class);
					intent.putExtra("IntImgBean", mIntentImgBean);
					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}
	
	/**
	 * Turns an item index into a zero-based page: with pageSize 20, item 45 is on page 2. A
	 * pageSize of 0 returns 0 instead of dividing by zero.
	 */
	private int getPageNow(int position){
		if(pageSize==0){
			return 0;
		}
		int pageNow=0;
		pageNow= position/pageSize;
		return pageNow;
	}

	/**
	 * Stored in the row view's tag so findViewById runs only when a row is first inflated;
	 * textView is the spacer that takes paramsKong.
	 */
	private final class ViewHoder {
		RoundedImageView imageView1;
		TextView textView;
		RoundedImageView imageView2;
	}
}
