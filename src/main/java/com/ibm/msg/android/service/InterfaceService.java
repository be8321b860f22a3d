/*
 * Runs server requests and their results on one background handler thread, for an abstract Android
 * service whose subclass supplies the user id and class groups. Callers use the static start
 * methods, which put a command code and an optional payload into an intent; onStartCommand turns
 * each intent into a message for ServiceHandler. Request codes start network calls, local work
 * uploads or media downloads, and pass this same handler with a response code. Response codes are
 * handled by the same switch: doWithResponse saves results through the DAOs, moves refresh times
 * and unread counters forward, and sends broadcasts to the UI. A group-message response starts the
 * private-group fetch, and the unread-message fetch follows once every private-group response has
 * come in.
 */
package com.ibm.msg.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.Attendance;
import com.ag.server.kg.model.Friends;
import com.ag.server.kg.model.Group;
import com.ag.server.kg.model.GroupMember;
import com.ag.server.kg.model.GroupUser;
import com.ag.server.kg.model.HomeContact;
import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.LatelyChat;
import com.ag.server.kg.model.MessageChat;
import com.ag.server.kg.model.User;
import com.ag.server.kg.model.Work;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppResources;
import unnamed.AttendanceService;
import unnamed.BroadcastActions;
import unnamed.CacheDirs;
import unnamed.FreshTimeStore;
import unnamed.FriendService;
import unnamed.FriendStore;
import unnamed.GroupDao;
import unnamed.GroupService;
import unnamed.HomeContactDao;
import unnamed.HomeContactService;
import unnamed.JsonUtils;
import unnamed.LatelyChatDao;
import unnamed.MediaDownloader;
import unnamed.MessageApi;
import unnamed.MessageChatDao;
import unnamed.MessageCounter;
import unnamed.NotificationDao;
import unnamed.NotificationService;
import unnamed.QiniuUploader;
import unnamed.ServiceClassHolder;
import unnamed.ServiceConstants;
import unnamed.SessionCache;
import unnamed.ToastUtil;
import unnamed.UserApi;
import unnamed.UserDao;
import unnamed.UserKidDao;
import unnamed.WorkDao;

/**
 * Subclasses must implement getUserGroups and getCurrentUserId, and ServiceClassHolder must name
 * the concrete subclass, because every static starter targets that class.
 */
public abstract class InterfaceService extends Service {

	// 所有请求接口后执行的指令
	public static final int INTERFACE_MY_NOTIFICATION = 1;
	/**
	 * Codes below 1000 are request commands that arrive by intent or internal message, and codes
	 * above 1000 are the responses sent back to the same handler. Both kinds share one switch in
	 * ServiceHandler, so every value must stay distinct.
	 */
	private static final int INTERFACE_MY_NOTIFICATION_G = 1001;

	public static final int INTERFACE_HOME_CONTACTS = 2;
	private static final int INTERFACE_HOME_CONTACTS_G = 1002;

	public static final int INTERFACE_CONTACTS = 3;
	private static final int INTERFACE_CONTACTS_G = 1003;

	private static final int INTERFACE_PRIGROUP_MSG = 4;
	private static final int INTERFACE_PRIGROUP_MSG_G = 1004;

	private static final int INTERFACE_UNREAD_MSG = 5;
	private static final int INTERFACE_UNREAD_MSG_G = 1005;

	public static final int INTERFACE_GROUP_MSG = 6;
	private static final int INTERFACE_GROUP_MSG_G = 1006;

	/**
	 * The share-local offline work also queues this code for each failed chat it re-sends.
	 */
	public static final int INTERFACE_SEND_MSG_ING = 7; // 不需要后生意指令，服务内部处理
	public static final int INTERFACE_SEND_MSG_ING_G = 1007;

	public static final int INTERFACE_DOWNLOAD_AUDIO = 8;
	public static final int INTERFACE_DOWNLOAD_AUDIO_G = 1008;
	
	/**
	 * The video request, 14, pairs with response 1012, so the numbers do not follow the
	 * request+1000 pattern used elsewhere.
	 */
	public static final int INTERFACE_DOWNLOAD_VIDEO = 14;
	public static final int INTERFACE_DOWNLOAD_VIDEO_G = 1012;

	
	public static final int INTERFACE_UPDATE_KID_GROUP = 9;
	public static final int INTERFACE_UPDATE_KID_GROUP_G = 1009;

	public static final int INTERFACE_DOWNLOAD_AUDIO_HOME_CONTACTS = 10;
	public static final int INTERFACE_DOWNLOAD_AUDIO_HOME_CONTACTS_G = 1010;
	
	public static final int INTERFACE_UPDATE_GROUP_MEMBERS = 11;
	public static final int INTERFACE_UPDATE_GROUP_MEMBERS_G = 1011;
	
	/**
	 * This response has no matching request code; INTERFACE_UPDATE_KID_GROUP asks for it when
	 * ServiceConstants.mode is 2 or 4.
	 */
	public static final int INTERFACE_UPDATE_TEACHER_GROUP_G = 1016;

	// 提交简单操作
	public static final int INTERFACE_START_SIMPLE_WORK = 12;

	/**
	 * Its payload is an ArrayList of Work, and only the entries whose status is STATUS_FAIL are
	 * run again.
	 */
	public static final int INTERFACE_START_ALL_WORK = 13;

	public static final int INTERFACE_UPDATE_KID_INFO = 15;
	public static final int INTERFACE_UPDATE_KID_INFO_G = 1015;

	// 得到所有班级对象
	protected abstract List<Group> getUserGroups();

	/**
	 * Counts private-group message requests that have not been answered yet. Only handleMessage
	 * and onCreate change it, so every change happens on one thread at a time.
	 */
	private int pendingPriGroupRequests = 0;

	// Message参数传递
	private static final String INTENT_FLAG = "intent_flag";
	/**
	 * These are the intent keys for the command code and its payload, read back in onStartCommand.
	 */
	private static final String INTENT_EXTRA = "intent_extra";

	// 消息的传递参数
	public static final String EXTRA_MSG_GROUP_ID = "msg_group_id";
	/**
	 * broadcast(String, int, long, String) puts its long argument under EXTRA_MSG_GROUP_ID and its
	 * String argument under EXTRA_MSG_GROUP_ID_PRI.
	 */
	public static final String EXTRA_MSG_GROUP_ID_PRI = "msg_group_id_pri";

	// Looper handler and uploadManager
	private Looper mServiceLooper;
	private ServiceHandler mServiceHandler;
	/**
	 * onCreate builds this with mServiceHandler; it uploads the files of chat messages that are
	 * not sent straight away.
	 */
	private QiniuUploader uploadManager;

