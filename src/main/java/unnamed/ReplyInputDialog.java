package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.ag.server.kg.model.Topic;
import com.solsaro.app.parent.R;

/**
 * A text box with a send button at the bottom of the screen for replying to a topic. Sending hands
 * the text, the button and the topic to the listener, which closes the box when the reply is
 * posted.
 */
public class ReplyInputDialog extends Dialog implements View.OnClickListener {

	private final EditText inputView;
	private final Button sendButton;
	private OnReplySendListener listener;
	private Topic topic;

	public ReplyInputDialog(Context context) {
		super(context);
		// A window feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_reply_input);
		inputView = (EditText) findViewById(R.id.et_content);
		sendButton = (Button) findViewById(R.id.send);
		sendButton.setOnClickListener(this);
		Window window = getWindow();
		// The box is anchored at the bottom and spans the full width, and the keyboard opens with
		// it.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	public void setListener(OnReplySendListener listener) {
		this.listener = listener;
	}

	public void show(View anchor, Topic topic) {
		// Reopening for the same topic keeps the unsent text; a different topic clears it.
		if (this.topic != topic) {
			inputView.setText("");
		}
		this.topic = topic;
		// The button is enabled again each time the box opens.
		sendButton.setEnabled(true);
		show();
		inputView.requestFocus();
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// The box stays open here; closing it is left to the listener.
			listener.onReplySend(v, inputView.getText().toString().trim(), topic);
		}
	}
}
