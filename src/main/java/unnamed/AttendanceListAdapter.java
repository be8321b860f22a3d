/*
 * Lists attendance records, one per row, showing each record's day and its in and out times. The
 * two date formats are built once from string resources in the device locale and reused for every
 * row. A time of zero or less is shown as "--" instead of a formatted value.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ag.server.kg.model.AttendanceRecord;
import com.solsaro.app.parent.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class AttendanceListAdapter extends BaseAdapter {

    private List<AttendanceRecord> records;

    /**
     * Pattern for the date column. timeFormat below serves both time columns.
     */
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;

    private Context context;

    public AttendanceListAdapter(List<AttendanceRecord> records, Context context) {
        this.context = context;
        this.records = records;

        dateFormat = new SimpleDateFormat(context.getResources()
                .getString(R.string.z_format_time_1), Locale.getDefault());

        timeFormat = new SimpleDateFormat(context.getResources()
                .getString(R.string.z_format_time_3), Locale.getDefault());
    }

    @Override
    public int getCount() {
        // A null list gives an empty list rather than an error.
        return (records != null? records.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    public AttendanceRecord getRecord(int position) {
        // A position at or past the end gives null instead of throwing.
        return (records != null && records.size() > position? records.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttendanceViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.z_listview_item_9, null);

            viewHolder = new AttendanceViewHolder();
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.inTimeView = (TextView) convertView.findViewById(R.id.tv_in_time);
            viewHolder.outTimeView = (TextView) convertView.findViewById(R.id.tv_out_time);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AttendanceViewHolder) convertView.getTag();
        }

        AttendanceRecord record = getRecord(position);

        // Each value is turned into a Long, which SimpleDateFormat.format takes as a millisecond
        // count.
        viewHolder.dateView.setText(dateFormat.format(Long.valueOf(record.a_date)));
        // Only a positive time is formatted. The "--" branches are needed so a recycled row does
        // not keep the previous record's times.
        if (record.in_time > 0) {
            viewHolder.inTimeView.setText(timeFormat.format(Long.valueOf(record.in_time)));
        } else {
            viewHolder.inTimeView.setText("--");
        }

        if (record.out_time > 0) {
            viewHolder.outTimeView.setText(timeFormat.format(Long.valueOf(record.out_time)));
        } else {
            viewHolder.outTimeView.setText("--");
        }
        return convertView;
    }

    class AttendanceViewHolder {
        TextView dateView;
        TextView inTimeView;
        TextView outTimeView;

        private AttendanceViewHolder() {}
    }
}
