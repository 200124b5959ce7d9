/*
 * LinearLayout whose content slides sideways under a Scroller animation. Each smooth scroll is a
 * 300 ms animation that starts from the scroller's end point. computeScroll, which runs during
 * drawing, copies the scroller's current position into the view's scroll offset until the
 * animation ends.
 */
package cc.lanromex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class Mylinearlayout extends LinearLayout{
	private boolean _isScrollback=false;
	private Scroller _scroller=null;
	ScrollListener _listener;
	private int _fx;
	public Mylinearlayout(Context context,AttributeSet attrs) {
		super(context,attrs);
		_scroller=new Scroller(context);
	}
	public boolean isClose(){
		// This compares the target X, not the current X, so it returns true as soon as a scroll
		// back to 0 has started.
		return _scroller.getFinalX() ==0;
	}
	public void close(){
			this.smoothScrollXTo(0, false,null);
	}
	
	
    public void computeScroll(){
    	if (_scroller.computeScrollOffset()) {
    		
    		this.scrollTo(_scroller.getCurrX(), _scroller.getCurrY());
    		postInvalidate();	
    	}
    	super.computeScroll();
    }
    
    public void smoothScrollBy(int dx,int dy)
    {
    	_scroller.startScroll(_scroller.getFinalX(), _scroller.getFinalY(), dx, dy,300);
    	invalidate();
    }
    
    public void smoothScrollTo(int fx,int fy)
    {
    	System.out.println("smoothScrollTo--2--->");
    	int dx=fx-_scroller.getFinalX();
    	int dy=fy-_scroller.getFinalY();
    	smoothScrollBy(dx, dy);
    }
    
    public void smoothScrollXTo(int x,boolean isScrollback,ScrollListener listener)
    {
    	int dx;
    	this._listener=listener;
    	int i;
    	this._fx=x;
    	this._isScrollback=isScrollback;
    	i=_scroller.getFinalX();
    	// Acts as a toggle. If the last target is already x, the view scrolls back to 0. For
    	// example, with a final X of 0 and x of 200, dx is 200; a second call with 200 gives dx of
    	// -200.
    	if(i==x){
    		dx=0-i;
    		smoothScrollBy(dx,0);
    		this._isScrollback=true;
    	}
    	else{
    		dx=x-i;
    		this._isScrollback=false;
    		smoothScrollBy(dx,0);
    	}
    }

 // callback interface for auto scroll
    public interface ScrollListener {
    }
}