	/**
	 * Used as the user id in outgoing requests. Several response paths read
	 * SessionCache.getCurrentUserId instead.
	 */
	protected abstract long getCurrentUserId();

	/**
	 * Called on the handler thread. The downloader gets the handler and
	 * INTERFACE_DOWNLOAD_AUDIO_G, and that case reads msg.arg1 as the new status and msg.obj as
	 * the chat.
	 */
	private void downloadAudio(MessageChat msg) {
		MediaDownloader downloader = new MediaDownloader(this.getBaseContext(), msg, mServiceHandler, INTERFACE_DOWNLOAD_AUDIO_G);
		downloader.loadContent();
	}
	
	/**
	 * 视频文件下载
	 */
	private void downloadVideo(MessageChat msg) {
		// Same routing as the audio download, but it calls loadCachedContent and replies with
		// INTERFACE_DOWNLOAD_VIDEO_G, whose case puts the status into the broadcast as well.
		MediaDownloader downloader = new MediaDownloader(this.getBaseContext(), msg, mServiceHandler, INTERFACE_DOWNLOAD_VIDEO_G);
		downloader.loadCachedContent();
	}

	/**
	 * The reply arrives as INTERFACE_DOWNLOAD_AUDIO_HOME_CONTACTS_G, which saves the status in
	 * HomeContactDao.
	 */
	private void downloadAudio(HomeContact hc) {
		MediaDownloader downloader = new MediaDownloader(this.getBaseContext(), hc, mServiceHandler,
				INTERFACE_DOWNLOAD_AUDIO_HOME_CONTACTS_G);
		downloader.loadResource();
	}

