package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * The project's name for universal-image-loader's DisplayImageOptions. The builder goes by two
 * names (Builder, DisplayOptionsBuilder) and takes both setter forms.
 */
public final class DisplayOptions {

	private final DisplayImageOptions options;

	private DisplayOptions(DisplayImageOptions options) {
		this.options = options;
	}

	DisplayImageOptions imageOptions() {
		return options;
	}

	public static class Builder {

		private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		public Builder showImageOnLoading(int drawableId) {
			builder.showImageOnLoading(drawableId);
			return this;
		}

		public Builder showImageForEmptyUri(int drawableId) {
			builder.showImageForEmptyUri(drawableId);
			return this;
		}

		public Builder showImageOnFail(int drawableId) {
			builder.showImageOnFail(drawableId);
			return this;
		}

		public Builder resetViewBeforeLoading(boolean reset) {
			builder.resetViewBeforeLoading(reset);
			return this;
		}

		public Builder imageScaleType(ImageScaleType scaleType) {
			builder.imageScaleType(scaleType);
			return this;
		}

		public Builder setImageScaleType(ImageScaleType scaleType) {
			return imageScaleType(scaleType);
		}

		public Builder bitmapConfig(Bitmap.Config config) {
			builder.bitmapConfig(config);
			return this;
		}

		public Builder setBitmapConfig(Bitmap.Config config) {
			return bitmapConfig(config);
		}

		public Builder cacheInMemory(boolean cache) {
			builder.cacheInMemory(cache);
			return this;
		}

		public Builder cacheOnDisk(boolean cache) {
			builder.cacheOnDisk(cache);
			return this;
		}

		public Builder considerExifParams(boolean consider) {
			builder.considerExifParams(consider);
			return this;
		}

		public Builder displayer(BitmapDisplayer displayer) {
			builder.displayer(displayer);
			return this;
		}

		public DisplayOptions build() {
			return new DisplayOptions(builder.build());
		}
	}

	public static class DisplayOptionsBuilder extends Builder {
	}
}
