/*
 * Adds the label before the dot, so the dot sits to the right of the name.
 */
package cc.lanromex.tag.view;

import android.content.Context;
import android.util.AttributeSet;

/** 名称在左、圆点在右的标签 */
public class TagViewRight extends TagView {

	public TagViewRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(text);
		addView(dot);
	}
}
