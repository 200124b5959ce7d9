/*
 * Touch listener that can also report whether a swipe is in progress.
 */
package cc.lanromex.lib.screening;

import android.view.View;

/**
 * 这个接口用于onTouchListener的一些功能操作
 */
public interface SwipeOnTouchListener extends View.OnTouchListener {

    public boolean isSwiping();
}