	/**
	 * Runs one offline Work. It first marks the work in progress, then starts the request that
	 * matches work.type; types other than the three handled here only get the in-progress step.
	 */
	private void doWithRequest(Work work) {
		
		// The status is saved and broadcast only when it changes, so re-running a work that is
		// already in progress sends no duplicate broadcast or save.
		if(work.status != Work.STATUS_ING) {
			work.status = Work.STATUS_ING;
			Intent i = new Intent(BroadcastActions.changeWorkAction);
			i.putExtra("work", work);
			this.getBaseContext().sendBroadcast(i);
			new WorkDao(getBaseContext()).saveWork(work);
		}

		if (work.type == Work.TYPE_ATTENDANCE) {

			// requestParam holds a JSON list of Attendance records. The callback casts result.obj
			// back to a Work and passes it to doWithResponse(ZResult, Work).
			List<Attendance> list = JsonUtils.fromJson(work.requestParam, new TypeToken<List<Attendance>>() {
			});
			AttendanceService.createAttendanceRecord(this.getBaseContext(), list, new ZBaseService.ICallBack<String>() {

				@Override
				public void onRequestDone(ZResult<String> result) {
					doWithResponse(result, (Work) result.obj);
				}
			}, work);
		} else if (work.type == Work.TYPE_HOMECONTACTS) {

			// requestParam is a JSON string map. Its "resource" entry names a file in the
			// CacheDirs cache directory, which must be uploaded before the home contact is
			// created.
			final Map<String, String> params = JsonUtils.fromJson(work.requestParam,
					new TypeToken<Map<String, String>>() {
					});
			
			String resource = params.get("resource");
			File file = null;
			// An empty resource leaves file null, so the record is created without an upload.
			if (TextUtils.isEmpty(resource)) {
				
			} else {
				file = new File(CacheDirs.getCacheDir(this), resource);
			}
			
			// The upload runs only when the cached file still exists; a named file that is missing
			// falls through to creating the record without it.
			if (file != null && file.exists()) {
				QiniuUploader uploader = new QiniuUploader(this, new UpCompletionHandler() {

					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						// A "key" in the JSON response replaces the key from the callback. If
						// reading it throws JSONException, the callback's key is kept.
						if (response != null && response.has("key")) {
							try {
								key = response.getString("key");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// A failed upload or an empty key creates no record; the work is marked
						// STATUS_FAIL and broadcast so the UI shows it.
						if (info.isOK() && !TextUtils.isEmpty(key)) {
							// This swaps the local file name for the uploaded key in the captured
							// params map, and that map is then sent to HomeContactService.
							params.put("resource", key);
							HomeContactService.createHomeContact(getBaseContext(), params, new ZBaseService.ICallBack<String>() {
								public void onRequestDone(ZResult<String> result) {
									doWithResponse(result, (Work) result.obj);
								}
							}, work);
						}
						else {
							work.status = Work.STATUS_FAIL;
							
							Intent i = new Intent(BroadcastActions.changeWorkAction);
							i.putExtra("work", work);
							InterfaceService.this.getBaseContext().sendBroadcast(i);
						}
					}
				});
				uploader.uploadAudio(file.getAbsolutePath());
			} else {
				HomeContactService.createHomeContact(this.getBaseContext(), params, new ZBaseService.ICallBack<String>() {

					@Override
					public void onRequestDone(ZResult<String> result) {
						doWithResponse(result, (Work) result.obj);
					}
				}, work);
			}
		} else if (work.type == Work.TYPE_SHARE_LOCAL) {
			// The work's msgIds JSON, a map keyed by chat id, is read on a new thread so the
			// database lookups stay off the handler. Each re-send is posted back to the handler.
			new Thread() {
				public void run() {
					HashMap<Long, String> msgIds = JsonUtils.fromJson(work.msgIds,
							new TypeToken<HashMap<Long, String>>() {
							});
					if (msgIds == null || msgIds.isEmpty()) {
						return;
					}
					for (long key : msgIds.keySet()) {
						// Ids of zero or less are skipped.
						if(key <= 0) {
							continue;
						}
						MessageChat msg = new MessageChatDao(
								InterfaceService.this.getBaseContext()).queryChatById(key);
						// Status 2 is the value doWithResponse writes when a send fails, so only
						// chats that failed are queued again as INTERFACE_SEND_MSG_ING.
						if (msg.status == 2) {
							Message m = new Message();
							m.what = INTERFACE_SEND_MSG_ING;
							m.obj = msg;
							InterfaceService.this.mServiceHandler.sendMessage(m);
						}
					}
				};
			}.start();
		}
	}

	/**
	 * For attendance and home-contact works, result code 0 marks the work STATUS_SUCCESS and
	 * deletes it from WorkDao; any other code marks it STATUS_FAIL and saves it. Every work type
	 * is then broadcast, whatever the outcome.
	 */
	private <T> void doWithResponse(ZResult<T> rs, Work work) {
		if (work.type == Work.TYPE_ATTENDANCE || work.type == Work.TYPE_HOMECONTACTS) {
			if (rs.resultCode == 0) {
				work.status = Work.STATUS_SUCCESS;

				// 成功后删除
				new WorkDao(getBaseContext()).deleteWork(work.id);
			}
			else {
				work.status = Work.STATUS_FAIL;
				new WorkDao(getBaseContext()).saveWork(work);
			}
		}

		Intent i = new Intent(BroadcastActions.changeWorkAction);
		i.putExtra("work", work);
		this.getBaseContext().sendBroadcast(i);
	}

	// 更新对应msg的work对象
	private void updateMsgWork(final MessageChat msg, boolean isSuccess) {
		// Only chats with shareType 1 belong to a share work. The Work built here carries just id,
		// type and status, which is all the broadcast needs.
		if (msg.shareType == 1) {
			Work work = new Work();
			work.id = msg.workId;
			work.type = Work.TYPE_SHARE_LOCAL;

			if (isSuccess) {
				// removeMsgFromWork's result decides the status: true gives STATUS_SUCCESS, and
				// false leaves the work STATUS_ING while its other chats are still pending.
				boolean isFinished = new WorkDao(getBaseContext()).removeMsgFromWork(msg._id, msg.workId);
				if(isFinished) {
					work.status = Work.STATUS_SUCCESS;
				}
				else {
					work.status = Work.STATUS_ING;
				}
			} else {
				work.status = Work.STATUS_FAIL;
				// A failure is saved through updateWork. The toast appears only when the client
				// type is 2 or 4.
				new WorkDao(getBaseContext()).updateWork(work);
				if (AppConfig.getClientType(getBaseContext()) == 4
						|| AppConfig.getClientType(getBaseContext()) == 2) {
					ToastUtil.showToastRes(getBaseContext(), AppResources.StringRes.offline_work_send_hint);
				}
			}

			Intent i = new Intent(BroadcastActions.changeWorkAction);
			i.putExtra("work", work);
			this.getBaseContext().sendBroadcast(i);
		}
	}

	// 处理请求后回调
	private <T> void doWithResponse(ZResult<T> rs, int what) {
		// When resultCode is not 0, only a failed send is handled. Every other failed response
		// stores, counts and broadcasts nothing.
		if (rs.resultCode != 0) {
			// 处理失败
			if (what == INTERFACE_SEND_MSG_ING_G) {
				// rs.t holds the chat that was sent. The share work is updated first, then the
				// chat is set to status 2 and saved, which is the status the share-local resend
				// looks for.
				MessageChat msg = (MessageChat) rs.t;
				updateMsgWork(msg, false);

				msg.status = 2;
				new MessageChatDao(getBaseContext()).updateUploadStatus(msg);

				this.broadcast(BroadcastActions.sendMsgResultAction, msg);
			}

		} else {
			// 处理成功
			switch (what) {
			// saveNotifications returns how many were saved, and that number feeds both the unread
			// counter and the broadcast. broadcast(String, int) sends nothing when the number is
			// 0.
			case INTERFACE_MY_NOTIFICATION_G:
				@SuppressWarnings("rawtypes")
				List notiList = (List) rs.t;
				if (null != notiList && notiList.size() > 0) {
					int count = new NotificationDao(this.getBaseContext()).saveNotifications(notiList);
					FreshTimeStore.saveTime(getBaseContext(), "my_notification", rs.serverDate);

					MessageCounter.addCount(getBaseContext(), "my_notification", count);

					this.broadcast(BroadcastActions.myNotificationUpdateAction, count);
				}
				break;

			// Only contacts for which saveHomeContact returns true are counted. The refresh time
			// is saved as soon as the list is non-empty, even if the count is 0.
			case INTERFACE_HOME_CONTACTS_G:
				@SuppressWarnings("unchecked")
				List<HomeContact> homeContactList = (List<HomeContact>) rs.t;
				if (null != homeContactList && homeContactList.size() > 0) {

					int count = 0;
					for (HomeContact hc : homeContactList) {
						if (new HomeContactDao(this.getBaseContext()).saveHomeContact(hc)) {
							count++;
						}
					}
					FreshTimeStore.saveTime(getBaseContext(), "home_contacts", rs.serverDate);

					MessageCounter.addCount(getBaseContext(), "home_contacts", count);
					this.broadcast(BroadcastActions.homeContactsUpdateAction, count);
				}
				break;

			// The "contacts" time saved here is what INTERFACE_CONTACTS reads back as its
			// since-time.
			case INTERFACE_CONTACTS_G:
				@SuppressWarnings("unchecked")
				List<Friends> friendList = (List<Friends>) rs.t;
				if (null != friendList && friendList.size() > 0) {
					int count = 0;
					for (Friends fs : friendList) {
						if (new FriendStore(this.getBaseContext()).saveFriend(fs.friendId, fs.status, fs.typeFriend,
								fs.friend)) {
							count++;
						}
					}
					FreshTimeStore.saveTime(getBaseContext(), "contacts", rs.serverDate);

					MessageCounter.addCount(getBaseContext(), "contacts", count);
					this.broadcast(BroadcastActions.contactsUpdateAction, count);

				}
				break;

			// There is one response for each lately chat that INTERFACE_PRIGROUP_MSG requested.
			// New chats are counted under the first chat's prigroup_id, but the broadcast passes
			// the size of the whole list; for example, 5 chats with 3 new adds 3 to the counter
			// and broadcasts 5.
			case INTERFACE_PRIGROUP_MSG_G:
				@SuppressWarnings("unchecked")
				List<MessageChat> chatList_PriGroup = (List<MessageChat>) rs.t;
				if (null != chatList_PriGroup && chatList_PriGroup.size() > 0) {
					int count = 0;
					long group_id_pri = 0;
					MessageChat firstChat = null;
					for (MessageChat mc : chatList_PriGroup) {
						// 取第一条消息作为计数的单元
						if (firstChat == null) {
							firstChat = mc;
						}
						// 返回值>0 更新过
						long result = new MessageChatDao(getBaseContext()).saveChat(mc);
						if (result > 0) {
							count++;
						}
					}

					// firstChat cannot be null here, because the list is non-empty.
					MessageCounter.addCount(getBaseContext(), "msg_groups_" + firstChat.prigroup_id, count);

					this.broadcast(BroadcastActions.groupMsgUpdateAction, chatList_PriGroup.size(),
							group_id_pri, "");
				}
				break;

			// Sorts unread chats by prigroup_id. Empty ids are skipped, and the first chat with a
			// new id is checked against existsInPriGroup; chats with that id that come later join
			// its list. The special ids "-2", "-5" and "-6" are never added to priGroupIdList, so
			// each one queues a follow-up command instead of being stored.
			case INTERFACE_UNREAD_MSG_G:

				@SuppressWarnings("unchecked")
				List<MessageChat> unreadList = (List<MessageChat>) rs.t;
				if (null != unreadList && unreadList.size() > 0) {
					List<String> priGroupIdList = new ArrayList<String>();
					List<MessageChat> priGroupChatList = new ArrayList<MessageChat>();
					boolean kidGroupUpdateQueued = false;
					for (MessageChat msg : unreadList) {
						if (TextUtils.isEmpty(msg.prigroup_id)) {
							continue;
						}
						
						if (priGroupIdList.contains(msg.prigroup_id)) {
							priGroupChatList.add(msg);
							continue;
						}
						
						// A true result drops only this chat. Its id is not recorded, so the next
						// chat with the same id is checked again.
						if(new MessageChatDao(getBaseContext()).existsInPriGroup(msg.prigroup_id)) {
							continue;
						}
						
						if (msg.prigroup_id.equals("-2")) {
							// "-2" queues at most one kid-group update per response. For example,
							// chats [p1, -2, p1, -2] give one p1 group with two chats and a single
							// update; "-6" has no such limit.
							if (kidGroupUpdateQueued) {
								continue;
							}
							this.mServiceHandler.sendEmptyMessage(INTERFACE_UPDATE_KID_GROUP);
							kidGroupUpdateQueued = true;
							continue;
						}

						if (msg.prigroup_id.equals("-5")) {
							try {
								Message m = new Message();
								m.what = INTERFACE_UPDATE_GROUP_MEMBERS;
								// For "-5" the chat content must be a group id. If parsing it
								// fails, the exception is caught and no update is queued.
								m.obj = Long.parseLong(msg.content);
								this.mServiceHandler.sendMessage(m);
							} catch (Exception e) {
								e.printStackTrace();
							}
							continue;
						}

						if (msg.prigroup_id.equals("-6")) {
							this.mServiceHandler.sendEmptyMessage(INTERFACE_UPDATE_KID_INFO);
							continue;
						}

						priGroupIdList.add(msg.prigroup_id);
						priGroupChatList.add(msg);
					}

					/**
					 * 按照priGroupId分组，对私密群逐个进行处理
					 */
					int count = 0;
					// count is reset for each group and added to that group's counter key.
					for (String priGroupId : priGroupIdList) {
						count = 0;
						long time_max = 0;
						MessageChat lastChat = null;
						for (MessageChat chat : priGroupChatList) {
							if (chat.prigroup_id.equals(priGroupId)) {

								// Uses a strict comparison against a starting value of 0, so the
								// first chat with the largest createTime wins; for createTimes 5,
								// 9, 9 it picks the second chat.
								if (time_max < chat.createTime) {
									time_max = chat.createTime;
									lastChat = chat;
								}

								long result = new MessageChatDao(getBaseContext()).insertChatChecked(chat);
								// Here a chat is counted only when insertChatChecked returns more
								// than 1, while the private-group response counts any result above
								// 0.
								if (result > 1) {
									count++;
								}
							}
						}

						if (lastChat != null) {
							// 设置最新群消息 Lately chat
							LatelyChat lc = new LatelyChat();
							lc.group_id = lastChat.group_id;
							lc.type = lastChat.type;
							lc.prigroup_id = lastChat.prigroup_id;
							lc.receiverIds = lastChat.receiverIds;
							// The class group name comes from getUserGroups and gets a suffix
							// chosen by the group type (2, or 0 and 1). The returned list is
							// looped over without a null check, and if no group matches, groupName
							// stays unset.
							if (lastChat.type == 1) { // class group
								if(lastChat.group_id > 0) {
									List<Group> groups = this.getUserGroups();
									for(Group group : groups) {
										if(group.id == lastChat.group_id) {
											if(group.type == 2) {
												lc.groupName = new StringBuilder().append(group.name).append(getResources().getString(AppResources.StringRes.me_activity_group)).toString();
											}
											else if(group.type == 0 || group.type == 1) {
												lc.groupName = new StringBuilder().append(group.name).append(getResources().getString(AppResources.StringRes.me_class_group)).toString();
											}
											else {
												lc.groupName = group.name;
											}
											break;
										}
									}
								}
							} else if (lastChat.type == 0) { // Private group
								// A private group's name is built from its receiverIds by
								// getGroupName.
								if(!TextUtils.isEmpty(lastChat.prigroup_id) && lastChat.receiverIds != null) {
									lc.groupName = getGroupName(lastChat);
								}
							}
							new LatelyChatDao(getBaseContext()).save(lc);

							MessageCounter.addCount(getBaseContext(), "msg_groups_" + priGroupId, count);
						}
					}

					// INTERFACE_UNREAD_MSG reads this "msg_groups_0" time as its since-time.
					FreshTimeStore.saveTime(getBaseContext(), "msg_groups_0", rs.serverDate);
					this.broadcast(BroadcastActions.groupMsgNewUpdateAction, count, 0, "");
				}

				break;

			// Only class-group chats (type 1 with a positive group_id) whose id is not already
			// stored are inserted. Each group in the map counts the chats not sent by the current
			// user, so a group whose only new chats are the user's own still gets an entry with
			// count 0.
			case INTERFACE_GROUP_MSG_G:
				@SuppressWarnings("unchecked")
				List<MessageChat> chatList_Group = (List<MessageChat>) rs.t;
				if (null != chatList_Group && chatList_Group.size() > 0) {
					HashMap<Long, Integer> groupIdCount = new HashMap<Long, Integer>();
					for (MessageChat mc : chatList_Group) {
						if (mc.type == 1 && mc.group_id > 0) {
							if (new MessageChatDao(getBaseContext()).existsById(mc.id)) { // Count未处理入数据

							} else {
								Integer countFromGroup = groupIdCount.get(mc.group_id);
								if (countFromGroup == null) { // 对单元组中第一条消息进行准备
									countFromGroup = 0;
									groupIdCount.put(mc.group_id, 0);
								}

								new MessageChatDao(getBaseContext()).insertChatChecked(mc);

								// A chat is the user's own when its sender type equals
								// getOppositeClientType and its sender id equals the session user
								// id.
								boolean isCurUserMsg = (mc.typeSender == AppConfig
										.getOppositeClientType(getBaseContext())
										&& mc.senderId == SessionCache.getCurrentUserId(getBaseContext()));
								if (!isCurUserMsg) {
									groupIdCount.put(mc.group_id, countFromGroup + 1);
								}

							}
						}
					}

					// The key has no group suffix; INTERFACE_GROUP_MSG reads it back as the
					// since-time for all groups.
					FreshTimeStore.saveTime(getBaseContext(), "msg_groups_", rs.serverDate);

					for (Map.Entry<Long, Integer> loop : groupIdCount.entrySet()) {
						if (loop != null) {
							Long groupId = loop.getKey();
							Integer num = loop.getValue();

							// The counter grows only for counts above 0, but a LatelyChat is saved
							// for every group in the map.
							if (num > 0) {
								MessageCounter.addCount(getBaseContext(), "msg_groups_" + groupId, num);
							}

							// 设置最新群消息 Lately chat
							LatelyChat lc = new LatelyChat();
							lc.group_id = groupId;
							lc.type = 1;
							lc.prigroup_id = null;
							lc.receiverIds = null;
							new LatelyChatDao(getBaseContext()).save(lc);
						}
					}
					// The count is fixed at 1, so this broadcast is sent whenever the response
					// list was non-empty.
					this.broadcast(BroadcastActions.groupMsgNewUpdateAction, 1, 0, "");
				}

				break;
			// If rs.t is null, nothing is saved, and the broadcast below returns early.
			case INTERFACE_SEND_MSG_ING_G:
				MessageChat msg = (MessageChat) rs.t;

				if (msg != null) {

					// 更新离线作业
					updateMsgWork(msg, true);

					// update state
					msg.status = 0;

					// 更新发送状态
					new MessageChatDao(getBaseContext()).updateChat(msg);

				}

				// 发送广播更新界面
				this.broadcast(BroadcastActions.sendMsgResultAction, msg);
				break;
			
			// Kids are saved only when the session user id is positive, and the broadcast is sent
			// only when saveKids returns true.
			case INTERFACE_UPDATE_KID_GROUP_G:
				@SuppressWarnings("unchecked")
				List<Kid> kids = (List<Kid>) rs.t;
				if (null != kids && kids.size() >= 1) {
					long userId = SessionCache.getCurrentUserId(getBaseContext());
					if (userId > 0) {
						boolean isOk = new UserKidDao(getBaseContext()).saveKids(userId, kids);
						if (isOk) {
							this.broadcast(BroadcastActions.kidGroupUpdateAction, 1);
						}
					}
				}
				break;

			// Only null is rejected, so an empty list is still passed to saveTeacherGroups.
			case INTERFACE_UPDATE_TEACHER_GROUP_G:
				@SuppressWarnings("unchecked")
				List<Group> groups = (List<Group>) rs.t;
				if (null != groups) {
					boolean isOk = new GroupDao(getBaseContext()).saveTeacherGroups(this.getCurrentUserId(), groups);
					if (isOk) {
						this.broadcast(BroadcastActions.teacherGroupUpdateAction, 1);
					}
				}
				break;

			// INTERFACE_UPDATE_KID_INFO sends one request per kid, so each response updates a
			// single kid in SessionCache.
			case INTERFACE_UPDATE_KID_INFO_G:
				Kid kid = (Kid) rs.t;
				if(kid != null) {
					SessionCache.updateKid(getBaseContext(), kid);
				}
				break;
			// Adds members to the cached group user, then saves the full GroupMember. For example,
			// with cached users {1, 2} and server staff {2, 3}, only user 3 is added, and user 1
			// stays. When the cached list is empty, no single users are added, and an empty server
			// list clears that part of the cache.
			case INTERFACE_UPDATE_GROUP_MEMBERS_G:
				GroupMember groupMember = (GroupMember) rs.t;
				if (groupMember != null && groupMember.groupId > 0) {
					boolean isFound = false;
					
					long groupId = groupMember.groupId;
					
					GroupUser groupUser = new GroupDao(this.getBaseContext()).getGroupUser(groupId);

					// 更新 user 对象
					if (groupMember.staffList != null && groupMember.staffList.size() > 0) {
						for (User user : groupMember.staffList) {
							isFound = false;
							if (groupUser.userList != null && groupUser.userList.size() > 0) {
								for (User u : groupUser.userList) {
									if (user.id == u.id) {
										isFound = true;
										break;
									}
								}

								if (!isFound) { // 不存在的话，加入缓存
									// The user id goes in the second argument with 0 in the first;
									// kids use the first argument instead.
									new GroupDao(this.getBaseContext()).saveGroupUser(0, user.id, groupId);
								}
							}
						}
					} else {
						new GroupDao(this.getBaseContext()).clearGroupUsers(groupId);
					}

					// 更新 Kid 对象
					if (groupMember.kidList != null && groupMember.kidList.size() > 0) {
						for (Kid kid2 : groupMember.kidList) {
							isFound = false;
							if (groupUser.kidList != null && groupUser.kidList.size() > 0) {
								for (Kid k : groupUser.kidList) {
									if (kid2.id == k.id) {
										isFound = true;
										break;
									}
								}

								if (!isFound) {
									// 不存在的话
									new GroupDao(this.getBaseContext()).saveGroupUser(kid2.id, 0, groupId);
								}
							}
						}
					} else {
						new GroupDao(this.getBaseContext()).clearGroupKids(groupId);
					}

					// 缓存群组对象
					new GroupDao(this.getBaseContext()).saveGroupMembers(groupId, groupMember);
				}

				break;
			}
		}
	}

	/*
	 * 处理请求并执行
	 */
	final class ServiceHandler extends Handler {
		/**
		 * Built on the HandlerThread's looper, so every command and response runs in order on that
		 * background thread.
		 */
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// This is the handler itself, passed as the reply target so that response codes come
			// back through this same switch.
			final Handler responseHandler = InterfaceService.this.mServiceHandler;

			switch (msg.what) {
			// ========== 所有请求接口，执行下列指令 ============

			case INTERFACE_MY_NOTIFICATION:
				NotificationService.getNotifications(InterfaceService.this.getBaseContext(), getCurrentUserId(),
						new NotificationDao(InterfaceService.this.getBaseContext()).getLatestTime(), 0L,
						responseHandler, INTERFACE_MY_NOTIFICATION_G);
				break;

			case INTERFACE_HOME_CONTACTS:
				// Home contacts are fetched for the current kid from SessionCache, starting at
				// HomeContactDao's latest time.
				NotificationService.getHomeContacts(InterfaceService.this.getBaseContext(),
						SessionCache.getCurrentKidId(InterfaceService.this.getBaseContext()),
						new HomeContactDao(InterfaceService.this.getBaseContext()).getLatestTime(), 0L,
						responseHandler, INTERFACE_HOME_CONTACTS_G);
				break;

			case INTERFACE_CONTACTS:
				FriendService.getFriends(InterfaceService.this.getBaseContext(), getCurrentUserId(),
						FreshTimeStore.getTime(InterfaceService.this.getBaseContext(), "contacts"),
						responseHandler, INTERFACE_CONTACTS_G);
				break;

			// Sends one request per lately chat and adds one to the counter before each. With no
			// lately chats, the unread fetch is queued straight away.
			case INTERFACE_PRIGROUP_MSG:
				List<LatelyChat> latelyChats = new LatelyChatDao(InterfaceService.this.getBaseContext()).getAll();
				if (latelyChats != null && latelyChats.size() > 0) {
					for (LatelyChat lc : latelyChats) {
						String timeKey = "msg_groups_" + lc.prigroup_id;
						pendingPriGroupRequests++;
						MessageApi.getGroupMessages(InterfaceService.this.getBaseContext(), lc.type,
								lc.group_id, lc.prigroup_id, getCurrentUserId(),
								FreshTimeStore.getTime(InterfaceService.this.getBaseContext(), timeKey),
								responseHandler, INTERFACE_PRIGROUP_MSG_G);
					}
					break;
				}
				// 没有私聊单元，直接更新未读消息
				pendingPriGroupRequests = 0;
				InterfaceService.this.mServiceHandler.sendEmptyMessage(INTERFACE_UNREAD_MSG);
				break;

			case INTERFACE_UNREAD_MSG:
				MessageApi.getNewMessages(InterfaceService.this.getBaseContext(),
						FreshTimeStore.getTime(InterfaceService.this.getBaseContext(), "msg_groups_0"),
						responseHandler, INTERFACE_UNREAD_MSG_G);
				break;

			case INTERFACE_GROUP_MSG:
				MessageApi.getAllGroupMessages(InterfaceService.this.getBaseContext(), getCurrentUserId(),
						FreshTimeStore.getTime(InterfaceService.this.getBaseContext(), "msg_groups_"),
						responseHandler, INTERFACE_GROUP_MSG_G);
				break;

			case INTERFACE_SEND_MSG_ING:
				// The chat comes from the intent payload or from the share-local resend thread.
				final MessageChat mc = (MessageChat) msg.obj;
				// Chats with content type 0, no content or an uploaded file are sent straight away;
				// others upload their file first.
				if (mc.contentType == 0 || mc.content == null || mc.uploadSuccess) {
					MessageApi.sendMessage(InterfaceService.this.getBaseContext(), mc, responseHandler,
							INTERFACE_SEND_MSG_ING_G);
				} else {
					// Chats that need an upload are handed to uploadManager, which was built with
					// this handler in onCreate.
					uploadMessageFileToQiNiu(mc);
				}

				break;

			case INTERFACE_DOWNLOAD_AUDIO:
				MessageChat msg_Audio = (MessageChat) msg.obj;
				downloadAudio(msg_Audio);
				break;
				
			case INTERFACE_DOWNLOAD_VIDEO:
				MessageChat msg_video = (MessageChat) msg.obj;
				downloadVideo(msg_video);
				break;

			// Mode 1 fetches kid info and replies to INTERFACE_UPDATE_KID_GROUP_G, while modes 2
			// and 4 fetch staff groups and reply to 1016; any other mode does nothing.
			case INTERFACE_UPDATE_KID_GROUP:
				if (ServiceConstants.mode == 1) {
					UserApi.getUserKidsInfos(InterfaceService.this.getBaseContext(), getCurrentUserId(), responseHandler,
							INTERFACE_UPDATE_KID_GROUP_G);
				} else if (ServiceConstants.mode == 2
						|| ServiceConstants.mode == 4) {
					UserApi.getStaffGroups(InterfaceService.this.getBaseContext(), getCurrentUserId(), responseHandler,
							INTERFACE_UPDATE_TEACHER_GROUP_G);
				}
				break;

			case INTERFACE_DOWNLOAD_AUDIO_HOME_CONTACTS:
				HomeContact hc = (HomeContact) msg.obj;
				downloadAudio(hc);
				break;

			case INTERFACE_UPDATE_GROUP_MEMBERS:
				
				try {
					// msg.obj is a boxed Long, from getLongExtra in onStartCommand or from the
					// parse in the unread handler. A null or other type throws, and the exception
					// is caught here.
					long groupId = (Long)msg.obj;
					GroupService.getGroupMembersByHandler(InterfaceService.this.getBaseContext(), groupId, responseHandler, INTERFACE_UPDATE_GROUP_MEMBERS_G);
				}catch(Exception e) {
					e.printStackTrace();
				}
				
				break;

			// The work runs on the handler thread, and its results come back through ICallBack
			// rather than as handler messages.
			case INTERFACE_START_SIMPLE_WORK:
				Work work = (Work) msg.obj;
				doWithRequest(work);

				break;

			case INTERFACE_START_ALL_WORK:
				@SuppressWarnings("unchecked")
				ArrayList<Work> works = (ArrayList<Work>) msg.obj;
				for (Work w : works) {
					if(w.status == Work.STATUS_FAIL) {
						doWithRequest(w);
					}
				}

				break;

			// One request is sent per cached kid whose id is at least 1; null entries are skipped.
			case INTERFACE_UPDATE_KID_INFO:
				List<Kid> kids = SessionCache.getKidList(getBaseContext());
				if(kids != null && kids.size() >= 1) {
					for(Kid k : kids) {
						if(k != null && k.id >= 1) {
							UserApi.getKidInfoByKidId(getBaseContext(), k.id, 1, responseHandler, INTERFACE_UPDATE_KID_INFO_G);
						}
					}
				}
				
				break;
				
				// ===============================================================================
			// =**====================响应请求数据=**===============参数
			// ===============================================================================
			case INTERFACE_MY_NOTIFICATION_G:
			case INTERFACE_HOME_CONTACTS_G:
			case INTERFACE_CONTACTS_G:
			case INTERFACE_UNREAD_MSG_G:
			case INTERFACE_SEND_MSG_ING_G: // 数据为MessageChat对象
			case INTERFACE_UPDATE_TEACHER_GROUP_G:
			case INTERFACE_UPDATE_KID_GROUP_G:
			case INTERFACE_UPDATE_KID_INFO_G:
			case INTERFACE_UPDATE_GROUP_MEMBERS_G:
				// These responses carry a ZResult in msg.obj and go straight to doWithResponse
				// with their code.
				ZResult<?> rs_response = (ZResult<?>) msg.obj;
				doWithResponse(rs_response, msg.what);
				break;

			case INTERFACE_DOWNLOAD_AUDIO_HOME_CONTACTS_G:
				// The downloader puts the new status in arg1. The broadcast count of 1 only makes
				// sure the intent is sent.
				int status_downloadHomeContacts = msg.arg1;
				HomeContact hc1 = (HomeContact) msg.obj;
				if (hc1 != null) {
					// 更新状态
					new HomeContactDao(getBaseContext()).updateHomeContactStatus(hc1.id, status_downloadHomeContacts);

					broadcast(BroadcastActions.homeContactsAction, 1);// 更新ui
				}
				break;

			case INTERFACE_DOWNLOAD_VIDEO_G:
				int status_downloadVideo = msg.arg1;
				MessageChat vChat = (MessageChat) msg.obj;
				if (vChat != null) {
					//更新数据库
					new MessageChatDao(getBaseContext()).updateStatusById(vChat.id, status_downloadVideo);
					// Video puts the status into the broadcast as an extra, while audio sets it on
					// the chat object instead.
					InterfaceService.this.broadcast(BroadcastActions.sendMsgResultAction, vChat, status_downloadVideo);
				}
				break;
			case INTERFACE_DOWNLOAD_AUDIO_G:
				int status = msg.arg1;
				MessageChat mChat = (MessageChat) msg.obj;
				if (mChat != null) {
					// 更新状态
					new MessageChatDao(getBaseContext()).updateStatusById(mChat.id, status);
					mChat.status = status;

					// 此处需要更新聊天界面
					InterfaceService.this.broadcast(BroadcastActions.sendMsgResultAction, mChat);
				}
				break;

			case INTERFACE_PRIGROUP_MSG_G:
				// Each private-group request sent for INTERFACE_PRIGROUP_MSG adds one to
				// pendingPriGroupRequests; each response takes one away. The unread-message fetch is
				// sent only after the last response. For example, with three lately chats the counter
				// goes 3, 2, 1, 0, and the fetch is sent once, on the third response.
				pendingPriGroupRequests--;

				ZResult<?> rs_msg = (ZResult<?>) msg.obj;
				doWithResponse(rs_msg, msg.what);

				/**
				 * 当消息处理完成，针对私聊消息处理为聊天单元
				 */
				if (pendingPriGroupRequests <= 0) {
					// 消息更新完成，更新未读消息列表
					pendingPriGroupRequests = 0;
					InterfaceService.this.mServiceHandler.sendEmptyMessage(INTERFACE_UNREAD_MSG);
				}
				break;

			// This response starts the next step of the chain: INTERFACE_GROUP_MSG leads to
			// INTERFACE_PRIGROUP_MSG, which leads to INTERFACE_UNREAD_MSG after the last
			// private-group reply.
			case INTERFACE_GROUP_MSG_G:
				ZResult<?> rs_groupMsg = (ZResult<?>) msg.obj;
				doWithResponse(rs_groupMsg, msg.what);

				// 接着下一个任务
				InterfaceService.this.mServiceHandler.sendEmptyMessage(INTERFACE_PRIGROUP_MSG);
				break;

			} // end switch
		}
	}

