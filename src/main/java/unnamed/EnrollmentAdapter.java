/*
 * Binds enrollment records to rows that show a title, a status text and icon, and a date header.
 * The header appears on the first row, and on any later row whose creation time formats
 * differently from the previous row's, as decided by getDateChangeLabel. Consecutive records with
 * the same formatted date therefore share one header. The list passed to the constructor is held
 * as given. A single SimpleDateFormat, built from a resource pattern, serves both the header text
 * and the comparison.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ag.server.kg.model.EnrollInfo;
import com.solsaro.app.parent.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class EnrollmentAdapter extends BaseAdapter {
    private Context context;
    private List<EnrollInfo> enrollList;

    private SimpleDateFormat dateFormat;

    public EnrollmentAdapter(List<EnrollInfo> enrollList, Context context) {
        this.context = context;
        this.enrollList = enrollList;

        // The pattern comes from a string resource, so how finely headers split the records
        // follows that resource.
        dateFormat = new SimpleDateFormat(context.getResources().getString(R.string.z_format_time_5), Locale.getDefault());
    }

    @Override
    public int getCount() {
        return enrollList != null ? enrollList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return enrollList != null && enrollList.size() > position ? enrollList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int statusRes = 0;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.z_listview_item_image_arrow, null);
        }

        // The holder is looked up from the tag rather than tied to inflation, so a passed-in view
        // without a tag still gets one built.
        EnrollViewHolder holder = (EnrollViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new EnrollViewHolder();
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.image);
            holder.titleText = (TextView) convertView.findViewById(R.id.name);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.statusText = (TextView) convertView.findViewById(R.id.status);
            holder.timeLayout = convertView.findViewById(R.id.timeLayout);

            convertView.setTag(holder);
        }

        if (enrollList != null && position >= 0 && position < enrollList.size()) {
            EnrollInfo enroll = enrollList.get(position);
            // A null title is replaced by an empty string in the record itself, not just in the
            // view.
            if (enroll.title == null) {
                enroll.title = "";
            }
            holder.titleText.setText(enroll.title);
            // Comparing with position - 1 means the headers depend on the list order as given.
            if (position == 0) {
                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.timeText.setText(dateFormat.format(enroll.createTime));
            } else {
                EnrollInfo lastEnroll = enrollList.get(position - 1);
                String timeStr = getDateChangeLabel(lastEnroll.createTime, enroll.createTime);
                if (timeStr == null) {
                    holder.timeLayout.setVisibility(View.GONE);
                } else {
                    holder.timeLayout.setVisibility(View.VISIBLE);
                    holder.timeText.setText(timeStr);
                }
            }

            // For status below 2, an enrollStatus from 0 to 3 gives the confirm text and green
            // icon, and anything else gives the starting text and red icon. For status 2 or above
            // the icon is always grey, with the confirm text only for enrollStatus 0 to 3; for
            // example status 3 with enrollStatus 5 leaves the text empty.
            if (enroll.status < 2) {
                if (enroll.enrollStatus < 0 || enroll.enrollStatus >= 4) {
                    statusRes = R.string.z_content_enroll_starting;
                    holder.statusIcon.setImageResource(R.drawable.ic_apply_red);
                } else {
                    statusRes = R.string.z_content_enroll_confirm;
                    holder.statusIcon.setImageResource(R.drawable.ic_apply_green);
                }
            } else {
                if (enroll.enrollStatus >= 0 && enroll.enrollStatus < 4) {
                    statusRes = R.string.z_content_enroll_confirm;
                }

                holder.statusIcon.setImageResource(R.drawable.ic_apply_grey);
            }

            // 0 marks that no status string was chosen; the text is cleared so a recycled row
            // drops its old status.
            if (statusRes == 0) {
                holder.statusText.setText("");
            } else {
                holder.statusText.setText(statusRes);
            }
        }
        return convertView;
    }

    /**
     * 获取时间变化的标签
     * @return 时间变化的标签，如果两个时间格式化后不同，返回后一个时间的格式化文本;如果相同，返回null
     */
    private String getDateChangeLabel(long timeBefore,long timeAfter){
        // Equality is judged on the formatted text, so times that differ only below the pattern's
        // finest field count as the same.
        String label = dateFormat.format(timeAfter);
        String lastLabel = dateFormat.format(timeBefore);
        if(lastLabel.equals(label)) {
            return null;
        }else{
            return label;
        }
    }

    class EnrollViewHolder {
        ImageView statusIcon;
        TextView titleText;
        TextView timeText;
        TextView statusText;
        View timeLayout;
    }
}
