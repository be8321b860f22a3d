package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.solsaro.app.parent.R;

/**
 * A small box with a spinning wheel and a message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

	private final TextView messageView;

	public LoadingDialog(Context context) {
		super(context);
		// Has to come before setContentView; requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.z_widget_loading_progress);
		// A transparent window leaves only the layout's own box visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		messageView = (TextView) findViewById(R.id.content);
	}

	public void setMessage(int resId) {
		messageView.setText(resId);
	}

	public void disableCancelOnTouchOutside() {
		setCanceledOnTouchOutside(false);
	}
}
