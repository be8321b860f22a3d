package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.solsaro.app.parent.R;

import java.io.File;

/**
 * The long-press menu of a picture in the gallery: saves a copy of the picture file into the
 * picture folder of the phone.
 */
public class ImageSaveDialog implements DialogInterface.OnClickListener {

	private final Context context;
	private final String filePath;

	public ImageSaveDialog(Context context, String filePath, String wxAppId) {
		this.context = context;
		this.filePath = filePath;
	}

	public void show() {
		new AlertDialog.Builder(context).setItems(R.array.image_detail, this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		File target = new File(FileUtil.getImageSaveDir(context),
				"IMG_" + System.currentTimeMillis() + ".jpg");
		if (FileUtils.copyFile(filePath, target.getAbsolutePath())) {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
			ToastUtil.showToastText(context,
					context.getString(R.string.z_toast_file_save_success, target.getParent()));
		} else {
			ToastUtil.showToastText(context,
					context.getString(R.string.z_toast_file_save_fail, target.getParent()));
		}
	}
}
