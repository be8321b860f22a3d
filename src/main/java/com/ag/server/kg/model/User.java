/*
 * Serializable account for staff or relatives, carrying profile data, chat credentials, the user's
 * groups and a selected group id. isExistGroup and getSelectGroup search groupList for
 * selectGroupId, while getGroupById searches for any given id. equals matches Users by id and
 * roleType, and matches a Kid when this user is its main parent. compareTo sorts by alpha.
 */
package com.ag.server.kg.model;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class User implements Serializable, Comparable<User> {
    private static final long serialVersionUID = 7721910252824126276L;
    public long id;

    public String name;

    /**
     * 0 未验证 1 已验证
     */
    public int status = 1;

    /**
     * 0 妈妈 1 爸爸 2 爷爷 奶奶 外公 外婆
     */
    public int relation;

    public int roleType;

    public int role;

    public String phoneNumber;

    /**
     * 0 女 1 男
     */
    public int gender = 0;

    public String nickName;

    public String password;

    public String avatar;

    public long birthDate;

    /**
     * 短信验证码
     */
    public String verificationCode;

    /**
     * 老师，园长，校工，亲属
     */
    public String jobTitle;

    /**
     * 1 以上已婚
     */
    public int marital;

    public String university;
    public String company;
    public String des;
    public String workAddress;
    public String familyAddress;
    public String familyRegister;
    public String education;
    public String nation;
    public String workphone;
    public String politicsStatus;
    /**
     * 血型
     */
    public String bloodType;
    /**
     * 国家
     */
    public String country;
    public long selectGroupId;

    public List<Group> groupList;

    public List<Integer> departmentList;
    public List<Integer> roleList;

    public String easemobA;
    public String easemobP;

    public int type;

    public String alpha;

    public boolean isCapacity = false;

    public boolean hasSelected = false;

    public boolean hasChecked = false;

    /**
     * True when some group in groupList has an id equal to selectGroupId; false for a null list or
     * when nothing matches.
     */
    public boolean isExistGroup() {
        if (groupList != null) {
            for (Group item : groupList) {
                if (item.id == selectGroupId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first group whose id equals selectGroupId, or null when groupList is null or
     * holds no such group.
     */
    public Group getSelectGroup() {
        if (groupList != null) {
            for (Group item : groupList) {
                if (item.id == selectGroupId) {
                    return item;
                }
            }
        }
        return null;
    }

    public Group getGroupById(long id) {
        Group group = null;
        // groupList must be non-null here, since a null list throws NullPointerException.
        for (Group item : groupList) {
            if (item.id == id) {
                group = item;
                break;
            }
        }
        return group;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof User) {
            // The same id with a different roleType is not equal; for example id 5 with roleType 0
            // differs from id 5 with roleType 2.
            return id == ((User) o).id
                    && roleType == ((User) o).roleType;
        } else if (o instanceof Kid) {
            if (roleType == 0 && id == ((Kid) o).mainParentId)
                return true;
        }
        return false;
    }

    @Override
    public int compareTo(User another) {
        // Same clamped alpha comparison as MyUser; alpha must be non-null on both sides.
        return alpha.compareTo(another.alpha) > 0 ? 1 : alpha
                .compareTo(another.alpha) == 0 ? 0 : -1;
    }
}
