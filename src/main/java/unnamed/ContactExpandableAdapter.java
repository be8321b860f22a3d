/*
 * Builds an expandable contact list whose top-level groups fall into three bands. The session's
 * kids come first, then one fixed label row, then the users passed in. Only kid rows expand, and
 * their children are the kid's groups. In the constructor, each user's initial letter is mapped to
 * that user's group position, so an index bar can jump to the first user for a letter.
 * setCheckMode switches user rows between plain rows with an arrow and checkable rows.
 * getGroupIdFor turns a position into an index within its band, while getGroupId itself returns
 * the plain position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ag.server.kg.model.Group;
import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.User;
import com.solsaro.app.parent.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContactExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * First group position of each initial letter, built for all users when the adapter is made;
     * letters no user starts with return -1.
     */
    private final Map<String, Integer> letterIndex = Collections.synchronizedMap(new HashMap<String, Integer>());

    private LayoutInflater inflater;

    private List<Kid> kids;
    private List<User> users;

    /**
     * Zero shows user rows without check marks. Any other value shows check marks bound to each
     * user's hasChecked.
     */
    private int checkMode = 0;

    private AvatarLoader imageLoader;

    private Context context;

    public ContactExpandableAdapter(Context context, List<User> users) {
        this.context = context;

        inflater = LayoutInflater.from(context);
        imageLoader = new AvatarLoader(context);

        // Kids are read from the session cache only here, so the kid band is fixed for this
        // adapter's life.
        kids = SessionCache.getKidList(context);

        this.users = users;
        // User i sits at group position kidCount + 1 + i, after the kids and the label row. For
        // example, with 2 kids the first user is at group 3.
        for (int i = 0; i < getUserCount(); i++) {
            indexUserLetter(users.get(i), getKidCount() + 1 + i);
        }
    }

    /**
     * Lookups are exact, so callers must pass the letter in the upper case that indexUserLetter
     * stores.
     */
    public int getLetterPosition(String letter) {
        // Any letter starting with "#" jumps to the first group.
        if (letter.startsWith("#")) {
            return 0;
        } else {
            return letterIndex.containsKey(letter) ? letterIndex.get(letter) : -1;
        }
    }

    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
        // The redraw makes visible user rows switch to the new mode at once.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // The extra one is the label row between kids and users. For example, 2 kids and 3 users
        // give 6 groups.
        return getKidCount() + 1 + getUserCount();
    }

    public int getKidCount() {
        return kids == null ? 0 : kids.size();
    }

    private int getUserCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        int itemType = getGroupType(groupPosition);
        int id = (int) getGroupIdFor(itemType, groupPosition);

        // Only the label row gets a negative id from getGroupIdFor. For it, this method returns
        // the row's title string instead of a model object.
        if (id < 0) {
            //special item
            return context.getResources().getString(R.string.z_item_my_friends);
        }

        // A kid's id is its position, and a user's id is its offset into users. An index outside
        // either list yields null.
        if (itemType == 0 && id < getKidCount()) {
            return kids.get(id);
        } else if (itemType == 2 && id < getUserCount()) {
            return users.get(id);
        } else {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The position: getGroupIdFor counts kids and users each from 0, so their ids would clash.
        return groupPosition;
    }

    // types: 0 = kid, 1 = special item, 2 = user
    public long getGroupIdFor(int type, int position) {
        // Example with 2 kids: position 1 of type 0 gives 1, and position 2 of type 1 gives -1.
        // Position 4 of type 2 gives 4 - 2 - 1 = 1, the second user.
        long groupId = -1;
        if (type == 0) {
            groupId = position;
        } else if (type == 1) {
            groupId = -1;
        } else if (type == 2) {
            groupId = position - getKidCount() - 1;
        }
        return groupId;
    }

    @Override
    public int getGroupTypeCount() {
        // Three view types make the list hand back a recycled group view only to a row of the same
        // type. That keeps the holder casts in the view methods matched to their layouts.
        return 3;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // The type starts as user. Positions before kidCount are kids, and the position equal to
        // kidCount is the label row.
        int type = 2;
        if (groupPosition < getKidCount()) {
            type = 0;
        } else if (groupPosition == getKidCount()) {
            type = 1;
        } else if (groupPosition < getUserCount()) {
            type = 2;
        }

        return type;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int type = getGroupType(groupPosition);
        Object item = getGroup(groupPosition);
        // Only kid groups have children, one per entry in kid.groups, and none when that list is
        // null.
        if (type == 0 && item != null && item instanceof Kid) {
            Kid kid = (Kid) item;
            if (kid.groups != null) {
                return kid.groups.size();
            }
        }

        return 0;
    }

    public Group getChildGroup(int groupPosition, int childPosition) {
        int type = getGroupType(groupPosition);
        Object item = getGroup(groupPosition);
        if (type == 0 && item != null && item instanceof Kid) {
            Kid kid = (Kid) item;
            // Checking childPosition against the list makes a stale index return null instead of
            // throwing.
            if (kid.groups != null && childPosition < kid.groups.size()) {
                return kid.groups.get(childPosition);
            }
        }

        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.getChildGroup(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        int type = getGroupType(groupPosition);
        if (type == 0) {
            convertView = getKidGroupView(groupPosition, isExpanded, convertView);
        } else if (type == 1) {
            // The label row binds nothing. Its layout is inflated once and reused as it is.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_contact_textview, null);
            }
        } else if (type == 2) {
            convertView = getUserGroupView(groupPosition, isExpanded, convertView);
        }

        return convertView;
    }

    /**
     * get kid(group) view
     * @param groupPosition position of group
     * @param isExpanded is group expanded or not
     */
    public View getKidGroupView(int groupPosition, boolean isExpanded, View convertView) {
        ContactViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ContactViewHolder();
            convertView = inflater.inflate(R.layout.item_expanable_contact, null);

            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
            viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.tv_description);
            viewHolder.indicatorView = (ImageView) convertView.findViewById(R.id.img_indicator);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }

        Object item = getGroup(groupPosition);
        // A null or non-kid item returns the view without binding it.
        if (item == null || !(item instanceof Kid)) {
            return convertView;
        }

        Kid kid = (Kid) item;
        imageLoader.display(kid.avatar, viewHolder.avatarView, kid.gender);
        // Appends a fixed suffix character to the kid's name.
        viewHolder.descriptionView.setText(kid.name + "群");
        viewHolder.indicatorView.setImageResource(R.drawable.z_groupindicator);
        // The indicator's selected state mirrors whether this group is expanded.
        viewHolder.indicatorView.setSelected(isExpanded);
        viewHolder.indicatorView.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * get user view
     * @param groupPosition position of group
     * @param isExpanded is group expanded or not
     */
    public View getUserGroupView(int groupPosition, boolean isExpanded, View convertView) {
        ContactViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ContactViewHolder();
            convertView = inflater.inflate(R.layout.item_user_multiple_choice, null);

            viewHolder.checkBox = (CheckedTextView) convertView.findViewById(R.id.check_name);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.img_arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }

        Object item = getGroup(groupPosition);
        if (item == null || !(item instanceof User)) {
            return convertView;
        }

        User user = (User) item;
        imageLoader.display(user.avatar, viewHolder.avatarView, user.gender);
        // In check mode the check mark shows the user's hasChecked flag and the arrow is hidden.
        // Otherwise the check mark drawable is cleared and the arrow is shown.
        if (checkMode != 0) {
            viewHolder.checkBox.setCheckMarkDrawable(R.drawable.check_mark);
            viewHolder.checkBox.setChecked(user.hasChecked);
            viewHolder.arrowView.setVisibility(View.GONE);
        } else {
            viewHolder.checkBox.setCheckMarkDrawable(null);
            viewHolder.arrowView.setVisibility(View.VISIBLE);
        }
        viewHolder.checkBox.setText(user.name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ContactViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ContactViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_contact_group, null);

            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }

        // A null group leaves the view's existing text and icon in place.
        Group group = getChildGroup(groupPosition, childPosition);
        if (group != null) {
            viewHolder.nameView.setText(group.name);
            viewHolder.avatarView.setImageResource(R.drawable.ic_class);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Only children under kid rows can be selected.
        return getGroupType(groupPosition) == 0;
    }

    /**
     * Only the first user seen for a letter is stored. For example, if "zhang" and then "zhou" are
     * indexed, "Z" points at the first one's group. An alpha of one character or less is skipped,
     * and the letter is uppercased in the default locale.
     */
    public void indexUserLetter(User user, int groupPosition) {
        //俩字以上的字符串才算有效
        if (user.alpha.length() > 1) {
            String letter = user.alpha.substring(0, 1).toUpperCase(Locale.getDefault());
            if (!letterIndex.containsKey(letter)) {
                letterIndex.put(letter, groupPosition);
            }
        }
    }

    public class ContactViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public TextView descriptionView;
        public CheckedTextView checkBox;
        public ImageView indicatorView;
        public ImageView arrowView;
    }
}
