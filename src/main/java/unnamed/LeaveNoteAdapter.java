/*
 * Lists leave requests, each row showing its creation time, a leave-type icon and label, start and
 * end times, and the content text. Two date formats are built once from string resources in the
 * default locale and shared by all rows. Rows are recycled through a holder stored in the view's
 * tag.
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

public class LeaveNoteAdapter extends BaseAdapter {
	
	private Context context;
	private List<ServiceDes> items;
	
	private SimpleDateFormat createTimeFormat;
	private SimpleDateFormat timeFormat;
	
	public LeaveNoteAdapter(List<ServiceDes> items, Context context) {
		this.context = context;
		this.items = items;
		// The formats are built once here rather than on every bind. Their patterns come from
		// string resources, so the display format can change without code changes.
		createTimeFormat = new SimpleDateFormat(context.getResources().getString(R.string.z_format_time_4), Locale.getDefault());
		timeFormat = new SimpleDateFormat(context.getResources().getString(R.string.z_format_time_5), Locale.getDefault());
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return items != null ? items.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return getService(position);
	}

	public ServiceDes getService(int position) {
		// Returns null when there is no list or the position is at or past its size.
		return items != null && items.size() > position ? items.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LeaveNoteHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.z_listview_item_10, null);
			holder = new LeaveNoteHolder();
			holder.createTimeView  = (TextView) convertView.findViewById(R.id.tv_createTime);
			holder.typeIcon  = (ImageView) convertView.findViewById(R.id.img_type);
			holder.typeView  = (TextView) convertView.findViewById(R.id.tv_type);
			holder.contentView  = (TextView) convertView.findViewById(R.id.tv_content);
			holder.startView  = (TextView) convertView.findViewById(R.id.tv_starttime);
			holder.endView  = (TextView) convertView.findViewById(R.id.tv_endtime);
			convertView.setTag(holder);
		} else {
			holder = (LeaveNoteHolder) convertView.getTag();
		}
		// getView only binds positions below getCount, so the item is read without a null check
		// here.
		ServiceDes item = getService(position);
		holder.createTimeView.setText(createTimeFormat.format(item.createTime));
		// Only type codes 0 and 1 set the icon and label. For any other code, a recycled row keeps
		// the icon and label it last showed.
		if (item.vacationType == 0){
			holder.typeIcon.setImageResource(R.drawable.ic_leave_note);
			holder.typeView.setText(R.string.z_content_vacation_thing);
		} else if (item.vacationType == 1) {
			holder.typeIcon.setImageResource(R.drawable.ic_leave_sick);
			holder.typeView.setText(R.string.z_content_vacation_ill);
		}
		holder.startView.setText(timeFormat.format(item.starttime));
		holder.endView.setText(timeFormat.format(item.endtime));
		holder.contentView.setText(item.content);
		return convertView;
	}
	
	/**
	 * Caches the row's child views so binding a recycled row needs no view lookups.
	 */
	class LeaveNoteHolder{
		TextView createTimeView;
		ImageView typeIcon;
		TextView typeView;
		TextView contentView;
		TextView startView;
		TextView endView;
	}

}