	/**
	 * receiverIds is a JSON list of [id, client type] pairs, and the current user is skipped when
	 * both values match. With three or more pairs, the other members' nicknames are joined (or "、"
	 * is used when a nickname is null) and the sender name is added; for example, users X and Y
	 * give "XY" plus the sender. With two pairs, it uses the sender name, or the other member's
	 * nickname if that is empty. With one pair it uses the sender name, and a null list gives "".
	 */
	private String getGroupName(MessageChat msg) {
		
		List<long[]> list = JsonUtils.fromJson(msg.receiverIds, new TypeToken<List<long[]>>() {
		});
		String groupName = "";
		if (list != null) {
			if (list.size() >= 3) {
				for (long[] l : list) {
					if (l[0] == SessionCache.getCurrentUserId(getBaseContext())
							&& l[1] == AppConfig.getOppositeClientType(getBaseContext())) {
						continue;
					}

					User user = new UserDao(getBaseContext()).getUser(l[0], (int) l[1]);
					if (user != null) {
						groupName = new StringBuilder().append(groupName).append(user.nickName != null ? user.nickName : "、").toString();
					}
				}
				
				if (!TextUtils.isEmpty(groupName)) {
					groupName = new StringBuilder().append(groupName).append(msg.senderName).toString();
				}
			} else if (list.size() == 2) {
				for (long[] l : list) {
					if (l[0] == SessionCache.getCurrentUserId(getBaseContext())
							&& l[1] == AppConfig.getOppositeClientType(getBaseContext())) {
						continue;
					}

					groupName = msg.senderName;
					if (TextUtils.isEmpty(groupName)) {
						User user = new UserDao(getBaseContext()).getUser(l[0], (int) l[1]);
						if (user != null) {
							groupName = user.nickName != null ? user.nickName : "";
						}
					}
					break;
				}
			} else if (list.size() == 1) {
				groupName = msg.senderName;
			}
		}
		return groupName;
	}

