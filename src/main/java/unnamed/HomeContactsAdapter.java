/*
 * Shows home-contact messages as rows with a formatted time, text content and, when the message
 * carries an audio resource, an audio block. Tapping the audio block hands the resource and the
 * row's image view to VoicePlayer. Tapping the fail view asks MessageService to download the
 * contact's audio. The contact's status field picks which loading indicator the block shows. Both
 * click listeners are set anew on every bind, so a recycled row acts on the contact it currently
 * displays.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ag.server.kg.model.HomeContact;
import com.solsaro.app.parent.R;
import com.solsaro.app.parent.services.MessageService;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class HomeContactsAdapter extends BaseAdapter {
    private Context context;
    private List<HomeContact> contacts;
    private SimpleDateFormat timeFormat;

    public HomeContactsAdapter(List<HomeContact> contacts, Context context) {
        this.context = context;
        this.contacts = contacts;

        // One formatter, built from a string resource pattern, is shared by every row.
        timeFormat = new SimpleDateFormat(context.getResources().getString(R.string.z_format_time_full), Locale.getDefault());
    }

    @Override
    public int getCount() {
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return contacts != null && contacts.size() > position ? contacts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HomeContactViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.z_listview_item_homecontact, null);
            holder = new HomeContactViewHolder();
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.contentText = (TextView) convertView.findViewById(R.id.content);
            holder.audioLayout = convertView.findViewById(R.id.audioLayout);
            holder.loadingLayout = convertView.findViewById(R.id.loading_layout);
            holder.loadingFailView = convertView.findViewById(R.id.loading_fail);
            holder.loadingBar = convertView.findViewById(R.id.loading_bar);
            holder.radioImage = (ImageView) convertView.findViewById(R.id.imageRadio);
            holder.lengthText = (TextView) convertView.findViewById(R.id.length);
            convertView.setTag(holder);
        } else {
            holder = (HomeContactViewHolder) convertView.getTag();
        }

        // Positions outside the list leave the row as it was, keeping whatever a previous binding
        // put there.
        if (contacts != null && position >= 0 && position < contacts.size()) {
            final HomeContact contact = contacts.get(position);

            holder.timeText.setText(timeFormat.format(contact.createTime));
            holder.contentText.setText(contact.content);
            // An empty or null resource hides the whole audio block, including its loading
            // indicators.
            if (TextUtils.isEmpty(contact.resource)) {
                holder.audioLayout.setVisibility(View.GONE);
            } else {
                holder.audioLayout.setVisibility(View.VISIBLE);

                // status 0 hides the loading area, 3 shows the progress bar, and every other value
                // shows the fail view instead, the only state in which it can be tapped.
                if (contact.status == 0) {
                    holder.loadingLayout.setVisibility(View.GONE);
                } else if (contact.status == 3) {
                    holder.loadingLayout.setVisibility(View.VISIBLE);
                    holder.loadingBar.setVisibility(View.VISIBLE);
                    holder.loadingFailView.setVisibility(View.GONE);
                } else {
                    holder.loadingLayout.setVisibility(View.VISIBLE);
                    holder.loadingFailView.setVisibility(View.VISIBLE);
                    holder.loadingBar.setVisibility(View.GONE);
                }

                // The length is shown with a double-quote character appended, so 12 becomes 12".
                holder.lengthText.setText(contact.length + "\"");

                final HomeContactViewHolder holderRef = holder;
                // Captures the contact and holder of this bind; replacing the listener each time
                // keeps it from pointing at a contact the row no longer shows.
                holder.audioLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VoicePlayer.getInstance().play(context, contact.resource,
                                        holderRef.radioImage,
                                        1);
                    }
                });

                holder.loadingFailView.setOnClickListener((new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageService.startServiceForDownloadAudio(context, contact);
                    }
                }));
            }
        }


        return convertView;
    }

    /**
     * Child views of one row, stored as its tag.
     */
    class HomeContactViewHolder {
        TextView timeText;
        TextView contentText;
        View audioLayout;
        ImageView radioImage;
        TextView lengthText;
        View loadingLayout;
        View loadingFailView;
        View loadingBar;
    }
}
