/*
 * Shows the same account rows as a relation list, plus a checkbox that marks at most one selected
 * row. selectedPosition holds the single selection, or -1 for none. toggleSelection flips it and
 * refreshes the list, and getView checks the box only on the row whose position matches. Relation
 * labels come from a string array indexed by relation code, and avatars are drawn by AvatarLoader.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ag.server.kg.model.AccountShort;
import com.solsaro.app.parent.R;

import java.util.List;

public class SelectableRelationAdapter extends BaseAdapter {
	
	private Context context;
	private List<AccountShort> accounts;
	private String[] relations;
	private AvatarLoader avatarLoader;
	/**
	 * Stores a row position, not an account, so if the list changes the selection stays on the
	 * same index.
	 */
	private int selectedPosition=-1;
	
	public SelectableRelationAdapter(List<AccountShort> accounts, Context context) {
		this.context = context;
		this.accounts = accounts;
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
	
	/**
	 * Toggling the selected row clears the selection; toggling any other row moves it there. For
	 * example, with 2 selected, toggleSelection(2) gives -1 and toggleSelection(3) gives 3.
	 */
	public void toggleSelection(int position) {
		if (selectedPosition == position){
			selectedPosition=-1;
		}else{
			selectedPosition=position;
		}
		// Refreshes the list so every visible row redraws its checkbox against the new selection.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.z_listview_item_6, null);
		}
		SelectableRelationHolder holder = (SelectableRelationHolder) convertView.getTag();
		if (holder == null) {
			holder = new SelectableRelationHolder();
			holder.relationView = (TextView) convertView.findViewById(R.id.text1);
			holder.nameView = (TextView) convertView.findViewById(R.id.text2);
			holder.phoneView = (TextView) convertView.findViewById(R.id.text3);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.image);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxEdit);
			convertView.setTag(holder);
		}
		
		if (accounts != null){
			if (position >= 0 && position < accounts.size()) {
				AccountShort account = accounts.get(position);
				// clamp unknown relations to the last entry
				if (account.relation >= relations.length) {
					// The clamped value is written back into the shared AccountShort. For example,
					// with 5 labels a code of 7 becomes 4.
					account.relation = relations.length - 1;
				}
				holder.relationView.setText(relations[account.relation]);
				holder.nameView.setText(account.name);
				holder.phoneView.setText(account.phoneNumber);
				holder.checkBox.setVisibility(View.VISIBLE);
				// The checkbox does not handle clicks itself, so its state changes only through
				// toggleSelection followed by a rebind.
				holder.checkBox.setClickable(false);
				// Both states are set explicitly, because a recycled row would otherwise keep the
				// previous row's check.
				if (selectedPosition==position){
					holder.checkBox.setChecked(true);
				}else{
					holder.checkBox.setChecked(false);
				}
				avatarLoader.display(account.avatar, holder.avatarView, account.gender);
			}
		}
		
		return convertView;
	}
	
	class SelectableRelationHolder{
		TextView relationView;
		TextView nameView;
		TextView phoneView;
		ImageView avatarView;
		CheckBox checkBox;
	}
}
