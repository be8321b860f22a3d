package unnamed;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * The project's name for universal-image-loader's ImageLoaderConfiguration. The builder also
 * sets MediaImageDownloader, which adds video thumbnails.
 */
public final class ImageLoaderConfig {

	final ImageLoaderConfiguration configuration;

	private ImageLoaderConfig(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	public static class Builder {

		private final ImageLoaderConfiguration.Builder builder;

		public Builder(Context context) {
			builder = new ImageLoaderConfiguration.Builder(context).imageDownloader(new MediaImageDownloader(context));
		}

		public Builder threadPoolSize(int size) {
			builder.threadPoolSize(size);
			return this;
		}

		public Builder threadPriority(int priority) {
			builder.threadPriority(priority);
			return this;
		}

		public Builder tasksProcessingOrder(QueueProcessingType order) {
			builder.tasksProcessingOrder(order);
			return this;
		}

		public Builder memoryCacheSize(int bytes) {
			builder.memoryCacheSize(bytes);
			return this;
		}

		public Builder memoryCache(MemoryCache cache) {
			builder.memoryCache(cache);
			return this;
		}

		public Builder diskCacheSize(int bytes) {
			builder.diskCacheSize(bytes);
			return this;
		}

		public Builder diskCacheFileNameGenerator(FileNameGenerator generator) {
			builder.diskCacheFileNameGenerator(generator);
			return this;
		}

		public Builder diskCache(DiskCache cache) {
			builder.diskCache(cache);
			return this;
		}

		public ImageLoaderConfig build() {
			return new ImageLoaderConfig(builder.build());
		}
	}
}
