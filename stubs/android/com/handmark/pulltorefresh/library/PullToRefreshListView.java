// Stand-in for the PullToRefresh library's PullToRefreshListView, written for this project.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A PullToRefreshBase holding a ListView. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /**
     * Builds the pull-to-refresh view around an InternalListView. That list tells the
     * OnLastItemVisibleListener once each time the last row comes into view, and still forwards
     * every scroll event to the app's own listener. isReadyForPullStart and isReadyForPullEnd
     * compare the first and last child edges with the list padding, and treat an empty,
     * adapterless or hidden list as ready both ways. setEmptyView moves the empty view into the
     * list's frame at index 1.
     */
    private OnLastItemVisibleListener lastItemVisibleListener;

    public PullToRefreshListView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * The inner list. It keeps its own scroll listener (for the last-item callback) and chains the
     * one the app sets with setOnScrollListener.
     */
    private class InternalListView extends ListView implements AbsListView.OnScrollListener {
        private AbsListView.OnScrollListener userListener;
        private boolean lastVisible;

        InternalListView(Context c, AttributeSet attrs) {
            super(c, attrs);
            super.setOnScrollListener(this);
        }

        @Override
        public void setOnScrollListener(AbsListView.OnScrollListener l) { userListener = l; }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (userListener != null) userListener.onScrollStateChanged(view, scrollState);
        }

        public void onScroll(AbsListView view, int first, int visible, int total) {
            boolean nowVisible = total > 0 && first + visible >= total;
            if (nowVisible && !lastVisible && lastItemVisibleListener != null) lastItemVisibleListener.onLastItemVisible();
            lastVisible = nowVisible;
            if (userListener != null) userListener.onScroll(view, first, visible, total);
        }
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new InternalListView(context, attrs);
        lv.setId(android.R.id.list);
        // The XML attributes (padding included) were given to the list; keep padding there only.
        setPadding(0, 0, 0, 0);
        return lv;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        Adapter a = lv.getAdapter();
        if (a == null || a.isEmpty() || lv.getVisibility() != VISIBLE) return true;
        if (lv.getFirstVisiblePosition() > 0) return false;
        View first = lv.getChildAt(0);
        return first == null || first.getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        Adapter a = lv.getAdapter();
        if (a == null || a.isEmpty() || lv.getVisibility() != VISIBLE) return true;
        int count = lv.getChildCount();
        if (count == 0) return true;
        if (lv.getLastVisiblePosition() < a.getCount() - 1) return false;
        return lv.getChildAt(count - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) { getRefreshableView().setAdapter(adapter); }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) { getRefreshableView().setOnItemClickListener(l); }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener l) { lastItemVisibleListener = l; }

    /** Puts the empty view over the list (inside the list's frame) and lets the list toggle it. */
    public void setEmptyView(View emptyView) {
        FrameLayout frame = getRefreshableViewWrapper();
        ListView lv = getRefreshableView();
        View old = lv.getEmptyView();
        if (old != null && old != emptyView && old.getParent() == frame) frame.removeView(old);
        if (emptyView != null && emptyView.getParent() != frame) {
            if (emptyView.getParent() instanceof ViewGroup) ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            frame.addView(emptyView, 1, new FrameLayout.LayoutParams( // above the list, below the indicators
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        if (emptyView != null) emptyView.setTranslationY(lv.getTranslationY());
        lv.setEmptyView(emptyView);
    }
}
