package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class MessageCounter {
	static final String SP_NAME = "msg_counts";
	private static final String SP_KEY_GROUPS = "msg_notification_groups_count";
	public static void clearCounts(Context context){
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
	public static int getCount(Context context, String key){
		int count = 0;
		try {
			count = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(key, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
				 
		return count;
	}
	public static void addCount(Context context, String key, int value){
		try {
			SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			int count = sp.getInt(key, 0);		 
			sp.edit().putInt(key, count + value).commit();
			if(!"home_contacts".equals(key)) {
				updateGroupsCount(context, value, true);
			}			
		} catch (Exception e) {			 
			e.printStackTrace();
		}
	}
	private static void updateGroupsCount(Context context, int value, boolean add) {
		try {
			SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			if (add) {			
				 sp.edit().putInt(SP_KEY_GROUPS, getGroupsCount(context)+value).commit();
				 context.sendBroadcast(new Intent(BroadcastActions.showMessagePointAction));
			} else {
				if(getGroupsCount(context)-value<=0) {
					context.sendBroadcast(new Intent(BroadcastActions.showMessagePointAction));
				}
				 sp.edit().putInt(SP_KEY_GROUPS, getGroupsCount(context)-value).commit();				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	public static int getGroupsCount(Context context) {
		int count = 0;
		try {
			SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			count = sp.getInt(SP_KEY_GROUPS, 0);
			if(count<0){
				count = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	public static void removeCount(Context context, String key ){
		try {
			SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			if(!"home_contacts".equals(key)) {
				int value = sp.getInt(key, 0);
				updateGroupsCount(context, value, false);
			}	
			sp.edit().remove(key).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
			 
	}
}
