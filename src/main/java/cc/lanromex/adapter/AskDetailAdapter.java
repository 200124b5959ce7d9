/*
 * Binds answers to list rows showing merchant name, date and text. An answer longer than 50
 * characters is cut to 50 plus an ellipsis, with a toggle that expands or collapses it. The
 * expanded state lives in each entry's open flag rather than in the row view, so it survives row
 * recycling while scrolling.
 */
package cc.lanromex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.android.lanromex.R;
import cc.lanromex.bean.AskAnswerDetalBean;

import java.util.List;

/**
 * 回答列表适配器
 * 
 */
public class AskDetailAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<AskAnswerDetalBean.Data.Users> list;
	
	public AskDetailAdapter(Context c,List<AskAnswerDetalBean.Data.Users> list) {
		mContext=c;
		this.list=list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the list has no usable ids.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = View.inflate(mContext, R.layout.x_answer_listview_item,
					null);
			
			hoder.textViewName = (TextView) convertView.findViewById(R.id.x_answer_name);
			hoder.textViewTime = (TextView) convertView.findViewById(R.id.x_answer_time);
			hoder.textViewContent = (TextView) convertView.findViewById(R.id.x_answer_text);
			//查看全部/收起
			hoder.textViewShowAll = (TextView) convertView.findViewById(R.id.show_alll);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		
		final String comments=list.get(position).getAnswer_content();
		// Example: an 80-character answer with open false shows characters 0–49 followed by "…"
		// and the toggle reads "查看全部". An answer of 50 characters or fewer is shown whole and the
		// toggle is hidden.
		if(comments.length()<=50){
			hoder.textViewContent.setText(comments);
			hoder.textViewShowAll.setVisibility(View.GONE);	
		}else{
			hoder.textViewShowAll.setVisibility(View.VISIBLE);	
			if(list.get(position).isOpen()){
				hoder.textViewContent.setText(comments);
				hoder.textViewShowAll.setText("收起");
			}else{
				hoder.textViewContent.setText(comments.substring(0,50)+"…");
				hoder.textViewShowAll.setText("查看全部");
			}
		}
		// A final copy is needed because the anonymous listener below cannot capture hoder, which
		// is assigned on two branches.
		final ViewHoder hoder1=hoder;
		// The listener is replaced on every bind so a recycled row acts on its current position.
		// It flips the entry's flag and updates the row in place without notifying the adapter.
		hoder.textViewShowAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(list.get(position).isOpen()){
					list.get(position).setOpen(false);
					hoder1.textViewContent.setText(comments.substring(0,50)+"…");
					hoder1.textViewShowAll.setText("查看全部");

				}else{
					list.get(position).setOpen(true);
					hoder1.textViewContent.setText(comments);
					hoder1.textViewShowAll.setText("收起");
				}
			}
		});
		hoder.textViewName.setText(list.get(position).getMerchant_name());
		hoder.textViewTime.setText(list.get(position).getRdate());
		return convertView;
	}
	
	private class ViewHoder {
		TextView textViewName;
		TextView textViewTime;
		TextView textViewContent;
		
		TextView textViewShowAll;
	}

}
