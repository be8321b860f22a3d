/*
 * Answers the InterfaceService hooks with the current user's group list and user id, both read
 * from SessionCache with this service as context, so no state is kept here.
 */
package com.solsaro.app.parent.services;

import com.ag.server.kg.model.Group;
import com.ibm.msg.android.service.InterfaceService;

import java.util.List;

import unnamed.SessionCache;

/**
 * 提供用户组与用户 id 的消息服务
 */
public class MessageService extends InterfaceService {

    /**
     * 返回用户组的list
     * @see unnamed.SessionCache
     */
    @Override
    protected List<Group> getUserGroups() {
        // 我的group列表
        return SessionCache.getGroupList(this);
    }

    /**
     * 获取userId
     *
     * @see unnamed.SessionCache
     */
    @Override
    protected long getCurrentUserId() {
        return SessionCache.getCurrentUserId(this);
    }

}
