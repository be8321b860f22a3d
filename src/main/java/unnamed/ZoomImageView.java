/*
 * A view that lets the user pan and pinch-zoom a bitmap through one shared Matrix, then crops a
 * centred square from what is drawn. On the first layout after a new bitmap, the matrix is set so
 * the image covers the square and is centred in the view. Touch moves and the scale detector both
 * change that same matrix. getClippedBitmap renders the view and cuts out the square, so
 * setHorizontalPadding must be called before layout for the first fit and the crop to match.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that can be pinched to zoom and dragged. It starts scaled to cover the centred square
 * that lies horizontalPadding inside each side edge, and getClippedBitmap returns that square.
 */
public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private int horizontalPadding;
	private boolean initialized;
	private float lastX;
	private float lastY;
	private int lastPointerCount;

	public ZoomImageView(Context context) {
		super(context);
		// Matrix scale type is required; without it ImageView ignores setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Clearing the flag and asking for layout makes onLayout fit the new picture again.
		initialized = false;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Drawable d = getDrawable();
		// The fit waits until both the view has a width and the drawable has a size; otherwise the
		// scale would divide by zero or use a zero side.
		if (!initialized && d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0) {
			int side = getWidth() - 2 * horizontalPadding;
			// Taking the larger ratio makes the image cover the square. With a 720 px view and 60
			// px padding the side is 600; a 1200x800 image gives max(0.5, 0.75) = 0.75, so
			// 900x600.
			float scale = Math.max((float) side / d.getIntrinsicWidth(), (float) side / d.getIntrinsicHeight());
			matrix.reset();
			matrix.postScale(scale, scale);
			// Centres the scaled image in the whole view: 900 px wide in 720 shifts it by -90 px.
			matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2,
					(getHeight() - d.getIntrinsicHeight() * scale) / 2);
			setImageMatrix(matrix);
			initialized = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event first; its onScale callback changes the matrix
		// before the drag step below.
		scaleDetector.onTouchEvent(event);
		float x = 0, y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		// The average of all finger positions is used, so a two-finger pinch also drags by how far
		// its midpoint moves.
		x /= count;
		y /= count;
		// A change in the number of fingers restarts the drag from the new centre point.
		if (count != lastPointerCount) {
			lastX = x;
			lastY = y;
			lastPointerCount = count;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// The image moves by how far the centre point moved since the last event.
			matrix.postTranslate(x - lastX, y - lastY);
			setImageMatrix(matrix);
			lastX = x;
			lastY = y;
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP
				|| event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			// Reset to 0 so the next touch counts as a change in finger count and re-anchors
			// instead of jumping.
			lastPointerCount = 0;
		}
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// The scale is applied around the pinch focus point, so the spot under the fingers stays
		// in place.
		matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
				detector.getFocusY());
		setImageMatrix(matrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning true lets the detector go on to deliver onScale calls.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	/** The square of side width - 2 * horizontalPadding, centred in the view, as shown now. */
	public Bitmap getClippedBitmap() {
		// Renders the view as it looks now, including the current pan and zoom, into a new bitmap
		// the size of the view.
		Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(whole));
		int side = getWidth() - 2 * horizontalPadding;
		// The crop starts at (getHeight() - side) / 2 from the top: a 1000 px tall view with side
		// 600 starts at 200.
		return Bitmap.createBitmap(whole, horizontalPadding, (getHeight() - side) / 2, side, side);
	}
}
