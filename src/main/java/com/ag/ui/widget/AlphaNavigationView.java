/*
 * Turns vertical touches on a tall button into letter picks for a side index bar. The view's
 * height is split into 28 equal bands: a blank, then A to Z, then "#". Each touch maps to one
 * band. The listener hears of a band only when the finger enters a new one, and lifting the finger
 * clears the selection.
 */
package com.ag.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class AlphaNavigationView extends ImageButton {
    public interface OnItemChangedListener {
        void onItemChanged(final String item);
    }

    /**
     * -1 means no band is selected. ACTION_UP sets it back so the next press on the same letter is
     * reported again.
     */
    private int selectedIndex = -1;

    private String[] letters;

    private OnItemChangedListener listener;

    public AlphaNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLetters();
    }

    public AlphaNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLetters();
    }

    public AlphaNavigationView(Context context) {
        super(context);
        initLetters();
    }

    private void initLetters() {
        // Index 0 is a blank band above A, 1 to 26 hold A to Z, and 27 holds "#".
        letters = new String[28];
        letters[0] = " ";
        letters[27] = "#";
        for (int i = 0; i < 26; i++) {
            letters[i + 1] = String.valueOf((char) ('A' + i));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final float y = event.getY();
        final int oldIndex = selectedIndex;
        // Bands are height / 28 tall. With a height of 560 and y = 300, 300 / 560 * 28 = 15, which
        // is "O". A y past the bottom gives 28 or more and is skipped below.
        final int newIndex = (int) (y / getHeight() * 28.0F);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                // selectedIndex moves only when a listener is set, so without one it stays at -1.
                if (null != listener && oldIndex != newIndex) {
                    if (newIndex >= 0 && newIndex < letters.length) {
                        listener.onItemChanged(letters[newIndex]);
                        selectedIndex = newIndex;
                    }
                }
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                if (null != listener && oldIndex != newIndex) {
                    if (newIndex >= 0 && newIndex < letters.length) {
                        listener.onItemChanged(letters[newIndex]);
                        selectedIndex = newIndex;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                selectedIndex = -1;
                setPressed(false);
                invalidate();
                break;
        }
        // Every event is consumed, so the rest of the gesture keeps coming to this view.
        return true;
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        this.listener = listener;
    }
}
