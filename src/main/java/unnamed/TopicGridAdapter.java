package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.solsaro.app.parent.R;

import java.util.List;

public class TopicGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    private Context context;
    private List<String> topics;

    public TopicGridAdapter(Context context, ImageLoader imageLoader, List<String> topics) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.topics = topics;
    }

    public List<String> getTopics() {
        return topics;
    }

    public int getWidth(GridView gridView) {
        return getColumnCount() * context.getResources().getDimensionPixelOffset(R.dimen.z_image_size_big);
    }

    public int getHeight(GridView gridView) {
        return getRowCount() * context.getResources().getDimensionPixelOffset(R.dimen.z_image_size_big);
    }

    public int getColumnCount() {
        return getCount() >= 3 ? ((getCount() == 3) ? 3 : ((getCount() == 4) ? 2 : 3)) : 2;
    }

    public int getRowCount() {
        int columnNum = getColumnCount();
        int rows = getCount() / columnNum;
        int rows2 = getCount() % columnNum == 0 ? 0 : 1;
        return rows + rows2;
    }

    @Override
    public int getCount() {
        return topics != null ? topics.size() : 0;
    }

    public String getTopic(int position) {
        return position < getCount() ? topics.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getTopic(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_topic_grid, null);
            holder.thumb = (ImageView) convertView.findViewById(R.id.img_video_thumb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (!TextUtils.isEmpty(getTopic(position))) {
            imageLoader.displayImage(getTopic(position), holder.thumb);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView thumb;
    }

}
