// Stand-in for the ViewFlow library (org.taptwo.android.widget): shows one page of an adapter at
// a time; a horizontal swipe moves to the next or previous page, and the page indicator
// (the project's com.ag.ui.widget.CircleFlowIndicator) is told of every page change.
package org.taptwo.android.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.ag.ui.widget.CircleFlowIndicator;

public class ViewFlow extends FrameLayout {

	private final int touchSlop;
	private Adapter adapter;
	private CircleFlowIndicator indicator;
	private int currentPage;
	private float downX;
	private float downY;
	private boolean swiping;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			showPage(Math.min(currentPage, Math.max(0, adapter.getCount() - 1)));
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		showPage(0);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		showPage(currentPage);
	}

	/**
	 * Only the current page is kept as a child, and it replaces the old one at once. The ViewFlow
	 * library keeps neighbouring pages loaded and scrolls between them.
	 */
	private void showPage(int page) {
		View old = getChildCount() > 0 ? getChildAt(0) : null;
		removeAllViews();
		currentPage = page;
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		View view = adapter.getView(page, old, this);
		addView(view);
		if (indicator != null) {
			indicator.onSwitched(view, page);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(event.getX() - downX);
			if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
				swiping = true;
			}
			break;
		default:
			break;
		}
		return swiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			if (adapter != null && Math.abs(dx) > touchSlop) {
				int page = currentPage + (dx < 0 ? 1 : -1);
				if (page >= 0 && page < adapter.getCount()) {
					showPage(page);
				}
			}
			swiping = false;
			return true;
		default:
			return true;
		}
	}
}
