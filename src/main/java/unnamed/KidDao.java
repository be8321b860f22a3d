/*
 * Reads and writes kid records through the app's content provider at the kid path, mapping Kid
 * fields to and from columns of the same names. Both save methods call existsKid first, then
 * either update the row matching the id or insert a new one. getKid and getKidWithRelation read
 * one row and add data from KidGroupDao or UserKidDao. The constructor sets the shared static
 * contentUri, so a KidDao must be created before that field is read.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.ServiceDes;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class KidDao {
	 
	/**
	 * Static and reassigned by every constructor call, so it holds the most recently built value
	 * and is null until the first KidDao is created.
	 */
	public static Uri contentUri;
	private Context context;
	private ContentResolver resolver;

	public KidDao(Context context){
		
		contentUri = Uri.parse("content://"+ AppConfig.getProviderAuthority(context) +"/kid");
		this.context = context;
		resolver = context.getContentResolver();
	}
	
    /**
     * Writes the whole kid, including mark and the JSON of serviceDesList. Returns false for a
     * null kid or an id below 1 without touching the provider.
     */
    public boolean saveKid(Kid kid){
    	
    	boolean result = true;
    	
    	if (kid == null || kid.id < 1)
    		return false;
    	
    	ContentValues values = new ContentValues();
    	
		values.put("id",  kid.id);
		values.put("idCard",  kid.idCard);
		values.put("name",  kid.name);
		values.put("nickName",  kid.nickName);
		values.put("birthDate",  kid.birthDate);
		values.put("gender", kid.gender);
		values.put("avatar", kid.avatar);
		values.put("contactPhone", kid.contactPhone);
		values.put("createTime", kid.createTime);
		values.put("allergyHistory", kid.allergyHistory);
		values.put("phoneNumber", kid.phoneNumber);
		values.put("nation", kid.nation);
		values.put("address", kid.address);
		values.put("mainParentId", kid.mainParentId);
		values.put("enrollTime", kid.enrollTime);
		values.put("country", kid.country);
		values.put("bloodType", kid.bloodType);
		values.put("mark", kid.mark);
		// A lastSendTime of zero or less is left out, so an update keeps the stored value; e.g.
		// saving kid 5 with lastSendTime 0 updates the other columns but leaves row 5's
		// lastSendTime as it was.
		if (kid.lastSendTime > 0)
			values.put("lastSendTime", kid.lastSendTime);
		
		
		// A null list is omitted rather than stored, so an update never clears an existing list;
		// getKid turns a missing list into an empty one.
		if (kid.serviceDesList != null)
			values.put("serviceDesList", JsonUtils.toJson(kid.serviceDesList));
		
		if (existsKid(kid.id)){
			// True only when the provider reports at least one updated row for this id.
			result = resolver.update(contentUri, values, "id=" + kid.id, null) > 0 ? true : false;
		}
		else{
			// "des" is only written when the kid is inserted for the first time
			values.put("des", kid.des);
			Uri uri = resolver.insert(contentUri, values);
			// The insert counts as successful when the provider returns a non-null, non-empty Uri.
			result = uri != null && uri.toString().length() > 0;
		}
		
		return result;
    }
    
    /**
     * Like saveKid but writes only the profile columns: mark, lastSendTime and serviceDesList are
     * never sent, so an update leaves their stored values unchanged.
     */
    public boolean saveKidAndRefresh(Kid kid){
    	
    	boolean result = true;
    	
    	if (kid == null || kid.id < 1)
    		return false;
    	
    	ContentValues values = new ContentValues();
    	
		values.put("id",  kid.id);
		values.put("idCard",  kid.idCard);
		values.put("name",  kid.name);
		values.put("nickName",  kid.nickName);
		values.put("birthDate",  kid.birthDate);
		values.put("gender", kid.gender);
		values.put("avatar", kid.avatar);
		values.put("contactPhone", kid.contactPhone);
		values.put("createTime", kid.createTime);
		values.put("allergyHistory", kid.allergyHistory);
		values.put("phoneNumber", kid.phoneNumber);
		values.put("nation", kid.nation);
		values.put("address", kid.address);
		values.put("enrollTime", kid.enrollTime);
		values.put("country", kid.country);
		values.put("bloodType", kid.bloodType);
		
		// A mainParentId of zero or less is skipped so that an update keeps the stored parent id;
		// on insert the column is then absent.
		if (kid.mainParentId > 0)
			values.put("mainParentId", kid.mainParentId);
		
		if (existsKid(kid.id)){
			result = resolver.update(contentUri, values, "id=" + kid.id, null) > 0 ? true : false;
		}
		else{
			values.put("des", kid.des);
			Uri uri = resolver.insert(contentUri, values);
			result = uri != null && uri.toString().length() > 0;
		}
		
		// The refresh time is recorded after both update and insert, whether or not they
		// succeeded; only the early return for a null kid or an id below 1 skips it.
		AppPrefs.saveKidInfoTime(context);
		return result;
    }
    
    /**
     * Returns the first matching row as a Kid, or null when the cursor is null or empty. Some
     * projected columns, such as schoolName and groupId, are queried but not copied into the Kid.
     */
    public Kid getKid(long id){
    	
    	Kid kid = null;
    	String selection = "id=" + id;
    	Cursor cursor = resolver.query(contentUri,
				new String[] { "id", "address", "allergyHistory", "avatar",
						"birthDate", "bloodType", "contactPhone", "country",
						"createTime", "schoolName", "schoolId", "phoneNumber", "nickName", "nation", 
						"name", "mainParentId", "idCard", "groupName", "groupId", "enrollTime", "des", "gender", "mark", "serviceDesList", "lastSendTime"}, 
				selection, null, null);
    	if (cursor != null){
    		if (cursor.moveToNext()){
    			
    			kid = new Kid();
    			
    			kid.id = id;
    			kid.name = cursor.getString(cursor.getColumnIndex("name"));
    			kid.nickName = cursor.getString(cursor.getColumnIndex("nickName"));
    			kid.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
    			kid.des = cursor.getString(cursor.getColumnIndex("des"));
    			kid.gender = cursor.getInt(cursor.getColumnIndex("gender"));
    			kid.birthDate = cursor.getLong(cursor.getColumnIndex("birthDate"));
    			kid.phoneNumber = cursor.getString(cursor.getColumnIndex("phoneNumber"));
    			kid.idCard = cursor.getString(cursor.getColumnIndex("idCard"));
    			kid.contactPhone = cursor.getString(cursor.getColumnIndex("contactPhone"));
    			kid.allergyHistory = cursor.getString(cursor.getColumnIndex("allergyHistory"));
    			kid.nation = cursor.getString(cursor.getColumnIndex("nation"));
    			kid.address = cursor.getString(cursor.getColumnIndex("address"));
    			kid.mainParentId = cursor.getLong(cursor.getColumnIndex("mainParentId"));
    			kid.enrollTime = cursor.getLong(cursor.getColumnIndex("enrollTime"));
    			kid.country = cursor.getString(cursor.getColumnIndex("country"));
    			kid.bloodType = cursor.getString(cursor.getColumnIndex("bloodType"));
    			kid.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
    			kid.mark = cursor.getInt(cursor.getColumnIndex("mark"));
    			// Parses the stored JSON string back into a list of ServiceDes; a null result is
    			// replaced by an empty list after the cursor is closed.
    			kid.serviceDesList = JsonUtils.fromJson(cursor.getString(cursor.getColumnIndex("serviceDesList")), new TypeToken<List<ServiceDes>>(){});
    			
    			// Groups come from a separate KidGroupDao query keyed by the same id, which runs
    			// while this cursor is still open.
    			kid.groups = new KidGroupDao(context).getGroups(id);
    			kid.lastSendTime = cursor.getLong(cursor.getColumnIndex("lastSendTime"));
    		}
    		
    		cursor.close();
    	}
    	
    	if (kid != null && kid.serviceDesList == null)
			kid.serviceDesList = new ArrayList<ServiceDes>();
    	
    	return kid;
    } 
    
    /**
     * Reads the same profile fields as getKid, but without mark, serviceDesList, lastSendTime or
     * groups, and attaches the relation from UserKidDao; returns null when no row matches.
     */
    public Kid getKidWithRelation(long id){
    	
    	Kid kid = null;
    	String selection = "id=" + id;
    	Cursor cursor = resolver.query(contentUri,
				new String[] { "id", "address", "allergyHistory", "avatar",
						"birthDate", "bloodType", "contactPhone", "country",
						"createTime", "schoolName", "schoolId", "phoneNumber", "nickName", "nation", 
						"name", "mainParentId", "idCard", "groupName", "groupId", "enrollTime", "des", "gender"}, 
				selection, null, null);
    	if (cursor != null){
    		if (cursor.moveToNext()){
    			
    			kid = new Kid();
    			
    			kid.id = id;
    			kid.name = cursor.getString(cursor.getColumnIndex("name"));
    			kid.nickName = cursor.getString(cursor.getColumnIndex("nickName"));
    			kid.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
    			kid.des = cursor.getString(cursor.getColumnIndex("des"));
    			kid.gender = cursor.getInt(cursor.getColumnIndex("gender"));
    			kid.birthDate = cursor.getLong(cursor.getColumnIndex("birthDate"));
    			kid.phoneNumber = cursor.getString(cursor.getColumnIndex("phoneNumber"));
    			kid.idCard = cursor.getString(cursor.getColumnIndex("idCard"));
    			kid.contactPhone = cursor.getString(cursor.getColumnIndex("contactPhone"));
    			kid.allergyHistory = cursor.getString(cursor.getColumnIndex("allergyHistory"));
    			kid.nation = cursor.getString(cursor.getColumnIndex("nation"));
    			kid.address = cursor.getString(cursor.getColumnIndex("address"));
    			kid.mainParentId = cursor.getLong(cursor.getColumnIndex("mainParentId"));
    			kid.enrollTime = cursor.getLong(cursor.getColumnIndex("enrollTime"));
    			kid.country = cursor.getString(cursor.getColumnIndex("country"));
    			kid.bloodType = cursor.getString(cursor.getColumnIndex("bloodType"));
    			kid.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
    			
    			UserKidDao dao = new UserKidDao(context);
    			kid.relation = dao.getRelation(id);
    		}
    		
    		cursor.close();
    	}
    	
    	return kid;
    } 
    
    /**
     * True when a query that projects only the id finds at least one row. A null cursor counts as
     * not existing, which makes the save methods insert.
     */
    private boolean existsKid(long id){
    	
    	boolean result = false;
    	String selection = "id=" + id;
    	Cursor cursor = resolver.query(contentUri,
				new String[] { "id" }, 
				selection, null, null);
    	if (cursor != null)
    	{
    		result = cursor.getCount() > 0;
    		cursor.close();
    	}
    	return result;
    }
}
