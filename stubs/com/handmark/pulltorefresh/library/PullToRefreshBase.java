// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): a vertical layout of
// header, refreshable view and footer. Pulling down at the top (or up at the bottom) past the
// threshold and letting go starts a refresh: the listener's onPullDownToRefresh or
// onPullUpToRefresh runs, and onRefreshComplete() ends the refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * This stub lacks the library's MANUAL_REFRESH_ONLY mode.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	/** Refresh listener: a pull down from the start or a pull up from the end. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2f;

	private final T refreshableView;
	private final LoadingLayout header;
	private final LoadingLayout footer;
	private final int touchSlop;
	private final int threshold;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private boolean dragging;
	private boolean pullingStart;
	private float initialY;
	private int distance;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Releasing past a fixed 60 dp starts a refresh here; the library measures against the
		// size of the header or footer content.
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new LoadingLayout(context, true);
		footer = new LoadingLayout(context, false);
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/** The header (includeStart) and/or footer (includeEnd). */
	public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		if (includeStart && includeEnd) {
			return new LoadingLayoutProxy(this, header, footer);
		}
		return includeStart ? new LoadingLayoutProxy(this, header) : new LoadingLayoutProxy(this, footer);
	}

	/** Ends a refresh: header and footer are hidden again. */
	public void onRefreshComplete() {
		// This resets at once even when no refresh is running; the library acts only while
		// refreshing and scrolls back smoothly.
		refreshing = false;
		header.reset();
		footer.reset();
	}

	void showRefreshing(LoadingLayout layout) {
		refreshing = true;
		layout.setHeight(threshold);
		layout.refreshing();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfReady(event);
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			return mode != Mode.DISABLED;
		case MotionEvent.ACTION_MOVE:
			startDragIfReady(event);
			if (dragging) {
				float pulled = pullingStart ? event.getY() - initialY : initialY - event.getY();
				distance = (int) Math.max(0, pulled / FRICTION);
				LoadingLayout layout = pullingStart ? header : footer;
				// The pull shows by growing the header or footer height, where the library scrolls
				// the whole view.
				layout.setHeight(distance);
				layout.pull(distance >= threshold);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				LoadingLayout layout = pullingStart ? header : footer;
				if (distance >= threshold && listener != null) {
					showRefreshing(layout);
					if (pullingStart) {
						listener.onPullDownToRefresh(this);
					} else {
						listener.onPullUpToRefresh(this);
					}
				} else {
					layout.reset();
				}
			}
			return true;
		default:
			return false;
		}
	}

	private void startDragIfReady(MotionEvent event) {
		if (dragging || refreshing) {
			return;
		}
		float dy = event.getY() - initialY;
		boolean startAllowed = mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
		boolean endAllowed = mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
		if (dy > touchSlop && startAllowed && isReadyForPullStart()) {
			dragging = true;
			pullingStart = true;
		} else if (dy < -touchSlop && endAllowed && isReadyForPullEnd()) {
			dragging = true;
			pullingStart = false;
		}
		if (dragging) {
			initialY = event.getY();
			distance = 0;
		}
	}
}
