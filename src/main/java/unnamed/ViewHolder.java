package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import pl.droidsonroids.gif.GifImageView;

/**
 * The views of one chat row, as ChatMessageAdapter looks them up.
 */
public class ViewHolder {
	/**
	 * Plain public fields. This class never fills them.
	 */
	public TextView senderName;
	public TextView time;
	public TextView content;
	public TextView voiceLength;
	public ImageView icon;
	public ImageView voiceIcon;
	public ImageView picture;
	public View contentLayout;
	public View failIcon;
	public ProgressBar progress;
	public GifImageView gifView;
}