	/**
	 * This needs onCreate to have run, because that is where uploadManager is set.
	 */
	private void uploadMessageFileToQiNiu(MessageChat msg) {
		this.uploadManager.uploadChatMessage(msg);
	}

	/*
	 * 发送广播
	 */
	private void broadcast(String action, int msg_count) {
		// A count below 1 sends nothing. The intent carries only the action, with no count.
		if (msg_count < 1) {
			return;
		}
		Intent i = new Intent(action);
		InterfaceService.this.sendBroadcast(i);
	}

	private void broadcast(String action, MessageChat chat) {
		// A null chat sends nothing.
		if (chat == null) {
			return;
		}
		Intent i = new Intent(action);
		i.putExtra("messageChat", chat);
		InterfaceService.this.sendBroadcast(i);
	}

	private void broadcast(String action, MessageChat chat, int status) {
		if (chat == null) {
			return;
		}
		Intent i = new Intent(action);
		i.putExtra("messageChat", chat);
		i.putExtra("status", status);
		InterfaceService.this.sendBroadcast(i);
	}

	/**
	 * msg_count only decides whether the broadcast is sent; its value is not put in the intent.
	 */
	private void broadcast(String action, int msg_count, long group_id_pri, String group_id) {
		if (msg_count < 1) {
			return;
		}
		Intent i = new Intent(action);
		i.putExtra(EXTRA_MSG_GROUP_ID, group_id_pri);
		i.putExtra(EXTRA_MSG_GROUP_ID_PRI, group_id);

		InterfaceService.this.sendBroadcast(i);
	}

