/*
 * Tracks one download and reacts to its end. The caller starts a DownloadTask with the handler
 * from getProgressListener; each message with what 10001 goes to showProgress, which moves the bar
 * and shows the percent. At 100 or more the install button appears and opens the system installer
 * on apkFile. After a failure the redownload button appears and starts a new DownloadTask into the
 * same file, reporting to the same handler.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsaro.app.parent.R;

import java.io.File;

/**
 * Shows the progress of the new version's download, which DownloadTask reports to the handler
 * from getProgressListener (what 10001, arg1 = percent, -1 on failure). When done it offers to
 * install the file, after a failure to download it again.
 */
public class ApkDownloadDialog extends Dialog implements View.OnClickListener {

	private final Context context;
	private final String url;
	private final File apkFile;
	private final ProgressBar progressBar;
	private final TextView percentView;
	private final Button installButton;
	private final Button redownloadButton;

	/**
	 * Handler() binds to the Looper of the thread that builds the dialog, so showProgress runs on
	 * that thread whichever thread sends the message.
	 */
	private final Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10001) {
				showProgress(msg.arg1);
			}
		}
	};

	public ApkDownloadDialog(Context context, String url) {
		super(context);
		this.context = context;
		this.url = url;
		// Both install and redownload use this one fixed file, so a new download replaces the
		// earlier one.
		this.apkFile = new File(context.getExternalCacheDir() + "/destagon.apk");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popwindow_download_apk);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		percentView = (TextView) findViewById(R.id.percent);
		installButton = (Button) findViewById(R.id.install);
		redownloadButton = (Button) findViewById(R.id.redownload);
		installButton.setOnClickListener(this);
		redownloadButton.setOnClickListener(this);
		setCanceledOnTouchOutside(false);
	}

	/** A forced update cannot be closed before it is installed. */
	public void setForceUpdate() {
		setCancelable(false);
	}

	public Handler getProgressListener() {
		return progressHandler;
	}

	private void showProgress(int progress) {
		// Any negative value counts as failure; the bar keeps its last position and the install
		// button keeps its visibility.
		if (progress < 0) {
			percentView.setText(R.string.vp_download_fial_check_network_redownload);
			redownloadButton.setVisibility(View.VISIBLE);
		} else {
			progressBar.setProgress(progress);
			percentView.setText(progress + "%");
			// Any value below 100 hides install again, e.g. when a redownload starts back at 0.
			installButton.setVisibility(progress >= 100 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only these two buttons have this listener, so any other view is the install button.
		if (v == redownloadButton) {
			redownloadButton.setVisibility(View.GONE);
			// The button is hidden until the next failure so the download cannot be started twice
			// at once.
			new DownloadTask(context, DownloadTask.NOTIFICATION_ID, apkFile,
					context.getString(R.string.vp_downloadapk), progressHandler).startDownload(url);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			// NEW_TASK lets startActivity work when context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
