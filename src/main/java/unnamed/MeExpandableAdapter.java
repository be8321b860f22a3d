/*
 * Backs an expandable "me" menu whose group titles come from a string array resource and whose
 * first group expands into the session's kids. Kids are read from SessionCache at construction and
 * again in refreshKids. Only group 0 reports children, so every child lookup in another group
 * yields null. Group rows show a title and an indicator. Child rows show a kid's name and avatar,
 * and the session's current kid is loaded through the selected-avatar variant of AvatarLoader.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ag.server.kg.model.Kid;
import com.solsaro.app.parent.R;

import java.util.List;

public class MeExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    private AvatarLoader avatarLoader;
    private String groupTitles[];
    private List<Kid> kids;

    public MeExpandableAdapter(Context context) {
        super();
        groupTitles = context.getResources().getStringArray(R.array.tab_me);
        this.context = context;
        kids = SessionCache.getKidList(context);
        inflater = LayoutInflater.from(context);
        avatarLoader = new AvatarLoader(context);
    }

    /**
     * Rereads the kid list after the session's kids change; nothing else in this adapter updates
     * it.
     */
    public void refreshKids() {
        kids = SessionCache.getKidList(context);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groupTitles != null ? groupTitles.length : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only group 0 has children, and it has none while the kid list is null.
        return groupPosition == 0 && kids != null ? kids.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupTitle(groupPosition);
    }

    public String getGroupTitle(int groupPosition) {
        // An out-of-range group position gives an empty title instead of an array error.
        return groupTitles != null && groupPosition < getGroupCount() ? groupTitles[groupPosition] : "";
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getKidAt(groupPosition, childPosition);
    }

    public Kid getKidAt(int groupPosition, int childPosition) {
        // Bounds the index through getChildrenCount, so a non-zero group or a position past the
        // kids returns null.
        return childPosition < getChildrenCount(groupPosition) ? kids.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are positions, so a reordered kid list would give different kids the same ids; they are
     * not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MeViewHolder holder;

        if (convertView == null) {
            holder = new MeViewHolder();
            convertView = inflater.inflate(R.layout.item_expanable_group, null);
            holder.groupTitleText = (TextView) convertView.findViewById(R.id.tv_description);
            holder.indicatorIcon = (ImageView) convertView.findViewById(R.id.img_indicator);
            convertView.setTag(holder);
        } else {
            holder = (MeViewHolder) convertView.getTag();
        }

        holder.groupTitleText.setText(getGroupTitle(groupPosition));
        // Group 0 uses the expand indicator, whose selected state follows isExpanded. Other groups
        // show a plain arrow with selection cleared, which also resets a recycled view.
        if (groupPosition == 0) {
            holder.indicatorIcon.setImageResource(R.drawable.z_groupindicator);
            holder.indicatorIcon.setSelected(isExpanded);
        } else {
            holder.indicatorIcon.setImageResource(R.drawable.ic_arrow2);
            holder.indicatorIcon.setSelected(false);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MeViewHolder holder;

        if (convertView == null) {
            holder = new MeViewHolder();
            convertView = inflater.inflate(R.layout.item_kid_avatar, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (MeViewHolder) convertView.getTag();
        }

        // getKidAt can return null here; the row then keeps whatever it showed before.
        Kid kid = getKidAt(groupPosition, childPosition);
        if (kid != null) {
            holder.nameText.setText(kid.name);

            // The current kid id is read from SessionCache on each bind, so a change there shows
            // on the next redraw without refreshKids.
            if (SessionCache.getCurrentKidId(context) == kid.id) {
                avatarLoader.loadSelectedKidAvatar(kid.avatar, holder.avatarImage, kid.gender);
            } else {
                avatarLoader.loadKidAvatar(kid.avatar, holder.avatarImage, kid.gender);
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Shared by group and child rows; each kind fills only its own two fields.
     */
    class MeViewHolder {
        TextView nameText;
        ImageView avatarImage;
        TextView groupTitleText;
        ImageView indicatorIcon;
    }
}
