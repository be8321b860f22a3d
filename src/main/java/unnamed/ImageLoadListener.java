package unnamed;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/** The project's name for universal-image-loader's ImageLoadingListener. */
public interface ImageLoadListener extends ImageLoadingListener {
}
