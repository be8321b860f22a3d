// Stand-in for the Qiniu upload SDK (com.qiniu): asked between chunks whether to stop an upload.
package com.qiniu.android.storage;

public interface UpCancellationSignal {

	boolean isCancelled();
}