	// ===============================================================================
	// @@@@@@@@@@@@@@@@@@@@@@@@=服务生命周期方法声明=@@@@@@===============参数
	// ===============================================================================
	@Override
	public void onCreate() {
		/*
		 * Create a new background thread that the service will use.
		 * Remember, services do not create new threads, since they run in the
		 * UI thread, unless specified otherwise.
		 */
		HandlerThread thread = new HandlerThread("ServiceStartArguments2", Process.THREAD_PRIORITY_BACKGROUND);
		// The thread runs at background priority; all handler work is done on it.
		thread.start();
		
		// onCreate runs again each time the service is recreated, so the pending private-group
		// request counter starts from zero; without this a stale count could keep the
		// unread-message fetch from ever being triggered.
		this.pendingPriGroupRequests = 0;

		/*
		 * Get the HandlerThread's Looper and use it for our Handler
		 */
		mServiceLooper = thread.getLooper();
		// The handler must exist before onStartCommand, which Android calls only after onCreate.
		mServiceHandler = new ServiceHandler(mServiceLooper);
		uploadManager = new QiniuUploader(this, mServiceHandler);
		
		// These database resets run on the main thread in onCreate, before any queued command is
		// handled.
		new MessageChatDao(this.getBaseContext()).resetPendingStatus();
		
		new WorkDao(this.getBaseContext()).failIngWorks();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		/*
		 * 扩展方法： 1.分解intent，分解来源方法 2.接收来源方法中的参数 3.往队列添加指令 4.无返回数据，指令执行后发送广播给UI进程
		 * 
		 * For each start request, send a message to start a job and deliver the
		 * start ID
		 */
		Message msg = mServiceHandler.obtainMessage();

		if (intent != null) {
			// A missing flag gives 0, and a null intent (such as a sticky restart) leaves what at
			// its default of 0; no case in the switch matches 0, so nothing runs.
			msg.what = intent.getIntExtra(INTENT_FLAG, 0);
			
			// The group-members payload is a primitive long, read with a default of 0 and boxed
			// into a Long for the handler's cast. Every other payload is read as Serializable.
			if(msg.what == INTERFACE_UPDATE_GROUP_MEMBERS) {
				msg.obj = intent.getLongExtra(INTENT_EXTRA, 0);
			}
			else {
				msg.obj = intent.getSerializableExtra(INTENT_EXTRA);
			}
		}
		// No request case reads arg1. The download response cases use it for status, but those
		// messages come from the downloader, not from intents.
		msg.arg1 = startId;
		mServiceHandler.sendMessage(msg);

		/*
		 * If we get killed, after returning from here, restart
		 */
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// We don't provide binding, so return null
		return null;
	}

