/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it writes the
 * app version fields, every readable static field of Build and the exception's stack traces into a
 * file named after the crash time, then kills the process. getInstance returns the single
 * instance, which is created eagerly. init must be called with a Context before any crash, because
 * the save step reads that Context to find the crash directory. The handler that was the default
 * at init time is kept and is called only when handleException returns false and that handler is
 * non-null.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类<br>
 * 1. 获取应用程序的异常日志;<br>
 * 2. 将日志记录存储到本地文件中.<br>
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{

	/** 系统默认UncaughtException处理类 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	/** CrashHandler实例 */
	private static CrashHandler instance = new CrashHandler();
	/** 程序的Context对象 */
	private Context context;
	/** 用来存储设备信息和异常信息 */
	private Map<String, String> deviceInfo = new HashMap<String, String>();

	/** 保证只有一个CrashHandler */
	private CrashHandler()
	{
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance()
	{
		return instance;
	}

	/**
	 * 初始化
	 */
	public void init(Context context)
	{
		this.context = context;
		// The previous default is read before it is replaced, so uncaughtException can still hand
		// the throwable on to it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{

		// 打印异常信息
		ex.printStackTrace();

		// 1.获取当前程序的版本号. 版本的id
		// 2.获取手机的硬件信息.
		// 3.把错误的堆栈信息 获取出来
		// 4.把错误信息 和 手机信息 全部都写到本地文件中一份

		if (!handleException(ex) && defaultHandler != null)
		{
			// 如果出现异常不自己处理或者处理不了, 交给系统去处理.
			defaultHandler.uncaughtException(thread, ex);
		} else
		{

			// 自己处理 退出
			android.os.Process.killProcess(android.os.Process.myPid());
			// Both calls end the process, and in this branch the throwable is not passed to the
			// previous handler. The branch also runs when handleException returns false but there
			// is no previous handler.
			System.exit(1);
		}
	}

	/**
	 * 自定义错误处理,收集错误信息并保存到文件.
	 * 
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex)
	{
		// For any non-null throwable this returns true whether or not the file was written,
		// because the path returned by saveCrashInfoToFile is not checked.
		if (ex == null)
		{
			return false;
		}

		// 保存错误报告文件
		saveCrashInfoToFile(ex);

		return true;
	}

	/**
	 * 收集设备参数信息和异常堆栈
	 */
	public StringBuffer collectCrashInfo(Context ctx, Throwable ex)
	{
		PackageManager pm = ctx.getPackageManager();
		PackageInfo pi;
		try
		{
			pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null)
			{
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				// deviceInfo is a field, so its entries persist across calls, and a later put
				// replaces an earlier value with the same key.
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e)
		{
			Log.e("CrashHandler",
					"an error occured when collect package info", e);
		}
		// 获取所有的系统参数信息
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields)
		{
			try
			{
				field.setAccessible(true);
				// get(null) reads static fields. A non-static field throws, and so does the
				// toString call on a null value; the catch below takes either, so one bad field
				// does not stop the loop.
				deviceInfo.put(field.getName(), field.get(null).toString());
				Log.d("CrashHandler", field.getName() + " : "
						+ field.get(null));
			} catch (Exception e)
			{
				Log.e("CrashHandler",
						"an error occured when collect crash info", e);
			}
		}
		StringBuffer sb = new StringBuffer();
		// HashMap iteration has no fixed key order, so the key=value lines come out in arbitrary
		// order, one per line, before the stack traces.
		for (Map.Entry<String, String> entry : deviceInfo.entrySet())
		{
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// After the top-level trace, each cause down the chain is printed again as its own full
		// trace, until getCause returns null.
		while (cause != null)
		{
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);

		return sb;
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @return 返回文件路径, 失败时返回null
	 */
	@SuppressLint("SdCardPath")
	private String saveCrashInfoToFile(Throwable ex)
	{
		String fileName = null;
		try
		{
			File dir = CacheDirs.getCrashDir(context);

			if (!dir.exists())
			{
				dir.mkdirs();
			}

			// 以当前时间创建log文件
			fileName = createFileName();
			File file = new File(dir, fileName);
			// When a file with this name already exists, nothing is written, but its path is still
			// returned.
			if (!file.exists())
			{
				FileOutputStream fos = new FileOutputStream(file);
				StringBuffer stringBuffer = collectCrashInfo(context, ex);
				// getBytes uses the platform default charset.
				fos.write(stringBuffer.toString().getBytes());
				fos.close();
			}

			return file.getAbsolutePath();
		} catch (Exception e)
		{
			Log.e("CrashHandler", "an error occured while writing file...",
					e);
		}
		// Any exception, including one thrown inside collectCrashInfo, is logged and gives null.
		return null;
	}

	/**
	 * 
	 * 创建日志名称
	 */
	private String createFileName()
	{
		// Integer division rounds the current time down to a multiple of 1500 ms. For example,
		// 1000000001234 / 1500 = 666666667, and times 1500 gives 1000000000500. Crashes inside the
		// same 1.5 s window get the same name, so only the first one is written.
		return System.currentTimeMillis() / 1500 * 1500 + "";
	}

}
