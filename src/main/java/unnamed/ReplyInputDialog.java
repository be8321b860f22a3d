package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		inputView = new EditText(context);
		inputView.setTextColor(Color.BLACK);
		layout.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		sendButton = new Button(context);
		sendButton.setText(R.string.z_btn_send);
		sendButton.setOnClickListener(this);
		layout.addView(sendButton);
		setContentView(layout);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	public void setListener(OnReplySendListener listener) {
		this.listener = listener;
	}

	public void show(View anchor, Topic topic) {
		if (this.topic != topic) {
			inputView.setText("");
		}
		this.topic = topic;
		sendButton.setEnabled(true);
		show();
		inputView.requestFocus();
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onReplySend(v, inputView.getText().toString().trim(), topic);
		}
	}
}
