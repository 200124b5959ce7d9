/*
 * Drives a list of string items with one shared row layout holding three alternative sections
 * (published, favourites, reviews), of which the current type makes exactly one visible. The type
 * comes from the constructor and from changeListAllData, which appends items and then refreshes.
 * getView never reads the strings, so they only decide how many rows appear. Every button only
 * shows a short toast naming its action, and the visible section's image is given a height equal
 * to the screen width.
 */
package cc.lanromex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.android.utils.CcAppUtil;
import cc.android.lanromex.R;

import java.util.ArrayList;

public class UserImageViewListAdapter extends BaseAdapter {
	private static final String TAG = "UserImageViewListAdapter";
	private ArrayList<String> mList;
	private Context mContext;
	/**
	 * Row type: 0 shows the published section, 1 favourites, 2 reviews; any other value leaves
	 * section visibility as the layout or an earlier bind of a recycled row left it.
	 */
	private int mType = 0;
	
	public UserImageViewListAdapter(Context mContext, ArrayList<String> mList, int mType) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.mType = mType;
	}

	// 追加数据并切换显示类型
	public void changeListAllData(ArrayList<String> mList,int type) {
				// A null list changes neither the items nor the type, but the adapter still
				// refreshes. Items are appended to the held list, which is the same object the
				// constructor received, so the caller's list grows too.
				if (mList != null) {
					this.mList.addAll(mList);
					mType = type;
				}

				this.notifyDataSetChanged();
	}

	// 获取listview的item的数量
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

		// Inflates a new row only when nothing can be recycled, and looks up all three sections'
		// views once into the holder tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.x_user_centre_list_item1, null);
			
			holder = new ViewHolder();
			holder.user_fabu_lay = (RelativeLayout) convertView.findViewById(R.id.user_fabu_lay);//发布
			holder.user_fabu_image = (ImageView) convertView.findViewById(R.id.user_fabu_image);
			holder.user_fabu_bj_btn = (LinearLayout) convertView.findViewById(R.id.user_fabu_bj_btn);//编辑
			holder.user_fabu_del_btn = (ImageButton) convertView.findViewById(R.id.user_fabu_del_btn);//删除
			
			holder.user_shoucang_lay = (RelativeLayout) convertView.findViewById(R.id.user_shoucang_lay);//收藏
			holder.user_shoucang_image = (ImageView) convertView.findViewById(R.id.user_shoucang_image);
			holder.user_shoucang_btn = (LinearLayout) convertView.findViewById(R.id.user_shoucang_btn);//收藏
			
			holder.user_dianping_lay = (RelativeLayout) convertView.findViewById(R.id.user_dianping_lay);//点评
			holder.user_dianping_image = (ImageView) convertView.findViewById(R.id.user_dianping_image);
			holder.user_dianping_btn = (LinearLayout) convertView.findViewById(R.id.user_dianping_btn);//点评
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//编辑
		holder.user_fabu_bj_btn.setOnClickListener(new View.OnClickListener() {
			// Listeners are replaced on every bind, recycled rows included; each one only shows a
			// toast with its action label.
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "编辑", Toast.LENGTH_SHORT).show();
			}
		});
		
		//删除
		holder.user_fabu_del_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "删除", Toast.LENGTH_SHORT).show();
			}
		});
		
		//收藏
		holder.user_shoucang_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "收藏", Toast.LENGTH_SHORT).show();
			}
		});
		
		//点评
		holder.user_dianping_btn.setOnClickListener(new View.OnClickListener() {
		
			
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "点评", Toast.LENGTH_SHORT).show();
			}
		});
		
		//我的发布、我的收藏、我的点评
		if(mType == 0){
			// Each branch shows one section and hides the other two, so a recycled row never keeps
			// the section shown for an earlier type.
			holder.user_fabu_lay.setVisibility(View.VISIBLE);
			holder.user_shoucang_lay.setVisibility(View.GONE);
			holder.user_dianping_lay.setVisibility(View.GONE);
			
			// The image height is set to the display width in pixels, e.g. 1080 on a screen 1080
			// pixels wide, making the image area as tall as the screen is wide.
			holder.user_fabu_image.getLayoutParams().height = CcAppUtil.getDisplayMetrics(mContext).widthPixels;
		}else if(mType==1){
			holder.user_fabu_lay.setVisibility(View.GONE);
			holder.user_shoucang_lay.setVisibility(View.VISIBLE);
			holder.user_dianping_lay.setVisibility(View.GONE);
			
			holder.user_shoucang_image.getLayoutParams().height = CcAppUtil.getDisplayMetrics(mContext).widthPixels;
		}else if(mType == 2){
			holder.user_fabu_lay.setVisibility(View.GONE);
			holder.user_shoucang_lay.setVisibility(View.GONE);
			holder.user_dianping_lay.setVisibility(View.VISIBLE);
			
			holder.user_dianping_image.getLayoutParams().height = CcAppUtil.getDisplayMetrics(mContext).widthPixels;
		}
		
		System.out.println("getView  mType:"+mType);
		return convertView;
	}

	/**
	 * Holds the child views of all three sections, looked up once per inflated row.
	 */
	class ViewHolder {
		/*我的发布*/
		RelativeLayout user_fabu_lay;//发布
		ImageView user_fabu_image;//图片
		LinearLayout user_fabu_bj_btn;//编辑
		ImageButton user_fabu_del_btn;//删除
		
		/*我的收藏*/
		RelativeLayout user_shoucang_lay;//收藏
		ImageView user_shoucang_image;//图片
		LinearLayout user_shoucang_btn;//收藏
		
		/*我的点评*/
		RelativeLayout user_dianping_lay;//点评
		ImageView user_dianping_image;//图片
		LinearLayout user_dianping_btn;//点评
		
	}

}
