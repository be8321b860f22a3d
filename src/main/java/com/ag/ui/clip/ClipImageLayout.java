/*
 * Stacks a zoomable image under a ring-shaped mask, both filling the layout, and keeps their
 * horizontal padding equal so the clipped area lines up with the ring. Callers set the bitmap, may
 * change the padding in px, then read the clipped result from the image view.
 */
package com.ag.ui.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import unnamed.RingView;
import unnamed.ZoomImageView;

public class ClipImageLayout extends RelativeLayout {

	private ZoomImageView zoomImage;
	private RingView maskView;
	private int padding = 60;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		zoomImage = new ZoomImageView(context);
		maskView = new RingView(context);

		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		this.addView(zoomImage, lp);
		// Added after the image, so the mask is drawn on top of it.
		this.addView(maskView, lp);

		// 计算padding的px
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				padding, getResources().getDisplayMetrics());
		zoomImage.setHorizontalPadding(padding);
		maskView.setHorizontalPadding(padding);
	}

	/**
	 * Sets the horizontal padding (px) of the image and the ring mask alike.
	 */
	public void setHorizontalPadding(int horizontalPadding) {
		padding = horizontalPadding;
		zoomImage.setHorizontalPadding(padding);
		maskView.setHorizontalPadding(padding);
	}

	/**
	 * Delegates to the image view, which holds the current zoom, offset and padding.
	 */
	public Bitmap getClippedBitmap() {
		return zoomImage.getClippedBitmap();
	}

	public void setBitmap(Bitmap bitmap) {
		zoomImage.setImageBitmap(bitmap);
	}
}
