/*
 * Backs a grid with the kid list read from SessionCache once, at construction, so later session
 * changes appear only in a new adapter. setSelectedId moves the highlight and triggers a redraw.
 * getView picks the selected or the plain avatar call by comparing each kid's id with selectedId.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ag.server.kg.model.Kid;
import com.solsaro.app.parent.R;

import java.util.List;

/**
 * The session's kids as a grid of avatars with names; the selected kid (at first the current one)
 * is highlighted.
 */
public class KidGridAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final AvatarLoader avatarLoader;
	private final List<Kid> kids;
	private long selectedId;

	public KidGridAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		avatarLoader = new AvatarLoader(context);
		// The list may be null; getCount then reports 0 cells.
		kids = SessionCache.getKidList(context);
		selectedId = SessionCache.getCurrentKidId(context);
	}

	public void setSelectedId(long selectedId) {
		this.selectedId = selectedId;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return kids != null ? kids.size() : 0;
	}

	@Override
	public Kid getItem(int position) {
		return kids.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the position, not the kid's id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled cells are reused, and each bind resets both the name and the avatar, so no
			// cell keeps a previous kid.
			convertView = inflater.inflate(R.layout.item_kid_avatar, null);
		}
		Kid kid = getItem(position);
		((TextView) convertView.findViewById(R.id.name)).setText(kid.name);
		ImageView avatarView = (ImageView) convertView.findViewById(R.id.image);
		// Ids are compared, so a selectedId of 7 highlights only the kid whose id is 7.
		if (kid.id == selectedId) {
			avatarLoader.loadSelectedKidAvatar(kid.avatar, avatarView, kid.gender);
		} else {
			avatarLoader.loadKidAvatar(kid.avatar, avatarView, kid.gender);
		}
		return convertView;
	}
}
