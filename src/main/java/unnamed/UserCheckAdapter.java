package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ag.server.kg.model.User;
import com.ag.ui.user.ActivityUser3;
import com.solsaro.app.parent.R;

import java.util.List;

public class UserCheckAdapter extends BaseAdapter {

    private List<User> users;
    private Context context;
    private AvatarLoader imageLoader;
    private ActivityUser3 activity;

    public UserCheckAdapter(List<User> users, Context context, ActivityUser3 activity) {
        this.context = context;
        this.users = users;
        this.activity = activity;
        imageLoader = new AvatarLoader(context);
    }

    @Override
    public int getCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return users != null && users.size() > position ? users.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(context).inflate(
                    R.layout.z_listview_item_user_check, null);
        }
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.nameView = (TextView) v.findViewById(R.id.name);
            holder.avatarView = (ImageView) v.findViewById(R.id.image);
            holder.checkButton = (ImageButton) v.findViewById(R.id.btnCheck);
            holder.addedView = v.findViewById(R.id.addedView);
            v.setTag(holder);
        }

        if (users != null && position >= 0 && position < users.size()) {
            User user = users.get(position);
            CheckClickListener listener = new CheckClickListener(user);
            holder.checkButton.setOnClickListener(listener);
            if (user != null && user.name != null) {
                holder.checkButton.setSelected(user.hasChecked);
                holder.nameView.setText(user.name);
                imageLoader.display(user.avatar, holder.avatarView,
                        user.gender);
            }

            if (user != null && user.hasSelected) {
                holder.checkButton.setVisibility(View.GONE);
                holder.addedView.setVisibility(View.VISIBLE);
            } else {
                holder.checkButton.setVisibility(View.VISIBLE);
                holder.addedView.setVisibility(View.GONE);
            }
        }

        return v;
    }

    class CheckClickListener implements View.OnClickListener {

        private User user;

        public CheckClickListener(User user) {
            this.user = user;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btnCheck) {

                if (user != null) {

                    if (view.isSelected()) {
                        user.hasChecked = false;
                        activity.removeCandidate(new long[] { user.id,user.roleType });
                    } else {
                        user.hasChecked = true;
                        activity.addCandidate(new long[] { user.id, user.roleType });
                    }
                }
                view.setSelected(!view.isSelected());
            }
        }

    }

    class ViewHolder {
        TextView nameView;
        ImageView avatarView;
        ImageButton checkButton;
        View addedView;
    }

}
