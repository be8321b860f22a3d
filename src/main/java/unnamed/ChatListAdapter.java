/*
 * Renders recent chat conversations as rows with a title, a preview of the last message and an
 * unread badge. The title depends on the chat type and the group name. The preview replaces
 * non-text messages with fixed labels chosen by message type. Unread counts are not kept in the
 * chat objects. They are read from MessageCounter under a key built from the chat's group id, or
 * from its private group id when there is no numeric one.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ag.server.kg.model.LatelyChat;
import com.solsaro.app.parent.R;

import java.util.List;

public class ChatListAdapter extends BaseAdapter {

    private List<LatelyChat> chats;

    private Context context;

    public ChatListAdapter(List<LatelyChat> chats, Context context) {
        this.context = context;

        this.chats = chats;
    }

    @Override
    public int getCount() {
        return (chats != null? chats.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null instead of throwing.
        return (chats != null && chats.size() > position? chats.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.z_listview_item_tab1, null);
        }

        // The holder is looked up even on a freshly inflated view. A missing tag is what triggers
        // the findViewById lookups, so each view gets a holder on its first bind.
        ChatViewHolder viewHolder = (ChatViewHolder)convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ChatViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.text1);
            viewHolder.subtitleView = (TextView) convertView.findViewById(R.id.text2);
            viewHolder.unreadView = (TextView) convertView.findViewById(R.id.msg_counts);
            convertView.setTag(viewHolder);
        }

        // A null list or an out-of-range position leaves the row unbound.
        if (chats != null && position >= 0 && position < chats.size()) {
            // Type 2 always takes a fixed string resource. Otherwise the group name is used, or
            // empty text, so a recycled row loses its old title.
            if (chats.get(position).type == 2) {
                viewHolder.titleView.setText(R.string.z_item_leader);
            } else if (chats.get(position).groupName != null) {
                viewHolder.titleView.setText(chats.get(position).groupName);
            } else {
                viewHolder.titleView.setText("");
            }

            if (chats.get(position).lastMessage != null) {
                viewHolder.subtitleView.setVisibility(View.VISIBLE);
                // Message types 1, 2 and 3 show fixed resource labels in place of the content. Any
                // other type shows the lastMessage text itself.
                if (chats.get(position).lastMessageType == 1) {
                    viewHolder.subtitleView.setText(context.getResources().getString(R.string.z_content_msg_pic));
                } else if (chats.get(position).lastMessageType == 2) {
                    viewHolder.subtitleView.setText(context.getResources().getString(R.string.z_content_msg_audio));
                } else if (chats.get(position).lastMessageType == 3) {
                    viewHolder.subtitleView.setText(context.getResources().getString(R.string.z_content_msg_video));
                } else {
                    viewHolder.subtitleView.setText(chats.get(position).lastMessage);
                }
            } else {
                // A null lastMessage hides the preview line entirely.
                viewHolder.subtitleView.setVisibility(View.GONE);
            }

            int count = 0;
            // The key is "msg_groups_" plus group_id when that id is positive, otherwise plus
            // prigroup_id. For example, group_id 12 reads "msg_groups_12". With neither id set,
            // count stays 0 and the badge is hidden.
            if (chats.get(position).group_id > 0) {
                count = MessageCounter.getCount(context, "msg_groups_" + chats.get(position).group_id);
            } else if (!TextUtils.isEmpty(chats.get(position).prigroup_id)) {
                count = MessageCounter.getCount(context, "msg_groups_" + chats.get(position).prigroup_id);
            }
            if (count > 0) {
                viewHolder.unreadView.setVisibility(View.VISIBLE);
                viewHolder.unreadView.setText(formatUnreadCount(count));
            } else {
                viewHolder.unreadView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private String formatUnreadCount(int count) {
        // Caps the badge text: 98 shows "98", while 99 and above show "99+".
        return (count >= 99 ? "99+" : String.valueOf(count));
    }

    class ChatViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView unreadView;

        private ChatViewHolder() {}
    }
}
