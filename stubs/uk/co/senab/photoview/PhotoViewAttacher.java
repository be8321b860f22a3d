// Stand-in for the PhotoView library (uk.co.senab.photoview), kept small: attaches tap, long-press
// and zoom handling to an ImageView. A tap on the shown picture gives onPhotoTap with the position
// as a fraction of the picture, a tap beside it onViewTap with view coordinates; a long press goes
// to the long-click listener. A double tap scales the picture about the tapped point from its
// fitted size (as the view's scale type shows it) to MAX_SCALE times that, or back; a pinch scales
// it about the pinch's centre between the two. No dragging, fling or rotation.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private static final float MAX_SCALE = 3f;

	private final ImageView imageView;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	/** The picture's fitted matrix and scale type while it is zoomed, and the zoom on top. */
	private Matrix fitted;
	private ImageView.ScaleType fittedType;
	private final Matrix zoom = new Matrix();
	private float scale = 1f;
	private OnPhotoTapListener photoTapListener;
	private OnViewTapListener viewTapListener;
	private View.OnLongClickListener longClickListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		gestureDetector = new GestureDetector(imageView.getContext(), this);
		scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		imageView.setOnTouchListener(this);
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getPointerCount() > 1 && v.getParent() != null) {
			// A pinch zooms: a pager around the picture must not take it for a swipe.
			v.getParent().requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(event);
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		RectF picture = getDisplayRect();
		if (photoTapListener != null && picture != null && picture.contains(e.getX(), e.getY())) {
			photoTapListener.onPhotoTap(imageView, (e.getX() - picture.left) / picture.width(),
					(e.getY() - picture.top) / picture.height());
			return true;
		}
		if (viewTapListener != null) {
			viewTapListener.onViewTap(imageView, e.getX(), e.getY());
		}
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// The library steps a double tap through a middle scale before the maximum; this stub
		// jumps straight between 1 and MAX_SCALE.
		zoomTo(scale > 1f ? 1f : MAX_SCALE, e.getX(), e.getY());
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (longClickListener != null) {
			longClickListener.onLongClick(imageView);
		}
	}

	/** Scales the picture to target times its fitted size (kept within 1 and MAX_SCALE) about x, y. */
	private void zoomTo(float target, float x, float y) {
		if (imageView.getDrawable() == null) {
			return;
		}
		target = Math.max(1f, Math.min(target, MAX_SCALE));
		if (fitted == null) {
			fitted = new Matrix(imageView.getImageMatrix());
			fittedType = imageView.getScaleType();
			// The library keeps the view in MATRIX from attach on; this stub switches only while
			// zoomed and restores the fitted type at scale 1.
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
		}
		if (target == 1f) {
			// Back at the fitted size, the view's own scale type fits the picture again.
			zoom.reset();
			scale = 1f;
			fitted = null;
			imageView.setScaleType(fittedType);
			return;
		}
		zoom.postScale(target / scale, target / scale, x - imageView.getPaddingLeft(), y - imageView.getPaddingTop());
		scale = target;
		Matrix matrix = new Matrix(fitted);
		matrix.postConcat(zoom);
		imageView.setImageMatrix(matrix);
	}

	/** The area of the view the picture covers, or null when there is no picture. */
	private RectF getDisplayRect() {
		Drawable drawable = imageView.getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		Matrix matrix = imageView.getImageMatrix();
		if (matrix != null) {
			matrix.mapRect(rect);
		}
		rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
		return rect;
	}
}
