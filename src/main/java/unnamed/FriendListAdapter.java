/*
 * Lists friend relations, each row showing the other user's name and avatar plus a status area.
 * The relation's status decides whether a text label or an action button is visible. Avatars go
 * through an AvatarLoader created with the adapter, which gets the user's gender along with the
 * avatar.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ag.server.kg.model.Friends;
import com.ag.server.kg.model.User;
import com.solsaro.app.parent.R;

import java.util.List;

public class FriendListAdapter extends BaseAdapter {

    private List<Friends> friends;
    private AvatarLoader imageLoader;

    private Context context;

    public FriendListAdapter(List<Friends> friends, Context context) {
        this.context = context;
        this.friends = friends;

        imageLoader = new AvatarLoader(context);
    }

    @Override
    public int getCount() {
        return (friends != null? friends.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null instead of throwing.
        return (friends != null && friends.size() > position? friends.get(position) : null);
    }

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.z_listview_item_user_new, null);
        }

        // The holder is looked up even on a fresh view. A missing tag triggers the findViewById
        // lookups, so each view gets a holder on its first bind.
        FriendViewHolder viewHolder = (FriendViewHolder)convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new FriendViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.content);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.actionButton = (Button) convertView.findViewById(R.id.btn);
            convertView.setTag(viewHolder);
        }

        // A null list or an out-of-range position leaves the row unbound.
        if (friends != null && position >= 0 && position < friends.size()) {
            User user = friends.get(position).friend;
            // A null name keeps whatever text the view already shows.
            if (user.name != null) {
                viewHolder.nameView.setText(user.name);
            }
            //显示头像
            imageLoader.display(user.avatar, viewHolder.avatarView, user.gender);

            // Status 0 and status 1 each show their own fixed label with the button hidden. Status
            // 2 shows the button with no label, and any other status hides both. Every branch sets
            // both views, so a recycled row never keeps its previous state.
            switch (friends.get(position).status) {
                case 0:
                    //已是好友
                    viewHolder.actionButton.setVisibility(View.GONE);
                    viewHolder.contentView.setVisibility(View.VISIBLE);
                    viewHolder.contentView.setText(R.string.z_content_user_friend_ed);
                    break;
                case 1:
                    viewHolder.actionButton.setVisibility(View.GONE);
                    viewHolder.contentView.setVisibility(View.VISIBLE);
                    viewHolder.contentView.setText(R.string.z_content_user_wait_for_confirm);
                    break;
                case 2:
                    viewHolder.actionButton.setVisibility(View.VISIBLE);
                    viewHolder.contentView.setVisibility(View.GONE);
                    break;
                default:
                    //其他状态的时候 列表项什么都不显示
                    viewHolder.actionButton.setVisibility(View.GONE);
                    viewHolder.contentView.setVisibility(View.GONE);
                    break;
            }
        }

        return convertView;
    }

    class FriendViewHolder {
        TextView nameView;
        TextView contentView;

        ImageView avatarView;

        Button actionButton;

        private FriendViewHolder() {}
    }
}
