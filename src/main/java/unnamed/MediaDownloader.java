/*
 * Makes sure a named media file is present in a cache directory and reports the outcome to a
 * Handler. A file already present with data is reported at once. Otherwise a download address is
 * requested through ThirdJarApi, and the file is fetched on a new thread with FileDownloader. The
 * static downloading map is shared by every instance, so only one request per name is in flight at
 * a time. The constructor decides which loader can run: the MessageChat one serves loadContent and
 * loadCachedContent, and the HomeContact one serves loadResource.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.HomeContact;
import com.ag.server.kg.model.MessageChat;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public class MediaDownloader {

	private Context context;
	private MessageChat messageChat;
	private HomeContact homeContact;
	private Handler handler;
	private int messageWhat;

	/**
	 * Holds the names currently being fetched, with each name as both key and value. A name is
	 * added before any file check and removed on every path that sends a reply.
	 */
	public static ConcurrentHashMap<String, String> downloading = new ConcurrentHashMap<String, String>();

	/**
	 * Leaves homeContact null, so only the two chat-based loaders can run on this instance.
	 */
	public MediaDownloader(Context context, MessageChat  chat, Handler handler, int messageWhat) {
		this.context = context;
		this.handler = handler;
		this.messageWhat = messageWhat;
		messageChat = chat;
	}
	
	/**
	 * Leaves messageChat null, so only loadResource can run on this instance.
	 */
	public MediaDownloader(Context context, HomeContact contact, Handler handler, int messageWhat) {
		this.context = context;
		this.handler = handler;
		this.messageWhat = messageWhat;
		homeContact = contact;
	}

	// Reply messages carry arg1 = 0 when the file is ready and arg1 = 4 on failure.
	public void loadContent() {

		// Reads messageChat, so this instance must have been built with a MessageChat.
		final String content = messageChat.content;
		if (TextUtils.isEmpty(content)) {
			Message message = new Message();
			message.what = messageWhat;
			message.obj = messageChat;
			message.arg1 = 4;
			handler.sendMessage(message);
			return;
		}

		// A second request for a name already in flight returns with no reply. Only the first
		// request is answered.
		if (downloading.containsKey(content)) {
			return;
		} else {
			downloading.put(content, content);
		}

		final File file = new File(CacheDirs.getMediaDir(context), content);
		// A name that resolves outside the media directory, such as "../x", gets a failure reply
		// (arg1 = 4) and its entry is released.
		if (!isWithin(new File(CacheDirs.getMediaDir(context), "."), file)) {
			downloading.remove(content);
			Message message = new Message();
			message.what = messageWhat;
			message.obj = messageChat;
			message.arg1 = 4;
			handler.sendMessage(message);
			return;
		}
		// An existing but empty file counts as missing and is fetched again. FileDownloader leaves
		// such a file behind when the server does not answer OK.
		if (file.exists() && file.length() > 0) {
			downloading.remove(content);
			Message message = new Message();
			message.what = messageWhat;
			message.obj = messageChat;
			message.arg1 = 0;
			handler.sendMessage(message);
		} else {
			// The token call passes back a string in result.data, which is then used as the URL to
			// download.
			ThirdJarApi.getDownloadToken(context, content, messageChat.contentType, new ZBaseService.ICallBack<String>() {

				@Override
				public void onRequestDone(ZResult<String> result) {
					Message reply = new Message();
					reply.what = messageWhat;
					reply.obj = messageChat;
					// A result code of 0 without an address counts as a failure, so the reply is
					// sent and the name released as for any other failure.
					if (result.resultCode == 0 && result.data != null) {
						final String data = result.data;
						if (data != null) {
							// downloadFile blocks on the network, so it runs on its own thread,
							// and the reply reaches the Handler through sendMessage.
							new Thread() {
								@Override
								public void run() {
									if (FileDownloader.downloadFile(data, file.getAbsolutePath())) {
										reply.arg1 = 0;
									} else {
										reply.arg1 = 4;
									}
									
									handler.sendMessage(reply);
									// The name is released only after the reply is sent, so a
									// retry cannot start before the result has been posted.
									downloading.remove(content);
								}
							}.start();
						}
					} else {
						reply.arg1 = 4;
						downloading.remove(content);
						handler.sendMessage(reply);
					}
				}
			});
		}
	}

	/**
	 * Follows the same steps as loadContent, but uses the cached-media directory from CacheDirs.
	 */
	public void loadCachedContent() {

		final String content = messageChat.content;
		if (TextUtils.isEmpty(content)) {
			Message message = new Message();
			message.what = messageWhat;
			message.obj = messageChat;
			message.arg1 = 4;
			handler.sendMessage(message);
			return;
		}

		if (downloading.containsKey(content)) {
			return;
		} else {
			downloading.put(content, content);
		}

		final File file = new File(CacheDirs.getCachedMediaDir(context), content);
		if (!isWithin(new File(CacheDirs.getCachedMediaDir(context), "."), file)) {
			downloading.remove(content);
			Message message = new Message();
			message.what = messageWhat;
			message.obj = messageChat;
			message.arg1 = 4;
			handler.sendMessage(message);
			return;
		}
		if (file.exists() && file.length() > 0) {
			downloading.remove(content);
			Message message = new Message();
			message.what = messageWhat;
			message.obj = messageChat;
			message.arg1 = 0;
			handler.sendMessage(message);
		} else {
			ThirdJarApi.getDownloadToken(context, content, messageChat.contentType, new ZBaseService.ICallBack<String>() {

				@Override
				public void onRequestDone(ZResult<String> result) {
					Message reply = new Message();
					reply.what = messageWhat;
					reply.obj = messageChat;
					if (result.resultCode == 0 && result.data != null) {
						final String data = result.data;
						if (data != null) {
							new Thread() {
								@Override
								public void run() {
									if (FileDownloader.downloadFile(data, file.getAbsolutePath())) {
										reply.arg1 = 0;
									} else {
										reply.arg1 = 4;
									}
									handler.sendMessage(reply);
									downloading.remove(content);
								}
							}.start();
						}
					} else {
						reply.arg1 = 4;
						downloading.remove(content);
						handler.sendMessage(reply);
					}
				}
			});
		}
	}
	
	public void loadResource() {
		// Reads homeContact, so this instance must have been built with a HomeContact.
		final String resource = homeContact.resource;
		if (TextUtils.isEmpty(resource)) {
			Message message = new Message();
			message.what = messageWhat;
			message.obj = homeContact;
			message.arg1 = 4;
			handler.sendMessage(message);
			return;
		}

		if (downloading.containsKey(resource)) {
			return;
		} else {
			downloading.put(resource, resource);
		}

		final File file = new File(CacheDirs.getMediaDir(context), resource);
		if (!isWithin(new File(CacheDirs.getMediaDir(context), "."), file)) {
			downloading.remove(resource);
			Message message = new Message();
			message.what = messageWhat;
			message.obj = homeContact;
			message.arg1 = 4;
			handler.sendMessage(message);
			return;
		}
		ClassLogger.logStart(getClass(), "xiaoming test MediaDownloader loadRadioHomeContact file.exists() = " + file.exists() + ", length = " + file.length() + ", mResource = " + resource);
		if (file.exists() && file.length() > 0) {
			downloading.remove(resource);
			Message message = new Message();
			message.what = messageWhat;
			message.obj = homeContact;
			message.arg1 = 0;
			handler.sendMessage(message);
		} else {
			// The content type is fixed at 2 here, unlike the chat loaders, which pass
			// messageChat.contentType.
			ThirdJarApi.getDownloadToken(context, resource, 2, new ZBaseService.ICallBack<String>() {

				@Override
				public void onRequestDone(ZResult<String> result) {
					Message reply = new Message();
					reply.what = messageWhat;
					reply.obj = homeContact;
					if (result.resultCode == 0 && result.data != null) {
						final String data = result.data;
						if (data != null) {
							new Thread() {
								@Override
								public void run() {
									if (FileDownloader.downloadFile(data, file.getAbsolutePath())) {
										reply.arg1 = 0;
									} else {
										reply.arg1 = 4;
									}

									handler.sendMessage(reply);
									downloading.remove(resource);
								}
							}.start();
						}
					} else {
						reply.arg1 = 4;
						downloading.remove(resource);
						handler.sendMessage(reply);
					}
				}
			});
		}
	}

	/**
	 * Canonical paths resolve ".", ".." and symbolic links before the two are compared. The base
	 * is built as dir/".", so its canonical form is the directory itself. Adding the separator
	 * stops "/m2/x" from passing for base "/m", and it makes a name of "." (canonical "/m") fail
	 * because "/m" does not start with "/m/". An IOException counts as outside.
	 */
	private static boolean isWithin(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
}
