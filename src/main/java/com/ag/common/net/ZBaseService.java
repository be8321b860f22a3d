package com.ag.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ag.server.kg.model.MessageChat;
import com.google.gson.reflect.TypeToken;

import unnamed.IntentUtils;

public class ZBaseService {

	protected static final String SERVER_NAME = "/DistagonServer";
	protected static final String BANNER_NAME = "/banner_client.php";
	
	public static <T extends Object> void request(final Context context, final String url, final String action, 
			final ZResult<T> result, final TypeToken<T> type, final ICallBack<T> callBack) {
		
		request(context, url, action, result, type, callBack, true);
	}
	
	public static <T extends Object> void request(final Context context, final String params, final String action, 
			final ZResult<T> result, final TypeToken<T> type, final Handler handler) {
		
		if (IntentUtils.isNetworkAvailable(context, false)) {
			ZMyThreadPool.getInstance().startThreadWithHandler(context, action, params, result, type, handler);

		} else {
			// no network
			result.resultCode = ZResultCode.NO_NET;

			Message messge = new Message();
			messge.obj = result;
			messge.what = ZMyThreadPool.HANDLE_THREAD_WHAT;
			handler.sendMessage(messge);
		}

	}
	
	public static <T extends Object> void request(final Context context, final String params, final String action,
												  final ZResult<T> result, final TypeToken<T> type, final Handler handler, final int what) {

		if (IntentUtils.isNetworkAvailable(context, false)) {
			ZMyThreadPool.getInstance().startThreadWithHandler(context, action, params, result, type, handler, what);
		} else {
			result.resultCode = ZResultCode.NO_NET;

			Message messge = new Message();
			messge.obj = result;
			messge.what = what;
			handler.sendMessage(messge);
		}
	}
	
	public static <T extends Object> void request(final Context context, final String params,
			final MessageChat messageChat, final String action, final ZResult<T> result,
			final TypeToken<T> type, final Handler handler, final int what) {
		if (IntentUtils.isNetworkAvailable(context, false)) {
			ZMyThreadPool.getInstance().startThreadWithHandler(context, messageChat, action,
					params, result, type, handler, what);
		} else {
			result.resultCode = ZResultCode.NO_NET;

			Message messge = new Message();
			result.t = (T) messageChat;
			messge.obj = result;
			messge.what = what;
			handler.sendMessage(messge);
		}
	}

	public static <T extends Object> void request(final Context context,final long groupId,final String params,
			final String action, final ZResult<T> result,
			final TypeToken<T> type, final Handler handler, final int what) {
		if (IntentUtils.isNetworkAvailable(context, false)) {
			ZMyThreadPool.getInstance().startThreadWithHandler(context, groupId, action,
					params, result, type, handler, what);
		} else {
			result.resultCode = ZResultCode.NO_NET;

			Message messge = new Message();
			messge.obj = result;
			messge.what = what;
			handler.sendMessage(messge);
		}
	}
	
	public static <T extends Object> void request(final Context context, final String params, final String action, 
			final ZResult<T> result, final TypeToken<T> type, final ICallBack<T> callBack, final boolean isAync) {
		
		if (IntentUtils.isNetworkAvailable(context, false)) {
			if (isAync) {
				ZMyThreadPool.getInstance().startThread(context, action, params, result, type, callBack);
			} else {
				ZMyThreadPool.getInstance().startImmediate(context, action, params, result, type, callBack);
			}

		} else {
			result.resultCode = ZResultCode.NO_NET;
			callBack.onRequestDone(result);
		}

	}
	
	public interface ICallBack<T> {
		
		void onRequestDone(ZResult<T> result);
		
	}

}
