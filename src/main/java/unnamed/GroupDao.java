package unnamed;

import android.content.Context;

/**
 * GroupDao2 under another name.
 */
public class GroupDao extends GroupDao2 {

	public GroupDao(Context context) {
		super(context);
	}
}
