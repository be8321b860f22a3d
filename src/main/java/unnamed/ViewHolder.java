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
	public TextView subtitle;
	public TextView label;
	public TextView title;
	public TextView description;
	public ImageView icon;
	public ImageView check;
	public ImageView arrow;
	public View divider;
	public View container;
	public ProgressBar progress;
	public GifImageView gifView;
}
