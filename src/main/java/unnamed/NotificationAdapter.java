/*
 * Shows notification messages, each with a time, an optional title, the content, and an enrollment
 * button for non-plain types. The holder is read from the view's tag and built only when the tag
 * is empty, so each inflated view is searched for its children once. The date format is built once
 * from a string resource.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ag.server.kg.model.NotificationMsg;
import com.solsaro.app.parent.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class NotificationAdapter extends BaseAdapter {
	private Context context;
	private List<NotificationMsg> messages;
	private SimpleDateFormat format;
	
	public NotificationAdapter(List<NotificationMsg> messages, Context context) {
		this.context = context;
		this.messages = messages;
		// One shared format, built once from a string resource in the default locale.
		format = new SimpleDateFormat(context.getResources().getString(R.string.z_format_time_4), Locale.getDefault());
	}
	
	@Override
	public int getCount() {
		return messages != null ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when there is no list or the position is at or past its size.
		return messages != null && messages.size() > position ? messages.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.z_listview_item_notification, null);
		}
		
		// A freshly inflated view has no tag, which is what triggers building the holder.
		NotificationHolder holder = (NotificationHolder) convertView.getTag();
		if (holder == null) {
			holder = new NotificationHolder();
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.contentView = (TextView) convertView.findViewById(R.id.content);
			holder.enrollButton = convertView.findViewById(R.id.enrollBtn);
			convertView.setTag(holder);
		}
		
		// A position outside the list leaves the row showing what it showed before.
		if (messages != null) {
			if (position >= 0 && position < messages.size()) {
				NotificationMsg msg = messages.get(position);
				holder.timeView.setText(format.format(msg.createTime));
				// The title view is hidden for a null title. The other branch has to set it
				// visible again because a recycled row may have been hidden.
				if (msg.title == null){
					holder.titleView.setVisibility(View.GONE);
				}else{
					holder.titleView.setVisibility(View.VISIBLE);
					holder.titleView.setText(msg.title);
				}
				// A null content leaves the text a recycled row already had.
				if (msg.content != null) {
					holder.contentView.setText(msg.content);
				}
				
				// type 0 is a plain notification; other types offer enrollment
				if(msg.notificationType == 0)
				{
					holder.enrollButton.setVisibility(View.GONE);
					// The title colour switches with the type along with the button. Both branches
					// set both, so a recycled row never keeps the other type's look.
					holder.titleView.setTextColor(Color.parseColor("#4f4f4f"));
				}else
				{
					holder.enrollButton.setVisibility(View.VISIBLE);
					holder.titleView.setTextColor(Color.parseColor("#FA786B"));
				}
			}
		}
		
		return convertView;
	}
	
	class NotificationHolder{
		TextView timeView;
		TextView titleView;
		TextView contentView;
		View enrollButton;
	}
}
