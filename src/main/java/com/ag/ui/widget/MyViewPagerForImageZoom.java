/*
 * A ViewPager whose touch interception catches any exception thrown by the base class, prints it
 * and reports false, so the event goes on to the child view instead.
 */
package com.ag.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPagerForImageZoom extends ViewPager{

    public MyViewPagerForImageZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyViewPagerForImageZoom(Context context) {
        super(context);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        try {
            intercepted = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intercepted;
    }
}
