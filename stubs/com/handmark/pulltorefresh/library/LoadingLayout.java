// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): the header or footer
// row shown while pulling (label, last-updated line, spinner while refreshing).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class LoadingLayout extends LinearLayout {

	private final boolean start;
	private final ProgressBar spinner;
	private final TextView label;
	private final TextView lastUpdatedLabel;

	LoadingLayout(Context context, boolean start) {
		super(context);
		this.start = start;
		setGravity(Gravity.CENTER);
		spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		spinner.setVisibility(View.GONE);
		addView(spinner);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		label = new TextView(context);
		lastUpdatedLabel = new TextView(context);
		lastUpdatedLabel.setVisibility(View.GONE);
		texts.addView(label);
		texts.addView(lastUpdatedLabel);
		addView(texts);
		reset();
	}

	void setHeight(int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
		if (params != null && params.height != height) {
			params.height = height;
			setLayoutParams(params);
		}
	}

	/**
	 * The labels are fixed strings here; the library reads its pull, release and refreshing labels
	 * from string resources and shows an indicator image beside them.
	 */
	void pull(boolean releaseReady) {
		spinner.setVisibility(View.GONE);
		if (releaseReady) {
			label.setText(start ? "松开刷新" : "松开加载");
		} else {
			label.setText(start ? "下拉刷新" : "上拉加载更多");
		}
	}

	void refreshing() {
		spinner.setVisibility(View.VISIBLE);
		label.setText(start ? "正在刷新…" : "正在加载…");
	}

	void reset() {
		setHeight(0);
		pull(false);
	}

	void setLastUpdatedLabel(CharSequence text) {
		lastUpdatedLabel.setText(text);
		lastUpdatedLabel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
