/*
 * Runs HTTP requests and turns their replies into ZResult objects. Each start method calls
 * ZHttpRequest.request, lets parseResponse copy the decoded envelope and typed payload into the
 * caller's ZResult, then asks checkUserSafety whether the result code ends the session. Only when
 * it does not is the result handed back, through a callback or a Handler message; otherwise a
 * broadcast goes out and the caller hears nothing. Every start method but startImmediate runs on a
 * shared fixed pool of ten threads; startImmediate runs on the caller's thread.
 */
package com.ag.common.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ag.server.kg.model.GroupMember;
import com.ag.server.kg.model.MessageChat;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BroadcastActions;
import unnamed.ClassLogger;
import unnamed.JsonUtils;
import unnamed.LoadingDialogHelper;
import unnamed.IntentUtils;

public class ZMyThreadPool {
	
	/**
	 * Created on the first getInstance call; its constructor also creates the static pool.
	 */
	private static ZMyThreadPool myThreadPool;
	private static ExecutorService pool;

	/**
	 * At most ten requests run at once; further ones wait in the executor's queue.
	 */
	private final static int THREAD_NUMBERS = 10;

	
	/**
	 * Message what code used when the caller gives none; ZBaseService uses it for the offline
	 * reply too.
	 */
	public final static int HANDLE_THREAD_WHAT = 1001;

	private ZMyThreadPool() {
		pool = Executors.newFixedThreadPool(THREAD_NUMBERS);
	}

	public static ZMyThreadPool getInstance() {

		if (myThreadPool == null) {
			myThreadPool = new ZMyThreadPool();
		}

		return myThreadPool;
	}

	public <T> void startThread(final Context context, final String action,
			final String params, final ZResult<T> result,
			final TypeToken<T> type, final ZBaseService.ICallBack<T> callback) {

		pool.execute(new Runnable() {

			// This handler is created when the Runnable is constructed, on the thread that calls
			// startThread, so the callback runs on that thread's Looper rather than on a pool
			// thread; that thread therefore needs a Looper.
			@SuppressLint("HandlerLeak")
			Handler handler = new Handler() {
				
				@Override
				public void handleMessage(Message msg) {

					if (callback != null) {
						callback.onRequestDone(result);
					}
				}
			};

			@Override
			public void run() {
				ZHttpResponse httpResponse = ZHttpRequest.request(context, action, params);

				parseResponse(context, httpResponse, result, type);

				if (checkUserSafety(result, context)) {
					// The message only wakes the handler; the callback reads the shared result
					// object directly.
					handler.sendEmptyMessage(1);
				}					
			}
		});
	}

	public <T> void startThreadWithHandler(final Context context, final String action,
			final String params, final ZResult<T> result,
			final TypeToken<T> type, final Handler handler) {


		// The result object is filled on a pool thread and then sent as msg.obj, so the caller
		// should not read it before the message arrives.
		pool.execute(new Runnable() {

			@Override
			public void run() {
				ZHttpResponse httpResponse = ZHttpRequest.request(context, action, params);

				parseResponse(context, httpResponse, result, type);

				if (checkUserSafety(result, context)) {
					Message message = new Message();
					message.obj = result;
					message.what = HANDLE_THREAD_WHAT;
					handler.sendMessage(message);

				}
			}
		});
	}

	public <T> void startThreadWithHandler(final Context context, final String action, final String params, final ZResult<T> result,
	final TypeToken<T> type, final Handler handler, final int msgWhat) {
		pool.execute(new Runnable() {

			@Override
			public void run() {
				ZHttpResponse httpResponse = ZHttpRequest.request(context, action, params);

				parseResponse(context, httpResponse, result, type);

				if (checkUserSafety(result, context)) {
					Message message = new Message();
					message.obj = result;
					message.what = msgWhat;
					handler.sendMessage(message);

				}
			}
		});
	}
	
	public <T> void startThreadWithHandler(final Context context,final long groupId, final String action,
			final String params, final ZResult<T> result,
			final TypeToken<T> type, final Handler handler, final int msgWhat) {

		pool.execute(new Runnable() {

			@Override
			public void run() {
				ZHttpResponse httpResponse = ZHttpRequest.request(context, action, params);

				parseResponse(context, httpResponse, result, type);

				if (checkUserSafety(result, context)) {

					// Only a successful GroupMember payload gets the requesting groupId written
					// into it; other results pass through unchanged.
					if (result.resultCode == 0 && result.t != null && result.t instanceof GroupMember) {
						GroupMember groupMember = (GroupMember) result.t;
						groupMember.groupId = groupId;
						result.t = (T) groupMember;
					}

					Message message = new Message();
					message.obj = result;
					message.what = msgWhat;
					handler.sendMessage(message);

				}
			}
		});
	}
	
	
	public <T> void startThreadWithHandler(final Context context,
			final MessageChat messageChat,
			final String action, final String params,
			final ZResult<T> result,
			final TypeToken<T> type, final Handler handler, final int msgWhat) {
		
		pool.execute(new Runnable() {

			@Override
			public void run() {
				ZHttpResponse httpResponse = ZHttpRequest.request(context, action, params);

				parseResponse(context, httpResponse, result, type);

				if (checkUserSafety(result, context)) {

					// On success the server's copy keeps the local _id, shareType and workId of
					// the original message; on any other code result.t is replaced by the original
					// message so the handler can match the reply to it.
					if (result.resultCode == 0 && result.t != null
							&& result.t instanceof MessageChat) {
						MessageChat newMsg = (MessageChat) result.t;
						newMsg._id = messageChat._id;
						newMsg.shareType = messageChat.shareType;
						newMsg.workId = messageChat.workId;
						result.t = (T) newMsg;
					} else {
						result.t = (T) messageChat;
					}

					Message message = new Message();
					message.obj = result;
					message.what = msgWhat;
					handler.sendMessage(message);

				}
			}
		});
	}