	@Override
	public void onDestroy() {
		// Quitting the looper drops any commands and responses still in the queue.
		mServiceLooper.quit();
	}

	// ===============================================================================
	// @@@@@@@@@@@@@@@@@@@@@@@@=Public?服务调用Intent参数方法=@@@@@@===============参数
	// ===============================================================================
	public static void startService(Context context, int first_param) {
		// The class is abstract, so ServiceClassHolder supplies the concrete service class.
		Intent intent = new Intent(context, ServiceClassHolder.getInterfaceServiceClass());
		intent.putExtra(INTENT_FLAG, first_param);
		context.startService(intent);
	}

	/**
	 * Meant for INTERFACE_UPDATE_GROUP_MEMBERS. For any other code, onStartCommand reads the long
	 * back with getSerializableExtra.
	 */
	public static void startService(Context context, int first_param, long second_param) {
		Intent intent = new Intent(context, ServiceClassHolder.getInterfaceServiceClass());
		intent.putExtra(INTENT_FLAG, first_param);
		intent.putExtra(INTENT_EXTRA, second_param);
		context.startService(intent);
	}

	public static void startServiceForSendMsg(Context context, MessageChat msg) {
		Intent intent = new Intent(context, ServiceClassHolder.getInterfaceServiceClass());
		// The chat is sent through INTERFACE_SEND_MSG_ING, which either sends it straight away or
		// uploads its file first.
		intent.putExtra(INTENT_FLAG, INTERFACE_SEND_MSG_ING);
		intent.putExtra(INTENT_EXTRA, msg);
		context.startService(intent);
	}

