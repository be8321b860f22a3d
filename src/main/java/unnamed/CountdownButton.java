/*
 * Shows a countdown on a button. start disables it and shows the remaining seconds through the
 * z_btn_vcode string. A Timer thread then lowers the count each second and posts message 1 to
 * uiHandler, which updates the label on the handler's thread. When the count drops below zero, the
 * handler releases the wake lock taken in start, cancels the timer and re-enables the button with
 * an empty suffix. Each instance can be started only once, since a TimerTask cannot be scheduled
 * twice.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.solsaro.app.parent.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * be used to show the count down time.
 * 
 */
public class CountdownButton {
	private long remainingSeconds;
	private Button button;
	private Context context;
	private Timer timer;
	
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds this
	 * object, so that thread must have one.
	 */
	@SuppressLint("HandlerLeak")
	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				CountdownButton.this.button.setText(context.getResources().getString(R.string.z_btn_vcode, "(" + CountdownButton.this.remainingSeconds + ")"));
				// This check runs after the label update. With 60 seconds the labels run from (59)
				// down to (0), then (-1) is set and replaced at once, so the reset happens on the
				// 61st tick.
				if (CountdownButton.this.remainingSeconds < 0) {
					new WakeLockHelper(context).release();
					CountdownButton.this.timer.cancel();
					CountdownButton.this.button.setEnabled(true);
					CountdownButton.this.button.setText(context.getResources().getString(R.string.z_btn_vcode, ""));
				}
				
				break;
			}
		}
	};
	
	TimerTask tickTask = new TimerTask() {
		@Override
		public void run() {
			CountdownButton.this.remainingSeconds--;
			Message msg = new Message();
			msg.what = 1;
			uiHandler.sendMessage(msg);
		}
	};
	
	public CountdownButton(int hours, int minutes, int seconds, Context context, Button button) {
		this.context = context;
		this.button = button;
		// For example, 0 hours, 1 minute and 30 seconds give 90.
		this.remainingSeconds = hours * 3600 + minutes * 60 + seconds;
		timer = new Timer();
	}
	
	public void start() {
		this.button.setVisibility(View.VISIBLE);
		this.button.setText(context.getResources().getString(R.string.z_btn_vcode, "(" + remainingSeconds + ")"));
		this.button.setEnabled(false);
		new WakeLockHelper(this.context).acquire();
		// The first tick comes after one second, then one tick follows every second.
		timer.schedule(tickTask, 1000, 1000);
	}
}
