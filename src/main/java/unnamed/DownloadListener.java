/*
 * Callbacks that report success, a numeric error code, or percent progress.
 */
package unnamed;

//下载监听者
public interface DownloadListener {
	public void onSuccess();

	public void onFailure(int error);

	public void onProgress(int progress);
}
