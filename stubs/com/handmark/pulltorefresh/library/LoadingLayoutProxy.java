// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): acts on the header
// and/or footer of a PullToRefreshBase at once.
package com.handmark.pulltorefresh.library;

public class LoadingLayoutProxy {

	private final PullToRefreshBase<?> owner;
	private final LoadingLayout[] layouts;

	LoadingLayoutProxy(PullToRefreshBase<?> owner, LoadingLayout... layouts) {
		this.owner = owner;
		this.layouts = layouts;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		for (LoadingLayout layout : layouts) {
			layout.setLastUpdatedLabel(label);
		}
	}

	/**
	 * Shows these layouts in their refreshing state, without calling the refresh listener;
	 * onRefreshComplete() ends it.
	 */
	public void refreshing() {
		for (LoadingLayout layout : layouts) {
			owner.showRefreshing(layout);
		}
	}
}
