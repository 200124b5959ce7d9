// Stand-in for the PullToRefresh library's PullToRefreshBase, written for this project.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A container holding the refreshable view in a FrameLayout (which can also hold an empty view),
 * with a header indicator at its top and a footer indicator at its bottom. While an indicator
 * shows, the content is shifted (translationY) rather than resized, since a resize would drop a
 * pending ListView.setSelection. Pulling down at the top (or up at the bottom) past a threshold
 * and releasing starts a refresh; setRefreshing() starts one from code.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's Mode also has MANUAL_REFRESH_ONLY and the old PULL_UP_TO_REFRESH name; this
     * stub has neither.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;
        /** Old name of PULL_FROM_START. */
        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

        boolean permitsPullToRefresh() { return this != DISABLED; }
        boolean showHeaderLoadingLayout() { return this == PULL_FROM_START || this == BOTH; }
        boolean showFooterLoadingLayout() { return this == PULL_FROM_END || this == BOTH; }
    }

    /**
     * The library's State also includes OVERSCROLLING, which this stub never reaches since it has
     * no over-scroll.
     */
    public enum State { RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING }

    public interface OnRefreshListener<V extends View> { void onRefresh(PullToRefreshBase<V> refreshView); }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener { void onLastItemVisible(); }

    /** One pull indicator (header or footer): a TextView with its labels. */
    static class Indicator extends TextView implements ILoadingLayout {
        /**
         * These labels are fixed here; the library's ILoadingLayout also lets callers set the
         * pull, release and refreshing labels and the loading drawable, whereas this stub accepts
         * only the last-updated label.
         */
        CharSequence pull = "下拉刷新", release = "松开刷新", refreshing = "正在加载...", updated;
        final boolean start;
        Indicator(Context c, boolean start) {
            super(c);
            this.start = start;
            if (!start) pull = "上拉加载更多";
            setGravity(Gravity.CENTER);
            setBackgroundColor(0xFFEEEEEE);
            setVisibility(GONE);
        }
        void show(CharSequence label, int height) {
            setText(updated == null ? label : label + "\n" + updated);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            if (lp != null && lp.height != height) { lp.height = height; setLayoutParams(lp); }
            setVisibility(VISIBLE);
            // The library moves the indicator into view by scrolling the whole layout with a
            // smooth animation; here the content jumps at once by translationY.
            shiftContent((ViewGroup) getParent(), start ? height : -height);
        }
        void hide() {
            if (getVisibility() == GONE) return;
            setVisibility(GONE);
            shiftContent((ViewGroup) getParent(), 0);
        }
        /** Moves every child of the frame but the indicators by dy. */
        static void shiftContent(ViewGroup frame, int dy) {
            if (frame == null) return;
            for (int i = 0; i < frame.getChildCount(); i++) {
                View c = frame.getChildAt(i);
                if (!(c instanceof Indicator)) c.setTranslationY(dy);
            }
        }
        public void setLastUpdatedLabel(CharSequence l) { updated = l; }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Indicator header, footer;
    private final FrameLayout refreshableWrapper;
    private final T refreshableView;
    private final int touchSlop, threshold, indicatorHeight;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private float downY;
    private boolean pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float d = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * d);
        indicatorHeight = (int) (50 * d);
        header = new Indicator(context, true);
        footer = new Indicator(context, false);
        refreshableView = createRefreshableView(context, attrs);
        refreshableWrapper = new FrameLayout(context);
        refreshableWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        refreshableWrapper.addView(header, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, indicatorHeight, Gravity.TOP));
        refreshableWrapper.addView(footer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, indicatorHeight, Gravity.BOTTOM));
        addView(refreshableWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);
    protected abstract boolean isReadyForPullStart();
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() { return refreshableView; }
    protected FrameLayout getRefreshableViewWrapper() { return refreshableWrapper; }

    public final void setMode(Mode m) {
        if (m == null) m = Mode.PULL_FROM_START;
        mode = m;
        if (pulling) { pulling = false; resetIndicators(); }
        if (!isRefreshing()) currentMode = m == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> l) { onRefreshListener = l; onRefreshListener2 = null; }
    public final void setOnRefreshListener(OnRefreshListener2<T> l) { onRefreshListener2 = l; onRefreshListener = null; }

    /** The stand-in has no elastic over-scroll, so there is nothing to turn off. */
    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {}

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            public void setLastUpdatedLabel(CharSequence l) { if (includeStart) header.setLastUpdatedLabel(l); if (includeEnd) footer.setLastUpdatedLabel(l); }
        };
    }

    public final boolean isRefreshing() { return state == State.REFRESHING || state == State.MANUAL_REFRESHING; }

    /** True while the pull-down (start) indicator is showing: pulled at the top or refreshing from the start. */
    public boolean isHeaderShown() { return header.getVisibility() == VISIBLE; }

    /** Starts a refresh from code: shows the indicator, then calls the listener (posted to the main thread). */
    public final void setRefreshing() {
        if (isRefreshing()) return;
        currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        startRefresh(State.MANUAL_REFRESHING, true);
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            state = State.RESET;
            resetIndicators();
        }
    }

    private void resetIndicators() {
        header.hide();
        footer.hide();
    }

    private void startRefresh(State s, boolean post) {
        state = s;
        pulling = false;
        Indicator ind = currentMode == Mode.PULL_FROM_END ? footer : header;
        (ind == header ? footer : header).hide();
        ind.show(ind.refreshing, indicatorHeight);
        // In the library, setRefreshing() smoothly scrolls the header into view and calls the
        // listener when that scroll ends; this stub shows the indicator at once and only posts the
        // call.
        if (post) mainHandler.post(new Runnable() { public void run() { callRefreshListener(); } });
        else callRefreshListener();
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_END) onRefreshListener2.onPullUpToRefresh(this);
            else onRefreshListener2.onPullDownToRefresh(this);
        }
    }

    // ---- touch handling ----

    private boolean startPullIfReady(float dy) {
        if (!isEnabled() || isRefreshing() || !mode.permitsPullToRefresh()) return false;
        if (dy > touchSlop && mode.showHeaderLoadingLayout() && isReadyForPullStart()) {
            currentMode = Mode.PULL_FROM_START;
        } else if (dy < -touchSlop && mode.showFooterLoadingLayout() && isReadyForPullEnd()) {
            currentMode = Mode.PULL_FROM_END;
        } else {
            return false;
        }
        pulling = true;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return pulling || startPullIfReady(ev.getY() - downY);
            default:
                return pulling;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                return mode.permitsPullToRefresh() && !isRefreshing();
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (!pulling && !startPullIfReady(dy)) return true;
                boolean start = currentMode == Mode.PULL_FROM_START;
                float dist = start ? dy : -dy;
                Indicator ind = start ? header : footer;
                if (dist <= 0) { ind.hide(); return true; }
                state = dist >= threshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                ind.show(state == State.RELEASE_TO_REFRESH ? ind.release : ind.pull,
                        Math.max(1, Math.min((int) dist / 2, indicatorHeight * 2)));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pulling) return false;
                pulling = false;
                if (state == State.RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefresh(State.REFRESHING, false);
                } else {
                    state = State.RESET;
                    resetIndicators();
                }
                return true;
        }
        return false;
    }
}
