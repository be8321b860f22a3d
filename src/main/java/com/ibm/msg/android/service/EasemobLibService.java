/*
 * Runs as a sticky Android service that registers and logs the stored account into the Easemob
 * chat SDK, then turns incoming push messages into local records, counters, broadcasts and
 * notifications. onStartCommand posts RegistTask, whose server reply reaches mHandler as
 * EASEMOB_REGIST; that schedules LoginTask, and the SDK login callback reports back as
 * EASEMOB_LOGIN, where success attaches the connection listener and failure retries. The step
 * reached is kept in status and in the "easemob" preferences as a message code plus a TaskState
 * offset. Two receivers decode each online or offline message into a PayLoad, dowithPayLoad
 * filters it by user and message id and posts a typed message, and the handler saves, counts,
 * broadcasts and notifies. Subclasses supply the activity intents that notifications open.
 */
package com.ibm.msg.android.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.ag.common.net.ZResult;
import com.ag.server.kg.model.Attendance;
import com.ag.server.kg.model.HomeContact;
import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.LatelyChat;
import com.ag.server.kg.model.MessageChat;
import com.ag.server.kg.model.NotificationMsg;
import com.ag.server.kg.model.PayLoad;
import com.easemob.EMCallBack;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources;
import unnamed.BroadcastActions;
import unnamed.CacheSettings;
import unnamed.GroupDao;
import unnamed.HomeContactDao;
import unnamed.IntentUtils;
import unnamed.JsonUtils;
import unnamed.KidDao;
import unnamed.LatelyChatDao;
import unnamed.MessageChatDao;
import unnamed.MessageCounter;
import unnamed.NotificationDao;
import unnamed.PushIdStore;
import unnamed.ServiceClassHolder;
import unnamed.SessionCache;
import unnamed.TokenStore;
import unnamed.UserApi;
import unnamed.VibratorHelper;

@SuppressLint("HandlerLeak")
public abstract class EasemobLibService extends BaseService {

	/**
	 * In-memory copy of the register/login progress code, loaded from prefs in onCreate. 0x3335
	 * (0x2222 + ISRUNING) marks registering and 0x4446 (0x3333 + ISRUNING) marks logging in;
	 * saveStatus writes the outcome codes.
	 */
	private int status = 0;
	private SharedPreferences mPrefs;
	private SharedPreferences.Editor mEditor;
	private VibratorHelper mVibrator;
	/**
	 * Both tasks are held in fields so onDestroy can remove the same Runnable instances from
	 * mHandler.
	 */
	private LoginTask mLoginTask;
	private RegistTask mRegistTask;

	/**
	 * Each of these values is both the handler message what and the base to which a TaskState
	 * offset is added to form a status code.
	 */
	public static final int EASEMOB_REGIST = 0x2222;
	public static final int EASEMOB_LOGIN = 0x3333;

	private MsgArrivedBroadcastReceiver msgArrivedBroadCast;
	private OfflineMsgArrivedBroadCast offlineMsgArrivedBroadCast;

	/**
	 * Delay of 30 000 ms before each login retry after a failure.
	 */
	private long logindelay = 30 * 1000;
	/**
	 * Counts login failures reported to the handler. Retries happen while it is below 3, so at
	 * most three retries follow the first attempt.
	 */
	private int retryCount = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		log("EasemobService", "onCreate");
		mPrefs = getSharedPreferences("easemob", MODE_PRIVATE);
		mEditor = mPrefs.edit();
		// Restoring the saved code lets a restarted service skip registration when the last login
		// had succeeded (0x4444).
		status = mPrefs.getInt("Status", 0);
		mVibrator = new VibratorHelper(this);

		msgArrivedBroadCast = new MsgArrivedBroadcastReceiver();
		offlineMsgArrivedBroadCast = new OfflineMsgArrivedBroadCast();

		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Sets the ordered-broadcast priority of this receiver for the SDK's new-message action
		// relative to other receivers of that action.
		intentFilter.setPriority(3);
		registerReceiver(msgArrivedBroadCast, intentFilter);

