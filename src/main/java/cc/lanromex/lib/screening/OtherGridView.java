/*
 * Adds only the two-argument constructor that layout inflation uses; all behavior comes from
 * MyGridView.
 */
package cc.lanromex.lib.screening;

import android.content.Context;
import android.util.AttributeSet;

import cc.lanromex.view.MyGridView;

/**
 * 放在列表行里的 GridView：按全部内容的高度测量，不自己滚动
 */
public class OtherGridView extends MyGridView {

	public OtherGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
