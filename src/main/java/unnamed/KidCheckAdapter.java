/*
 * Adapter for a list of kids shown when picking chat members. Each row shows the kid's name and
 * avatar, plus either a check button or an "added" marker depending on hasSelected. Tapping the
 * check toggles kid.hasChecked and passes ActivityUser3 a two-slot array holding the kid's
 * mainParentId, through addCandidate or removeCandidate.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ag.server.kg.model.Kid;
import com.ag.ui.user.ActivityUser3;
import com.solsaro.app.parent.R;

import java.util.List;

/**
 * 选择聊天成员的listview适配器，按孩子列出
 */
public class KidCheckAdapter extends BaseAdapter {

	private List<Kid> kids;
	private Context context;
	private AvatarLoader imageLoader;
	private ActivityUser3 activity;

	public KidCheckAdapter(List<Kid> kids, Context context,
			ActivityUser3 activity) {
		this.context = context;
		this.kids = kids;
		imageLoader = new AvatarLoader(context);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return kids != null ? kids.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing for a position past the end.
		return kids != null && kids.size() > position ? kids.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.z_listview_item_user_check, null);
		}
		// The holder is cached in the view's tag, so findViewById runs once per inflated row.
		ViewHolder vh = (ViewHolder) convertView.getTag();
		if (vh == null) {
			vh = new ViewHolder();
			vh.nameView = (TextView) convertView.findViewById(R.id.name);
			vh.avatarView = (ImageView) convertView.findViewById(R.id.image);
			vh.checkButton = (ImageButton) convertView
					.findViewById(R.id.btnCheck);
			vh.addedView = convertView.findViewById(R.id.addedView);
			convertView.setTag(vh);
		}

		if (kids != null && position >= 0 && position < kids.size()) {
			Kid kid = kids.get(position);
			// A new listener is bound on every call, so a recycled row's button acts on the kid
			// now shown.
			vh.checkButton.setOnClickListener(new CheckClickListener(kid));
			// Set for every kid, also one with no name, so a recycled row keeps nothing of the
			// previous kid.
			vh.nameView.setText(kid.name);
			imageLoader.display(kid.avatar, vh.avatarView, kid.gender);
			// Kids already in the chat show the added marker instead of a check button.
			if (kid.hasSelected) {
				vh.checkButton.setVisibility(View.GONE);
				vh.addedView.setVisibility(View.VISIBLE);
			} else {
				vh.checkButton.setVisibility(View.VISIBLE);
				vh.addedView.setVisibility(View.GONE);
			}
			// Set from the model on every bind, so a recycled button does not keep the previous
			// row's state.
			vh.checkButton.setSelected(kid.hasChecked);
		}

		return convertView;
	}

	class ViewHolder {
		TextView nameView;
		ImageView avatarView;
		ImageButton checkButton;
		View addedView;
	}

	class CheckClickListener implements View.OnClickListener {

		private Kid kid;

		public CheckClickListener(Kid kid) {
			this.kid = kid;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnCheck) {
				if (kid != null) {
					// The selected state is read before it is flipped: selected means this tap
					// unchecks the kid.
					if (v.isSelected()) {
						kid.hasChecked = false;
						long[] ids = new long[2];
						ids[0] = kid.mainParentId;
						activity.removeCandidate(ids);
					} else {
						kid.hasChecked = true;
						long[] ids = new long[2];
						ids[0] = kid.mainParentId;
						activity.addCandidate(ids);
					}
				}
				// Flipped after the model update, so the button's state matches kid.hasChecked.
				v.setSelected(!v.isSelected());
			}
		}
	}
}
