/*
 * A base class that builds the dot and the label but adds neither to itself; subclasses add them
 * in the order that decides which side the dot is on. A click anywhere on the view passes the
 * attached TagInfo to the listener.
 */
package cc.lanromex.tag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.android.lanromex.R;

/**
 * 图片上的一个标签：圆点加名称，点击时通知监听者
 */
public class TagView extends LinearLayout implements View.OnClickListener {

	public interface TagViewListener {
		void onTagViewClicked(View view, TagInfo info);
	}

	protected View dot;
	protected TextView text;
	private TagInfo info;
	private TagViewListener listener;

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		// The dot is 10 dp square. At density 2 that is 20 px, giving the label 10 px of
		// horizontal and 4 px of vertical padding.
		int size = (int) (10 * getResources().getDisplayMetrics().density);
		dot = new View(context);
		dot.setBackgroundResource(R.drawable.x_tag_dot);
		dot.setLayoutParams(new LayoutParams(size, size));
		text = new TextView(context);
		text.setBackgroundResource(R.drawable.x_tag_text_bg);
		text.setTextColor(getResources().getColor(R.color.white));
		text.setPadding(size / 2, size / 5, size / 2, size / 5);
		setOnClickListener(this);
	}

	public void setData(TagInfo info) {
		this.info = info;
		text.setText(info.bname);
	}

	public void setTagViewListener(TagViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// info is null if setData was never called.
			listener.onTagViewClicked(this, info);
		}
	}
}
