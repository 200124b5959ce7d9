/*
 * A horizontal row that scrolls its content left by up to the delete area's width.
 * onRequireTouchEvent turns forwarded touches into drags and snaps, and a Scroller drives each
 * snap through computeScroll. The listener hears when a press starts and the final open or closed
 * state.
 */
package cc.lanromex.lib.listdel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cc.android.lanromex.R;

/**
 * 可侧滑的列表项：内容右侧藏着删除区 R.id.holder，左滑露出，右滑或 shrink() 收回。
 * 触摸事件由 ListViewCompat 经 onRequireTouchEvent 交给它。
 */
public class SlideView extends LinearLayout {

	/** 已收起 */
	public static final int SLIDE_STATUS_OFF = 0;
	/** 开始滑动 */
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	/** 已展开 */
	public static final int SLIDE_STATUS_ON = 2;

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	private final LinearLayout mViewContent;
	private final Scroller mScroller;
	private final int mHolderWidth;
	private OnSlideListener mOnSlideListener;
	private int mLastX;
	private int mLastY;

	public SlideView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		mScroller = new Scroller(context);
		View.inflate(context, R.layout.x_slide_view, this);
		mViewContent = (LinearLayout) findViewById(R.id.view_content);
		mHolderWidth = getResources().getDimensionPixelSize(R.dimen.slide_holder_width);
	}

	public void setContentView(View view) {
		mViewContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener listener) {
		mOnSlideListener = listener;
	}

	/** 立即收起 */
	public void close() {
		mScroller.abortAnimation();
		scrollTo(0, 0);
	}

	/** 平滑收起 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	/**
	 * mLastX and mLastY are updated after every event, so each move is measured from the previous
	 * event. A move only drags when its horizontal step is more than twice the vertical one, for
	 * example 10 px across and 4 px down.
	 */
	public void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			slide(SLIDE_STATUS_START_SCROLL);
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向为主的移动才拖动内容，范围 0..删除区宽度
			if (Math.abs(x - mLastX) > Math.abs(y - mLastY) * 2) {
				// Content scrolls opposite to the finger: with scrollX 50 and the finger 30 px to
				// the left, the new value is 80, clamped to the range 0 to mHolderWidth.
				scrollTo(Math.max(0, Math.min(mHolderWidth, scrollX - (x - mLastX))), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 过半则展开，否则收起
			int to = scrollX > mHolderWidth / 2 ? mHolderWidth : 0;
			smoothScrollTo(to);
			slide(to == 0 ? SLIDE_STATUS_OFF : SLIDE_STATUS_ON);
			break;
		}
		mLastX = x;
		mLastY = y;
	}

	private void slide(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		// The duration is three milliseconds per pixel, so closing from 120 takes 360 ms;
		// computeScroll then moves the scroll each frame until the Scroller finishes.
		mScroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
