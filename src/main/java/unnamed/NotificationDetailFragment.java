/*
 * Shows one notification passed in the fragment arguments under "extra_msg": its title becomes the
 * screen title, and its sender, content and formatted creation time fill three text views. Any
 * null text field leaves its view as laid out.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.ag.server.kg.model.NotificationMsg;
import com.solsaro.app.parent.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class NotificationDetailFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.z_fragment_notify_details;
    }

    @Override
    public void initViews(View view) {
        // The fragment must be created with an arguments bundle. A missing "extra_msg" entry gives
        // null, and then nothing is filled in.
        NotificationMsg msg = (NotificationMsg) getArguments().getSerializable("extra_msg");
        if (msg != null) {
            if (msg.title != null) {
                setTitle(msg.title);
            }
            TextView tvName = (TextView) view.findViewById(R.id.name);
            TextView tvContent = (TextView) view.findViewById(R.id.content);
            TextView tvTime = (TextView) view.findViewById(R.id.time);

            if (msg.senderName != null) {
                tvName.setText(msg.senderName);
            }
            if (msg.content != null) {
                tvContent.setText(msg.content);
            }

            SimpleDateFormat format = new SimpleDateFormat(getResources().getString(R.string.z_format_time_full), Locale.getDefault());
            // SimpleDateFormat.format takes a Date or a Number read as epoch milliseconds, here
            // formatted with the full-time pattern from resources.
            tvTime.setText(format.format(msg.createTime));
        }
    }

    @Override
    public void onContentClick(View view) {

    }

}
