package unnamed;

import android.view.View;

import com.ag.server.kg.model.Topic;

/**
 * Called when the send button of the reply box is tapped, with the typed text and the topic that
 * the reply is for.
 */
public interface OnReplySendListener {

	/**
	 * The text is already trimmed and may be empty. The topic is the one given to
	 * ReplyInputDialog.show.
	 */
	void onReplySend(View sendView, String text, Topic topic);
}
