/*
 * Keeps the logged-in user, the selected kid and the selected group in static fields, backed by
 * the SharedPreferences file cache_loginInfo and by DAO classes. Getters load lazily: currentUser
 * and currentKid are read from the database the first time they are needed, and currentGroupId and
 * currentSchoolType are read from preferences while they are still 0. Every group switch below
 * goes through saveCurrentGroup, which writes memory and preferences together. Selecting or
 * refreshing a kid also picks its current group, falling back to the first group, or to 0 when the
 * kid has none, and clearSession wipes all of this state.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.ag.server.kg.model.Group;
import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.LoginInfo;
import com.ag.server.kg.model.User;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SessionCache {

    /**
     * A value of 0 means "no group", and getCurrentGroupId also treats it as "not loaded yet", so
     * a stored 0 is read from preferences again on every call.
     */
    public static long currentGroupId = 0;
    public static int currentSchoolType = 0;



    public static long getCurrentGroupId(Context context)
    {
        if(currentGroupId == 0)
        {
            SharedPreferences preferences = context.getSharedPreferences("cache_loginInfo", Context.MODE_PRIVATE);
            currentGroupId = preferences.getLong("currentGroupId", 0);
        }
        return currentGroupId;
    }

    public static int getCurrentSchoolType(Context context)
    {
        if(currentSchoolType == 0)
        {
            SharedPreferences preferences = context.getSharedPreferences("cache_loginInfo", Context.MODE_PRIVATE);
            currentSchoolType = preferences.getInt("currentSchoolType", 0);
        }

        return currentSchoolType;
    }

    public static void saveCurrentGroup(Context context, long groupId, int schoolType)
    {
        // Memory is updated before the preference write, so if the write fails the new group is
        // still in use for this process.
        currentGroupId = groupId;
        currentSchoolType = schoolType;
        SharedPreferences preferences = null;
        try {
            preferences = context.getSharedPreferences("cache_loginInfo", Context.MODE_PRIVATE);
            // These are two separate edits, each committed synchronously.
            preferences.edit().putLong("currentGroupId", groupId).commit();
            preferences.edit().putInt("currentSchoolType", schoolType).commit();
        } catch (Exception e1) {
            e1.printStackTrace();

        }

    }

    public static boolean addGroup(Context context, long kidId, Group group)
    {

        // This relies on currentKid already being in memory; it does not call getCurrentKid, so
        // before that load it returns false and changes nothing.
        if(currentKid == null || kidId < 1 || group==null || group.id < 1)
        {
            return false;
        }

        //1、更新db
        new KidGroupDao(context).saveGroups(kidId, Arrays.asList(group));

        //2、更新缓存
        if(currentKid.groups != null)
        {
            // The group is appended even when one with the same id is already present, and the
            // existing list must accept an add.
            currentKid.groups.add(group);
        }
        else
        {
            // mutable list so that later adds and removes work
            currentKid.groups = new ArrayList<Group>(Arrays.asList(group));
        }
        return true;
    }

    public static boolean removeGroup(Context context, long kidId, long groupId)
    {

        if(currentKid == null || kidId < 1 || groupId < 1)
        {
            return false;
        }

        //1、更新db
        new KidGroupDao(context).deleteGroup(kidId, groupId);

        //2、更新缓存
        if(currentKid.groups != null)
        {
            // Finds the first group with the matching id and removes that object from the cached
            // list.
            Iterator<Group> iterator = currentKid.groups.iterator();
            Group targetGroup = null;
            while(iterator.hasNext()) {
                Group group = iterator.next();
                if(group != null && group.id == groupId)
                {
                    targetGroup = group;
                    break;
                }
            }

            currentKid.groups.remove(targetGroup);
        }

        // For example, with groups 5 and 7 and current group 5, removing 5 leaves 7 first, so 7
        // and its schoolType become current; with no groups left, the current group becomes 0.
        if(groupId == currentGroupId)
        {
            if(currentKid.groups != null && currentKid.groups.size() > 0 )
            {
                saveCurrentGroup(context, currentKid.groups.get(0).id, currentKid.groups.get(0).schoolType);
            }
            else
            {
                saveCurrentGroup(context, 0, 0);
            }
        }

        return true;
    }

    public static void setCurrentKid(Context context, Kid kid)
    {
        //1、更新缓存session的kid
        if(context == null || kid == null || kid.id < 1)
        {
            return;
        }

        // Switching kids selects the kid's first group, or none for a kid with no groups.
        currentKid = kid;
        //修改当前group
        if(currentKid != null && currentKid.groups != null && currentKid.groups.size() >0  )
        {
            saveCurrentGroup(context, kid.groups.get(0).id, kid.groups.get(0).schoolType);
        }
        else
        {
            saveCurrentGroup(context, 0, 0);
        }
        // The kidId preference is what getCurrentKid and getCurrentKidId read once currentKid is
        // no longer in memory.
        SharedPreferences preferences;
        try {
            preferences = context.getSharedPreferences("cache_loginInfo", Context.MODE_PRIVATE);
            preferences.edit().putLong("kidId", kid.id).commit();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    public static void refreshKids(Context context, List<Kid> kids)
    {

        if(currentKid == null || context == null || kids == null || kids.size() <1)
        {
            return;
        }
        //1、session的kid更新
        Iterator<Kid> iterator = kids.iterator();
        // The refreshed list is searched by id for the kid already selected; if that kid is
        // absent, currentKid and the current group stay as they were.
        Kid targetKid = null;
        while(iterator.hasNext()) {
            Kid kid = iterator.next();
            if(kid.id==currentKid.id)
            {
                targetKid = kid;
                break;
            }
        }

        if(targetKid !=null )
        {

            // The fresh object replaces the cached one, so its groups list is now the one that
            // addGroup and removeGroup edit.
            currentKid = targetKid;
            //修改当前group
            if(currentKid.groups != null && currentKid.groups.size() >0  )
            {

                boolean hasFound = false;
                Iterator<Group> its = currentKid.groups.iterator();
                while(its.hasNext()) {
                    Group group = its.next();
                    if(group != null && group.id == currentGroupId)
                    {
                        hasFound = true;
                        break;
                    }
                }

                // The current group is kept when the refreshed kid still has it; otherwise the
                // kid's first group takes over.
                if(!hasFound)
                {
                    saveCurrentGroup(context, targetKid.groups.get(0).id, targetKid.groups.get(0).schoolType);
                }

            }
            else
            {
                saveCurrentGroup(context, 0, 0);
            }

        }
    }

    public static void saveLoginInfo(Context context, LoginInfo loginInfo)
    {
        //1、登录完成后收到session缓存操作
        if(context == null || loginInfo == null)
        {
            return;
        }
        SharedPreferences preferences;
        try {
            preferences = context.getSharedPreferences("cache_loginInfo", Context.MODE_PRIVATE);
            // The account must be non-null; any exception here or later is caught and printed, and
            // every step after it is skipped.
            preferences.edit().putLong("userId", loginInfo.account.id).commit();

            if(loginInfo.kidList != null && loginInfo.kidList.size()>0)
            {
                // Only the first kid in the login list becomes current, which also selects that
                // kid's first group.
                setCurrentKid(context, loginInfo.kidList.get(0));
            }
            // The role list is stored separately as JSON because getCurrentUser restores it onto
            // the User loaded from the database.
            preferences.edit().putString("userRoleList", JsonUtils.toJson(loginInfo.account.roleList)).commit();
            currentUser = loginInfo.account;
            //2、保存db
            new UserKidDao(context).saveLoginInfo(loginInfo);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    public static boolean setCurrentUser(Context context, User user)
    {
        if(context == null || user == null)
        {
            return false;
        }
        try {
            new UserDao(context).saveUser(user);
            currentUser = user;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean setGroupList(List<Group> groups)
    {
        if(currentUser != null)
        {
            // This changes memory only; nothing is written to the database, and it has no effect
            // when currentUser has not been loaded.
            currentUser.groupList = groups;
        }
        return true;
    }

    public static boolean updateKid(Context context, Kid kid)
    {
        if(context == null || kid == null)
        {
            return false;
        }
        try {
            new KidDao(context).saveKidAndRefresh(kid);
            // Fields are copied onto the cached object instead of replacing it, so its id and
            // groups stay as they were, and anyone holding currentKid sees the changes.
            if(currentKid!=null && kid.id == currentKid.id)
            {
                currentKid.address = kid.address;
                currentKid.allergyHistory = kid.allergyHistory;
                currentKid.avatar = kid.avatar;
                currentKid.birthDate = kid.birthDate;
                currentKid.bloodType = kid.bloodType;
                currentKid.contactPhone = kid.contactPhone;
                currentKid.country = kid.country;
                currentKid.createTime = kid.createTime;
                currentKid.des = kid.des;
                currentKid.enrollTime = kid.enrollTime;
                currentKid.gender = kid.gender;
                currentKid.idCard = kid.idCard;
                currentKid.name = kid.name;
                currentKid.nation = kid.nation;
                currentKid.nickName = kid.nickName;
                currentKid.phoneNumber = kid.phoneNumber;
                // A mainParentId of 0 or less leaves the cached value unchanged.
                if(kid.mainParentId>0)
                {
                    currentKid.mainParentId = kid.mainParentId;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static User currentUser;
    public static User getCurrentUser(Context context)
    {
        try {
            if(currentUser == null && context != null)
            {
                SharedPreferences preferences = context.getSharedPreferences("cache_loginInfo", Context.MODE_PRIVATE);
                long userId = preferences.getLong("userId", 0);

                currentUser = new UserDao(context).getUser(userId, AppConfig.getOppositeClientType(context));
                if(currentUser!=null)
                {
                    String roleList = preferences.getString("userRoleList", "");
                    // The role list is restored from the JSON that saveLoginInfo wrote.
                    currentUser.roleList = JsonUtils.fromJson(roleList, new TypeToken<List<Integer>>(){});
                    // Client types 4 and 2 also load the user's own groups, and getGroupList uses
                    // the same split.
                    if(AppConfig.getClientType(context) == 4 || AppConfig.getClientType(context) == 2) {
                        currentUser.groupList = new GroupDao(context).getGroups(userId);
                    }
                    // A loaded user with id 0 is treated as no user, so the next call tries the
                    // load again.
                    if(currentUser.id == 0)
                    {
                        currentUser =null;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure leaves currentUser null, so the next call retries the load.
            currentUser = null;
        }

        return currentUser;
    }
    public static List<Group> getGroupList(Context context)
    {
        List<Group> result = null;
        if(AppConfig.getClientType(context) == 4 || AppConfig.getClientType(context) == 2) {
            if (getCurrentUser(context) != null) {
                result = getCurrentUser(context).groupList;
            }
        }
        else {
            // For other client types, the groups of every kid of the current user are merged, with
            // duplicates kept; the result is null when there are no kids, and possibly empty when
            // the kids have no groups.
            List<Kid> kidList = getKidList(context);
            if(kidList != null && kidList.size()>=1)
            {
                result = new ArrayList<Group>();
                for (Kid kid:kidList) {
                    if(kid != null && kid.groups != null && kid.groups.size() >=1) {
                        result.addAll(kid.groups);
                    }
                }
            }
        }

        return result;

    }

    private static Kid currentKid;
    public static Kid getCurrentKid(Context context)
    {
        try {
            if(currentKid == null && context != null)
            {
                // The kidId preference is written by setCurrentKid, and 0 is used when it is
                // absent.
                long kidId = context.getSharedPreferences("cache_loginInfo", Context.MODE_PRIVATE).getLong("kidId", 0);

                currentKid = new KidDao(context).getKid(kidId);
                if(currentKid !=null && currentKid.id == 0)
                {
                    currentKid = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            currentKid = null;
        }

        return currentKid;
    }
    public static List<Kid> getKidList(Context context)
    {
        return new UserKidDao(context).getKids(getCurrentUserId(context));
    }
    public static long getCurrentKidId(Context context)
    {
        long result = -1;
        // Unlike getCurrentKid, this does not load from the database: without a kid in memory it
        // returns the stored kidId, or -1 if none was saved.
        if(currentKid != null)
        {
            result = currentKid.id;
        }
        else {
            try {
                result = context.getSharedPreferences("cache_loginInfo", Context.MODE_PRIVATE).getLong("kidId", -1);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    public static int getSchoolId(Context context)
    {
        Kid kid = getCurrentKid(context);
        long groupId = getCurrentGroupId(context);
        // Looks up the current group among the current kid's groups and returns -1 when the kid,
        // its groups or a matching group is missing; getSchoolName does the same and returns "" on
        // a miss.
        if(kid != null && kid.groups != null && kid.groups.size()>0)
        {
            Iterator<Group> iterator = kid.groups.iterator();
            while(iterator.hasNext())
            {
                Group group = iterator.next();
                if(group != null && group.id == groupId)
                {
                    return group.schoolId;
                }
            }
        }
        return -1;
    }

    public static String getSchoolName(Context context)
    {
        Kid kid = getCurrentKid(context);
        long groupId = getCurrentGroupId(context);
        if(kid != null && kid.groups != null && kid.groups.size()>0)
        {
            Iterator<Group> iterator = kid.groups.iterator();
            while(iterator.hasNext())
            {
                Group group = iterator.next();
                if(group != null && group.id == groupId)
                {
                    return group.schoolName;
                }
            }
        }
        return "";
    }

    public static long getCurrentUserId(Context context)
    {
        long result = -1;
        // Uses the in-memory user id first, then the stored userId, and -1 when neither exists.
        if(currentUser != null)
        {
            result = currentUser.id;
        }
        else {
            try {
                result = context.getSharedPreferences("cache_loginInfo", Context.MODE_PRIVATE).getLong("userId", -1);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    public static void clearSession(Context context)
    {
        try {
            // Every key in cache_loginInfo is removed, including userId, kidId and the two group
            // keys.
            context.getSharedPreferences("cache_loginInfo", Context.MODE_PRIVATE).edit().clear().commit();

            DatabaseManager databaseManager = new DatabaseManager(context);
            databaseManager.getDatabase().execSQL("delete from user_kid");
            databaseManager.close();

           ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // These resets sit outside the try block, so memory is cleared even when a step above
        // throws.
        currentUser = null;
        currentKid = null;
        currentGroupId = 0;
        currentSchoolType = 0;
    }
}
