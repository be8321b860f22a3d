package unnamed;

/**
 * 回调
 */
public interface UploadListener {

    /**
     * Called when files start uploading.
     */
    public void onUploadStarted();

    /**
     * Failure and success both report keys as a String array.
     */
    public void onUploadFailed(String[] keys);

    public void onAllUploaded(String[] keys);

}
