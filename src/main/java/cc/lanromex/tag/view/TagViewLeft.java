/*
 * Adds the dot before the label, so in this horizontal layout the dot sits on the left.
 */
package cc.lanromex.tag.view;

import android.content.Context;
import android.util.AttributeSet;

/** 圆点在左、名称在右的标签 */
public class TagViewLeft extends TagView {

	public TagViewLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(dot);
		addView(text);
	}
}
