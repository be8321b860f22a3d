package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.telterio.kg.MainApplication;
import com.solsaro.app.parent.R;

import java.util.List;

public class ChatMembersAdapter extends BaseAdapter {

	private List<ItemInfo> members;
	private LayoutInflater inflater;

	private AvatarLoader kidAvatarLoader;
	private AvatarLoader userAvatarLoader;

	private DisplayImageOptions kidAvatarOptions;
	private DisplayImageOptions parentAvatarOptions;
	private int mode = 2;

	public ChatMembersAdapter(Context context, List<ItemInfo> members, int mode) {
		this.members = members;
		inflater = LayoutInflater.from(context);
		this.mode = mode;
		this.kidAvatarLoader = new AvatarLoader(context);
		this.userAvatarLoader = new AvatarLoader(context);
		kidAvatarOptions = MainApplication.boyDisplayOptions();
		parentAvatarOptions = MainApplication.momDisplayOptions();
		kidAvatarLoader.setDisplayOptions(kidAvatarOptions);
		userAvatarLoader.setDisplayOptions(parentAvatarOptions);
	}

	@Override
	public int getCount() {
		if (mode == 1) {
			return members != null ? members.size() : 0;
		}
		// 成员后面显示添加按钮, 成员多于两个时再显示删除按钮
		if (members != null) {
			return members.size() > 2 ? members.size() + 2 : members.size()+1;
		}
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return members != null && position < members.size() ? members
				.get(position) : null;
	}

	@Override
	public int getItemViewType(int position) {
		if (mode == 1) {
			return 0;
		}

		if (members == null) {
			return 1;
		}

		if (members.size() > 2 && position == getCount() - 1) {
			// 删除按钮
			return 2;
		} else if (members.size() > 2 && position == getCount() - 2) {
			// 加号按钮
			return 1;
		} else if (members.size() == 2 && position == 2) {
			return 1;
		} else if (members.size() == 1 && position == 1) {
			return 1;
		}
		// 正常显示成员头像
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private boolean editing = false;

	public void setEditing(boolean b) {
		editing = b;
		notifyDataSetChanged();
	}

	public boolean isEditing() {
		return editing;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.z_adapter_chat_members,
					null);
			holder = new ViewHolder();
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.delView = convertView.findViewById(R.id.view_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mode != 2) {
			ItemInfo item = members.get(position);
			holder.nameView.setVisibility(View.VISIBLE);
			holder.nameView.setText(item.label);
			if (members.get(position).type == 0) {
				kidAvatarLoader.display(item.value, holder.avatarView,
						item.flags);
			} else {
				userAvatarLoader.display(item.value, holder.avatarView,
						item.flags);
			}
		} else {
			int type = getItemViewType(position);
			switch (type) {
			case 0:
				if (editing) {
					if (position == 0) { // 第一个不允许操作
						holder.delView.setVisibility(View.GONE);
					} else if (getCount() == 3) {
						if (position == 1) {
							editing = false;
							holder.delView.setVisibility(View.GONE);
						} else {
							holder.delView.setVisibility(View.VISIBLE);
						}
					} else {
						holder.delView.setVisibility(View.VISIBLE);
					}
				} else {
					holder.delView.setVisibility(View.GONE);
				}
				ItemInfo item = members.get(position);
				holder.nameView.setVisibility(View.VISIBLE);
				userAvatarLoader.display(item.value, holder.avatarView,
						item.flags);
				holder.nameView.setText(item.label);
				break;
			case 1:// 加号新增成员按钮
				holder.avatarView.setImageResource(R.drawable.ic_addfir);
				break;
			case 2:// 减号删除成员按钮
				holder.avatarView.setImageResource(R.drawable.ic_delefir);
				break;
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView avatarView;
		TextView nameView;
		View delView;
	}

}
