/*
 * Holds the request paths the client sends to the server, one String constant per server action,
 * all under the same /stone/ prefix. The values have no scheme or host, so a full URL needs a base
 * address in front of them. They are compile-time constants, so they are copied into the classes
 * that use them, and a changed value takes effect only after those classes are recompiled.
 */
package com.ag.common.net;

public class ZRequestAction {

	/**
	 * Each path is the /stone/ prefix plus an action name. The constant name usually repeats that
	 * action name after action_, but not in every case.
	 */
	public static final String action_createUser = "/stone/createUser";
	public static final String action_login = "/stone/login";//登录
	public static final String action_createTextMessage = "/stone/createTextMessage";// 创建文本信息
	public static final String action_createImageMessage = "/stone/createImageMessage";// 创建图片信息
	public static final String action_createAudioMessage = "/stone/createAudioMessage";// 创建语音信息
	public static final String action_getMessageOfGroup = "/stone/getMessageOfGroup";// 获取群组信息
	public static final String action_getMessageOfId = "/stone/getMessageOfId";// 获取群相关信息
	public static final String action_getCountOfMessage = "/stone/getCountOfMessage";// 获取未读信息数量
	public static final String action_getAllGroupsOfUser = "/stone/getAllGroupsOfUser";// 获取群组
	public static final String action_getAllUsersOfGroup = "/stone/getAllUsersOfGroup";// 获取群成员
	public static final String action_allInfoOfGroup = "/stone/allInfoOfGroup";
	public static final String action_removeUsersFromGroup = "/stone/removeUsersFromGroup";// 删除群成员
	public static final String action_updateGroupTitle = "/stone/updateGroupTitle";// 修改群名
	public static final String action_addMeasurement = "/stone/addMeasurement";// 更新身体数据
	public static final String action_removeUserFromGroup = "/stone/removeUserFromGroup";// 退出群组
	public static final String action_addUsersToGroup = "/stone/addUsersToGroup";// 加人进群
	public static final String action_getUsers = "/stone/getUsers";
	public static final String action_createInfo = "/stone/createInfo";
	public static final String action_createInfoReview = "/stone/createInfoReview";// 创建评论
	public static final String action_getCatalogOfUser = "/stone/getCatalogOfUser";// 获取通知列表
	public static final String action_createGroup = "/stone/createGroup";
	public static final String action_addFriend = "/stone/addFriend";
	public static final String action_getFriends = "/stone/getFriends";
	public static final String action_getUser = "/stone/getUser";
	public static final String action_addUserToGroup = "/stone/addUserToGroup";
	public static final String action_getInfo = "/stone/getInfo";
	/**
	 * The constant name starts with get, but the path sent is followedInfoGroup. Only the string
	 * value reaches the server.
	 */
	public static final String action_getFollowedGroup = "/stone/followedInfoGroup";
	public static final String action_followInfoGroup = "/stone/followInfoGroup";
	public static final String action_unFollowInfoGroup = "/stone/unFollowInfoGroup";
	public static final String action_changePasswd = "/stone/changePasswd";
	public static final String action_uploadUserImage = "/stone/uploadUserImage";
	/**
	 * As with action_getFollowedGroup, the name and the path differ: the path sent is
	 * unFollowedInfoGroup.
	 */
	public static final String action_getUnFollowedGroup = "/stone/unFollowedInfoGroup";
	public static final String action_updateUserDesc = "/stone/updateUserDesc";
	public static final String action_updateUserInfo = "/stone/updateUserInfo";
	public static final String action_getGroup = "/stone/getGroup";
	public static final String action_search = "/stone/search";
	/**
	 * This holds the same path as action_search, so a request made with either constant is
	 * identical at the path level. The path alone does not tell a user search from a general one.
	 */
	public static final String action_searchUser = "/stone/search";
	public static final String action_getAndroidVersion = "/stone/getAndroidVersion";
	public static final String action_uploadInfoImage = "/stone/uploadInfoImage";
	public static final String action_getItemData = "/stone/getItemData";
	public static final String action_uploadItemData = "/stone/uploadItemData";
	public static final String action_bindAndroid = "/stone/bindAndroid";
	public static final String action_unBindDevice = "/stone/unBindDevice";
	public static final String action_findUser = "/stone/findUser";
	
	/**
	 * The remove, block and accept friend actions each have their own path, separate from
	 * action_addFriend and action_getFriends above.
	 */
	public static final String action_removeFriend = "/stone/removeFriend";
	public static final String action_blockFriend = "/stone/blockFriend";//屏蔽好友的朋友圈的内容(也就是看不到好友的消息)
	public static final String action_acceptFriend = "/stone/acceptFriend";//接受添加为好友

}
