/*
 * Lists teachers and kids in one list, each section under a text header, and can show check marks
 * for selection. Positions run as a teacher header at 0, then the users, then a kid header, then
 * the kids. getItemViewType classifies a position, toDataIndex turns it into an index in users or
 * kids, and getItem and getView branch on both. setData and setChoiceMode each trigger a redraw.
 * The checked state shown comes from each User or Kid object's hasChecked field.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.User;
import com.solsaro.app.parent.R;

import java.util.List;

public class SelectableListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Kid> kids;
    private List<User> users;

    /**
     * CHOICE_MODE_NONE hides check marks and shows arrows; any other mode shows check marks.
     */
    private int choiceMode = ListView.CHOICE_MODE_NONE;
    private AvatarLoader avatarLoader;

    public SelectableListAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        avatarLoader = new AvatarLoader(context);
    }

    public void setData(List<Kid> kidList, List<User> userList) {
        kids = kidList;
        users = userList;
        notifyDataSetChanged();
    }

    /**
     * 根据选择模式，设置列表
     * @param mode 选择模式
     * ListView.CHOICE_MODE_NONE 不显示选择框
     * 其他模式 显示选择框
     */
    public void setChoiceMode(int mode) {
        choiceMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Always at least 2, because both headers are counted even with no data; with 2 users and 3
     * kids the count is 7.
     */
    @Override
    public int getCount() {
        // plus 1 for each head
        return 1 + getUserCount() + 1 + getKidCount();
    }

    public int getUserCount() {
        return users != null ? users.size() : 0;
    }

    public int getKidCount() {
        return kids != null ? kids.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // With 2 users, position 0 is type 0, positions 1 and 2 are type 1, position 3 is type 2,
        // and positions 4 to 6 are type 3. A position at or past getCount keeps the initial type
        // 0.
        if (position == 0) {
            // 老师
            type = 0;
        } else if (position <= getUserCount() ) {
            type = 1;
        } else if (position == (getUserCount() + 1)) {
            // 宝贝
            type = 2;
        } else if (position < getCount()) {
            type = 3;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public Object getItem(int position) {
        // Headers yield their string resources and data rows yield their User or Kid; the index >
        // -1 checks keep a header's -1 out of the lists.
        int type = getItemViewType(position);
        int index = (int) toDataIndex(type, position);

        Object object = null;
        if (type == 0) {
            // 老师
            object = context.getResources().getString(R.string.z_head_teacher);
        } else if (type == 1 && index > -1) {
            // 老师
            object = users.get(index);
        } else if (type == 2) {
            // 宝贝
            object = context.getResources().getString(R.string.z_head_kid);
        } else if (type == 3 && index > -1) {
            object = kids.get(index);
        }

        return object;
    }

    @Override
    public long getItemId(int position) {
        // Header rows get id -1; data rows get their index within their own list, so a user and a
        // kid can share an id.
        int type = getItemViewType(position);

        return toDataIndex(type, position);
    }

    /**
     * 逻辑转化为数据索引
     */
    public long toDataIndex(int type, int position) {
        long dataIndex = -1;

        // 逻辑转化为数据索引
        if (type == 0) {
            // 老师
            dataIndex = -1;
        } else if (type == 1) {
            dataIndex = position - 1;
        } else if (type == 2) {
            // 宝贝
            dataIndex = -1;
        } else if (type == 3) {
            // Subtracts the teacher header, the users and the kid header; with 2 users, position 5
            // gives kid index 1.
            dataIndex = position - 1 - getUserCount() - 1;
        }

        return dataIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Types 0 and 2 are headers and go to createTextView.
        int type = getItemViewType(position);

        View view = null;
        if (type == 1) {
            view = createUserView(position, convertView);
        } else if (type == 3) {
            view = createKidView(position, convertView);
        } else {
            view = createTextView(position, convertView);
        }

        return view;
    }

    public View createTextView(int position, View convertView) {
        // Inflates a new header view on every call instead of reusing convertView, and treats the
        // layout root as the TextView.
        View view = inflater.inflate(R.layout.item_contact_textview, null);
        Object object = getItem(position);
        if (object != null && object instanceof String ) {
            ((TextView) view).setText(object.toString());
        }

        return view;
    }

    /**
     * User rows and kid rows use the same layout and holder; they differ only in the data bound
     * and the avatar call.
     */
    public View createUserView(int position, View convertView) {
        ViewHolder holder;

        // 绑定数据
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_user_multiple_choice, null);
            holder.nameCheck = (CheckedTextView) convertView.findViewById(R.id.check_name);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.image);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.img_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder
        Object object = getItem(position);
        if (object != null && object instanceof User) {
            User user = (User) object;

            avatarLoader.display(user.avatar, holder.avatarImage, user.gender);

            // 选择，更新模式
            if (choiceMode != ListView.CHOICE_MODE_NONE) {
                holder.nameCheck.setCheckMarkDrawable(R.drawable.z_btn_check);
                holder.nameCheck.setChecked(user.hasChecked);
                holder.arrowIcon.setVisibility(View.GONE);
            } else {
                holder.nameCheck.setCheckMarkDrawable(null);
                holder.arrowIcon.setVisibility(View.VISIBLE);
            }

            holder.nameCheck.setText(user.name);
        }

        return convertView;
    }

    /**
     * Cached child views of a user or kid row, kept as its tag.
     */
    public class ViewHolder {
        public CheckedTextView nameCheck;
        public ImageView avatarImage, arrowIcon;
    }

    public View createKidView(int position, View convertView) {
        ViewHolder holder;

        // 绑定数据
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_user_multiple_choice, null);
            holder.nameCheck = (CheckedTextView) convertView.findViewById(R.id.check_name);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.image);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.img_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder
        Object object = getItem(position);
        if (object != null && object instanceof Kid) {
            Kid kid = (Kid) object;

            // Kids go through loadKidAvatar, while users go through display.
            avatarLoader.loadKidAvatar(kid.avatar, holder.avatarImage, kid.gender);

            // 选择，更新模式
            if (choiceMode != ListView.CHOICE_MODE_NONE) {
                holder.nameCheck.setCheckMarkDrawable(R.drawable.z_btn_check);
                holder.nameCheck.setChecked(kid.hasChecked);
                holder.arrowIcon.setVisibility(View.GONE);
            } else {
                holder.nameCheck.setCheckMarkDrawable(null);
                holder.arrowIcon.setVisibility(View.VISIBLE);
            }

            holder.nameCheck.setText(kid.name);
        }

        return convertView;
    }
}
