/*
 * Builds the long-press menu for one chat message and carries out the chosen action: copy text,
 * delete, save a picture or video to a public folder, or share it through the WX SDK. The
 * constructor picks the menu labels from contentType, show() displays them, and onClick maps the
 * tapped index back to an action through the same contentType branches. Saving runs FileCopyTask
 * on a new thread, which posts its outcome to handler; on success handler opens a
 * MediaScannerConnection, whose callbacks scan the saved file and then disconnect. Deletion
 * reports through the DeleteCallback, which has to be set before a delete runs.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.MessageChat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;

public class ChatAlertDialog implements DialogInterface.OnClickListener,
		MediaScannerConnection.MediaScannerConnectionClient {
	private Context context;
	private AlertDialog dialog;
	private CharSequence title;
	private MessageChat message;
	/**
	 * Menu labels chosen by loadOperations; their order fixes the indexes that onClick tests for
	 * each content type.
	 */
	private CharSequence[] items;
	/**
	 * Fetched only for text messages, and read only in the text branch of onClick.
	 */
	private ClipboardManager clipboard;
	/**
	 * Created anew on each share; the asynchronous copy callback reads this field when it sends
	 * the request.
	 */
	private ApiHandler wxApi;
	private String appId;
	/**
	 * Created by handler after a successful copy; onMediaScannerConnected and onScanCompleted both
	 * act on this same instance.
	 */
	private MediaScannerConnection mediaScanner;
    private DeleteCallback deleteCallback; // 消息删除的回调

	public ChatAlertDialog(final Context context, final MessageChat message, String appId) {
		this.context = context;
		this.message = message;
		this.appId = appId;
		loadOperations();
	}

	/**
	 * Chooses labels for contentType 0, 1, 3 and 2, in that order of tests; any other value leaves
	 * items null.
	 */
	private void loadOperations() {
		if (message.contentType == 0) {
			items = context.getResources().getStringArray(
					AppResources.ActionRes.chat_text_operation);
			clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
		} else if (message.contentType == 1) {
			items = context.getResources().getStringArray(
					AppResources.ActionRes.chat_pic_operation);
		} else if (message.contentType == 3) {
			items = context.getResources().getStringArray(
					AppResources.ActionRes.chat_video_operation);
		} else if (message.contentType == 2) {
			items = context.getResources().getStringArray(
					AppResources.ActionRes.chat_audio_operation);
		}
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	/**
	 * The dialog is created on each call, with this object as the item listener.
	 */
	public void show() {
		if (message == null) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}

		builder.setItems(items, this);
		dialog = builder.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The width is applied after show(), so the fixed dimension replaces the width the window
		// had when it was shown.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = context.getResources().getDimensionPixelSize(
				AppResources.DimenRes.widget_popwindow_width);
		window.setAttributes(params);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The tapped index means different actions per type: text has 0 copy and 1 delete; picture
		// has 0 save, 1 and 2 share, and 3 delete; video has 0 save, 1 delete and 2 share; audio
		// deletes on any index.
		if (message.contentType == 0) {
			if (which == 0) {
				clipboard.setText(message.content.trim());
			} else if (which == 1) {
				deleteMessage();
			}
		} else if (message.contentType == 1) {
            // Delete is tested before the status check, so it is offered whatever the download
            // state; deleteMessage applies its own status rule.
            if (which == 3){
                deleteMessage();
            } else if(message.status != 0){
                ToastUtil.showToastRes(context, AppResources.StringRes.share_wait_download);
            } else {
                // The local copy is looked up by message.content inside the chat image cache
                // folder.
                File file = new File(CacheDirs.getChatImageDir(context), message.content);
                if (file.exists() && file.isFile()) {
                    if (which == 0) {
                        // The target name comes from buildFileName, which onMediaScannerConnected
                        // calls again to find the same file.
                        File targetFile = new File(CacheDirs.getImageSaveDir(context),
                                buildFileName());
                        FileCopyTask fileCopyTask = new FileCopyTask(file.getAbsolutePath(),targetFile.getAbsolutePath());
                        // The copy runs off the calling thread; its result comes back through
                        // handler.
                        new Thread(fileCopyTask).start();
                    } else if ((which == 1) || (which == 2)) {
                        shareImage(which, file);
                    }
                } else {
                    Log.d("ChatAlertDialog","path= " + file.getAbsolutePath() + " is not found");
                    ToastUtil.showToastText(context, "文件未找到！");
                }
            }
        } else if (message.contentType == 3) {
            // Index 1 is handled here, so of indexes 1 and 2 below only 2 reaches shareVideo.
            if (which == 1){
                deleteMessage();
            } else if(message.status != 0){
                ToastUtil.showToastRes(context, AppResources.StringRes.share_wait_download);
            } else {
                // Same lookup as for pictures, but in the chat video cache folder.
                File file = new File(CacheDirs.getChatVideoDir(context), message.content);
                if (file.exists() && file.isFile()) {
                    if (which == 0) {
                        File targetFile = new File(CacheDirs.getVideoSaveDir(context),
                                buildFileName());
                        FileCopyTask fileCopyTask = new FileCopyTask(file.getAbsolutePath(),targetFile.getAbsolutePath());
                        new Thread(fileCopyTask).start();
                    } else if ((which == 1) || (which == 2)) {
                        shareVideo(which, file);
                    }
                } else {
                    Log.d("ChatAlertDialog","path= " + file.getAbsolutePath() + " is not found");
                    ToastUtil.showToastText(context, "文件未找到！");
                }
            }
        } else if (message.contentType == 2) {
            // The audio menu has no other action, so every index deletes.
            deleteMessage();
        }
    }

	/**
	 * 删除一条消息
	 */
	private void deleteMessage() {
		// A message with status 1 is refused with a still-sending toast and no callback. Otherwise
		// the row is removed by _id; the callback gets true only when the DAO reports a deletion,
		// and false when message is null or the delete fails.
		if (message != null && message.status == 1) {
			ToastUtil.showToastRes(context,
                    AppResources.StringRes.z_toast_message_sending);
		} else if (message != null
				&& new MessageChatDao(context).deleteById(message._id)) {
			deleteCallback.onResult(true);
            ToastUtil.showToastRes(context, AppResources.StringRes.z_toast_del_success);
		} else {
			deleteCallback.onResult(false);
            ToastUtil.showToastRes(context, AppResources.StringRes.z_toast_del_fail);
		}
	}

	
	
	/**
	 * 下载复制的文件路径
	 */
	private String toRelativePath(final String path) {
		// Cuts the path from the first occurrence of the marker folder name for display; the path
		// has to contain it, because indexOf returning -1 makes substring throw.
		return path.substring(path.indexOf("Maplebrook"));
	}

	/**
	 * The name depends only on content and type, so it can be rebuilt later. For content with
	 * hashCode 42 and contentType 1 it gives the marker prefix plus "42.jpg"; contentType 3 gets
	 * ".mp4", and other types get no extension.
	 */
	private String buildFileName() {
		String name = "Maplebrook_" + message.content.hashCode();
		if (message.contentType == 1) {
			name += ".jpg";
		} else if (message.contentType == 3) {
			name += ".mp4";
		}
		return name;
	}

	/**
	 * Registers the app id, then checks install state and API version before anything is uploaded;
	 * either check failing ends with a toast.
	 */
	private void shareImage(final int shareTo, final File file) {
		wxApi = ApiFactory.createApi(context, appId);
		wxApi.registerApp(appId);

		if (!wxApi.isSupported()) {
			ToastUtil.showToastRes(context,
                    AppResources.StringRes.z_toast_wechat_not_install);
			return;
		}

		// Only SDK versions at or above this threshold get the link share; below it a
		// version-too-low toast is shown.
		if (wxApi.getApiVersion() >= 553779201) {
			LoadingDialogHelper.showLoading(context);
			// copyFile is asked for a link to the media by content and type; all WX message
			// building happens in its callback.
			ThirdJarApi.copyFile(context, message.content, message.contentType,
					new ZBaseService.ICallBack<String>() {

						@Override
						public void onRequestDone(ZResult<String> result) {
							// The loading dialog is dismissed first so it closes on success and
							// failure alike.
							LoadingDialogHelper.dismissLoading();
							if (result != null && result.resultCode == 0) {
								WXWebpageObject webpage = new WXWebpageObject();
								webpage.webpageUrl = result.data;
								final WXMediaMessage wxmsg = new WXMediaMessage(
										webpage);
								wxmsg.title = context
										.getString(AppResources.StringRes.share_title);
								wxmsg.description = context
										.getString(AppResources.StringRes.share_pic_description);

								// The thumbnail is made from the local file; if decoding fails the
								// share is abandoned after a toast, and nothing is sent.
								Bitmap srcBmp = createThumbnail(file
										.getAbsolutePath());
								Bitmap thumbBmp = null;
								if (srcBmp == null) {
									ToastUtil
											.showToastText(context, "预览图创建失败，请重试！");
									Log.e("ChatAlertDialog", file.getAbsolutePath()+"decodeFile is fali");
									return;
								} else {
									thumbBmp = srcBmp;

									wxmsg.thumbData = ThumbnailCompressor
											.toBytes(thumbBmp, true);
								}

								WxMessages.WxSendMessageRequest req = new WxMessages.WxSendMessageRequest();
								// The transaction id is "webpage" plus the current milliseconds,
								// so repeated shares get distinct ids.
								req.transaction = buildTransactionId("webpage");
								req.message = wxmsg;
								// Menu index 1 maps to scene 0 and index 2 to scene 1; any other
								// value leaves scene at the request's default.
								if (shareTo == 1) {
									req.scene = 0;
								} else if (shareTo == 2) {
									req.scene = 1;
								}
								wxApi.sendRequest(req);
							} else {
								ToastUtil.showToastRes(context,
										AppResources.StringRes.share_get_link_fail);
							}

						}
					});

		} else {
			ToastUtil.showToastRes(context,
                    AppResources.StringRes.z_toast_wechat_version_low);
			return;
		}
	}

	/**
	 * Loads the file through ImageLoader at about 150x150, then scales to exactly 150x150 without
	 * keeping the aspect ratio and recycles the loaded bitmap.
	 */
	private Bitmap createThumbnail(String path) {
		final String imageUri = ImageDownloader.Scheme.FILE.wrap(path);
		Bitmap srcbitmap = ImageLoader.getInstance().loadImageSync(imageUri,
				new ImageSize(150, 150));
		if (srcbitmap == null) {
			return null;
		}
		Bitmap bitmap = Bitmap.createScaledBitmap(srcbitmap, 150, 150, true);
		srcbitmap.recycle();
		return bitmap;
	}

	/**
	 * Same flow as shareImage, differing only in the description text and in taking the thumbnail
	 * from a video frame.
	 */
	private void shareVideo(final int shareTo, final File file) {
		wxApi = ApiFactory.createApi(context, appId);
		wxApi.registerApp(appId);

		if (!wxApi.isSupported()) {
			ToastUtil.showToastRes(context,
                    AppResources.StringRes.z_toast_wechat_not_install);
			return;
		}

		if (wxApi.getApiVersion() >= 553779201) {
			LoadingDialogHelper.showLoading(context);
			ThirdJarApi.copyFile(context, message.content, message.contentType,
					new ZBaseService.ICallBack<String>() {

						@Override
						public void onRequestDone(ZResult<String> result) {
							LoadingDialogHelper.dismissLoading();
							if (result != null && result.resultCode == 0) {
								WXWebpageObject webpage = new WXWebpageObject();
								webpage.webpageUrl = result.data;
								final WXMediaMessage wxmsg = new WXMediaMessage(
										webpage);
								wxmsg.title = context
										.getString(AppResources.StringRes.share_title);
								wxmsg.description = context
										.getString(AppResources.StringRes.share_video_description);

								// A micro video frame is center-cropped to 150x150 by
								// extractVideoThumbnail.
								Bitmap thumbBmp = extractVideoThumbnail(
										file.getAbsolutePath(), 150, 150,
										Thumbnails.MICRO_KIND);
								// Without a thumbnail the share stops here; only a console line
								// records it.
								if (thumbBmp == null) {
									System.out.println("thumbbmp is null");
									return;
								} else {

									wxmsg.thumbData = ThumbnailCompressor
											.toBytes(thumbBmp, true);
								}

								WxMessages.WxSendMessageRequest req = new WxMessages.WxSendMessageRequest();
								req.transaction = buildTransactionId("webpage");
								req.message = wxmsg;
								if (shareTo == 1) {
									req.scene = 0;
								} else if (shareTo == 2) {
									req.scene = 1;
								}
								wxApi.sendRequest(req);
							} else {
								ToastUtil.showToastRes(context,
										AppResources.StringRes.share_get_link_fail);
							}

						}
					});

		} else {
			ToastUtil.showToastRes(context,
                    AppResources.StringRes.z_toast_wechat_version_low);
			return;
		}
	}

	/**
	 * For type "webpage" at 1234 ms this returns "webpage1234"; a null type gives just the
	 * milliseconds.
	 */
	private String buildTransactionId(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Runs once connect() succeeds; it rebuilds the saved file's path with buildFileName, so it
	 * depends on message still being the one that was saved.
	 */
	@Override
	public void onMediaScannerConnected() {
		if (message.contentType == 1) {
			File file = new File(CacheDirs.getImageSaveDir(context), buildFileName());
			String filePath = file.getAbsolutePath();
			mediaScanner.scanFile(filePath, "image/jpg");
		} else if (message.contentType == 3) {
			File file = new File(CacheDirs.getVideoSaveDir(context), buildFileName());
			String filePath = file.getAbsolutePath();
			mediaScanner.scanFile(filePath, "video/mp4");
		}
	}

	/**
	 * Each connection scans one file, so it is disconnected as soon as that scan reports back.
	 */
	@Override
	public void onScanCompleted(String path, Uri uri) {
		mediaScanner.disconnect();
		Log.d("ChatAlertDialog", "onScanCompleted" + "  path" + path + "  Uri"
				+ uri);
	}

    public void setDeleteCallback(DeleteCallback callback){
        this.deleteCallback = callback;
    }

	/**
	 * The frame is cropped only when both sizes are positive; the crop recycles the full frame.
	 */
	private Bitmap extractVideoThumbnail(String filePath, int width,
			int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
		if (width > 0 && height > 0) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}


    /**
     * Receives true only when the DAO deleted the row, and false for a failed delete or a null
     * message.
     */
    public static interface DeleteCallback{
        public void onResult(boolean ok);
    }

    /**
     * Copies the file off the main thread and reports back through the handler: 0 for success, 1
     * for an empty target path, 2 for a failed copy or an exception.
     */
    class FileCopyTask implements Runnable{
        private String sourcePath;
        private String targetPath;


        public FileCopyTask(String sourcePath,String targetPath) {
            this.sourcePath = sourcePath;
            this.targetPath = targetPath;
        }

        @Override
        public void run() {
            try {
                // An empty target reports 1; otherwise the copy result maps to 0 or 2 and the path
                // goes along in obj for the toast.
                if (!TextUtils.isEmpty(targetPath)){
                    boolean result = FileUtils.copyFile(sourcePath, targetPath);
                    Message msg = handler.obtainMessage();
                    msg.what = result ? 0 : 2;
                    msg.obj = targetPath;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(1);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = targetPath;
                handler.sendMessage(msg);

            }
        }
    }

    /**
     * Built with no looper argument, so it runs on the looper of the thread that creates the
     * dialog, where toasts and the scanner setup happen.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0: // 保存成功
                    ToastUtil.showLongToastText(context, context.getString(AppResources.StringRes.z_toast_file_save_success, toRelativePath(msg.obj.toString())));
                    // connect() returns at once; the scan itself is requested in
                    // onMediaScannerConnected.
                    mediaScanner = new MediaScannerConnection(context, ChatAlertDialog.this);
                    mediaScanner.connect();
                    break;
                case 1:  //无SD卡
                    ToastUtil.showToastRes(context, AppResources.StringRes.z_toast_no_sd_card);
                    break;
                case 2:
                    // 保存失败
                    ToastUtil.showToastText(context, context.getString(AppResources.StringRes.z_toast_file_save_fail, toRelativePath(msg.obj.toString())));
                    break;
                default:
                    break;
            }

        };
    };

}
