package unnamed;

/**
 * An upload listener that ignores every call. QiniuUploader.uploadFiles calls onFinished when
 * files start uploading, then onDenied with the keys when every file is uploaded, or onGranted
 * when any file failed.
 */
public class EmptyUploadListener implements PermissionCallback {

	@Override
	public void onFinished() {
	}

	@Override
	public void onDenied(String[] uploadedKeys) {
	}

	@Override
	public void onGranted(String[] failedKeys) {
	}

}