		IntentFilter offLineIntentFilter = new IntentFilter(EMChatManager.getInstance().getOfflineMessageBroadcastAction());
		registerReceiver(offlineMsgArrivedBroadCast, offLineIntentFilter);
		mLoginTask = new LoginTask();
		mRegistTask = new RegistTask();
	}

	@Override
	public boolean stopService(Intent name) {
		log("EasemobService", "stopService");
		return super.stopService(name);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		log("EasemobService", "onDestroy");
		// Pending register/login messages and delayed task runs are dropped so none reaches a
		// destroyed service, for example a login retry still waiting out its 30 s delay.
		mHandler.removeMessages(EASEMOB_REGIST);
		mHandler.removeMessages(EASEMOB_LOGIN);
		mHandler.removeCallbacks(mRegistTask);
		mHandler.removeCallbacks(mLoginTask);
		unregisterReceiver(msgArrivedBroadCast);
		unregisterReceiver(offlineMsgArrivedBroadCast);
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which brings it
		// back through onCreate and this method.
		log("EasemobService", "onStartCommand Status" + status);
		// 需要注册的情况
		if (status != 0x4444) {
			if (status != 0x3335 && status != 0x4446) {// 不在登陆中，则进去方法进行登陆，否则不进入。
				status = 0x3335;
				mHandler.post(mRegistTask);
			}
		} else {
			// Reached only with status 0x4444, so the inner test always passes and only the
			// connection listener is re-attached; no new login is made.
			if (status != 0x3335 && status != 0x4446) {
				initedEMChat();
			}
		}
		return START_STICKY;
	}

	private void initedEMChat() {
		try {
			// Removing before adding keeps repeated calls from leaving the same listener
			// registered twice.
			EMChatManager.getInstance().removeConnectionListener(connectionListener);
		} catch (Exception e) {

		}
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		EMChat.getInstance().setAppInited();
	}

	/**
	 * Starts the concrete service class from ServiceClassHolder; the service's onStartCommand then
	 * decides whether to register, log in or only re-attach.
	 */
	public static void loginEasemobSystem(Context context) {
		Intent start = new Intent(context, ServiceClassHolder.getEasemobServiceClass());
		context.startService(start);
	}

	/**
	 * Calls the SDK logout only when the saved code shows a successful login. It then clears every
	 * key in the "easemob" prefs, including the stored userName, pwd and Status, and stops the
	 * service. Any exception is printed, not thrown.
	 */
	public static void logoutEasemobSystem(Context context) {
		try {
			SharedPreferences mPrefs = context.getSharedPreferences("easemob", MODE_PRIVATE);
			int tempStatus = mPrefs.getInt("Status", 0);
			if (tempStatus == 0x4444)
				EMChatManager.getInstance().logout();
			SharedPreferences.Editor mEditor = mPrefs.edit();
			mEditor.clear();
			mEditor.commit();
			Intent start = new Intent(context, ServiceClassHolder.getEasemobServiceClass());
			context.stopService(start);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the SDK's online new-message broadcast: it looks up the message by the intent's
	 * "from" and "msgid", marks it acked and parses its "msg" string attribute as a PayLoad.
	 */
	class MsgArrivedBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				log("MsgArrivedBroadcastReceiver", intent.toURI());
				String msgid = intent.getStringExtra("msgid");
				String from = intent.getStringExtra("from");
				EMConversation conversation = EMChatManager.getInstance().getConversation(from);
				if (conversation != null) {
					EMMessage message = conversation.getMessage(msgid);
					if (message != null) {
						message.isAcked = true;
						// A missing conversation or message ends handling quietly; a bad attribute
						// or parse error is caught below and only printed.
						PayLoad load = JsonUtils.fromJson(message.getStringAttribute("msg"), new TypeToken<PayLoad>() {
						});
						dowithPayLoad(load);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same lookup as the online receiver, but the PayLoad JSON is taken from the message body's
	 * toString rather than from the "msg" attribute.
	 */
	class OfflineMsgArrivedBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				log("OfflineMsgArrivedBroadCast", intent.toURI());
				String msgid = intent.getStringExtra("msgid");
				String from = intent.getStringExtra("from");
				EMConversation conversation = EMChatManager.getInstance().getConversation(from);
				if (conversation != null) {
					EMMessage message = conversation.getMessage(msgid);
					if (message != null) {
						message.isAcked = true;
						PayLoad load = JsonUtils.fromJson(message.getBody().toString(), new TypeToken<PayLoad>() {
						});
						dowithPayLoad(load);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the service, the main thread. All DAO writes and notifications in the cases below happen
	 * there.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Computed once per message, so every case sees the same foreground/background answer.
			boolean isBackground = isBackground();
			switch (msg.what) {
				case EASEMOB_LOGIN:
					// Every login outcome is stored first, giving 0x4444 on success or 0x4445 on
					// failure.
					saveStatus(msg);
					if (msg.arg1 == TaskState.SUCCESS) {
						initedEMChat();
					} else if (msg.arg1 == TaskState.FAILURE) {
						if (retryCount < 3) {
							// Example: failures seen with retryCount 0, 1 and 2 each schedule
							// LoginTask 30 s later; the fourth failure, seen with retryCount 3,
							// shows the toast instead.
							mHandler.postDelayed(mLoginTask, logindelay);
						} else {
							showToast("登陆消息服务器失败！");
						}
						retryCount++;
					}
					break;
				case EASEMOB_REGIST:
					// A fresh message is built to hold the register outcome because the incoming
					// one carries the ZResult from the server call, not a TaskState in arg1.
					Message loginMsg = mHandler.obtainMessage();
					loginMsg.what = EASEMOB_REGIST;
					ZResult result = (ZResult) msg.obj;
					// Result code 0 is taken as success and stored as 0x3333; a null result or any
					// other code is stored as 0x3334.
					if (result != null && result.resultCode == 0) {
						log("registEasemob", result.toString());
						loginMsg.arg1 = TaskState.SUCCESS;
						saveStatus(loginMsg);
					} else {
						log("registEasemob", "result is null");
						loginMsg.arg1 = TaskState.FAILURE;
						saveStatus(loginMsg);
					}
					// Login is scheduled 200 ms later whether registration succeeded or failed.
					mHandler.postDelayed(mLoginTask, 200);
					break;
				case HANDLE_MSG_CHAT:
					MessageChat msgChat = (MessageChat) ((ZResult) msg.obj).t;
					if (msgChat != null) {
						MessageChatDao chatDao = new MessageChatDao(getBaseContext());
						// The chat is stored before the group check, so a group chat for an
						// unknown group is still saved, but it gets no notification, counter,
						// recent-chat entry or broadcast.
						msgChat._id = chatDao.saveChat(msgChat);
						if (msgChat.type == 1) {
							if (new GroupDao(getBaseContext()).getGroup(msgChat.group_id) == null) {
								return;
							}
						}
						// Push setting 2 governs type-0 chats and setting 4 governs type-1 chats;
						// a value of 0 allows the notification. Type-2 chats are never passed to
						// notifyChat but still update counters and the broadcast.
						if (msgChat.type == 0
								&& CacheSettings.getPushSetting(getBaseContext(), 2) == 0) {
							notifyChat(msgChat, isBackground, msg.arg1);
						} else if (msgChat.type == 1
								&& CacheSettings.getPushSetting(getBaseContext(), 4) == 0) {
							notifyChat(msgChat, isBackground, msg.arg1);
						}
						saveLatelyGroupAndCounts(msgChat);
						Intent intent = new Intent(BroadcastActions.msgArrivedCurrentAction);
						intent.putExtra("messageChat", msgChat);
						sendBroadcast(intent);
					}
					break;
				case HANDLE_MSG_NOTIFY_SYSTEM_GROUP_UPDATE:
					InterfaceService.startService(getBaseContext(), InterfaceService.INTERFACE_UPDATE_KID_GROUP);
					break;
				case HANDLE_MSG_NOTIFY_SYSTEM_CONTACT_UPDATE:
					InterfaceService.startService(getBaseContext(), InterfaceService.INTERFACE_CONTACTS);
					break;
				case HANDLE_MSG_NOTIFY_SYSTEM_GROUP_MEMBERS_UPDATE:
					// The obj set from load.groupId in dowithPayLoad is cast to Long here to pass
					// the group to the member refresh.
					InterfaceService.startService(getBaseContext(), InterfaceService.INTERFACE_UPDATE_GROUP_MEMBERS, (Long) msg.obj);
					break;
				case HANDLE_MSG_NOTIFY_KID_INFO_CHANGED:
					InterfaceService.startService(getBaseContext(), InterfaceService.INTERFACE_UPDATE_KID_INFO);
					break;
				case HANDLE_MSG_NOTIFY_ATTENDANCE:
					try {
						ZResult attendResult = (ZResult) msg.obj;
						if (attendResult.resultCode == 0) {
							Attendance attendance = (Attendance) attendResult.t;
							// Only userType 0 records with a positive userId whose kid exists in
							// the local KidDao produce a notification.
							if (attendance != null && attendance.userId > 0 && attendance.userType == 0) {
								// 通知考勤项目
								KidDao kidDao = new KidDao(getBaseContext());
								Kid kid = kidDao.getKid(attendance.userId);
								if (kid != null) {// kid不能空才推送
									String time = DateFormat.format(getString(AppResources.StringRes.z_format_time_half), attendance.recordTime).toString();
									String finTime;
									// mark 0 appends the out-of-school text to the formatted
									// record time; any other mark appends the in-school text.
									if (attendance.mark == 0) {
										finTime = time + getString(AppResources.StringRes.z_content_out_school);
									} else {
										finTime = time + getString(AppResources.StringRes.z_content_in_school);
									}
									Intent intentAttend = getAttendanceMainActivityIntent();
									intentAttend.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									IntentUtils.prepareIntent(intentAttend);
									Notify.notificationAttendance(getBaseContext(),
											getString(AppResources.StringRes.z_toast_attendance_come, kid.name + "", finTime),
											intentAttend, getString(AppResources.StringRes.z_warm_remind));
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case HANDLE_MSG_NOTIFY:
					NotificationMsg notification = (NotificationMsg) ((ZResult) msg.obj).t;
					NotificationDao notificationDao = new NotificationDao(getBaseContext());
					// Counting, broadcasting and alerting happen only when the DAO reports the
					// notification as saved.
					if (notificationDao.saveNotification(notification)) {
						MessageCounter.addCount(getBaseContext(), "my_notification", 1);
						Intent intent = new Intent(BroadcastActions.myNotificationUpdateAction);
						sendBroadcast(intent);
						// 通知声音，震动开启时进行提醒
						if (CacheSettings.getPushSetting(getBaseContext(), 1) == 0) {
							if (isBackground) {
								if (notification.senderName != null || notification.content != null) {// 存在语音和文字都为空的情况，去掉，使用通用文字提醒
									Intent intent2 = getMainActivityIntent();
									IntentUtils.prepareIntent(intent2);
									intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

									Notify.notification(getBaseContext(), notification.content, intent2,
											getString(AppResources.StringRes.z_notify_title_notification));

								} else {
									Intent intent2 = getMainActivityIntent();
									IntentUtils.prepareIntent(intent2);
									Notify.notification(getBaseContext(), getString(AppResources.StringRes.z_notify_new_msg), intent2,
											getString(AppResources.StringRes.z_notify_title_notification));

								}
							} else {
								mVibrator.vibrate();
							}
						}
					}
					break;
				case HANDLE_MSG_NOTIFY_SYSTEM:
					// The status-bar notice appears only in the background, but the
					// identityChangedAction broadcast is sent in both cases.
					if (isBackground) {
						Intent intent = getLoginActivityIntent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Notify.notificationSystem(getBaseContext(), getString(AppResources.StringRes.z_toast_identity_changed), intent,
								getString(AppResources.StringRes.z_warm_remind));
					}
					Intent intent = new Intent(BroadcastActions.identityChangedAction);
					sendBroadcast(intent);
					break;
				case HANDLE_MSG_HOMECONTACTS:
					HomeContact homecontact = (HomeContact) ((ZResult) msg.obj).t;
					// Same flow as HANDLE_MSG_NOTIFY, with the "home_contacts" counter, the
					// home-contacts broadcast and push setting 3 deciding the alert.
					if (new HomeContactDao(getBaseContext()).saveHomeContact(homecontact) == true) {
						MessageCounter.addCount(getBaseContext(), "home_contacts", 1);
						Intent intent1 = new Intent(BroadcastActions.homeContactsUpdateAction);
						sendBroadcast(intent1);
						// 通知声音，震动开启时进行提醒
						if (CacheSettings.getPushSetting(getBaseContext(), 3) == 0) {
							if (isBackground) {
								if (homecontact.content != null) {// 存在语音和文字都为空的情况，去掉，使用通用文字提醒
									Intent intent2 = getMainActivityIntent();
									IntentUtils.prepareIntent(intent2);
									intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									Notify.notificationHomecontacts(getBaseContext(), homecontact.content, intent2,
											getString(AppResources.StringRes.z_notify_title_homecontact));
								} else {
									Intent intent2 = getMainActivityIntent();
									IntentUtils.prepareIntent(intent2);
									Notify.notificationHomecontacts(getBaseContext(), getString(AppResources.StringRes.z_notify_new_home_contact),
											intent2, getString(AppResources.StringRes.z_notify_title_homecontact));
								}
							} else {
								mVibrator.vibrate();
							}
						}
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * In the background this always posts a chat notification. In the foreground it vibrates only
	 * when arg is 1, as the HANDLE_MSG_CHAT message built in dowithPayLoad sets it.
	 */
	private void notifyChat(MessageChat msgChat, boolean isBackground, int arg) {
		if (isBackground) {// 在后台
			// 通知栏提示通知信息

			if (msgChat.senderName != null || msgChat.content != null) {// 存在语音和文字都为空的情况，去掉，使用通用文字提醒
				// Picture, audio and video messages (contentType 1, 2, 3) show a type label
				// instead of their content; other types show content as is.
				String content = msgChat.content;
				Intent intent = getMainActivityIntent();
				IntentUtils.prepareIntent(intent);
				/** 图片、语音、视频消息只显示消息类型 */
				if (msgChat.contentType == 1) {
					content = getString(AppResources.StringRes.z_content_msg_pic);
				} else if (msgChat.contentType == 2) {
					content = getString(AppResources.StringRes.z_content_msg_audio);
				} else if (msgChat.contentType == 3) {
					content = getString(AppResources.StringRes.z_content_msg_video);
				}
				Notify.notificationChat(getBaseContext(), content, intent, getString(AppResources.StringRes.z_notify_title_msg));
			} else {
				Intent intent = getMainActivityIntent();
				IntentUtils.prepareIntent(intent);
				Notify.notificationChat(getBaseContext(), getString(AppResources.StringRes.z_notify_new_msg), intent, getString(AppResources.StringRes.z_notify_title_msg));
			}

		} else if (arg == 1) {// 在前台
			// 震动
			mVibrator.vibrate();
		}
	}

	/**
	 * Records the chat in the recent-chat list and bumps its unread counter, but only when it has
	 * a group_id of at least 1 or a non-empty prigroup_id.
	 */
	private void saveLatelyGroupAndCounts(MessageChat msgChat) {
		if (msgChat.group_id >= 1 || !TextUtils.isEmpty(msgChat.prigroup_id)) {
			String key = "msg_groups_";
			// Type 0 or 2 keys by prigroup_id and type 1 by group_id, e.g. type 1 with group_id 12
			// gives "msg_groups_12". Any other type leaves the bare prefix "msg_groups_" as the
			// key.
			switch (msgChat.type) {
				case 0:
				case 2:
					key += msgChat.prigroup_id;
					break;
				case 1:
					key += msgChat.group_id;
					break;
				default:
					break;

			}
			MessageCounter.addCount(getBaseContext(), key, 1);
			LatelyChat latelyGroup = new LatelyChat();
			latelyGroup.group_id = msgChat.group_id;
			latelyGroup.type = msgChat.type;
			latelyGroup.prigroup_id = msgChat.prigroup_id;
			latelyGroup.receiverIds = msgChat.receiverIds;
			// receiverIds is parsed as a JSON list of long arrays. With fewer than three entries
			// the sender's name becomes the entry's groupName; a null parse leaves groupName
			// unset.
			List<long[]> currentIds = JsonUtils.fromJson(msgChat.receiverIds, new TypeToken<List<long[]>>() {
			});
			if (currentIds != null && currentIds.size() < 3) {
				latelyGroup.groupName = msgChat.senderName;
			}

			LatelyChatDao dao = new LatelyChatDao(getBaseContext());
			dao.save(latelyGroup);
			// Sent after the DAO save so listeners re-reading the recent-chat list see the new
			// entry.
			sendBroadcast(new Intent(BroadcastActions.groupMsgUpdateAction));
		}
	}

	public void saveStatus(Message msg) {
		// status encodes which step ran and how it ended as what + arg1. Login success gives
		// 0x3333 + 0x1111 = 0x4444 and login failure gives 0x4445. Register success gives 0x2222 +
		// 0x1111 = 0x3333 and register failure gives 0x3334. It is committed to the "easemob"
		// prefs so a restarted service resumes from the last outcome.
		status = msg.what + msg.arg1;
		mEditor.putInt("Status", status);
		mEditor.commit();
	}

	class LoginTask implements Runnable {
		@Override
		public void run() {
			// Marks login as in progress (0x4446) in memory only, which stops onStartCommand from
			// starting another register/login chain meanwhile.
			status = 0x4446;
			loginEasemob();
		}
	}

	/**
	 * 登陆账户
	 */
	public void loginEasemob() {
		final ArrayList<String> accountArray = getAccount();
		// Login is attempted only when both userName and pwd are present in prefs. Otherwise
		// nothing happens, and status stays at the in-progress value.
		if (accountArray.size() == 2) {
			// Callbacks report back through mHandler so success and failure are handled on the
			// main thread, except the -1005 branch below, which saves directly.
			EMChatManager.getInstance().login(accountArray.get(0), accountArray.get(1), new EMCallBack() {

				@Override
				public void onSuccess() {
					log("loginEasemob", "onSuccess" + "");
					Message msg = mHandler.obtainMessage();
					msg.what = EASEMOB_LOGIN;
					msg.arg1 = TaskState.SUCCESS;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onProgress(int arg0, String arg1) {
					log("loginEasemob", "onProgress arg0 " + arg0 + " arg1 " + arg1);
				}

				@Override
				public void onError(int arg0, String arg1) {
					log("loginEasemob",
							"onError " + " userName " + accountArray.get(0) + " arg0 " + arg0 + " arg1 "
									+ arg1);
					// Any error code other than -1005 goes to the handler's retry logic; -1005
					// saves a failure (0x4445) without posting a message, so no retry is
					// scheduled.
					if (arg0 != -1005) {
						Message msg = mHandler.obtainMessage();
						msg.what = EASEMOB_LOGIN;
						msg.arg1 = TaskState.FAILURE;
						mHandler.sendMessage(msg);
					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = EASEMOB_LOGIN;
						msg.arg1 = TaskState.FAILURE;
						// This runs on the callback's thread, not the handler's, so status is
						// written from outside the main looper here.
						saveStatus(msg);
					}
				}
			});
		}
	}

	/**
	 * 获取存在偏好设置中的账户
	 */
	public ArrayList<String> getAccount() {
		// The list holds userName at index 0 and pwd at index 1 only when both are non-empty;
		// callers check for size 2 before reading it.
		ArrayList<String> accountArray = new ArrayList<String>();
		String userName = mPrefs.getString("userName", null);
		String pwd = mPrefs.getString("pwd", null);
		if (!TextUtils.isEmpty(userName))
			accountArray.add(userName);
		if (!TextUtils.isEmpty(pwd))
			accountArray.add(pwd);
		return accountArray;
	}

	class RegistTask implements Runnable {
		@Override
		public void run() {
			// Without both credentials nothing is sent, and status stays at 0x3335 in memory, so
			// later start commands skip registration until the service is created again.
			final ArrayList<String> accountArray = getAccount();
			if (accountArray.size() == 2) {
				String userName = accountArray.get(0);
				String pwd = accountArray.get(1);
				// mHandler and EASEMOB_REGIST are passed in, and the handler's EASEMOB_REGIST case
				// expects the reply to carry a ZResult in obj.
				UserApi.registEasemob(getBaseContext(), userName, pwd, mHandler, EASEMOB_REGIST);
			}
		}
	}

	protected abstract Intent getAttendanceMainActivityIntent();

	protected abstract Intent getMainActivityIntent();

	protected abstract Intent getLoginActivityIntent();

	/**
	 * @category 连接监听
	 */
	class EasemobConnectionListener implements ConnectionListener {

		@Override
		public void onConnected() {
			log("EasemobConnectionListener", "onConnected");
		}

		@Override
		public void onDisConnected(String arg0) {
			log("EasemobConnectionListener", "onDisConnected " + arg0);
			// Only disconnect reasons containing "conflict" lead to loginMutex; other disconnects
			// are just logged.
			if (arg0 != null && arg0.contains(("conflict"))) {
				loginMutex(false);
			}
		}

		@Override
		public void onReConnected() {
			log("EasemobConnectionListener", "onReConnected");
		}

		@Override
		public void onReConnecting() {
			log("EasemobConnectionListener", "onReConnecting");
		}

		@Override
		public void onConnecting(String arg0) {
			log("EasemobConnectionListener", "onConnecting");
		}
	}

	private EasemobConnectionListener connectionListener = new EasemobConnectionListener();

	/**
	 * The body is empty, so every log call in this class has no effect unless a subclass overrides
	 * it.
	 */
	public void log(String tag, String message) {

	}

	/**
	 * 服务器挤号。
	 * 
	 * @param connection
	 *            为 true 时震动提醒
	 */
	public void loginMutex(boolean connection) {
		if (isBackground()) {
			Intent intent = getLoginActivityIntent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Notify.notificationSystem(this, getString(AppResources.StringRes.z_toast_login_other_place), intent,
					getString(AppResources.StringRes.z_notify_title_system_warning));
		}
		if (connection) {
			mVibrator.vibrate();
		}
		// 广播
		TokenStore.clearToken(getBaseContext());// 清空token
		Intent broadcastIntent = new Intent(BroadcastActions.loginOtherPlaceAction);
		// A sticky broadcast stays available, so a receiver registered after this point still gets
		// the login-elsewhere intent.
		sendStickyBroadcast(broadcastIntent);
		// Logging out clears the "easemob" prefs and stops this service, so the account is not
		// logged in again automatically after this.
		logoutEasemobSystem(getBaseContext());
	}

	private void dowithPayLoad(PayLoad load) {
		try {
			// Payloads are dropped when no user is logged in (current id below 1) or the JSON did
			// not parse.
			if (SessionCache.getCurrentUserId(this) < 1 || load == null) {
				return;
			}
			// Each type is handled only once per messageId, as checked by PushIdStore. Types 1
			// and 4 share the same check.
			if (load.type == PayLoad.TYPE_NORMAL && PushIdStore.isUnprocessed(this, load.messageId)) {
				ZResult<MessageChat> result = new ZResult<MessageChat>();
				result.t = JsonUtils.parseJson(load.content.toString(), new TypeToken<MessageChat>() {
				});
				result.resultCode = 0;
				Message msg = new Message();
				msg.obj = result;
				msg.what = HANDLE_MSG_CHAT;
				// arg1 = 1 lets notifyChat vibrate when the app is in the foreground.
				msg.arg1 = 1;
				mHandler.sendMessage(msg);

			} else if (load.type == PayLoad.TYPE_NOTIFICATION && PushIdStore.isUnprocessedNotification(this, load.messageId)) {
				ZResult<NotificationMsg> result = new ZResult<NotificationMsg>();
				result.t = JsonUtils.parseJson(load.content.toString(), new TypeToken<NotificationMsg>() {
				});
				result.resultCode = 0;
				Message msg = new Message();
				msg.obj = result;
				msg.what = HANDLE_MSG_NOTIFY;
				mHandler.sendMessage(msg);
			} else if (load.type == PayLoad.TYPE_HOMECONTACT && PushIdStore.isUnprocessedHomeContact(this, load.messageId)) {

				ZResult<HomeContact> result = new ZResult<HomeContact>();
				result.t = JsonUtils.parseJson(load.content.toString(), new TypeToken<HomeContact>() {
				});
				result.resultCode = 0;
				Message msg = new Message();
				msg.obj = result;
				msg.what = HANDLE_MSG_HOMECONTACTS;
				mHandler.sendMessage(msg);
			} else if (load.type == PayLoad.TYPE_SYSTEM_NOTIFY && PushIdStore.isUnprocessed(this, load.messageId)) {
				// 操作类推送，由 messageId 区分
				if (load.messageId == -4) {
					Message msg = new Message();
					msg.what = HANDLE_MSG_NOTIFY_SYSTEM;
					msg.obj = load.messageId;
					mHandler.sendMessage(msg);
				} else if (load.messageId == -2) {
					mHandler.sendEmptyMessage(HANDLE_MSG_NOTIFY_SYSTEM_GROUP_UPDATE);
				} else if (load.messageId == -3) {
					mHandler.sendEmptyMessage(HANDLE_MSG_NOTIFY_SYSTEM_CONTACT_UPDATE);
				} else if (load.messageId == -5) {
					Message msg = new Message();
					msg.what = HANDLE_MSG_NOTIFY_SYSTEM_GROUP_MEMBERS_UPDATE;
					msg.obj = load.groupId;
					mHandler.sendMessage(msg);
				} else if (load.messageId == -6) {
					mHandler.sendEmptyMessage(HANDLE_MSG_NOTIFY_KID_INFO_CHANGED);
				}
			} else if (load.type == PayLoad.TYPE_ATTENDANCE && PushIdStore.isUnprocessedAttendance(this, load.messageId)) {
				// Only positive message ids are turned into attendance notices.
				if (load.messageId >= 1) {
					ZResult<Attendance> result = new ZResult<Attendance>();
					result.t = JsonUtils.parseJson(load.content.toString(), new TypeToken<Attendance>() {
					});
					result.resultCode = 0;
					Message msg = new Message();
					msg.obj = result;
					msg.what = HANDLE_MSG_NOTIFY_ATTENDANCE;
					mHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Treats the app as in the background when the first running process whose name starts with
	 * the package name is neither foreground nor visible, for example a perceptible or service
	 * process. It also does so when the keyguard is in restricted input mode. If no such process
	 * is found, it reports foreground.
	 */
	public boolean isBackground() {
		Context context = getApplicationContext();
		String packageName = context.getPackageName();

		boolean isBackground = false;// 默认前台

		ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		KeyguardManager keyguardManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);

		if (activityManager != null) {
			List<ActivityManager.RunningAppProcessInfo> tasks = activityManager.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo task : tasks) {
				if (task.processName.startsWith(packageName)) {
					/*
					 * BACKGROUND=400 EMPTY=500 FOREGROUND=100 GONE=1000
					 * PERCEPTIBLE=130 SERVICE=300 VISIBLE=200
					 */
					isBackground = task.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							&& task.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
					boolean flag = keyguardManager.inKeyguardRestrictedInputMode();
					if (isBackground || flag) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
		return false;
	}

	public void showToast(final String msg) {
		// The toast is shown from a new thread that prepares its own Looper, so it can be called
		// off the main thread. Looper.loop then keeps that thread running to process the toast's
		// messages.
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Offsets added to EASEMOB_REGIST or EASEMOB_LOGIN to build status codes, e.g. 0x3333 +
	 * SUCCESS = 0x4444. The same SUCCESS/FAILURE values are also sent in arg1 of login messages.
	 */
	public static final class TaskState {
		public static final int SUCCESS = 0x1111;
		public static final int FAILURE = 0x1112;
		public static final int ISRUNING = 0x1113;
		public static final int PAUSE = 0x1114;
		public static final int EXCEPITON = 0x1115;
	}
}
