/*
 * Shows the session's kids as tiles, each with a name, an avatar and, for the current kid only, an
 * ensure icon. setCurrentKidId moves that mark and triggers a redraw. getView and getItem both go
 * through getKid, which bounds the position by getCount.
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
 * The session's kids, the current one marked with the ensure icon, in the chat member tile.
 * Kids are read from SessionCache once, at construction. Later only the current kid id changes.
 */
public class SessionKidsAdapter extends BaseAdapter {
    private Context context;
    private List<Kid> kids;
    private LayoutInflater inflater;
    private AvatarLoader avatarLoader;
    /**
     * Starts as the session's current kid; afterwards it changes only through setCurrentKidId and
     * is not reread from SessionCache.
     */
    private long currentKidId;

    public SessionKidsAdapter(Context context) {
        super();
        this.context = context;
        kids = SessionCache.getKidList(context);
        currentKidId = SessionCache.getCurrentKidId(context);

        inflater = LayoutInflater.from(context);
        avatarLoader = new AvatarLoader(context);
    }

    public void setCurrentKidId(long kidId) {
        currentKidId = kidId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return kids != null ? kids.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getKid(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KidViewHolder holder;

        if (convertView == null) {
            holder = new KidViewHolder();
            convertView = inflater.inflate(R.layout.z_adapter_chat_members, null);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.avatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            // The layout's view_del slot holds the ensure icon.
            holder.ensureIcon = (ImageView) convertView.findViewById(R.id.view_del);
            convertView.setTag(holder);
        } else {
            holder = (KidViewHolder) convertView.getTag();
        }

        Kid kid = getKid(position);
        if (kid != null) {
            holder.nameText.setText(kid.name);

            // The icon is hidden on every other row, so a recycled tile drops a mark left from its
            // earlier kid.
            if (currentKidId == kid.id) {
                holder.ensureIcon.setImageResource(R.drawable.ic_ensure);
                holder.ensureIcon.setVisibility(View.VISIBLE);
            } else {
                holder.ensureIcon.setVisibility(View.GONE);
            }

            avatarLoader.loadKidAvatar(kid.avatar, holder.avatarImage, kid.gender);
        }

        return convertView;
    }

    public Kid getKid(int position) {
        // With a null list getCount is 0, so kids is never read; a position past the end gives
        // null.
        return position < getCount() ? kids.get(position) : null;
    }

    class KidViewHolder {
        TextView nameText;
        ImageView avatarImage;
        ImageView ensureIcon;
    }
}
