package cc.android.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 标题栏：左侧 logo，居中标题，右侧可加入视图
 */
public class CcTitleBar extends RelativeLayout {

	private final ImageView logoView;
	private final Button titleText;
	private final LinearLayout rightLayout;

	public CcTitleBar(Context context) {
		super(context);
		int height = (int) (48 * getResources().getDisplayMetrics().density);
		setMinimumHeight(height);

		logoView = new ImageView(context);
		logoView.setPadding(height / 4, 0, height / 4, 0);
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
		titleParams.addRule(CENTER_IN_PARENT);
		addView(titleText, titleParams);

		rightLayout = new LinearLayout(context);
		rightLayout.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		addView(rightLayout, rightParams);
	}

	public void setLogo(Context context, int resId) {
		logoView.setImageResource(resId);
		logoView.setVisibility(View.VISIBLE);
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
		rightLayout.addView(view);
	}
}
