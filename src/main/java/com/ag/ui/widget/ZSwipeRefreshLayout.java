/*
 * A FrameLayout that turns a downward drag of its first child, made while that child is at its
 * top, into a refresh request. onInterceptTouchEvent takes the gesture once the finger moves past
 * the touch slop and the child cannot scroll up. onTouchEvent then calls onLoadMore and enters the
 * refreshing state if the release is more than 64 dp below the press. While refreshing,
 * dispatchDraw paints a striped bar along the top and schedules itself again, rotating the colours
 * each frame until setRefreshing(false).
 */
package com.ag.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Holds one list; pulling it down from its top asks the listener for a refresh. While refreshing, a
 * bar in the scheme's colours runs along the top edge.
 */
public class ZSwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onLoadMore();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    /**
     * Four ARGB colours by default; setColorScheme replaces them.
     */
    private int[] colors = { 0xFF33B5E5, 0xFF99CC00, 0xFFFFBB33, 0xFFFF4444 };
    private final Paint paint = new Paint();
    private final int touchSlop;
    private final int barHeight;
    private final int triggerDistance;
    private float downY;
    private boolean dragging;
    /**
     * Count of bar frames drawn, used as the colour offset of the stripes.
     */
    private int frame;

    public ZSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public ZSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        // Sizes scale with density: at 2.0 the bar is 8 px tall and the trigger distance 128 px.
        barHeight = (int) (4 * density);
        triggerDistance = (int) (64 * density);
    }

    /** The four arguments are colour resource ids. */
    public void setColorScheme(int color1, int color2, int color3, int color4) {
        colors = new int[] { getResources().getColor(color1), getResources().getColor(color2),
                getResources().getColor(color3), getResources().getColor(color4) };
        invalidate();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    private boolean canChildScrollUp() {
        View child = getChildAt(0);
        if (child instanceof AbsListView) {
            AbsListView list = (AbsListView) child;
            // A list counts as scrolled when its first visible row is past position 0 or that
            // row's top sits above the top padding; an empty list never does.
            return list.getChildCount() > 0 && (list.getFirstVisiblePosition() > 0
                    || list.getChildAt(0).getTop() < list.getPaddingTop());
        }
        // Other children use their scroll offset; with no child this returns false.
        return child != null && child.getScrollY() > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // Only a downward move larger than the slop starts a drag, and no drag starts while
            // refreshing.
            if (!refreshing && !canChildScrollUp() && ev.getY() - downY > touchSlop) {
                dragging = true;
            }
            break;
        default:
            dragging = false;
            break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            return true;
        case MotionEvent.ACTION_UP:
            // After an interception, ACTION_DOWN went to the child, so downY is the press point
            // recorded in onInterceptTouchEvent.
            if (!refreshing && ev.getY() - downY > triggerDistance) {
                setRefreshing(true);
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
            dragging = false;
            break;
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            break;
        }
        // Consumes every event, so the gesture stays with this layout.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (refreshing) {
            int width = getWidth();
            // Equal stripes, with the last one taking the remainder; width 1001 with 4 colours
            // gives 250, 250, 250 and 251.
            int part = width / colors.length;
            for (int i = 0; i < colors.length; i++) {
                paint.setColor(colors[(i + frame) % colors.length]);
                canvas.drawRect(i * part, 0, i == colors.length - 1 ? width : (i + 1) * part, barHeight, paint);
            }
            frame++;
            // Redraws every 150 ms, shifting each stripe's colour by one place, while refreshing
            // stays true.
            postInvalidateDelayed(150);
        }
    }
}
