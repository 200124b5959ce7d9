/*
 * Shows replies to a question with merchant name, answer time and text. Text past 50 characters is
 * truncated behind an expand/collapse toggle. Each reply's open flag holds that state so recycled
 * rows redraw correctly. Tapping the toggle updates the row, logs an analytics event when
 * expanding, and calls notifyDataSetChanged so every visible row rebinds from the flags.
 */
package cc.lanromex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.android.lanromex.R;
import cc.lanromex.bean.AskDetailBean;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 咨询详细界面
 * 
 */
public class ConsultDetailAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<AskDetailBean.AskDetailBeanData.Replys> mData;


	public ConsultDetailAdapter(Context context,List<AskDetailBean.AskDetailBeanData.Replys>list) {
		this.mContext = context;
		mData=list;
		// The inflater is taken once from the constructor's context and reused for every new row.
		mInflater = LayoutInflater.from(mContext);
		
	}
	
	@Override
	public int getCount() {
		return mData.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHoder hoder;
		if (view == null) {
			hoder = new ViewHoder();
			view = mInflater.inflate(R.layout.item_consultdetail_list, null);
			hoder.textViewName = (TextView) view.findViewById(R.id.item_consultdetail_name);
			hoder.textViewTime=(TextView) view.findViewById(R.id.item_consultdetail_time);
			hoder.textViewContent = (TextView) view.findViewById(R.id.item_consultdetail_content);
			hoder.textViewShowAll=(TextView) view.findViewById(R.id.item_consultdetail_showall);
			view.setTag(hoder);
		} else {
			hoder = (ViewHoder) view.getTag();
		}
		final String conmments=mData.get(position).getAnswer_content();
		// Example: a 51-character reply that is collapsed shows its first 50 characters plus "…",
		// with the toggle reading "查看全部"; expanded, it shows all 51 with "收起".
		if(conmments.length()<=50){
			hoder.textViewContent.setText(conmments);
		    hoder.textViewShowAll.setVisibility(View.GONE);
		}else{
			hoder.textViewShowAll.setVisibility(View.VISIBLE);
			if(mData.get(position).isOpen()){
				hoder.textViewContent.setText(conmments);	
				hoder.textViewShowAll.setText("收起");
			
			}else{
				hoder.textViewContent.setText(conmments.substring(0,50)+"…");
				hoder.textViewShowAll.setText("查看全部");
			}		 
		}
		final ViewHoder hoder1=hoder;
		// A new listener is attached on each bind, so a recycled row's toggle always refers to the
		// position it now shows.
		hoder.textViewShowAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mData.get(position).isOpen()){
					
					mData.get(position).setOpen(false);	
					hoder1.textViewContent.setText(conmments.substring(0,50)+"…");
					hoder1.textViewShowAll.setText("查看全部");
				
					
				}else{
					mData.get(position).setOpen(true);
					hoder1.textViewContent.setText(conmments);
					hoder1.textViewShowAll.setText("收起");
					// The event is logged only when a reply is expanded, never when it is
					// collapsed.
					MobclickAgent.onEvent(mContext, "BTN_REQUIRE_DETAIL_VIEW_ALL");
				}
				
				// After the row is updated in place, the full rebind re-derives the same text from
				// the open flag, so both paths agree.
				notifyDataSetChanged();
			}
		});
		hoder.textViewName.setText(mData.get(position).getMerchant_name());
		hoder.textViewTime.setText(mData.get(position).getAnswer_time());
		return view;
	}
	
	private final class ViewHoder {
		TextView textViewName;
		TextView textViewTime;
		TextView textViewContent;
		TextView textViewShowAll;
	}

}
