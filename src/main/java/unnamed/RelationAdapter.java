/*
 * Lists family accounts, each row showing a relation label, name, phone number and avatar. The
 * label comes from a string array indexed by the account's relation code. Avatars are drawn by
 * AvatarLoader, which receives the gender along with the avatar. The holder is built once per
 * inflated view and kept in its tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ag.server.kg.model.AccountShort;
import com.solsaro.app.parent.R;

import java.util.List;

public class RelationAdapter extends BaseAdapter {
	
	private Context context;
	private List<AccountShort> accounts;
	private String[] relations;
	private AvatarLoader avatarLoader;
	
	public RelationAdapter(List<AccountShort> accounts, Context context) {
		this.context = context;
		this.accounts = accounts;
		// Loaded once and indexed by each account's relation code.
		relations = this.context.getResources().getStringArray(R.array.relation);
		avatarLoader = new AvatarLoader(context);
	}

	@Override
	public int getCount() {
		return accounts != null ? accounts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return accounts != null && accounts.size() > position ? accounts.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.z_listview_item_5, null);
		}
		// A freshly inflated view has no tag, which is what triggers building the holder.
		RelationHolder holder = (RelationHolder) convertView.getTag();
		if (holder == null) {
			holder = new RelationHolder();
			holder.relationView = (TextView) convertView.findViewById(R.id.text1);
			holder.nameView = (TextView) convertView.findViewById(R.id.text2);
			holder.phoneView = (TextView) convertView.findViewById(R.id.text3);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		}
		
		if (accounts != null){
			// A position outside the list leaves the row's previous content in place.
			if (position >= 0 && position < accounts.size()) {
				AccountShort account = accounts.get(position);
				// clamp unknown relations to the last entry
				if (account.relation >= relations.length) {
					// The clamped value is written back into the AccountShort itself, so later
					// readers of the list see it. For example, with 5 labels a code of 9 becomes
					// 4.
					account.relation = relations.length - 1;
				}
				holder.relationView.setText(relations[account.relation]);
				holder.nameView.setText(account.name);
				holder.phoneView.setText(account.phoneNumber);
				// One AvatarLoader, created in the constructor, draws the avatar for every row.
				avatarLoader.display(account.avatar, holder.avatarView, account.gender);
			}
		}
		
		return convertView;
	}
	
	class RelationHolder{
		TextView relationView;
		TextView nameView;
		TextView phoneView;
		ImageView avatarView;
	}
}
