/*
 * Shows service records as rows with a creation time, content, start and end times, and one type
 * icon shared by all rows. The iconType passed to the constructor fixes the icon kind, and
 * applyTypeIcon applies it on each bind. The creation time uses one formatter and the start and
 * end times use another, each built from its own string resource.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ag.server.kg.model.ServiceDes;
import com.solsaro.app.parent.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ServiceAdapter extends BaseAdapter {
    private Context context;
    private List<ServiceDes> items;
    private int iconType;
    private SimpleDateFormat createTimeFormat;
    private SimpleDateFormat timeFormat;

    public ServiceAdapter(List<ServiceDes> items, Context context, int iconType) {
        this.context = context;
        this.items = items;
        this.iconType = iconType;

        // Two patterns from resources: one for the creation time, the other for the start and end
        // times.
        createTimeFormat = new SimpleDateFormat(context.getResources().getString(R.string.z_format_time_4), Locale.getDefault());
        timeFormat = new SimpleDateFormat(context.getResources().getString(R.string.z_format_time_5), Locale.getDefault());
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ServiceDes getItemAt(int position) {
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceDesViewHolder holder;
        if(convertView == null){
            holder = new ServiceDesViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.z_listview_item_11,null);
            holder.createTimeText = (TextView) convertView.findViewById(R.id.tv_createTime);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.startTimeText = (TextView) convertView.findViewById(R.id.tv_starttime);
            holder.endTimeText = (TextView) convertView.findViewById(R.id.tv_endtime);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.img_type);
            convertView.setTag(holder);
        }else{
            holder = (ServiceDesViewHolder) convertView.getTag();
        }

        // The icon depends only on iconType, not on the row, so every row gets the same image.
        applyTypeIcon(holder);

        // Each bind rewrites all four texts, so a recycled row carries nothing over from its
        // previous item.
        ServiceDes item = getItemAt(position);
        holder.createTimeText.setText(createTimeFormat.format(item.createTime));
        holder.contentText.setText(item.content);
        holder.startTimeText.setText(timeFormat.format(item.starttime));
        holder.endTimeText.setText(timeFormat.format(item.endtime));
        return convertView;
    }

    /**
     * iconType 3, 2 and 4 each select an icon; any other value sets none, leaving the image from
     * the layout or an earlier bind.
     */
    public void applyTypeIcon(ServiceDesViewHolder holder) {
        if(iconType==3){
            holder.typeIcon.setImageResource(R.drawable.ic_leave_delay_selected);
        }else if(iconType==2){
            holder.typeIcon.setImageResource(R.drawable.ic_leave_care_selected);
        }else if(iconType==4){
            holder.typeIcon.setImageResource(R.drawable.ic_leave_bus_selected);
        }
    }

    /**
     * Child views of one row, kept as its tag.
     */
    class ServiceDesViewHolder{
        TextView createTimeText;
        TextView contentText;
        TextView startTimeText;
        TextView endTimeText;
        ImageView typeIcon;
    }
}
