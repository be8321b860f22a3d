// Stand-in for the chat push SDK (com.easemob): the chat manager. Accounts, login state,
// conversations and messages live in memory (the logged-in name also in prefs, so a restarted
// app stays logged in). The stand-in server registers accounts and pushes through the static
// registerAccount/deliver; tests raise a disconnect with raiseDisconnect.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	/** Error code of a login with an unknown user name or a wrong password. */
	public static final int ERROR_INVALID_CREDENTIALS = -1005;

	private static final EMChatManager instance = new EMChatManager();
	private static final Map<String, String> accounts = new HashMap<String, String>();

	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private final Map<String, List<EMMessage>> offlineMessages = new HashMap<String, List<EMMessage>>();
	private final List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();
	private EMChatOptions chatOptions = new EMChatOptions();
	private Context context;
	private SharedPreferences prefs;
	private String currentUser;
	private boolean appInited;

	public static EMChatManager getInstance() {
		return instance;
	}

	public static void registerAccount(String userName, String password) {
		synchronized (instance) {
			accounts.put(userName, password);
		}
	}

	/**
	 * Stores a message from fromUserName (attribute "msg" and body text = payloadJson). It is
	 * announced at once when toUserName is logged in and the app is inited, else kept as an
	 * offline message until then.
	 */
	public static void deliver(String fromUserName, String toUserName, String payloadJson) {
		EMMessage message = new EMMessage(fromUserName, payloadJson);
		message.setAttribute("msg", payloadJson);
		synchronized (instance) {
			if (toUserName != null && toUserName.equals(instance.currentUser) && instance.appInited) {
				instance.store(message);
				instance.announce(instance.getNewMessageBroadcastAction(), message);
			} else {
				List<EMMessage> queue = instance.offlineMessages.get(toUserName);
				if (queue == null) {
					queue = new ArrayList<EMMessage>();
					instance.offlineMessages.put(toUserName, queue);
				}
				queue.add(message);
			}
		}
	}

	/** Tells every connection listener that the connection dropped, e.g. with reason "conflict". */
	public static void raiseDisconnect(String reason) {
		List<ConnectionListener> listeners;
		synchronized (instance) {
			listeners = new ArrayList<ConnectionListener>(instance.connectionListeners);
		}
		for (ConnectionListener listener : listeners) {
			listener.onDisConnected(reason);
		}
	}

	synchronized void init(Context context) {
		this.context = context.getApplicationContext();
		prefs = this.context.getSharedPreferences("easemob_sdk", Context.MODE_PRIVATE);
		currentUser = prefs.getString("currentUser", null);
	}

	synchronized void appInited() {
		appInited = true;
		List<EMMessage> queue = offlineMessages.remove(currentUser);
		if (queue != null) {
			for (EMMessage message : queue) {
				store(message);
				announce(getOfflineMessageBroadcastAction(), message);
			}
		}
		for (ConnectionListener listener : connectionListeners) {
			listener.onConnected();
		}
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg." + packageName();
	}

	public String getOfflineMessageBroadcastAction() {
		return "easemob.offlinemsg." + packageName();
	}

	private String packageName() {
		return context == null ? "" : context.getPackageName();
	}

	public synchronized void addConnectionListener(ConnectionListener listener) {
		if (!connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public synchronized void removeConnectionListener(ConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/** Checks the credentials against the registered accounts; the callback runs on its own thread. */
	public void login(final String userName, final String password, final EMCallBack callback) {
		new Thread("EMChatManager-login") {
			@Override
			public void run() {
				boolean valid;
				synchronized (EMChatManager.this) {
					valid = password != null && password.equals(accounts.get(userName));
					if (valid) {
						currentUser = userName;
						if (prefs != null) {
							prefs.edit().putString("currentUser", userName).commit();
						}
					}
				}
				if (valid) {
					callback.onSuccess();
				} else {
					callback.onError(ERROR_INVALID_CREDENTIALS, "invalid user name or password");
				}
			}
		}.start();
	}

	public synchronized void logout() {
		currentUser = null;
		appInited = false;
		if (prefs != null) {
			prefs.edit().remove("currentUser").commit();
		}
	}

	public synchronized EMConversation getConversation(String userName) {
		EMConversation conversation = conversations.get(userName);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(userName, conversation);
		}
		return conversation;
	}

	public synchronized EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public synchronized void setChatOptions(EMChatOptions options) {
		chatOptions = options;
	}

	private void store(EMMessage message) {
		getConversation(message.getFrom()).addMessage(message);
	}

	/** Sends the SDK broadcast (ordered, so receiver priorities apply) on the main thread. */
	private void announce(String action, EMMessage message) {
		if (context == null) {
			return;
		}
		final Intent intent = new Intent(action);
		intent.putExtra("msgid", message.getMsgId());
		intent.putExtra("from", message.getFrom());
		final Context target = context;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.sendOrderedBroadcast(intent, null);
			}
		});
	}
}
