package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;

/**
 * The project's name for universal-image-loader's ImageLoader: one shared instance, initialised
 * by MainApplication through ImageLoader.getInstance().init(config), with the project's
 * ImageSize and loadBytes forms on top.
 */
public class ImageLoader2 extends com.nostra13.universalimageloader.core.ImageLoader {

	private static volatile ImageLoader2 instance;

	protected ImageLoader2() {
	}

	public static ImageLoader2 getInstance() {
		if (instance == null) {
			synchronized (ImageLoader2.class) {
				if (instance == null) {
					instance = new ImageLoader2();
				}
			}
		}
		return instance;
	}

	public void display(String uri, ImageView imageView, DisplayImageOptions options) {
		displayImage(uri, imageView, options);
	}

	public Bitmap loadImage(String uri, ImageSize targetSize) {
		return loadImageSync(uri, targetSize);
	}

	/** The picture scaled down to targetSize, as JPEG bytes; null when it cannot be loaded. */
	public byte[] loadBytes(String uri, ImageSize targetSize, DisplayImageOptions options) {
		Bitmap bitmap = loadImageSync(uri, targetSize);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		return out.toByteArray();
	}
}
