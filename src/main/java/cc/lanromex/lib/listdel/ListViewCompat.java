/*
 * A ListView that, on each press, finds the SlideView row under the finger and forwards every
 * event of that gesture to it, before handling the event itself.
 */
package cc.lanromex.lib.listdel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 把按下那一行的触摸事件交给该行的 SlideView，列表本身照常滚动
 */
public class ListViewCompat extends ListView {

	private SlideView mFocusedItemView;

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			// Children are indexed by visible slot, so adapter position 12 with first visible
			// position 10 is child 2. Rows that are not SlideViews get no forwarding.
			View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			mFocusedItemView = row instanceof SlideView ? (SlideView) row : null;
		}
		if (mFocusedItemView != null) {
			mFocusedItemView.onRequireTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
