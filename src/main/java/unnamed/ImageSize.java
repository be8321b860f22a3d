package unnamed;

/** The project's name for universal-image-loader's ImageSize (width, height). */
public class ImageSize extends com.nostra13.universalimageloader.core.assist.ImageSize {

	public ImageSize(int width, int height) {
		super(width, height);
	}
}
