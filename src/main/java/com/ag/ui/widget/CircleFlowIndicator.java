/*
 * Draws a row of small circles for the pages of a ZImageSwitcher: one outline per page, plus one
 * filled circle over the current page. setImageSwitcher fixes the page count and pageWidth.
 * onSwitched then updates currentPage on each page change and redraws. When snap is on and fadeOut
 * is positive, each switch shows the view and starts or resets a HideTask. That task counts on a
 * background thread and then fades the view out, and onAnimationEnd leaves it GONE.
 */
package com.ag.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import unnamed.ImageSwitcherAware;
import unnamed.AppResources;

/**
 * 图片提示容器
 */

public class CircleFlowIndicator extends View implements Animation.AnimationListener,ImageSwitcherAware{

    /**
     * radius sets where each circle sits. strokeRadius and fillRadius start from it and shrink by
     * half a line width when their paint draws an outline.
     */
    private float radius = 4;
    private float strokeRadius = 4;
    private float fillRadius = 4;
    /**
     * In the attribute constructor spacing becomes the gap plus one diameter, so it is the
     * distance between circle centres: a radius of 4 and a gap of 4 give 12.
     */
    private float spacing = 4;

    /**
     * Number of roughly one-millisecond counts HideTask waits before fading; 0 or less keeps the
     * view visible.
     */
    private int hideDelay = 0;

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ZImageSwitcher imageSwitcher;
    private Animation fadeAnimation;
    /**
     * scrollOffset and pageWidth only feed the non-snap fill position. onSwitched keeps
     * scrollOffset at position * pageWidth.
     */
    private int scrollOffset = 0;
    private int currentPage = 0;
    private int pageWidth = 0;
    private HideTask hideTask;
    /**
     * Receives the fade animation's callbacks. By default this is the view itself, so the fade
     * ends with the view GONE.
     */
    public Animation.AnimationListener animationListener = this;

    private boolean centered = false;
    private boolean autoHide = false;

