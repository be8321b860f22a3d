/*
 * Shows a fixed catalogue of animation entries as list rows. Each row's name, description, hint
 * and url come from four string-array resources that are read once in the constructor. Each row's
 * picture is read from the app's assets by a one-based index. When that asset is missing or cannot
 * be decoded, a bundled drawable is shown instead. getItem returns the url for a position, so a
 * click handler can open that entry.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsaro.app.parent.R;

import java.io.IOException;
import java.io.InputStream;

public class AnimationListAdapter extends BaseAdapter {

    /**
     * The four arrays are parallel: row n uses element n of each, so every array must be at least
     * as long as names.
     */
    private String[] names;
    private String[] describes;
    private String[] urls;
    private String[] hints;

    private LayoutInflater inflater;
    private AssetManager assets;

    private Context context;

    public AnimationListAdapter(Context c) {
        context = c;

        inflater = LayoutInflater.from(c);

        names = c.getResources().getStringArray(R.array.animation_name);
        describes = c.getResources().getStringArray(R.array.animation_describe);
        urls = c.getResources().getStringArray(R.array.animation_url);
        hints = c.getResources().getStringArray(R.array.animation_hint);

        assets = c.getResources().getAssets();
    }

    @Override
    public int getCount() {
        // Only names sets the row count, yet getView and getUrl index the other arrays with the
        // same position.
        return names == null ? 0 : names.length;
    }

    @Override
    public Object getItem(int position) {
        // A row's item is its url string, not a composite object.
        return getUrl(position);
    }

    public String getUrl(int position) {
        return urls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnimationViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new AnimationViewHolder();
            // A row view is inflated only when none is recycled. Reused views bring their holder
            // back through the tag, which skips the findViewById lookups.
            convertView = inflater.inflate(R.layout.item_found_animation, null);

            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.img_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.hintView = (TextView) convertView.findViewById(R.id.tv_hint);
            viewHolder.describeView = (TextView) convertView.findViewById(R.id.tv_describe);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AnimationViewHolder) convertView.getTag();
        }

        // Asset numbers start at 1, so row 0 loads pic/item_2_1.jpg and row 4 loads
        // pic/item_2_5.jpg.
        viewHolder.iconView.setImageBitmap(loadPicture(position + 1));
        viewHolder.nameView.setText(names[position]);
        viewHolder.describeView.setText(describes[position]);
        viewHolder.hintView.setText(hints[position]);

        return convertView;
    }

    /**
     * plugin picture to package directory(assets/pic); picture name must like item_2_1,item_2_2...
     * @param position, picture's index
     */
    private Bitmap loadPicture(int position) {
        Bitmap bitmap = null;

        try {
            InputStream inputStream = assets.open("pic/item_2_" + position  + ".jpg");
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // open throws when the file is absent, and decodeStream returns null for data it cannot
        // decode. Both cases end here with the shared placeholder, so every row gets a bitmap.
        // Nothing is cached, so each bind reads and decodes the asset again.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic);
        }
        return bitmap;
    }

    class AnimationViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView describeView;
        TextView hintView;
    }
}
