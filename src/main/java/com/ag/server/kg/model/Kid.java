/*
 * Serializable child profile with parent link, health data, groups, services and last pick-up
 * state. equals ties a Kid to another Kid by id, and to a User whose roleType is 0 and whose id
 * matches mainParentId.
 */
package com.ag.server.kg.model;

import java.io.Serializable;
import java.util.List;

public class Kid implements Serializable, Cloneable {
    private static final long serialVersionUID = -288374918223167721L;

    public long id;

    public String name;

    public String nickName;

    /**
     * 0 女 1 男
     */
    public int gender = 0;

    public long birthDate;

    public String avatar;

    public long mainParentId;

    public String phoneNumber;

    public String contactPhone;

    public long createTime;

    public String des;

    /**
     * 0 妈妈 1 爸爸 2 爷爷 奶奶 外公 外婆
     */
    public int relation;

    public String address;

    /**
     * 证件号码
     */
    public String idCard;

    /**
     * 是否已选中
     */
    public boolean hasSelected = false;

    /**
     * 是否被检查中
     */
    public boolean hasChecked = false;

    /**
     * 最后一次接送类型
     */
    public int lastMark = -1;
    /**
     * 最后签到时间
     */
    public long lastSendTime = 0;
    
    public List<Group> groups;
    /**
     * 入园时间
     */
    public long enrollTime ;

    /**
     * 过敏史
     */
    public String allergyHistory;

    /**
     * 血型
     */
    public String bloodType;

    /**
     * 国家
     */
    public String country;

    /**
     * 民族
     */
    public String nation;

    /**
     * 服务信息
     */
    public List<ServiceDes> serviceDesList;

    /**
     * 标记类型: 1：接 2：送 3 公交 接 4 公交送
     */
    public int mark;

    @Override
    public boolean equals(Object o) {
        // Two Kids are equal when their ids match; every other field is ignored.
        if (o instanceof Kid) {
            if (((Kid) o).id == id) {
                return true;
            }
        } else if (o instanceof User) {
            // A User matches only with roleType 0 and an id equal to mainParentId; for example a
            // User with roleType 0 and id 42 matches a Kid whose mainParentId is 42.
            if (((User) o).roleType == 0 && ((User) o).id == mainParentId)
                return true;
        }
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the groups and serviceDesList lists stay shared
        // with the original.
        return super.clone();
    }
}
