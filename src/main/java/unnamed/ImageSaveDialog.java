/*
 * Shows a three-item menu for one local picture file and acts on the chosen item. The save item
 * copies the file under a new time-stamped name and asks the media scanner to index the copy. The
 * share items first check the WeChat API, then ask the server for a web link to the file and send
 * that link as a webpage message with a thumbnail read from the same local file. The dialog is its
 * own click listener, so nothing happens until show() puts the menu on screen.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.solsaro.app.parent.R;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;

/**
 * The long-press menu of a picture in the gallery: 0 saves a copy of the picture file into the
 * picture folder of the phone, 1 shares it to a WeChat friend and 2 to the WeChat timeline.
 */
public class ImageSaveDialog implements DialogInterface.OnClickListener {

	private final Context context;
	/**
	 * A local path. It is used both as the copy source and, through its file name, as the key the
	 * server is asked to share.
	 */
	private final String filePath;
	private final String wxAppId;

	public ImageSaveDialog(Context context, String filePath, String wxAppId) {
		this.context = context;
		this.filePath = filePath;
		this.wxAppId = wxAppId;
	}

	public void show() {
		new AlertDialog.Builder(context).setItems(R.array.image_detail, this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 1 || which == 2) {
			// Items 1 and 2 map to scenes 0 and 1. Any other index falls through to the save path
			// below.
			shareImage(which == 1 ? 0 : 1);
			return;
		}
		// The copy gets a fresh name from the current time in milliseconds, so saving the same
		// picture again does not reuse the earlier name.
		File target = new File(CacheDirs.getImageSaveDir(context),
				"IMG_" + System.currentTimeMillis() + ".jpg");
		if (FileUtils.copyFile(filePath, target.getAbsolutePath())) {
			// The scan broadcast is sent only after a successful copy, so the gallery indexes only
			// files that exist.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
			// Both the success toast and the failure toast format the target folder's path into
			// their message.
			ToastUtil.showToastText(context,
					context.getString(R.string.z_toast_file_save_success, target.getParent()));
		} else {
			ToastUtil.showToastText(context,
					context.getString(R.string.z_toast_file_save_fail, target.getParent()));
		}
	}

	/**
	 * Shares as ChatAlertDialog shares a picture: the server copies the file (named by its upload
	 * key) to a web link, which goes to WeChat with a thumbnail; scene 0 is a friend, 1 the timeline.
	 */
	private void shareImage(final int scene) {
		final ApiHandler wxApi = ApiFactory.createApi(context, wxAppId);
		// Registration comes before the checks, so the API handler is set up for the send at the
		// end.
		wxApi.registerApp(wxAppId);
		if (!wxApi.isSupported()) {
			ToastUtil.showToastRes(context, R.string.z_toast_wechat_not_install);
			return;
		}
		// WeChat API versions below this threshold are refused with a toast before any server
		// request is made.
		if (wxApi.getApiVersion() < 553779201) {
			ToastUtil.showToastRes(context, R.string.z_toast_wechat_version_low);
			return;
		}
		LoadingDialogHelper.showLoading(context);
		// Only the file's name is sent, not its full path.
		ThirdJarApi.copyFile(context, new File(filePath).getName(), 1, new ZBaseService.ICallBack<String>() {

			@Override
			public void onRequestDone(ZResult<String> result) {
				// Dismissing first closes the loading box on every outcome, failures included.
				LoadingDialogHelper.dismissLoading();
				if (result == null || result.resultCode != 0) {
					ToastUtil.showToastRes(context, R.string.share_get_link_fail);
					return;
				}
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = result.data;
				WXMediaMessage wxmsg = new WXMediaMessage(webpage);
				wxmsg.title = context.getString(R.string.share_title);
				wxmsg.description = context.getString(R.string.share_pic_description);
				// The thumbnail is decoded from the local file synchronously, on whichever thread
				// delivers this callback.
				Bitmap thumb = ImageLoader.getInstance().loadImageSync(
						ImageDownloader.Scheme.FILE.wrap(filePath), new ImageSize(150, 150));
				if (thumb != null) {
					// The bitmap is forced to exactly 150 by 150. If the file cannot be decoded,
					// the message goes out without thumbData.
					wxmsg.thumbData = ThumbnailCompressor.toBytes(Bitmap.createScaledBitmap(thumb, 150, 150, true), true);
				}
				WxMessages.WxSendMessageRequest req = new WxMessages.WxSendMessageRequest();
				// Suffixing the time gives each send its own transaction tag.
				req.transaction = "webpage" + System.currentTimeMillis();
				req.message = wxmsg;
				req.scene = scene;
				wxApi.sendRequest(req);
			}
		});
	}
}
