/*
 * Builds a RelativeLayout title bar entirely in code: a hidden back label on the left, a centred
 * title and a row on the right for extra views, all three the same 48dp high. A page calls setLogo
 * to show the back label and can replace its click handling through getLogoView. Titles and
 * right-hand views are set through the remaining methods.
 */
package cc.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：左侧 logo（返回），居中标题，右侧可加入视图
 */
public class CcTitleBar extends RelativeLayout {

	private final TextView logoView;
	private final Button titleText;
	private final LinearLayout rightLayout;

	public CcTitleBar(Context context) {
		super(context);
		// 48dp in pixels: at density 2 this is 96 px, which gives 24 px side padding and 12 px
		// drawable padding below.
		int height = (int) (48 * getResources().getDisplayMetrics().density);
		setMinimumHeight(height);

		logoView = new TextView(context);
		logoView.setText("返回");
		logoView.setTextColor(Color.WHITE);
		logoView.setGravity(Gravity.CENTER_VERTICAL);
		logoView.setCompoundDrawablePadding(height / 8);
		logoView.setPadding(height / 4, 0, height / 4, 0);
		// Stays GONE, taking no space, until setLogo shows it.
		logoView.setVisibility(View.GONE);
		LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		logoParams.addRule(ALIGN_PARENT_LEFT);
		addView(logoView, logoParams);

		titleText = new Button(context);
		titleText.setBackgroundColor(Color.TRANSPARENT);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(18);
		titleText.setGravity(Gravity.CENTER);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		// Centred in the whole bar, whatever the widths of the logo and the right row.
		titleParams.addRule(CENTER_IN_PARENT);
		addView(titleText, titleParams);

		rightLayout = new LinearLayout(context);
		rightLayout.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		addView(rightLayout, rightParams);
	}

	/** 显示返回 logo；点击关闭传入的 Activity，页面自己设置的点击监听优先 */
	public void setLogo(final Context context, int resId) {
		// resId becomes the left compound drawable, shown beside the label text.
		logoView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		logoView.setVisibility(View.VISIBLE);
		// The finish listener is installed only when none exists yet, so a listener set before
		// setLogo is kept and one set afterwards replaces this one. A context that is not an
		// Activity gets no listener.
		if (!logoView.hasOnClickListeners() && context instanceof Activity) {
			logoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) context).finish();
				}
			});
		}
	}

	public View getLogoView() {
		return logoView;
	}

	public void setTitleText(int resId) {
		titleText.setText(resId);
	}

	public void setTitleText(String text) {
		titleText.setText(text);
	}

	public Button getTitleTextButton() {
		return titleText;
	}

	public void addRightView(View view) {
		// Added views line up left to right, the default LinearLayout orientation.
		rightLayout.addView(view);
	}
}
