/*
 * A ViewPager whose pages are ImageViews built on demand from either a drawable id array or a URI
 * string array. Setting one array clears the other and installs a fresh adapter, and getViewCount
 * takes the page count from whichever array is set. A page-change listener keeps an optional
 * CircleFlowIndicator in step. Auto-play posts a Runnable on a Handler that advances one page
 * every 4 seconds, wraps to page 0, and reposts itself while autoPlay holds. Touch handling
 * reports a leftward swipe on the last page to a listener.
 */
package com.ag.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Horizontal pager of images, given as drawables (setImageViews) or as image URIs (setUri, loaded
 * through the image loader; a null URI leaves an empty page). It can drive a CircleFlowIndicator,
 * play itself page by page, and reports a swipe past the last page.
 */
public class ZImageSwitcher extends ViewPager {

    public interface OnScrolledBottomListener {
        void onScrolledBottom(int index);
    }

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long AUTO_PLAY_DELAY = 4000;

    private int[] drawables;
    private String[] uris;
    private CircleFlowIndicator indicator;
    private AdapterView.OnItemClickListener itemClickListener;
    private OnScrolledBottomListener scrolledBottomListener;
    private boolean autoPlay;
    private float downX;
    /**
     * Minimum leftward travel, in pixels, for an up event to count as a swipe past the end.
     */
    private final int touchSlop;
    /**
     * Bound to the constructing thread's looper, so nextPage runs on that thread.
     */
    private final Handler handler = new Handler();

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // Stops itself when autoPlay is cleared or there are fewer than two pages; with 3
            // pages it goes 0, 1, 2, 0.
            if (autoPlay && getViewCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % getViewCount(), true);
                handler.postDelayed(this, AUTO_PLAY_DELAY);
            }
        }
    };

    public ZImageSwitcher(Context context) {
        this(context, null);
    }

    public ZImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Pages carry their position as view tag, so findViewWithTag hands the indicator the
        // selected page view, or null if that page is not built.
        setOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.onSwitched(findViewWithTag(position), position);
                }
            }
        });
    }

    public void setImageViews(int[] drawables) {
        this.drawables = drawables;
        this.uris = null;
        setAdapter(new ImagePagerAdapter());
    }

    public void setUri(String[] uris) {
        this.uris = uris;
        this.drawables = null;
        setAdapter(new ImagePagerAdapter());
    }

    public int getViewCount() {
        // Drawables take precedence when both are set.
        return drawables != null ? drawables.length : uris != null ? uris.length : 0;
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        this.indicator = indicator;
        // The indicator is linked back and shown at the current page at once.
        indicator.setImageSwitcher(this);
        indicator.onSwitched(findViewWithTag(getCurrentItem()), getCurrentItem());
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setScrolledBottomListener(OnScrolledBottomListener listener) {
        this.scrolledBottomListener = listener;
    }

    public void startAutoPlay() {
        autoPlay = true;
        // Removing first keeps a single pending callback, so repeated calls do not speed up
        // paging.
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, AUTO_PLAY_DELAY);
    }

    public void stopAutoPlay() {
        autoPlay = false;
        handler.removeCallbacks(nextPage);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Start point for the up check; a press at x 300 and a release at x 100 is a 200 px
            // leftward travel.
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && scrolledBottomListener != null
                && getViewCount() > 0 && getCurrentItem() == getViewCount() - 1
                && downX - ev.getX() > touchSlop) {
            // A leftward swipe that starts on the last page has no page to move to.
            scrolledBottomListener.onScrolledBottom(1);
        }
        // The event still reaches the pager, so normal paging is unaffected.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getViewCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // This tag is what findViewWithTag looks up for the indicator.
            imageView.setTag(position);
            if (drawables != null) {
                imageView.setImageResource(drawables[position]);
            } else if (uris[position] != null) {
                ImageLoader.getInstance().displayImage(uris[position], imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // No AdapterView exists, so parent is null and the position doubles as the
                        // id.
                        itemClickListener.onItemClick(null, v, position, position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key.
            return view == object;
        }
    }
}
