/*
 * Converts dp to pixels and measures a view that has no parent yet, so its size can be read before
 * layout.
 */
package cc.android.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 视图尺寸
 */
public class CcViewUtil {

	public static float dip2px(Context context, float dip) {
		// The added 0.5 makes a later int cast round to the nearest value: 3 dip at density 1.5
		// gives 4.5 + 0.5 = 5.0, which casts to 5.
		return dip * context.getResources().getDisplayMetrics().density + 0.5f;
	}

	/** 在加入布局前测量视图 */
	public static void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		// A positive height is measured exactly. MATCH_PARENT and WRAP_CONTENT are both negative,
		// so they leave the height unbounded.
		int heightSpec = p.height > 0 ? View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
	}
}