	/**
	 * Blocks the calling thread for the whole request; the callback runs on that thread before
	 * this method returns.
	 */
	public <T> void startImmediate(Context context, String action, String params, ZResult<T> result,
			TypeToken<T> type, ZBaseService.ICallBack<T> callback) {

		ZHttpResponse httpResponse = ZHttpRequest.request(context, action, params);

		parseResponse(context, httpResponse, result, type);
		
		 if(checkUserSafety(result, context)){
				if (callback != null) {
					callback.onRequestDone(result);
				}
		 } 
	}

	/**
	 * Fills result in place instead of returning a new object, since callers and handlers keep a
	 * reference to that object.
	 */
	private <T> void parseResponse(Context context, ZHttpResponse httpResponse, ZResult<T> result, TypeToken<T> type) {

		ClassLogger.logStart(getClass(), "parseResponse httpResponse.type = " + httpResponse.type + ", response = " + httpResponse.response);

		switch (httpResponse.type) {
		case SUCCESS:
			try {
				// T is only a type variable here, so this envelope parse cannot know the payload's
				// class; data is parsed again below with the caller's concrete token.
				ZResult<T> finalResult = JsonUtils.parseJson(httpResponse.response, new TypeToken<ZResult<T>>(){});
				ClassLogger.logStart(getClass(), "parseResponse result = " + ((finalResult == null ? null:" data = " + finalResult.data + ", resultCode = " + finalResult.resultCode + ", serverDate = " + finalResult.serverDate)));
				if (finalResult != null) {
					result.data = finalResult.data;
					result.serverDate = finalResult.serverDate;
					result.resultCode = finalResult.resultCode;
					result.resultMessage = finalResult.resultMessage;


					// With a null token result.t keeps whatever the caller put there, and only the
					// envelope fields are filled.
					if (type != null) {

						result.t = JsonUtils.fromJson(
								finalResult.data, type);
					}

				} else {
					// parse failure
					result.resultCode = ZResultCode.DATA_ERROR;
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Malformed JSON and a null parse both end as DATA_ERROR; fields already copied
				// before an exception stay set.
				result.resultCode = ZResultCode.DATA_ERROR;
			}

			break;
		// Transport failures map straight to their own codes, leaving data, serverDate and t
		// untouched.
		case TIMEOUT:
			result.resultCode = ZResultCode.TIMEOUT;
			break;
		case UNUNITED:
			result.resultCode = ZResultCode.UNUNITED;
			break;
		}
	}

	// Server codes 1126-1130 invalidate the session: dismiss loading and broadcast the matching action.
	private <T> boolean checkUserSafety(ZResult<T> result, Context context) {
		boolean safety = false;

		Intent intent = new Intent();
		// Prepared before the action is known; it is sent only when one of the session codes below
		// matched.
		IntentUtils.prepareIntent(intent);

		if (result.resultCode == ZResultCode.RESULT_TOKEN_PAST) {
			LoadingDialogHelper.dismissLoading();
			intent.setAction(BroadcastActions.loginOtherPlaceAction);
		}
		else if (result.resultCode == ZResultCode.RESULT_TOKEN_NULL) {
			LoadingDialogHelper.dismissLoading();
			intent.setAction(BroadcastActions.loginPassedAction);

		}
		else if (result.resultCode == ZResultCode.RESULT_TOKEN_LOGOUT
				|| result.resultCode == ZResultCode.RESULT_TOKEN_INVALID) {
			LoadingDialogHelper.dismissLoading();
			intent.setAction(BroadcastActions.loginExceptionAction);

		}
		else if (result.resultCode == ZResultCode.RESULT_TOKEN_USER_PERMISSION_CHANGED) {
			LoadingDialogHelper.dismissLoading();
			intent.setAction(BroadcastActions.identityChangedAction);

		} else {
			// Any other code, including every error code set by parseResponse, counts as passing
			// and lets the caller receive the result.
			safety = true;
		}
		// With a null context loading is still dismissed and false is returned, but no broadcast
		// goes out.
		if (!safety && context != null) {
			context.sendBroadcast(intent);
		}
		return safety;
	}
}
