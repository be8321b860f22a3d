/*
 * Shows users as rows with a name and an avatar. The list starts empty and is supplied later
 * through setUsers, which replaces it and redraws the rows. Lookups past the end return null.
 * getView binds only positions inside the current list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ag.server.kg.model.User;
import com.solsaro.app.parent.R;

import java.util.List;

public class UserListAdapter extends BaseAdapter {

    private List<User> users;
    private AvatarLoader imageLoader;

    private Context context;

    public UserListAdapter(Context context) {
        this.context = context;

        imageLoader = new AvatarLoader(context);
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    public void setUsers(List<User> users) {
        this.users = users;
        // The refresh makes the list show the new users at once. Passing null empties it.
        notifyDataSetChanged();
    }

    public User getUser(int position) {
        // A position at or past the end gives null instead of throwing.
        if (users == null || users.size() <= position) {
            return null;
        }

        return users.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.z_listview_item_user_normal, null);
        }

        // The holder comes from the tag. A missing tag triggers the findViewById lookups, so each
        // view gets a holder on its first bind.
        UserViewHolder viewHolder = (UserViewHolder)convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new UserViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.text);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(viewHolder);
        }

        if (users != null && position >= 0 && position < users.size()) {
            User user = users.get(position);
            // A null name keeps whatever text the view already shows.
            if (user.name != null) {
                viewHolder.nameView.setText(user.name);
            }

            //显示头像
            imageLoader.display(user.avatar, viewHolder.avatarView, user.gender);
        }

        return convertView;
    }

    class UserViewHolder {
        TextView nameView;
        ImageView avatarView;

        private UserViewHolder() {}
    }
}
