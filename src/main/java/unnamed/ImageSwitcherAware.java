package unnamed;

import android.view.View;

import com.ag.ui.widget.ZImageSwitcher;

/**
 * A view that follows the pages of a ZImageSwitcher, such as its page indicator.
 */
public interface ImageSwitcherAware {

	/**
	 * Hands over the switcher whose pages this view follows.
	 */
	void setImageSwitcher(ZImageSwitcher imageSwitcher);

	void onSwitched(View view, int position);
}
