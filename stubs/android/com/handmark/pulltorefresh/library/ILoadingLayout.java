// Stand-in for the PullToRefresh library's loading-layout labels, written for this project.
package com.handmark.pulltorefresh.library;

/** Labels of the pull indicator(s); returned by PullToRefreshBase.getLoadingLayoutProxy. */
public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
