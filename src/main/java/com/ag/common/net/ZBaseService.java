/*
 * Entry points for network requests. Each overload first checks connectivity: with a network it
 * hands the work to the ZMyThreadPool singleton, which performs the request and parses the reply
 * into the caller's ZResult. Without one it sets resultCode to NO_NET and delivers that same
 * result object at once on the calling thread, through the Handler what code or callback a real
 * reply would use. Callers therefore handle the offline case in their normal result path.
 */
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
	
	/**
	 * Asynchronous form of the callback request; url is passed on as the request parameters.
	 */
	public static <T extends Object> void request(final Context context, final String url, final String action, 
			final ZResult<T> result, final TypeToken<T> type, final ICallBack<T> callBack) {
		
		request(context, url, action, result, type, callBack, true);
	}
	
	public static <T extends Object> void request(final Context context, final String params, final String action, 
			final ZResult<T> result, final TypeToken<T> type, final Handler handler) {
		
		// With no what argument, replies arrive with ZMyThreadPool.HANDLE_THREAD_WHAT, both online
		// and offline.
		if (IntentUtils.isNetworkAvailable(context, false)) {
			ZMyThreadPool.getInstance().startThreadWithHandler(context, action, params, result, type, handler);

		} else {
			// no network
			result.resultCode = ZResultCode.NO_NET;

			Message message = new Message();
			message.obj = result;
			message.what = ZMyThreadPool.HANDLE_THREAD_WHAT;
			handler.sendMessage(message);
		}

	}
	
	public static <T extends Object> void request(final Context context, final String params, final String action,
												  final ZResult<T> result, final TypeToken<T> type, final Handler handler, final int what) {

		if (IntentUtils.isNetworkAvailable(context, false)) {
			ZMyThreadPool.getInstance().startThreadWithHandler(context, action, params, result, type, handler, what);
		} else {
			result.resultCode = ZResultCode.NO_NET;

			Message message = new Message();
			message.obj = result;
			message.what = what;
			handler.sendMessage(message);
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

			Message message = new Message();
			// Offline, the chat message passed in is put in result.t so the handler can tell which
			// message the reply belongs to.
			result.t = (T) messageChat;
			message.obj = result;
			message.what = what;
			handler.sendMessage(message);
		}
	}

	/**
	 * groupId is passed on so the pool can write it into a GroupMember result.
	 */
	public static <T extends Object> void request(final Context context,final long groupId,final String params,
			final String action, final ZResult<T> result,
			final TypeToken<T> type, final Handler handler, final int what) {
		if (IntentUtils.isNetworkAvailable(context, false)) {
			ZMyThreadPool.getInstance().startThreadWithHandler(context, groupId, action,
					params, result, type, handler, what);
		} else {
			result.resultCode = ZResultCode.NO_NET;

			Message message = new Message();
			message.obj = result;
			message.what = what;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * With isAsync false the request goes through startImmediate on the calling thread, which
	 * waits for the network reply before returning.
	 */
	public static <T extends Object> void request(final Context context, final String params, final String action, 
			final ZResult<T> result, final TypeToken<T> type, final ICallBack<T> callBack, final boolean isAsync) {
		
		if (IntentUtils.isNetworkAvailable(context, false)) {
			if (isAsync) {
				ZMyThreadPool.getInstance().startThread(context, action, params, result, type, callBack);
			} else {
				ZMyThreadPool.getInstance().startImmediate(context, action, params, result, type, callBack);
			}

		} else {
			result.resultCode = ZResultCode.NO_NET;
			// Offline, the callback runs before request returns, whatever isAsync is.
			callBack.onRequestDone(result);
		}

	}
	
	public interface ICallBack<T> {
		
		/**
		 * Called with the filled result; online, it is not called at all when checkUserSafety in
		 * ZMyThreadPool rejects a session code.
		 */
		void onRequestDone(ZResult<T> result);
		
	}

}
