// Stand-in for the StickyListHeaders library's StickyListHeadersListView, written for this project.
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that shows each group's header above the first row of the group (rows keep the
 * adapter's positions), and pins the current group's header at the top while scrolling.
 */
public class StickyListHeadersListView extends ListView {

    private StickyListHeadersAdapter headersAdapter;
    private View stickyHeader;

    /**
     * Only the XML-inflation constructor exists in this stub; the library also offers
     * StickyListHeadersListView(Context), so creating the view from code with just a context works
     * there but does not compile here.
     */
    public StickyListHeadersListView(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public void setAdapter(ListAdapter adapter) {
        stickyHeader = null;
        if (adapter instanceof StickyListHeadersAdapter) {
            headersAdapter = (StickyListHeadersAdapter) adapter;
            super.setAdapter(new Wrapper(headersAdapter));
        } else {
            headersAdapter = null;
            super.setAdapter(adapter);
        }
    }

    boolean startsGroup(int position) {
        return position == 0 || headersAdapter.getHeaderId(position) != headersAdapter.getHeaderId(position - 1);
    }

    /** One list row: the group header (shown only on the group's first row) above the item. */
    static class Row extends LinearLayout {
        View header, item;
        Row(Context c) { super(c); setOrientation(VERTICAL); }
        void set(View h, View i) {
            if (header != h) { if (header != null) removeView(header); if (h != null) addView(detach(h), 0, lp(h)); header = h; }
            if (item != i) { if (item != null) removeView(item); addView(detach(i), lp(i)); item = i; }
        }
        private static View detach(View v) {
            if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            return v;
        }
        private static LinearLayout.LayoutParams lp(View v) {
            ViewGroup.LayoutParams p = v.getLayoutParams();
            return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    p == null || p.height == LayoutParams.MATCH_PARENT ? LayoutParams.WRAP_CONTENT : p.height);
        }
    }

    private class Wrapper extends BaseAdapter {
        final StickyListHeadersAdapter a;
        Wrapper(StickyListHeadersAdapter a) { this.a = a; }
        public int getCount() { return a.getCount(); }
        public Object getItem(int position) { return a.getItem(position); }
        public long getItemId(int position) { return a.getItemId(position); }
        @Override public boolean hasStableIds() { return a.hasStableIds(); }
        @Override public boolean isEnabled(int position) { return a.isEnabled(position); }
        @Override public boolean areAllItemsEnabled() { return a.areAllItemsEnabled(); }
        @Override public int getItemViewType(int position) { return a.getItemViewType(position); }
        @Override public int getViewTypeCount() { return a.getViewTypeCount(); }
        @Override public void registerDataSetObserver(DataSetObserver o) { a.registerDataSetObserver(o); }
        @Override public void unregisterDataSetObserver(DataSetObserver o) { a.unregisterDataSetObserver(o); }

        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row(parent.getContext());
            View item = a.getView(position, row.item, parent);
            View header = row.header;
            if (startsGroup(position)) {
                header = a.getHeaderView(position, row.header, row);
                header.setVisibility(VISIBLE);
            } else if (header != null) {
                header.setVisibility(GONE);
            }
            row.set(header, item);
            return row;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headersAdapter == null || getChildCount() == 0 || headersAdapter.getCount() == 0) return;
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        View firstChild = getChildAt(0);
        if (first < 0 || first >= headersAdapter.getCount()) return;
        if (startsGroup(first) && firstChild.getTop() >= getPaddingTop()) return; // its own header is in place
        stickyHeader = headersAdapter.getHeaderView(first, stickyHeader, this);
        stickyHeader.setVisibility(VISIBLE);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int h = stickyHeader.getMeasuredHeight();
        stickyHeader.layout(0, 0, width, h);
        int offset = 0; // the next group's row pushes the pinned header up
        for (int i = 1; i < getChildCount() && first + i < headersAdapter.getCount(); i++) {
            if (startsGroup(first + i)) { // list footers/headers aside, child i shows row first + i
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < h) offset = top - h;
                break;
            }
        }
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getHeight());
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        stickyHeader.draw(canvas);
        canvas.restore();
    }
}
