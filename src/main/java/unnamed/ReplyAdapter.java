/*
 * Shows one topic's replies as rows, each pairing the nickname with a line of reply text, and
 * reuses rows through a view holder. The count and items are read straight from the topic's reply
 * list on each call, so changes to that list show the next time the list is redrawn.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ag.server.kg.model.Reply;
import com.ag.server.kg.model.Topic;
import com.solsaro.app.parent.R;

public class ReplyAdapter extends BaseAdapter {

	/**
	 * Caches the two text views of a row so a recycled row does not search its layout again.
	 */
	public class ReplyViewHolder {
		public TextView	nicknameView;
		public TextView	contentView;
	}

	private LayoutInflater	inflater;
	private Topic			topic;

	@Override
	public Object getItem(int position) {
		return getReply(position);
	}

	public ReplyAdapter(Context context, Topic topic) {
		inflater = LayoutInflater.from(context);
		this.topic = topic;
	}

	public Topic getTopic() {
		return topic;
	}

	@Override
	public int getCount() {
		// A null topic or a null reply list counts as zero rows, so an empty list is shown instead
		// of failing.
		return topic != null && topic.getReplys() != null ? topic.getReplys().size() : 0;
	}

	public Reply getReply(int position) {
		// A position at or past the count returns null, and getView then leaves that row unbound.
		return position < getCount() ? topic.getReplys().get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplyViewHolder holder = null;

		if (convertView == null) {
			holder = new ReplyViewHolder();
			convertView = inflater.inflate(R.layout.item_friends_reply, null);
			holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_reply);
			convertView.setTag(holder);
		} else {
			holder = (ReplyViewHolder) convertView.getTag();
		}

		Reply reply = getReply(position);

		if (reply != null) {
			holder.nicknameView.setText(reply.getNickname());

			// The nickname is kept at the start of the content string so the reply text begins
			// after it: for nickname "Ann" and content "hi" the string is "Annhi", and its first 3
			// characters are spanned.
			String fullText = reply.getNickname() + reply.getContent();
			SpannableString spanText = new SpannableString(fullText);

			// the nickname part is drawn transparent; tv_name shows it
			spanText.setSpan(new ForegroundColorSpan(0), 0, reply.getNickname().length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.contentView.setText(spanText);
		}

		return convertView;
	}

}
