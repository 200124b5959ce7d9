/*
 * Dialog built in code under the theme passed in: a layout padded 16 dp holding a spinning
 * progress bar and a black message text, which setMessage replaces.
 */
package cc.lanromex.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈与一行提示
 */
public class MyProgressBarDialog extends Dialog {

	private final TextView mTextView;

	public MyProgressBarDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		// LinearLayout is horizontal by default, so the spinner and the text sit side by side,
		// centred vertically.
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(new ProgressBar(context));
		mTextView = new TextView(context);
		// Left padding only, spacing the text from the spinner.
		mTextView.setPadding(pad, 0, 0, 0);
		mTextView.setTextColor(Color.BLACK);
		layout.addView(mTextView);
		setContentView(layout);
	}

	public void setMessage(String message) {
		mTextView.setText(message);
	}
}
