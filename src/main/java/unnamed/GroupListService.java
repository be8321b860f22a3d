package unnamed;

import android.content.Context;

/**
 * GroupDao under another name.
 */
public class GroupListService extends GroupDao {

	public GroupListService(Context context) {
		super(context);
	}
}
