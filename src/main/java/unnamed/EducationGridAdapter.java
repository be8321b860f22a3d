/*
 * Supplies a grid with one cell per feature name, read from one of two string arrays chosen by the
 * constructor's type flag. Each cell shows the name and an icon. The icon is found in two steps:
 * the position is mapped to a feature id through kindergartenIds or earlyEducationIds, then that
 * id is mapped to a drawable. Cells are recycled through a holder kept in the view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsaro.app.parent.R;

public class EducationGridAdapter extends BaseAdapter{
	
	/**
	 * Position-to-feature-id table for type 0. Entry i must line up with entry i of the
	 * kindergarten string array.
	 */
	public final static int[] kindergartenIds = {
		0,1,2,3,4,5,6,7
	};
	/**
	 * Position-to-feature-id table for any other type. For example, position 1 gives id 4, which
	 * getDrawableId maps to the course drawable.
	 */
	public final static int[] earlyEducationIds = {
		0,4,6,7
	};
	
	private String[] names;
	private LayoutInflater inflater;
	private int type;
	
	public EducationGridAdapter(Context context, int type) {
		inflater = LayoutInflater.from(context);
		this.type = type;
		// Only types 0 and 1 assign names, and getCount reads names.length, so the type must be
		// one of these two values.
		if (type == 0) {
			names = context.getResources().getStringArray(R.array.kindergarten);
		} else if (type == 1){
			names = context.getResources().getStringArray(R.array.early_education);
		}
	}
	
	@Override
	public int getCount() {
		return names.length;
	}
	
	public String getName(int position) {
		// Positions at or past the end give an empty string instead of reading the array.
		return position < getCount() ? names[position] : "";
	}
	
	@Override
	public Object getItem(int position) {
		return getName(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemHolder holder;
		if (convertView == null) {
			holder = new GridItemHolder();
			// The holder is built once per inflated view and stored as its tag, so later binds
			// skip the findViewById lookups.
			convertView = inflater.inflate(R.layout.item_kindergarten_grid, null);
			holder.text = (TextView) convertView.findViewById(R.id.tv_kg);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_kg);
			convertView.setTag(holder);
		} else {
			holder = (GridItemHolder) convertView.getTag();
		}
		holder.text.setText(getName(position));
		holder.icon.setImageResource(getIcon(position));
		return convertView;
	}
	
	public int getIcon(int position) {
		return getDrawableId(getTypeId(position));
	}
	
	public int getTypeId(int position) {
		// Every type other than 0 reads the early-education table. The position must be within the
		// chosen table's length.
		return type == 0 ? kindergartenIds[position] : earlyEducationIds[position];
	}
	
	public int getDrawableId(int type) {
		// Ids outside 0 to 7 match no case and return -1.
		int drawable = -1;
		switch (type) {
		case 0:
			drawable = R.drawable.z_kg_askleave;
			break;
		case 1:
			drawable = R.drawable.z_kg_delay;
			break;
		case 2:
			drawable = R.drawable.z_kg_care;
			break;
		case 3:
			drawable = R.drawable.z_kg_bus;
			break;
			
		case 4:
			drawable = R.drawable.z_kg_course;
			break;
		case 5:
			drawable = R.drawable.z_kg_cookbook;
			break;
		case 6:
			drawable = R.drawable.z_kg_attendance;
			break;
		case 7:
			drawable = R.drawable.z_kg_entrollment;
			break;
		}
		return drawable;
		
	}
	
	class GridItemHolder {
		ImageView icon;
		TextView text;
	}

}
