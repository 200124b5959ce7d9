/*
 * Lists goods linked to an image, with each row showing a picture, a title, a price and a count of
 * similar products. An empty list yields one row built from the shared default layout with a
 * message, so the list always has content.
 */
package cc.lanromex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.android.ccbase.R;
import cc.lanromex.bean.ImgInfoBean;
import cc.lanromex.lib.tab.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageInfoAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<ImgInfoBean.ImgInfoBeanData.ImgInfoBeanDataGoods> mData;

	private DisplayImageOptions options;

	public ImageInfoAdapter(Context context,
			List<ImgInfoBean.ImgInfoBeanData.ImgInfoBeanDataGoods> data) {
		mContext = context;
		mData = data;
		mInflater = LayoutInflater.from(mContext);

		// Only a failure image is set, and it comes from the other R class imported here; no
		// loading or empty-URI image is set.
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
	}

	@Override
	public int getCount() {
		// Returns 1 for an empty list so getView can show the message row.
		return mData.size()==0?1:mData.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if(mData.size()==0){
			View view = mInflater.inflate(cc.android.lanromex.R.layout.default_fragment, null);
			TextView emptyText= (TextView) view.findViewById(cc.android.lanromex.R.id.default_tv);
			emptyText.setText("商品信息列表为空!");
			return view;
		}
		// The empty-state view carries no tag, so it is never reused as a goods row.
		if (convertView == null || convertView.getTag() == null) {
			hoder = new ViewHoder();
			convertView = mInflater.inflate(cc.android.lanromex.R.layout.item_img_info_list,
					null);
			hoder.imageView = (RoundedImageView) convertView
					.findViewById(cc.android.lanromex.R.id.item_img_info_img);
			hoder.textViewTitle = (TextView) convertView
					.findViewById(cc.android.lanromex.R.id.item_img_info_title);
			hoder.textViewPrice = (TextView) convertView
					.findViewById(cc.android.lanromex.R.id.item_img_info_price);
			hoder.textViewSimilar = (TextView) convertView
					.findViewById(cc.android.lanromex.R.id.item_img_info_similar);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(mData.get(position).getImage_url(),
				hoder.imageView, options);
		hoder.textViewTitle.setText(mData.get(position).getMarksname());
		// A price of "~" shows as blank; any other value gets the ¥ sign and a space, so 99
		// becomes "¥ 99".
		if(mData.get(position).getPrice().equals("~")){
			hoder.textViewPrice.setText("");
		}else{
			hoder.textViewPrice.setText("¥ " + mData.get(position).getPrice());
		}
		// A fixed label followed by the count.
		hoder.textViewSimilar.setText("相似产品:" + mData.get(position).getGoods_count());

		return convertView;
	}

	private final class ViewHoder {
		RoundedImageView imageView;
		TextView textViewTitle;
		TextView textViewPrice;
		TextView textViewSimilar;
	}
}