	public static void startServiceForDownloadAudio(Context context, MessageChat msg) {
		Intent intent = new Intent(context, ServiceClassHolder.getInterfaceServiceClass());
		intent.putExtra(INTENT_FLAG, INTERFACE_DOWNLOAD_AUDIO);
		intent.putExtra(INTENT_EXTRA, msg);
		context.startService(intent);
	}
	
	/**
	 * 开启视频文件下载
	 */
	public static void startServiceForDownloadVideo(Context context, MessageChat msg) {
		Intent intent = new Intent(context, ServiceClassHolder.getInterfaceServiceClass());
		intent.putExtra(INTENT_FLAG, INTERFACE_DOWNLOAD_VIDEO);
		intent.putExtra(INTENT_EXTRA, msg);
		context.startService(intent);
	}

	public static void startServiceForDownloadAudio(Context context, HomeContact hc) {
		Intent intent = new Intent(context, ServiceClassHolder.getInterfaceServiceClass());
		intent.putExtra(INTENT_FLAG, INTERFACE_DOWNLOAD_AUDIO_HOME_CONTACTS);
		intent.putExtra(INTENT_EXTRA, hc);
		context.startService(intent);
	}

	public static void startServiceForSimpleWork(Context context, Work work) {
		Intent intent = new Intent(context, ServiceClassHolder.getInterfaceServiceClass());
		intent.putExtra(INTENT_FLAG, INTERFACE_START_SIMPLE_WORK);
		intent.putExtra(INTENT_EXTRA, work);
		context.startService(intent);
	}

	/**
	 * The whole list is one payload, and only the works with STATUS_FAIL in it are run.
	 */
	public static void startServiceForAllWork(Context context, ArrayList<Work> works) {
		Intent intent = new Intent(context, ServiceClassHolder.getInterfaceServiceClass());
		intent.putExtra(INTENT_FLAG, INTERFACE_START_ALL_WORK);
		intent.putExtra(INTENT_EXTRA, works);
		context.startService(intent);
	}

}
