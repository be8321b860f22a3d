// Stand-in for android-gif-drawable (pl.droidsonroids.gif): the project only shows and hides
// this view, so a plain ImageView (first frame of a GIF resource) does the work.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Never animates, unlike the library's GifImageView, which plays the GIF.
 */
public class GifImageView extends ImageView {

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
