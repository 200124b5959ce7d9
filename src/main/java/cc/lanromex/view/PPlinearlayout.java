/*
 * LinearLayout that a Scroller slides both sideways and up and down. Every move starts from the
 * scroller's end point, not its current position. computeScroll applies each step to the view's
 * scroll offset during drawing. close and open move the vertical axis between Y 1920 and Y 0 and
 * keep X as it is, while isOpen and isClose read the end point.
 */
package cc.lanromex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class PPlinearlayout extends LinearLayout {
	private boolean _isScrollback = false;
	private Scroller _scroller = null;
	ScrollListener _listener;
	private int _fx;

	public PPlinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		_scroller = new Scroller(context);
	}

	public boolean isClose() {
		return _scroller.getFinalX() == 0;
	}

	public void close() {
		// dx is 0, so X stays the same, and dy brings the end Y to 1920. For example, from 0 dy is
		// 1920, and from 1920 it is 0.
		_scroller.startScroll(_scroller.getFinalX(), _scroller.getFinalY(), 0,
				1920 - _scroller.getFinalY(), 500);
		invalidate();
	}
	
	public void open(){
		_scroller.startScroll(_scroller.getFinalX(), _scroller.getFinalY(), 0,
				0 - _scroller.getFinalY(), 700);
		invalidate();
	}

	public int getFinalX() {
		return _scroller.getFinalX();
	}

	public int getFinalY() {
		return _scroller.getFinalY();
	}

	public boolean isOpen() {
		// Any end Y at or below 0 counts as open, negative values included.
		return getFinalY() <= 0;
	}

	/**
	 * Moves the end point of the current scroll, and later moves also start from this point.
	 */
	public void setFinalX(int x) {
		_scroller.setFinalX(x);
	}

	public void setFinalY(int y) {
		_scroller.setFinalY(y);
	}

	public void smoothScrollXTo(int x) {
		int dx = x - _scroller.getFinalX();
		smoothScrollBy(dx, 0);
	}

	public void smoothScrollYTo(int y) {
		int dy = y - _scroller.getFinalY();
		smoothScrollBy(0, dy);
	}

	public void computeScroll() {
		if (_scroller.computeScrollOffset()) {
			this.scrollTo(_scroller.getCurrX(), _scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * Works like smoothScrollBy, but the animation takes 1000 ms instead of 100 ms.
	 */
	public void smoothScrollBy_close(int dx, int dy) {
		_scroller.startScroll(_scroller.getFinalX(), _scroller.getFinalY(), dx,
				dy, 1000);
		invalidate();
	}
	public void smoothScrollBy(int dx, int dy) {
		_scroller.startScroll(_scroller.getFinalX(), _scroller.getFinalY(), dx,
				dy, 100);
		invalidate();
	}

	public void smoothScrollTo(int fx, int fy) {
		int dx = fx - _scroller.getFinalX();
		int dy = fy - _scroller.getFinalY();
		smoothScrollBy(dx, dy);
	}

	public void smoothScrollXTo(int x, boolean isScrollback,
			ScrollListener listener) {
		int dx;
		this._listener = listener;
		int i;
		this._fx = x;
		this._isScrollback = isScrollback;
		i = _scroller.getFinalX();
		System.out.println("smoothScrollXTo----->i: " + i);
		if (i == x) {
			dx = 0 - i;
			smoothScrollBy(dx, 0);
			this._isScrollback = true;
		} else {
			dx = x - i;
			this._isScrollback = false;
			smoothScrollBy(dx, 0);
		}
	}

	// callback interface for auto scroll
	public interface ScrollListener {

	}
}
