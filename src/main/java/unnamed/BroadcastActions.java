/*
 * Holds the intent action strings that the app's components broadcast and listen for. Each action
 * is a fixed prefix with ServiceConstants.mode appended, so two different mode values give
 * distinct action strings. The strings are set once when the class is initialized and do not
 * follow later changes to mode. WorkDao sends showWorkCountAction after it inserts or deletes a
 * work row.
 */
package unnamed;

public class BroadcastActions {

	// 广播码
	public static final String loginOtherPlaceAction = "INTENT_LOGIN_OTHER_PLACE_" + ServiceConstants.mode; // 别处登录
	public static final String loginPassedAction = "INTENT_LOGIN_PASSED_" + ServiceConstants.mode; // 登录
	public static final String loginExceptionAction = "INTENT_LOGIN_EXCEPTION_" + ServiceConstants.mode;

	public static final String identityChangedAction = "INTENT_IDENTITY_CHANGED_" + ServiceConstants.mode; // 身份切换

	public static final String myNotificationUpdateAction = "UPDATE_DATA_MY_NOTIFICATION_" + ServiceConstants.mode;
	public static final String homeContactsUpdateAction = "UPDATE_DATA_HOME_CONTACTS_" + ServiceConstants.mode;

	public static final String contactsUpdateAction = "UPDATE_DATA_CONTACTS_" + ServiceConstants.mode;
	public static final String groupMsgUpdateAction = "UPDATE_DATA_GROUP_MSG_" + ServiceConstants.mode;
	public static final String groupMsgNewUpdateAction = "UPDATE_DATA_GROUP_MSG_NEW_" + ServiceConstants.mode;
	/**
	 * The string is split over two lines but is built the same way, as prefix plus mode.
	 */
	public static final String groupMsgConfirmUpdateAction = "UPDATE_DATA_GROUP_MSG_CONFIRM_"
			+ ServiceConstants.mode;

	public static final String sendMsgResultAction = "RESULT_SEND_MSG_ING_" + ServiceConstants.mode;

	public static final String kidGroupUpdateAction = "UPDATE_KID_GROUP_" + ServiceConstants.mode;

	public static final String homeContactsAction = "UPDATE_HOME_CONTACTS_" + ServiceConstants.mode;

	public static final String msgArrivedCurrentAction = "BROADCAST_INTENT_MSG_ARRIVED_CURRENT_"
			+ ServiceConstants.mode;

	public static final String teacherGroupUpdateAction = "UPDATE_TEACHER_GROUP_" + ServiceConstants.mode;

	public static final String changeWorkAction = "CHANGE_WORK_" + ServiceConstants.mode;
	/**
	 * Broadcast by WorkDao.saveWork when a new row is inserted, and by WorkDao.deleteWork on every
	 * call.
	 */
	public static final String showWorkCountAction = "SHOW_WORK_COUNT_" + ServiceConstants.mode;
	public static final String showMessagePointAction = "SHOW_MESSAGE_POINT_" + ServiceConstants.mode;
	
	// 版本检测
	public static final String checkVersionAction = "CHECK_VERSION_" + ServiceConstants.mode;
}
