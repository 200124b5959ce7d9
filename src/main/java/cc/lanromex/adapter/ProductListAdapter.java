/*
 * Binds a list of goods records to list rows: each row shows an image loaded asynchronously
 * through the shared ImageLoader singleton, plus title, brand, merchant name, mobile number and
 * price text. The constructor's list is kept by reference, so getCount and getView read whatever
 * it holds at call time. Row views are recycled through a holder kept in each view's tag.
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
import cc.android.utils.CcLog;
import cc.android.utils.CcStrUtil;
import cc.lanromex.bean.GoodsBean;
import cc.lanromex.lib.tab.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, and must be non-null because getCount calls size() on it.
	 */
	private List<GoodsBean.GoodsBeanDta.GoodsBeanDtaInfoDetail> goodslist;
	/**
	 * Shared by every row: a failed load falls back to the launcher icon, and images are cached in
	 * memory and on disk with EXIF orientation applied.
	 */
	private DisplayImageOptions options;

	public ProductListAdapter(Context context,
			List<GoodsBean.GoodsBeanDta.GoodsBeanDtaInfoDetail> goodslist) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.goodslist = goodslist;

		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		
	}

	@Override
	public int getCount() {
		return goodslist.size();
	}

	@Override
	public Object getItem(int position) {
		return goodslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed
		// before a row.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder viewHoder = null;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// child views are looked up once and stored in the tag for later reuse.
		if (convertView == null) {
			viewHoder = new ViewHoder();
			
			convertView = mInflater.inflate(cc.android.lanromex.R.layout.item_product_list, null);
			viewHoder.imageView = (RoundedImageView) convertView
					.findViewById(cc.android.lanromex.R.id.item_product_img);
			viewHoder.textViewTitle = (TextView) convertView
					.findViewById(cc.android.lanromex.R.id.item_product_title);
			viewHoder.textViewBrand = (TextView) convertView
					.findViewById(cc.android.lanromex.R.id.item_product_brand);
			viewHoder.textViewAddress = (TextView) convertView
					.findViewById(cc.android.lanromex.R.id.item_product_address);
			viewHoder.textViewPhone = (TextView) convertView
					.findViewById(cc.android.lanromex.R.id.item_product_phone);
			viewHoder.textViewPrice = (TextView) convertView
					.findViewById(cc.android.lanromex.R.id.item_product_price);
			
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHoder) convertView.getTag();
		}
		
		CcLog.e("cccccccc", goodslist.get(position).getImage_url());
		// Runs on every bind, including recycled rows, so the reused image view is pointed at the
		// current item's URL.
		ImageLoader.getInstance().displayImage(goodslist.get(position).getImage_url(), viewHoder.imageView, options);
		viewHoder.textViewTitle.setText(goodslist.get(position).getName());
		viewHoder.textViewBrand.setText(goodslist.get(position).getBrand_name());
		viewHoder.textViewAddress.setText(goodslist.get(position).getMerchant_name());
		viewHoder.textViewPhone.setText(goodslist.get(position).getMobile());
		// A yuan prefix is added only when the price is non-empty and not exactly "0"; e.g. "25"
		// shows as ¥25, while "0" or an empty value clears the text, which a recycled row needs so
		// it drops the previous item's price.
		if(!CcStrUtil.isEmpty(goodslist.get(position).getPrice()) && !goodslist.get(position).getPrice().equals("0")){
			viewHoder.textViewPrice.setText("¥"+goodslist.get(position).getPrice());
		}else{
			viewHoder.textViewPrice.setText("");
		}
		

		return convertView;
	}

	/**
	 * Caches the six child views of one inflated row.
	 */
	private final class ViewHoder {
		RoundedImageView imageView;
		TextView textViewTitle;
		TextView textViewBrand;
		TextView textViewAddress;
		TextView textViewPhone;
		TextView textViewPrice;
	}
}
