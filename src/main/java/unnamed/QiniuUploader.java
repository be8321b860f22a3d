/*
 * Uploads local files to Qiniu storage through UploadManager along three paths. uploadFiles runs a
 * batch on a one-thread executor and reports to an UploadListener; uploadPicture and uploadAudio
 * report to an UpCompletionHandler; uploadChatMessage uploads chat media, then caches it and
 * resends the chats through a Handler with code 1007. Each path needs the constructor that sets
 * the executor, completion handler or Handler it uses. Tokens are cached per type in default
 * SharedPreferences, fetched through ThirdJarApi when missing or expired, and cleared after a 401
 * reply. UploadRecordDao maps local paths to remote keys, so batch files and chat pictures and
 * videos already uploaded are not sent again.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.MessageChat;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.qiniu.android.storage.persistent.Md5Generator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuUploader {
	private UploadManager uploadManager;
	private ExecutorService executor;
	private SharedPreferences prefs;
	private Context context;
	private Handler handler;
	private UploadListener listener;
	private UpCompletionHandler completionHandler;
	/**
	 * Used as a concurrent set of the local content paths whose chat upload is running; the values
	 * are unused empty strings. The entry is removed when the upload succeeds or fails, so a
	 * repeat request is dropped only while one is running.
	 */
	private ConcurrentHashMap<String, String> pendingContents = new ConcurrentHashMap<String, String>();
	/**
	 * When true, a failed token fetch in the batch, picture or audio path also shows a toast
	 * through handleTokenError.
	 */
	private boolean showTokenErrors = false;

	/**
	 * Uploads the item at index in a list shared by the whole batch. The completion and progress
	 * callbacks write back into that same item, so indexes must stay fixed while the batch runs.
	 */
	class BatchUploadTask implements Runnable {
		private int index;
		private List<UploadItem> files;
		private UpCompletionHandler completion;
		private UploadOptions options;

		public BatchUploadTask(int index, List<UploadItem> files) {
			this.index = index;
			this.files = files;

			completion = new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject response) {
					onBatchItemDone(key, info, response, BatchUploadTask.this.index, BatchUploadTask.this.files);
				}
			};

			options = new UploadOptions(null, null, false, new UpProgressHandler() {
				@Override
				public void progress(String key, double percent) {
					// Writes the reported percent into the shared item; onBatchItemDone later sets
					// the final 1 or -1.
					BatchUploadTask.this.files.get(BatchUploadTask.this.index).progress = percent;
				}

			}, null);
		}

		@Override
		public void run() {
			// Batch files are uploaded as compressed images, so they always use the type 1 token.
			String token = getValidToken(1);
			if (!TextUtils.isEmpty(token)) {
				uploadCompressedFile(token, this.files.get(this.index), this.completion, this.options);
			} else {
				ThirdJarApi.getUploadTokenNoRetry(context, 1, new ZBaseService.ICallBack<String>() {
					@Override
					public void onRequestDone(ZResult<String> result) {
						if (result.resultCode == 0) {//token获取成功
							saveToken(result.data, 1);
							uploadCompressedFile(result.data, BatchUploadTask.this.files.get(BatchUploadTask.this.index), BatchUploadTask.this.completion, BatchUploadTask.this.options);
						} else {
							// The null key sends onBatchItemDone down its failure branch, so the
							// item is marked -1 and the batch can still finish.
							final ResponseInfo info = new ResponseInfo(result.resultCode, null, "Get Token Failure", result.resultMessage);
							// Like an upload's, the completion runs on the main thread (this is the pool's).
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									BatchUploadTask.this.completion.complete(null, info, null);
								}
							});
							
							if (showTokenErrors) {
								handleTokenError(result);
							}
						}
					}
				});
			}

		}
	}

	/**
	 * Copies an uploaded chat media file into the cache and marks matching chats as uploaded.
	 *
	 */
	class MediaSaveTask implements Runnable {
		private String remoteKey;
		private MessageChat chat;

		public MediaSaveTask(String remoteKey, MessageChat chat) {
			this.remoteKey = remoteKey;
			this.chat = chat;
		}

		@Override
		public void run() {
			// Copies the uploaded file into the picture, audio or video cache directory under its
			// remote key; only audio also deletes the local source after copying.
			switch (chat.contentType) {
			case 1:
				File file = new File(CacheDirs.getPictureDir(context), remoteKey);
				String path = file.getAbsolutePath();
				FileUtils.copyFile(chat.content, path);
				break;
			case 2:
				File soundFile = new File(CacheDirs.getAudioDir(context), remoteKey);
				FileUtils.copyFile(chat.content, soundFile.getAbsolutePath());
				File to_delete = new File(chat.content);
				if (to_delete.exists() && to_delete.isFile()) {
					to_delete.delete();
				}
				break;
			case 3:
				File videoFile = new File(CacheDirs.getVideoDir(context), remoteKey);
				path = videoFile.getAbsolutePath();
				FileUtils.copyFile(chat.content, path);
				break;
			}
			
			// Frees the content for later uploads before the record is saved and the matching
			// chats are resent.
			pendingContents.remove(chat.content);
			// Records the local path with its remote key, which uploadChatMessage and uploadFiles
			// check so they can skip uploading the same file again.
			new UploadRecordDao(context).saveRemoteKey(chat.content, remoteKey);
			// Every stored chat with the same local content is switched to the remote key and
			// sent. This also reaches duplicates that uploadChatMessage dropped, if the DAO
			// returns them.
			List<MessageChat> sameChat = new MessageChatDao(context).queryChatsByContent(chat.content); 
			if (sameChat != null && sameChat.size() > 0) {
				for (MessageChat c : sameChat) {
					c.content = remoteKey;
					c.uploadSuccess = true;
					MessageApi.sendMessage(context, c, handler, 1007);
				}
			}
		}
	}
	
	/**
	 * Builds the manager with a FileRecorder in a cache subdirectory and an Md5Generator key
	 * generator. If creating them throws, the trace is printed and null is passed for whatever was
	 * not made.
	 */
	private void initUploadManager() {
		FileRecorder fileRecorder = null;
		Md5Generator md5Hasher = null;
		try {
			fileRecorder = new FileRecorder(CacheDirs.getCacheDir(context, "SolsaRo/recorder").getAbsolutePath());
			md5Hasher = new Md5Generator();
		} catch (Exception e) {
			e.printStackTrace();
		}
		uploadManager = new UploadManager(fileRecorder, md5Hasher);
	}

	/**
	 * Use with uploadPicture and uploadAudio, which report only to this completion handler and do
	 * nothing when it is null.
	 */
	public QiniuUploader(Context context, UpCompletionHandler handler) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.context = context;
        this.completionHandler = handler;
		initUploadManager();
	}

	/**
	 * Use with uploadChatMessage, which reports chat results to this handler with message code
	 * 1007.
	 */
	public QiniuUploader(Context context, Handler handler) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.context = context;
        this.handler = handler;
		initUploadManager();
	}

    /**
     * The only constructor that creates the one-thread executor uploadFiles needs; its
     * UploadManager has no recorder.
     */
    public QiniuUploader(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
        this.uploadManager = new UploadManager();
        this.executor = Executors.newFixedThreadPool(1);
    }

	
	public void setUploadListener(UploadListener listener) {
		this.listener = listener;
	}

	/**
	 * Stores "currentTimeMillis|token" under a key chosen by type. An empty token is ignored, a
	 * type outside 1 to 3 writes nothing, and commit saves before returning.
	 */
	public void saveToken(String token, int type) {
		if (!TextUtils.isEmpty(token)) {
			SharedPreferences.Editor edit = prefs.edit();
			switch (type) {
			case 1:
				edit.putString("QiniuTokenPic", System.currentTimeMillis() + "|" + token);
				break;
			case 2:
				edit.putString("QiniuTokenAudio", System.currentTimeMillis() + "|" + token);
				break;
			case 3:
				edit.putString("QiniuTokenVideo", System.currentTimeMillis() + "|" + token);
				break;
			}
			edit.commit();
		}
	}
	
	/**
	 * Removes the cached token for the type, so the next upload of that type fetches a new one;
	 * other types change nothing.
	 */
	public void clearToken(int type) {
		SharedPreferences.Editor edit = prefs.edit();
		switch (type) {
		case 1:
			edit.remove("QiniuTokenPic");
			break;
		case 2:
			edit.remove("QiniuTokenAudio");
			break;
		case 3:
			edit.remove("QiniuTokenVideo");
			break;
		}
		edit.commit();
	}

	/**
	 * Returns the raw stored "time|token" string, "" when none is stored, or null for a type
	 * outside 1 to 3.
	 */
	public String getToken(int type) {
		String token = null;
		switch (type) {
		case 1:
			token = prefs.getString("QiniuTokenPic", "");
			break;
		case 2:
			token = prefs.getString("QiniuTokenAudio", "");
			break;
		case 3:
			token = prefs.getString("QiniuTokenVideo", "");
			break;
		}
		return token;
	}

	/**
	 * Returns only the token part, and only while it is fresh; otherwise it returns null so the
	 * caller fetches a new one.
	 */
	public String getValidToken(int type) {
		String token = getToken(type);
		if (!TextUtils.isEmpty(token)) {
			// stored as "savedTime|token"; usable for one day minus one minute
			String[] strs = token.split("\\|");
			if (strs != null && strs.length >= 2 && !TextUtils.isEmpty(strs[0])) {
				long generateTime = Long.valueOf(strs[0]);
				// A token saved at 1,000,000 ms is used while the clock reads below 1,000,000 +
				// 86,340,000 = 87,340,000; a clock set earlier than the save time also rejects it.
				if (System.currentTimeMillis() >= generateTime && System.currentTimeMillis() < generateTime + 86400000L 
						- 60000L) {
					return strs[1];
				}
			}
		}

		return null;
	}

	public void uploadChatMessage(final MessageChat chat) {
		// Pictures and videos already uploaded are sent at once with their stored remote key;
		// audio is not checked here and always uploads.
		if ((chat.contentType == 1
				|| chat.contentType == 3)
				&& !TextUtils.isEmpty(chat.content)
				&& new UploadRecordDao(this.context)
						.getRemoteKey(chat.content) != null) {
			chat.content = new UploadRecordDao(this.context)
					.getRemoteKey(chat.content);
			chat.uploadSuccess = true;
			MessageApi.sendMessage(this.context, chat, this.handler,
					1007);
			return;
		}

		// Drops the call while the same content is already uploading. ConcurrentHashMap rejects
		// null keys, so content must not be null here.
		if (!pendingContents.containsKey(chat.content)) {
			pendingContents.put(chat.content, "");
		} else {
			return;
		}
		
		String token = getValidToken(chat.contentType);
		if (!TextUtils.isEmpty(token)) {
			uploadByType(token, chat);
		} else {
			// A failed token fetch goes to flushPendingChats, which frees the content and reports
			// failure for each matching chat.
			ThirdJarApi.getUploadToken(context, chat.contentType, new ZBaseService.ICallBack<String>() {
				@Override
				public void onRequestDone(ZResult<String> result) {
					if (result.resultCode == 0) {// token获取成功
						saveToken(result.data, chat.contentType);
						uploadByType(result.data, chat);
					} else {
						flushPendingChats(chat);
					}
				}
			});
			
		}
	}

	/**
	 * Counts the items not yet finished, that is, those with a progress other than 1 and -1.
	 */
	public int countPending(List<UploadItem> files) {
		int unfinishCount = 0;
		for (UploadItem it : files) {
			if (!it.isFinished()) {
				unfinishCount++;
			}
		}
		System.out.println("count" + unfinishCount);
		return unfinishCount;
	}

	/**
	 * 
	 * @param files 本地文件路径
	 */
	public void uploadFiles(String[] files) {
		List<UploadItem> toUploadList = new ArrayList<UploadItem>();
		if (files == null || files.length == 0) {
			return;
		}
		
		for (int i = 0; i < files.length; i++) {
			// Files with a stored remote key start as finished successes and are not uploaded
			// again; the others start at progress 0.
			String remoteKey = new UploadRecordDao(context).getRemoteKey(files[i]);
			if (!TextUtils.isEmpty(remoteKey)) {
				toUploadList.add(new UploadItem(files[i], 1d, remoteKey));
				continue;
			}else {
				toUploadList.add(new UploadItem(files[i], 0d));
			}
		}
		
		// Tasks are submitted only when a listener is set; without one nothing is uploaded and
		// notifyBatchResult reports nothing.
		if (countPending(toUploadList) > 0) {
			if (this.listener != null) {
				listener.onUploadStarted();
				
				for (int i = 0; i < toUploadList.size(); i++) {
					UploadItem item = toUploadList.get(i);
					if (!item.isFinished()) {
						// Each task gets its index into the shared list, and the single-thread
						// executor runs the tasks one at a time.
						executor.submit(new BatchUploadTask(i, toUploadList));
					}
				}
			}

		}
		
		// Reports at once when every file was already uploaded, for example 3 files that are all
		// recorded. Otherwise the pending items keep this call silent, and the last
		// onBatchItemDone reports.
		notifyBatchResult(toUploadList);
	}
	
	public void uploadCompressedFile(String token, UploadItem uploadItem, UpCompletionHandler completion, UploadOptions options) {
		// Loads the image through ImageUtils with a 960x720 target size and uploads the bytes with
		// a null key; onBatchItemDone takes the key from the response when it has one.
		ImageSize targetSize = new ImageSize(960, 720);
		byte[] byteBuffer = ImageUtils.loadBytes(Scheme.FILE.wrap(uploadItem.filePath), targetSize, null);
		uploadManager.put(byteBuffer, null, token, completion, options);
	}

	/**
	 * The response's key field wins over the callback key. Success needs both isOK and a non-empty
	 * key: it marks progress 1, stores the key and records the path. Anything else marks -1, and a
	 * 401 clears the type 1 token used by batches.
	 */
	private void onBatchItemDone(String key, ResponseInfo info, JSONObject response, int index, List<UploadItem> files) {
		if (response != null && response.has("key")) {
			try {
				key = response.getString("key");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (info.isOK() && !TextUtils.isEmpty(key)) {
			System.out.println("OK");
			files.get(index).progress = 1;
			files.get(index).remoteKey = key;

			new UploadRecordDao(context).saveRemoteKey(files.get(index).filePath, key);
		} else {
			System.out.println(info.error);
			files.get(index).progress = -1;
			if (info.statusCode == 401) {
				clearToken(1);
			}
		}

		this.notifyBatchResult(files);
	}

	public void notifyBatchResult(List<UploadItem> files) {
		// Runs only once every item is finished and a listener is set, so the earlier calls of a
		// batch report nothing.
		if (this.countPending(files) == 0 && this.listener != null) {
			List<String> failedKeys = new ArrayList<String>();
			List<String> uploadedKeys = new ArrayList<String>();
			for (UploadItem item : files) {
				if (!item.isSuccess())
					failedKeys.add(item.remoteKey);
				else
					uploadedKeys.add(item.remoteKey);
			}
			System.out.println("success" + uploadedKeys.size() + "failure" + failedKeys.size());
			// Success needs every item to succeed in a non-empty list. With 3 items of which 2
			// succeed, onUploadFailed gets one entry, the failed item's remoteKey, which is null
			// since failures never set one.
			if (uploadedKeys.size() > 0 && uploadedKeys.size() == files.size() && failedKeys.size() == 0) {
				listener.onAllUploaded(uploadedKeys.toArray(new String[uploadedKeys.size()]));
			}
			else {
				listener.onUploadFailed(failedKeys.toArray(new String[failedKeys.size()]));
			}
		}
	}

	public void uploadPicture(final String filePath) {
		// Does nothing without a completion handler; a fresh cached type 1 token skips the fetch.
		if (this.completionHandler != null) {
			String token = getValidToken(1);
			if (!TextUtils.isEmpty(token)) {
				uploadImageFile(token, filePath);
			} else {
				ThirdJarApi.getUploadToken(context, 1, new ZBaseService.ICallBack<String>() {
					@Override
					public void onRequestDone(ZResult<String> result) {
						if (result.resultCode == 0) {// token获取成功
							saveToken(result.data, 1);
							uploadImageFile(result.data, filePath);
						} else {
							// A token fetch failure reaches the completion handler as a
							// ResponseInfo carrying the result code and message, with a null key.
							ResponseInfo info = new ResponseInfo(result.resultCode, null, "Get Token Failure", result.resultMessage);
							completionHandler.complete(null, info, null);
							
							if (showTokenErrors) {
								handleTokenError(result);
							}
						}
					}
				});
			}
		}
	}

	public void uploadAudio(final String filePath) {
		// Follows the same flow as uploadPicture with type 2 tokens, but the file goes up as-is
		// through uploadFile.
		if (this.completionHandler != null) {
			String token = getValidToken(2);
			if (!TextUtils.isEmpty(token)) {
				uploadFile(token, filePath);
			} else {
				ThirdJarApi.getUploadToken(context, 2, new ZBaseService.ICallBack<String>() {
					@Override
					public void onRequestDone(ZResult<String> result) {
						if (result.resultCode == 0) {//token获取成功
							saveToken(result.data, 2);
							uploadFile(result.data, filePath);
						} else {
							ResponseInfo info = new ResponseInfo(result.resultCode, null, "Get Token Failure", result.resultMessage);
							completionHandler.complete(null, info, null);
							
							if (showTokenErrors) {
								handleTokenError(result);
							}
						}
					}
				});
			}
		}
	}
	
	private void handleTokenError(ZResult<String> result) {
		// Codes 2 and 3 show the timeout toast, 4 shows the no-network toast, and any other code
		// shows a generic failure text.
		switch(result.resultCode) {
		case 2:
		case 3:
			//显示请求超时
			ToastUtil.showTimeoutError(context);
			break;
		case 4://显示无网络错误
			ToastUtil.showNoNetError(context);
			break;
		default:
			//显示请求失败
			ToastUtil.showToastText(context, "请求失败!");
			break;
		}
	}

	public void uploadImageFile(String token, String filePath) {
		ImageSize targetSize = new ImageSize(960, 720);
		byte[] byteBuffer = ImageUtils.loadBytes(Scheme.FILE.wrap(filePath), targetSize, null);
		uploadManager.put(byteBuffer, null, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				// A 401 clears the cached picture token so the next upload fetches a new one; the
				// result is then passed on unchanged.
				if (info.statusCode == 401) {
					clearToken(1);
				}
				completionHandler.complete(key, info, response);
			}
		}, null);
	}

	public void uploadFile(String token, String filePath) {
		File file = new File(filePath);
		uploadManager.put(file, null, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				// Works like uploadImageFile but clears the audio token on a 401.
				if (info.statusCode == 401) {
					clearToken(2);
				}
				completionHandler.complete(key, info, response);
			}
		}, null);
	}

	public void uploadByType(String token, MessageChat messageChat) {
		// Pictures are compressed to the 960x720 target before upload; audio and video go up as
		// raw files. Any other type starts no upload and leaves its content in pendingContents.
		switch (messageChat.contentType) {
		case 1:
			ImageSize targetSize = new ImageSize(960, 720);
			byte[] byteBuffer = ImageUtils.loadBytes(Scheme.FILE.wrap(messageChat.content), targetSize, null);
			uploadManager.put(byteBuffer, null, token, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject response) {
					onChatUploaded(key, info, response, messageChat);
				}
			}, null);
			break;
			
		case 2:
			File file = new File(messageChat.content);
			uploadManager.put(file, null, token, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject response) {
					onChatUploaded(key, info, response, messageChat);
				}
			}, null);
			break;
			
		case 3:
			file = new File(messageChat.content);
			uploadManager.put(file, null, token, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject response) {
					onChatUploaded(key, info, response, messageChat);
				}
			}, null);
			break;
		}
	}
	
	private void flushPendingChats(MessageChat messageChat) {
		// Frees the content so it can be uploaded again. Each chat with the same content then goes
		// to the handler as a ZResult with resultCode 1 and what 1007.
		pendingContents.remove(messageChat.content);
		List<MessageChat> sameChat = new MessageChatDao(context).queryChatsByContent(messageChat.content); 
		if (sameChat != null && sameChat.size() > 0) {
			for (MessageChat c : sameChat) {
				ZResult<MessageChat> t = new ZResult<MessageChat>();
				t.t = c;
				t.resultCode = 1;
				Message msg = new Message();
				msg.obj = t;
				msg.what = 1007;
				handler.sendMessage(msg);
			}
		}
	}

	private void onChatUploaded(String key, ResponseInfo info, JSONObject response, MessageChat messageChat) {
		if (response != null && response.has("key")) {
			try {
				key = response.getString("key");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// On success, the file copying and chat updates run on a new thread. On failure, a 401
		// clears the token of the chat's type before the chats are reported.
		if (info.isOK() && !TextUtils.isEmpty(key)) {
			new Thread(new MediaSaveTask(key, messageChat)).start();
		} else {
			if (info.statusCode == 401) {
				clearToken(messageChat.contentType);
			}
			
			//通知聊天状态改变
			flushPendingChats(messageChat);
		}
	}
	
}
