/*
 * Text view whose String setText turns each "<br>" into a line break; text passed as another
 * CharSequence type does not go through this overload and is shown unchanged.
 */
package cc.lanromex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文本控件：文字中的 &lt;br&gt; 显示为换行
 */
public class AbTextView extends TextView {

	public AbTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setText(String text) {
		super.setText(text == null ? null : text.replace("<br>", "\n"));
	}

	public void setMPadding(int left, int top, int right, int bottom) {
		setPadding(left, top, right, bottom);
	}
}
