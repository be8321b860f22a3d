package unnamed;

import android.content.Context;

/**
 * GroupDao2 under another name.
 */
public class GroupListService extends GroupDao2 {

	public GroupListService(Context context) {
		super(context);
	}
}
