/*
 * Runs process-wide setup when the application starts. It initialises analytics, registers
 * MessageService and EasemobService with ServiceClassHolder, and saves client type 1. It then
 * installs the crash handler, initialises the chat SDK only when ZHttpRequest.useMqttService is
 * false, and configures the shared ImageLoader. Two static helpers build image display options
 * that use the boy or mom drawable as the placeholder for loading, empty URIs and failures.
 */
package com.telterio.kg;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.ag.common.net.ZHttpRequest;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.solsaro.app.parent.R;
import com.solsaro.app.parent.services.EasemobService;
import com.solsaro.app.parent.services.MessageService;

import java.util.Iterator;
import java.util.List;

import unnamed.AnalyticsUtil;
import unnamed.AppConfig;
import unnamed.CacheDirs;
import unnamed.CrashHandler;
import unnamed.MediaImageDownloader;
import unnamed.ServiceClassHolder;

public class MainApplication extends Application {

	public static boolean sEnableFlag = true;
	public static boolean sLogoutFlag = false;
	public static String sCurrentProcessName = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void onCreate() {
		super.onCreate();
		// 初始化统计组件
		AnalyticsUtil.init(this, "YOUR_APP_KEY", "myapp");
		ServiceClassHolder.setInterfaceServiceClass(MessageService.class);
		ServiceClassHolder.setEasemobServiceClass(EasemobService.class);
		AppConfig.saveClientType(1, this);
		// 初始化crash崩溃日志
		CrashHandler.getInstance().init(this);
		// When the MQTT path is in use, the chat SDK is never initialised, so its options are
		// never set either.
		if (!ZHttpRequest.useMqttService) {
			initEasemobChat();// 初始化环信聊天
		}
		initImageLoader(this.getApplicationContext());
	}

	private void initEasemobChat() {
		// No comparison with the package name is made, so the SDK initialises in any process whose
		// name resolves through findProcessName.
		String processAppName = findProcessName(android.os.Process.myPid());
		// skip init when the current process name cannot be resolved
		if (processAppName != null && !processAppName.equals("")) {
			// 初始化环信聊天sdk
			EMChat.getInstance().init(this);
		} else {
			return;
		}

		// Reached only after EMChat init succeeded, because the else branch returns before any
		// option is touched.
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();

		// Invitations are not auto-accepted. Notifications are enabled but without sound,
		// vibration or speaker, and no notification is shown while the app is in the background.
		options.setAcceptInvitationAlways(false);
		options.setNotificationEnable(true);
		options.setNoticeBySound(false);
		options.setNoticedByVibrate(false);
		options.setUseSpeaker(false);
		options.setShowNotificationInBackgroud(false);

		// 保存设置
		EMChatManager.getInstance().setChatOptions(options);
	}

	/**
	 * Scans the running processes for the given pid and returns its processName.
	 * getApplicationInfo throws NameNotFoundException when processName is not an installed package
	 * name, for example "pkg:remote"; the exception is swallowed, so such a process yields null.
	 * The method also returns null when no process matches. The label lookup's result is discarded
	 * and serves only as that check.
	 */
	private String findProcessName(int pID) {
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		String processName = null;
		ActivityManager.RunningAppProcessInfo info = null;

		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			info = (ActivityManager.RunningAppProcessInfo) (i.next());
			try {
				if (info.pid == pID) {
					pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	/**
	 * Three loader threads process LIFO, so the most recently requested images load first. The LRU
	 * memory cache gets one eighth of the maximum heap; for example, a 256 MB heap gives 32 MB.
	 */
	public void initImageLoader(Context context) {

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.imageDownloader(new MediaImageDownloader(context))
				.threadPoolSize(3)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.threadPriority(60)
				.memoryCacheSize(10)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8)))
				.diskCache(new UnlimitedDiskCache(CacheDirs.getCacheDir(context)))
				.build();

		ImageLoader.getInstance().init(config);
	}

	/**
	 * Builds a new options object on every call. p_boy covers loading, empty-URI and failed
	 * images; results are cached in memory and on disk, EXIF orientation is applied, and images
	 * are downsampled by an integer factor.
	 */
	public static DisplayImageOptions boyDisplayOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.p_boy)
				.showImageForEmptyUri(R.drawable.p_boy)
				.showImageOnFail(R.drawable.p_boy)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * Same configuration as boyDisplayOptions, but with p_mom as the placeholder.
	 */
	public static DisplayImageOptions momDisplayOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.p_mom)
				.showImageForEmptyUri(R.drawable.p_mom)
				.showImageOnFail(R.drawable.p_mom)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}
}
