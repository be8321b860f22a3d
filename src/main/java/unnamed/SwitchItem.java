package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solsaro.app.parent.R;

/**
 * One on/off row of a settings screen (its title in text1, its box in checkBox). A tap on the row
 * flips the box and calls onValueChanged; setChecked and toggle change the box without calling it.
 */
public abstract class SwitchItem implements View.OnClickListener {

	private final CheckBox checkBox;

	public SwitchItem(View row, String title) {
		((TextView) row.findViewById(R.id.text1)).setText(title);
		checkBox = (CheckBox) row.findViewById(R.id.checkBox);
		// The box takes neither clicks nor focus, so a tap lands on the row's listener and counts
		// once.
		checkBox.setClickable(false);
		checkBox.setFocusable(false);
		row.setOnClickListener(this);
	}

	public abstract void onValueChanged(boolean checked);

	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
	}

	public void toggle() {
		checkBox.toggle();
	}

	@Override
	public void onClick(View v) {
		// The box flips first, so onValueChanged receives the new state.
		checkBox.toggle();
		onValueChanged(checkBox.isChecked());
	}
}
