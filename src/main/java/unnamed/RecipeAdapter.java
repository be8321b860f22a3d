/*
 * Shows a week of recipe days, each row with a weekday icon and one text line. The line holds the
 * first breakfast entry or a no-recipe message. setRecipes filters the incoming days and refreshes
 * the list. Until then, or while the filtered list is empty, getCount reports five placeholder
 * rows that show the no-recipe message. The icon follows the recipe's week number, or position + 1
 * for placeholders.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ag.server.kg.model.Recipe;
import com.solsaro.app.parent.R;

import java.util.ArrayList;
import java.util.List;

public class RecipeAdapter extends BaseAdapter {
	
	private List<Recipe> recipes;
	private LayoutInflater inflater;
	
	public RecipeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	public void setRecipes(List<Recipe> recipes) {
		// filterRecipes calls size() on its argument, so the list passed in must be non-null.
		this.recipes = filterRecipes(recipes);
		notifyDataSetChanged();
	}
	
	// the first five days are always kept; later days only when they have a breakfast entry
	public List<Recipe> filterRecipes(List<Recipe> recipes) {
		// The result goes into a new list, so the caller's list is never modified.
		List<Recipe> list = new ArrayList<Recipe>();
		for (int i = 0; i < recipes.size(); i++) {
			Recipe r = recipes.get(i);
			// For example, with seven days where only day 6 (index 5) has a breakfast, days 1 to 6
			// are kept and day 7 is dropped.
			if (i < 5) {
				list.add(r);
			} else {
				ArrayList<String> breakfast = r.getBreakfast();
				if (breakfast != null && breakfast.size() > 0 && !TextUtils.isEmpty(breakfast.get(0))) {
					list.add(r);
				}
			}
		}
		return list;
	}
	
	@Override
	public int getCount() {
		// With no recipes, five rows are still reported. getRecipe returns null for them, which
		// sends them down the placeholder branch in getView.
		return recipes != null && recipes.size() > 0 ? recipes.size() : 5;
	}
	
	public Recipe getRecipe(int position) {
		// Returns null when there are no recipes or the position is past the end. getView and
		// getWeekIcon both rely on this null to detect a placeholder.
		return recipes != null && recipes.size() > position ? recipes.get(position) : null;
	}
	
	@Override
	public Object getItem(int position) {
		return getRecipe(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseHolder holder;
		if (convertView == null) {
			holder = new CourseHolder();
			// The layout holds three time/course rows and a table, but getView only uses the icon,
			// the table and noDataView.
			convertView = inflater.inflate(R.layout.item_kindergarten_course, null);
			holder.startTime1 = (TextView) convertView.findViewById(R.id.tv_start_time1);
			holder.endTime1 = (TextView) convertView.findViewById(R.id.tv_end_time1);
			holder.course1 = (TextView) convertView.findViewById(R.id.tv_course1);
			holder.startTime2 = (TextView) convertView.findViewById(R.id.tv_start_time2);
			holder.endTime2 = (TextView) convertView.findViewById(R.id.tv_end_time2);
			holder.course2 = (TextView) convertView.findViewById(R.id.tv_course2);
			holder.startTime3 = (TextView) convertView.findViewById(R.id.tv_start_time3);
			holder.endTime3 = (TextView) convertView.findViewById(R.id.tv_end_time3);
			holder.course3 = (TextView) convertView.findViewById(R.id.tv_course3);
			holder.noDataView = (TextView) convertView.findViewById(R.id.tv_no_data);
			holder.courseTable = (TableLayout) convertView.findViewById(R.id.tl_course);
			holder.courseIcon = (ImageView) convertView.findViewById(R.id.img_course);
			convertView.setTag(holder);
		} else {
			holder = (CourseHolder) convertView.getTag();
		}
		holder.courseIcon.setImageResource(getWeekIcon(position));
		// Placeholder row: the message is shown and the course table is hidden.
		if (getRecipe(position) == null) {
			holder.noDataView.setVisibility(View.VISIBLE);
			holder.noDataView.setText(R.string.z_recipe_no);
			holder.courseTable.setVisibility(View.GONE);
		} else {
			// For a real day, the same text view carries either the breakfast line or the
			// no-recipe message.
			holder.noDataView.setVisibility(View.VISIBLE);
			ArrayList<String> breakfast = getRecipe(position).getBreakfast();
			if (breakfast != null && breakfast.size() > 0 && !TextUtils.isEmpty(breakfast.get(0))) {
				// Breakfast text is left-aligned and the message is centred. Both branches set the
				// gravity, because recycled rows keep the last gravity they were given.
				holder.noDataView.setGravity(Gravity.LEFT);
				holder.noDataView.setText(breakfast.get(0));
			} else {
				holder.noDataView.setGravity(Gravity.CENTER);
				holder.noDataView.setText(R.string.z_recipe_no);
			}
		}
		return convertView;
	}
	
	private int getWeekIcon(int position) {
		int id = R.drawable.ic_kg_week1;
		int week;
		// A real day uses its own week number. A placeholder uses position + 1, so position 2
		// gives week 3 and the ic_kg_week3 icon.
		if (getRecipe(position) != null) {
			week = getRecipe(position).getWeek();
		} else {
			week = position + 1;
		}
		switch (week) {
		// Week 1, and any number outside 1 to 7, keeps the week-1 default icon.
		case 1:
			break;
		case 2:
			id = R.drawable.ic_kg_week2;
			break;
		case 3:
			id = R.drawable.ic_kg_week3;
			break;
		case 4:
			id = R.drawable.ic_kg_week4;
			break;
		case 5:
			id = R.drawable.ic_kg_week5;
			break;
		case 6:
			id = R.drawable.ic_kg_week6;
			break;
		case 7:
			id = R.drawable.ic_kg_week7;
			break;
		}
		return id;
	}
	
	class CourseHolder {
		TextView startTime1;
		TextView endTime1;
		TextView course1;
		
		TextView startTime2;
		TextView endTime2;
		TextView course2;
		
		TextView startTime3;
		TextView endTime3;
		TextView course3;
		
		TextView noDataView;
		TableLayout courseTable;
		ImageView courseIcon;
	}

}
