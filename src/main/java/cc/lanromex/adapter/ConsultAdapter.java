/*
 * Lists consult posts with a round avatar, user name, date and comment, recycling rows through a
 * holder stored in the view tag. Avatars load through the shared ImageLoader with memory and disk
 * caching, and the launcher icon is shown when a load fails.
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
import cc.lanromex.bean.ConsultBeans;
import cc.lanromex.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场
 * 
 */
public class ConsultAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The constructor replaces this empty list with the caller's list itself, so later changes to
	 * that list appear after notifyDataSetChanged.
	 */
	private List<ConsultBeans.ConsultBean> mConsultList = new ArrayList<>();
	private DisplayImageOptions options;
	
	public ConsultAdapter(Context context,List<ConsultBeans.ConsultBean> list) {
		mConsultList=list;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// Options are built once here and reused for every avatar load.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		
	}
	
	@Override
	public int getCount() {
		return mConsultList.size();
	}

	@Override
	public Object getItem(int position) {
		return mConsultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHoder hoder;
		if (view == null) {
			hoder = new ViewHoder();
			// The row layout and ids come from the app's R class, while the failure icon above
			// comes from the imported cc.android.ccbase R class.
			view = mInflater.inflate(cc.android.lanromex.R.layout.item_consult_list, null);
			
			hoder.imageView = (CircleImageView) view.findViewById(cc.android.lanromex.R.id.item_consult_img);
			hoder.textViewTitle = (TextView) view.findViewById(cc.android.lanromex.R.id.item_consult_title);
			hoder.textViewTime=(TextView) view.findViewById(cc.android.lanromex.R.id.item_consult_time);
			hoder.textViewContent = (TextView) view.findViewById(cc.android.lanromex.R.id.item_consult_content);
			view.setTag(hoder);
		}else{
			hoder=(ViewHoder) view.getTag();
		}
		
		// Runs on every bind so a recycled row's avatar is replaced with the image for this
		// position.
		ImageLoader.getInstance().displayImage(
				mConsultList.get(position).getHead(),
				hoder.imageView, options);
		
		hoder.textViewTitle.setText(mConsultList.get(position).getUsername());
		hoder.textViewTime.setText(mConsultList.get(position).getRdate());
		hoder.textViewContent.setText(mConsultList.get(position).getRcomment());
		
		return view;
	}

	
	private final class ViewHoder{
		CircleImageView imageView;
		TextView textViewTitle;
		TextView textViewTime;
		TextView textViewContent;
	}
}
