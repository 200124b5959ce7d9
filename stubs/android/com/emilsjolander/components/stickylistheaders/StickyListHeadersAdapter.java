// Stand-in for the StickyListHeaders library's adapter interface, written for this project.
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/** A list adapter whose rows belong to groups; each group has a header view. */
public interface StickyListHeadersAdapter extends ListAdapter {
    /** The header view of the group that holds row {@code position}. */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /** Rows with the same id share a header. */
    long getHeaderId(int position);
}
