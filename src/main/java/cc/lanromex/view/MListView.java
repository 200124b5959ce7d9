/*
 * List view meant to sit in a scroll view: it lays out all its rows and takes their full height
 * rather than scrolling.
 */
package cc.lanromex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的列表：按全部行的高度展开，自身不滚动
 */
public class MListView extends ListView {

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The large AT_MOST spec lets every row be measured; the value is shifted right by 2
		// because a MeasureSpec keeps its mode in the top two bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