    public CircleFlowIndicator(Context context) {
        super(context);
        // Type 1 for the active dot means filled, and type 0 for the inactive dots means outlined.
        setColors(-8534483, -6447715, 1, 0);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.CircleFlowIndicator);
        int fillType = a.getInt(AppResources.StyleableRes.CircleFlowIndicator_activeType, 1);
        int fillColor = a.getColor(AppResources.StyleableRes.CircleFlowIndicator_activeColor, -8534483);
        int strokeType = a.getInt(AppResources.StyleableRes.CircleFlowIndicator_inactiveType, 0);
        int strokeColor = a.getColor(AppResources.StyleableRes.CircleFlowIndicator_inactiveColor, -6447715);
        radius = a.getDimension(AppResources.StyleableRes.CircleFlowIndicator_radius, 4.0f);
        fillRadius = radius;
        strokeRadius = radius;
        spacing = a.getDimension(AppResources.StyleableRes.CircleFlowIndicator_spacing, 4.0f);
        spacing += 2 * fillRadius;
        hideDelay = a.getInt(AppResources.StyleableRes.CircleFlowIndicator_fadeOut, 0);
        centered = a.getBoolean(AppResources.StyleableRes.CircleFlowIndicator_centered, false);
        // snap defaults to true when read from attributes, while a view built in code keeps
        // autoHide false.
        autoHide= a.getBoolean(AppResources.StyleableRes.CircleFlowIndicator_snap, true);
        setColors(fillColor, strokeColor, fillType, strokeType);
    }

    /**
     * For inactive circles, type 1 fills and any other type outlines. For the active circle, type
     * 0 outlines and any other fills. An outlined circle's radius shrinks by half the stroke width
     * measured from strokePaint, and a width of 0 counts as 1 / density: at density 2, radius 4
     * becomes 3.75.
     */
    private void setColors(int fillColor,int strokeColor,int fillType,int strokeType){
        switch(strokeType){
            case 1:
                strokePaint.setStyle(Paint.Style.FILL);
                break;
            default:
                strokePaint.setStyle(Paint.Style.STROKE);
                float strokeWidth = strokePaint.getStrokeWidth();
                strokeWidth = strokeWidth != 0.0F ? strokeWidth : 1.0F / getResources().getDisplayMetrics().density;
                strokeRadius -= strokeWidth / 2.0F;
                break;
        }
        strokePaint.setColor(strokeColor);
        switch(fillType){
            case 0:
                fillPaint.setStyle(Paint.Style.STROKE);
                float strokeWidth = strokePaint.getStrokeWidth();
                strokeWidth = strokeWidth != 0.0F ? strokeWidth : 1.0F / getResources().getDisplayMetrics().density;
                fillRadius -= strokeWidth / 2.0F;
                break;
            default:
                fillPaint.setStyle(Paint.Style.FILL);
                break;
        }
        fillPaint.setColor(fillColor);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float fillOffset;
        // Without a switcher two circles are drawn, matching the width measureWidth asks for.
        int count = 2;
        if (imageSwitcher != null) {
            count = imageSwitcher.getViewCount();
        }
        int offset = getPaddingLeft();
        for (int idx = 0; idx < count; idx++) {
            canvas.drawCircle(offset + radius + idx * spacing, getPaddingTop() + radius, strokeRadius, strokePaint);
        }
        if (autoHide) {
            // With snap on, the dot moves in whole steps: page 2 with spacing 12 puts it 24 right
            // of the first circle.
            fillOffset = currentPage * spacing;
        }else if (pageWidth != 0) {
            // pageWidth is set in setImageSwitcher, and onSwitched moves scrollOffset a whole
            // pageWidth per page.
            fillOffset = scrollOffset * spacing / pageWidth;
        }else {
            // pageWidth stays 0 when setImageSwitcher ran before the view had a width, so this
            // falls back to whole steps.
            fillOffset = currentPage * spacing;
        }
        // Centre x starts at left padding plus radius, as for the outlines, so the dot lands over
        // circle currentPage.
        canvas.drawCircle(offset + radius + fillOffset, getPaddingTop() + radius, fillRadius, fillPaint);
    }

    @Override
    public void onSwitched(View view, int position)
    {
        this.currentPage = position;
        this.scrollOffset = position * pageWidth;
        if (autoHide) {
            setVisibility(View.VISIBLE);
            restartHideTimer();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * Exact specs win. Otherwise the width covers n circles: two radii, horizontal padding and n -
     * 1 centre gaps. With radius 4, spacing 12, 5 pages and no padding that is 8 + 48 = 56, capped
     * by an AT_MOST size.
     */
    private int measureWidth(int measureSpec) {
        int viewCount;
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int width = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = width;
        } else {
            viewCount = 2;
            if (imageSwitcher != null) {
                viewCount = imageSwitcher.getViewCount();
            }
            result = (int)(radius * 2 + (getPaddingLeft() + getPaddingRight()) + (viewCount - 1) * spacing);
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, width);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec)
    {
        int mode = MeasureSpec.getMode(measureSpec);
        int height = MeasureSpec.getSize(measureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            // Diameter plus vertical padding plus 1, truncated: radius 4 with no padding gives 9.
            int desired = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1.0F);
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(desired, height);
            } else {
                height = desired;
            }
        }
        return height;
    }

    public void setFillColor(int color)
    {
        this.fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color)
    {
        this.strokePaint.setColor(color);
        invalidate();
    }

    private void restartHideTimer()
    {
        // A hideDelay of 0 or less disables hiding. A running task is reset rather than started
        // twice; one that has stopped counting is cancelled, so its fade does not run.
        if (hideDelay > 0) {
            if (hideTask == null || !hideTask.resetCounter()){
                if (hideTask != null) {
                    hideTask.cancel(false);
                }
                // A fresh task is created because an AsyncTask can be executed only once.
                hideTask = new HideTask();
                hideTask.execute();
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Leaves the view GONE until an onSwitched with snap on makes it visible again.
        setVisibility(GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void setImageSwitcher(ZImageSwitcher imageSwitcher){
        // pageWidth reads the current width, so it is 0 if this runs before layout. A switcher
        // with one page or none hides the row. requestLayout is needed because the measured width
        // depends on the page count.
        restartHideTimer();
        this.imageSwitcher = imageSwitcher;
        if (this.imageSwitcher.getViewCount() <= 1) {
            setVisibility(View.GONE);
        }else {
            setVisibility(View.VISIBLE);
        }
        pageWidth = getWidth();
        invalidate();
        requestLayout();
    }

    /**
     * Waits hideDelay counts on a background thread, then fades the view on the UI thread. While
     * it is still counting, resetCounter from restartHideTimer pushes the fade back.
     */
    class HideTask extends AsyncTask<Void, Void, Void>{
        private int elapsed = 0;
        /**
         * Cleared only when the count reaches hideDelay. After that, resetCounter returns false
         * and a new task is needed.
         */
        private boolean running = true;

        private HideTask() {
        }

        /** Starts the count again; false if the task has already stopped counting. */
        public synchronized boolean resetCounter(){
            this.elapsed=0;
            return this.running;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            return waitForDelay(params);
        }

        @Override
        protected void onPostExecute(final Void result) {
            fadeOut(result);
        }
        protected Void waitForDelay(final Void... params) {
            while(this.running){
                try {
                    Thread.sleep(1);
                    synchronized (this) {
                        this.elapsed += 1;
                        // The count stops exactly at hideDelay. A reset sets it back to 0, so the
                        // full delay runs again from that moment.
                        if (this.elapsed == hideDelay) {
                            this.running = false;
                        }
                    }
                }catch(final InterruptedException ignored) {
                    ignored.printStackTrace();
                }
            }
            return null;
        }

        protected void fadeOut(final Void result) {
            // onPostExecute runs this on the UI thread, where starting a view animation is
            // allowed.
            fadeAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            fadeAnimation.setAnimationListener(animationListener);
            startAnimation(fadeAnimation);
        }
    }
}
