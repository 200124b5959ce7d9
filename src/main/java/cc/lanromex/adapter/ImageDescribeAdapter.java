/*
 * Lists the comments on an image, one row per comment, with an avatar, the author name, an
 * optional reply-to name, the time and the text. An empty list still yields one row holding a
 * placeholder picture. Comments longer than 50 characters start cut short and open or close
 * through a link. The open flag lives on each data item, so it survives row recycling and
 * scrolling.
 */
package cc.lanromex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.android.utils.CcStrUtil;
import cc.android.lanromex.R;
import cc.lanromex.activity.PersonCareActivity;
import cc.lanromex.bean.ImgDecCommentBean;
import cc.lanromex.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ImageDescribeAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<ImgDecCommentBean.ImgDecCommentBeanData.ImgDecCommentBeanDataComments> mData;

	private DisplayImageOptions options;

	public ImageDescribeAdapter(Context context,
			List<ImgDecCommentBean.ImgDecCommentBeanData.ImgDecCommentBeanDataComments> data) {
		mContext = context;
		mData = data;
		mInflater = LayoutInflater.from(mContext);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.index_image_load_bg)
				.showImageForEmptyUri(R.drawable.index_image_load_bg)
				.showImageOnFail(R.drawable.index_image_load_bg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		// Reports one row for an empty list so getView can draw the placeholder; getItem returns
		// null for that row.
		return mData.size()==0?1:mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.size()==0?null:mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if(mData.size()==0){
			// A fresh view with no tag each time; the tag check below makes sure this placeholder
			// is never reused as a comment row once data arrives. The 30 px padding is not scaled
			// by density.
			ImageView imageView=new ImageView(mContext);
			imageView.setImageResource(R.drawable.empty_pinglun);
			imageView.setPadding(0, 30, 0, 30);
			return imageView;
		}
		if (convertView == null || convertView.getTag() == null) {
			hoder = new ViewHoder();
			convertView = mInflater
					.inflate(R.layout.item_img_des_list, null);
			hoder.imageView = (CircleImageView) convertView
					.findViewById(R.id.item_img_des_img);
			hoder.textViewName1 = (TextView) convertView
					.findViewById(R.id.item_img_des_name1);
			hoder.textViewReply = (TextView) convertView
					.findViewById(R.id.item_img_des_reply);
			hoder.textViewName2 = (TextView) convertView
					.findViewById(R.id.item_img_des_name2);
			hoder.maohao = (TextView) convertView.findViewById(R.id.maohao);
			hoder.textViewTime = (TextView) convertView
					.findViewById(R.id.item_img_des_time);
			hoder.textViewContent = (TextView) convertView
					.findViewById(R.id.item_img_des_content);
			hoder.textViewShowAll = (TextView) convertView
					.findViewById(R.id.item_img_des_showall);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}

		final String conmments = mData.get(position).getRcomment();
		
		// Opens the commenter's profile page, passing the uid and name under author_id and
		// author_name.
		hoder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, PersonCareActivity.class);
				intent.putExtra("author_id", mData.get(position).getUid());
				intent.putExtra("author_name", mData.get(position).getAuthor_name());
				mContext.startActivity(intent);
			}
		});
		
		hoder.textViewName1.setText(mData.get(position).getAuthor_name());
		// A non-empty reply name switches the row to reply form, showing the reply label, the
		// second name and maohao; otherwise all three are GONE. The time is set in both branches.
		if (!CcStrUtil.isEmpty(mData.get(position).getRname())) {
			hoder.textViewReply.setVisibility(View.VISIBLE);
			hoder.textViewName2.setVisibility(View.VISIBLE);
			hoder.maohao.setVisibility(View.VISIBLE);
			hoder.textViewName2.setText(mData.get(position).getRname());
			hoder.textViewTime.setText(mData.get(position).getRtime());
		} else {
			hoder.textViewReply.setVisibility(View.GONE);
			hoder.textViewName2.setVisibility(View.GONE);
			hoder.maohao.setVisibility(View.GONE);
			hoder.textViewTime.setText(mData.get(position).getRtime());
		}
		// Up to 50 characters are shown whole with no toggle. Longer text shows only its first 50
		// characters plus an ellipsis while collapsed, so an 80-character comment hides its last
		// 30, and it shows all of them once the item is open.
		if (conmments.length() <= 50) {
			hoder.textViewContent.setText(conmments);
			hoder.textViewShowAll.setVisibility(View.GONE);
		} else {
			hoder.textViewShowAll.setVisibility(View.VISIBLE);
			if (mData.get(position).isOpen()) {
				hoder.textViewContent.setText(conmments);
				hoder.textViewShowAll.setText("收起");
			} else {
				hoder.textViewContent
						.setText(conmments.substring(0, 50) + "…");
				hoder.textViewShowAll.setText("查看全部");
			}
		}
		// A final copy so the click listener can reach this row's views.
		final ViewHoder hoder1 = hoder;
		hoder.textViewShowAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records an analytics event on each toggle, then flips the item's open flag.
				MobclickAgent.onEvent(mContext, "BTN_DETAIL_COMMENT_ITEM_ALL");
				if (mData.get(position).isOpen()) {
					mData.get(position).setOpen(false);
					hoder1.textViewContent.setText(conmments.substring(0, 50)
							+ "…");
					hoder1.textViewShowAll.setText("查看全部");
				} else {
					mData.get(position).setOpen(true);
					hoder1.textViewContent.setText(conmments);
					hoder1.textViewShowAll.setText("收起");
				}
				// Redraws the list so the row's height follows the new text; getView then rebuilds
				// the row from the stored flag.
				notifyDataSetChanged();
			}
		});
		ImageLoader.getInstance().displayImage(
				mData.get(position).getImagehead(), hoder.imageView, options);

		return convertView;
	}

	/**
	 * Held in the row view's tag; a null tag marks a view that is not a comment row.
	 */
	private final class ViewHoder {
		CircleImageView imageView;
		TextView textViewName1;
		TextView textViewReply;
		TextView textViewName2;
		TextView maohao;
		TextView textViewTime;
		TextView textViewContent;
		TextView textViewShowAll;
	}
}
