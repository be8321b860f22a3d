/*
 * Feeds a popup menu list with text labels and, optionally, a left icon on each row. One
 * constructor takes ready-made strings. The other resolves string resource ids through the context
 * and keeps a parallel icon array indexed by position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsaro.app.parent.R;

public class PopMenuAdapter extends BaseAdapter {

	private String[] labels;
	private int[] icons;
	private LayoutInflater inflater;
	
	public PopMenuAdapter(Context context, String[] labels) {
		this.labels = labels;
		inflater = LayoutInflater.from(context);
	}
	
	public PopMenuAdapter(Context context, int[] labelIds, int[] icons) {
		// The labels are resolved once, here. The icons array is matched to the labels by index.
		labels = new String[labelIds.length];
		for (int i = 0; i < labelIds.length; i++) {
			labels[i] = context.getString(labelIds[i]);
		}
		this.icons = icons;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null label array counts as no rows.
		return labels != null ? labels.length : 0;
	}
	
	public String getLabel(int position) {
		// Positions at or past the end give an empty string.
		return labels != null && getCount() > position ? labels[position] : "";
	}
	
	@Override
	public Object getItem(int position) {
		return getLabel(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PopMenuHolder holder;
		if (view == null) {
			holder = new PopMenuHolder();
			view = inflater.inflate(R.layout.item_pop_menu, null);
			holder.labelView = (TextView) view.findViewById(R.id.tv_menu);
			view.setTag(holder);
		} else {
			holder = (PopMenuHolder) view.getTag();
		}
		holder.labelView.setText(getLabel(position));
		// A row without an icon clears the one a recycled row may still hold.
		if (icons != null && icons.length > position) {
			// icons[position] is a drawable resource id placed at the left with its intrinsic
			// size. Passing 0 for a side means no drawable there.
			holder.labelView.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
		} else {
			holder.labelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		return view;
	}
	
	class PopMenuHolder {
		TextView labelView;
	}

}
