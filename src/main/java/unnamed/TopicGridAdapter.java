/*
 * Shows a topic's picture strings in a grid and works out the grid's column count, row count and
 * pixel size from how many pictures there are. getCount treats a null list as empty. getView hands
 * each non-empty picture string and its cell's ImageView to the ImageLoader given to the
 * constructor.
 */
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
    private List<String> pictures;

    public TopicGridAdapter(Context context, ImageLoader imageLoader, List<String> pictures) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.pictures = pictures;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public int getWidth(GridView gridView) {
        // The width is the column count times the z_image_size_big dimension, so a single picture
        // still gets two columns' width.
        return getColumnCount() * context.getResources().getDimensionPixelOffset(R.dimen.z_image_size_big);
    }

    public int getHeight(GridView gridView) {
        return getRowCount() * context.getResources().getDimensionPixelOffset(R.dimen.z_image_size_big);
    }

    public int getColumnCount() {
        // Fewer than 3 pictures use 2 columns, exactly 3 use 3, exactly 4 use 2 (a 2 by 2 block),
        // and 5 or more use 3.
        return getCount() >= 3 ? ((getCount() == 3) ? 3 : ((getCount() == 4) ? 2 : 3)) : 2;
    }

    public int getRowCount() {
        int columnNum = getColumnCount();
        // The row count rounds up. For example, 5 pictures in 3 columns give 1 full row plus 1
        // partial row, so 2; 0 pictures give 0 rows.
        int rows = getCount() / columnNum;
        int partialRow = getCount() % columnNum == 0 ? 0 : 1;
        return rows + partialRow;
    }

    @Override
    public int getCount() {
        return pictures != null ? pictures.size() : 0;
    }

    public String getPicture(int position) {
        // Positions past the end return null instead of throwing.
        return position < getCount() ? pictures.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getPicture(position);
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

        // A null or empty entry leaves the cell's current image as it is.
        if (!TextUtils.isEmpty(getPicture(position))) {
            imageLoader.loadPicture(getPicture(position), holder.thumb);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView thumb;
    }

}
