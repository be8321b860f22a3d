package unnamed;

/**
 * An upload listener that ignores every call. QiniuUploader.uploadFiles calls onUploadStarted when
 * files start uploading, then onAllUploaded with the keys when every file is uploaded, or
 * onUploadFailed when any file failed.
 */
public class EmptyUploadListener implements UploadListener {

	@Override
	public void onUploadStarted() {
	}

	@Override
	public void onAllUploaded(String[] uploadedKeys) {
	}

	/**
	 * failedKeys can contain null for items that never received a remote key.
	 */
	@Override
	public void onUploadFailed(String[] failedKeys) {
	}

}
