/*
 * Feeds a list of weekly course rows, one row per Course, each showing a weekday icon and either
 * the name of that day's first course or a no-course message. setCourses runs the incoming list
 * through filterCourses and then refreshes. Until then, or when the filtered list is empty,
 * getCount reports five placeholder rows. getView and getWeekIcon both look rows up through
 * getCourse, which returns null for any position past the data. That null switches a row to the
 * no-course text and to a weekday icon based on its position.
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

import com.ag.server.kg.model.Course;
import com.solsaro.app.parent.R;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Filtered list set by setCourses; null until the first call, which getCount and getCourse
     * both treat as no data.
     */
    private List<Course> courses;

    public CourseAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }

    public void setCourses(List<Course> list){
        courses = filterCourses(list);
        notifyDataSetChanged();
    }

    /**
     * Keeps the first five entries whatever they hold and, after them, only entries whose first
     * course content has a non-empty name. With seven entries where only the seventh lacks a named
     * first content, six are returned.
     */
    public List<Course> filterCourses(List<Course> list) {
        List<Course> showCourses = new ArrayList<Course>();
        for (int i = 0; i < list.size(); i++) {
            Course course = list.get(i);
            if (i < 5) {
                showCourses.add(course);
            } else {
                List<Course.CourseContent> courseList = course.getCourses();
                if (courseList != null && courseList.size() > 0 && !TextUtils.isEmpty(courseList.get(0).getCourseName())) {
                    showCourses.add(course);
                }
            }
        }
        return showCourses;
    }

    @Override
    public int getCount() {
        // Five placeholder rows stand in while there is no data; their positions 0 to 4 map to
        // weeks 1 to 5 in getWeekIcon.
        return courses != null && courses.size() > 0 ? courses.size() : 5;
    }

    public Course getCourse(int position){
        Course course = null;
        // Positions at or past the list size, including every placeholder row, yield null.
        if (courses != null && courses.size() > position) {
            course = courses.get(position);
        }
        return course;
    }

    @Override
    public Object getItem(int position) {
        return getCourse(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseViewHolder holder;
        // Inflated rows cache their child views in a holder stored as the tag, so recycled rows
        // skip the findViewById lookups.
        if(convertView==null){
            holder = new CourseViewHolder();
            convertView = inflater.inflate(R.layout.item_kindergarten_course,null);
            holder.startTime1 = (TextView)convertView.findViewById(R.id.tv_start_time1);
            holder.endTime1 = (TextView)convertView.findViewById(R.id.tv_end_time1);
            holder.course1 = (TextView)convertView.findViewById(R.id.tv_course1);
            holder.startTime2 = (TextView)convertView.findViewById(R.id.tv_start_time2);
            holder.endTime2 = (TextView)convertView.findViewById(R.id.tv_end_time2);
            holder.course2 = (TextView)convertView.findViewById(R.id.tv_course2);
            holder.startTime3 = (TextView)convertView.findViewById(R.id.tv_start_time3);
            holder.endTime3 = (TextView)convertView.findViewById(R.id.tv_end_time3);
            holder.course3 = (TextView)convertView.findViewById(R.id.tv_course3);
            holder.noDataText = (TextView)convertView.findViewById(R.id.tv_no_data);
            holder.courseTable = (TableLayout)convertView.findViewById(R.id.tl_course);
            holder.courseImage = (ImageView)convertView.findViewById(R.id.img_course);
            convertView.setTag(holder);
        }else {
            holder = (CourseViewHolder) convertView.getTag();
        }

        holder.courseImage.setImageResource(getWeekIcon(position));

        // Placeholder and out-of-range rows show the no-course string and hide the table.
        if(getCourse(position)==null){
            holder.noDataText.setVisibility(View.VISIBLE);
            holder.noDataText.setText(R.string.z_course_no);
            holder.courseTable.setVisibility(View.GONE);
        }else{
            holder.noDataText.setVisibility(View.VISIBLE);
            List<Course.CourseContent> courseList = getCourse(position).getCourses();
            // Same test as in filterCourses; gravity is set on both branches because a recycled
            // row may still carry the other alignment.
            if (courseList != null && courseList.size() > 0 && !TextUtils.isEmpty(courseList.get(0).getCourseName())) {
                holder.noDataText.setGravity(Gravity.LEFT);
                holder.noDataText.setText(courseList.get(0).getCourseName());
            } else {
                holder.noDataText.setGravity(Gravity.CENTER);
                holder.noDataText.setText(R.string.z_course_no);
            }
        }

        return convertView;
    }

    /**
     * Uses the course's own week number when a course exists, otherwise position + 1; for example
     * placeholder position 2 gives week 3 and the third icon. A week outside 1 to 7 falls through
     * the switch and keeps the week-1 icon.
     */
    private int getWeekIcon(int position) {
        int icon = R.drawable.ic_kg_week1;
        int week = 1;
        if (getCourse(position) != null) {
            week = getCourse(position).getWeek();
        } else {
            week = position + 1;
        }

        switch (week) {
            case 1:
                break;
            case 2:
                icon = R.drawable.ic_kg_week2;
                break;
            case 3:
                icon = R.drawable.ic_kg_week3;
                break;
            case 4:
                icon = R.drawable.ic_kg_week4;
                break;
            case 5:
                icon = R.drawable.ic_kg_week5;
                break;
            case 6:
                icon = R.drawable.ic_kg_week6;
                break;
            case 7:
                icon = R.drawable.ic_kg_week7;
                break;
        }

        return icon;
    }

    /**
     * Views of one inflated row, kept as its tag.
     */
    class CourseViewHolder{
        TextView startTime1,endTime1,course1;
        TextView startTime2,endTime2,course2;
        TextView startTime3,endTime3,course3;
        TextView noDataText;
        ImageView courseImage;
        TableLayout courseTable;
    }
}
