/*
 * Lists stories, each row with a picture, name and description taken from parallel string arrays.
 * getItem returns the story's url. The picture is read from assets by a 1-based number and decoded
 * again on every bind. A bundled drawable is used when the asset is missing or cannot be decoded.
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

public class StoryAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	
	private String[] names;
	private String[] urls;
	private String[] describes;
	
	private AssetManager assets;
	
	public StoryAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// names, urls and describes are indexed by the same position, and the count comes from
		// names, so the three arrays must be the same length.
		names = this.context.getResources().getStringArray(R.array.story_name);
		urls = this.context.getResources().getStringArray(R.array.story_url);
		describes = this.context.getResources().getStringArray(R.array.story_describe);
		assets = this.context.getResources().getAssets();
	}
	
	@Override
	public int getCount() {
		return names != null ? names.length : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return getUrl(position);
	}

	public String getUrl(int position) {
		// Reads the array directly, so the position must be below the length of urls.
		return urls[position];
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoryHolder holder;
		if (convertView == null){
			holder = new StoryHolder();
			convertView = inflater.inflate(R.layout.item_found_story, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.describeView = (TextView) convertView.findViewById(R.id.tv_describe);
			convertView.setTag(holder);
		} else {
			holder = (StoryHolder) convertView.getTag();
		}
		// Uses position + 1, so row 0 loads pic/item_1_1.png.
		holder.iconView.setImageBitmap(loadPicture(position + 1));
		holder.nameView.setText(names[position]);
		holder.describeView.setText(describes[position]);
		return convertView;
	}
	
	// loads the numbered asset picture, falling back to the default drawable
	private Bitmap loadPicture(int position) {
		InputStream open;
		Bitmap bitmap = null;
		try {
			// The asset path is built from the number it is given. For example, 3 opens
			// pic/item_1_3.png.
			open = assets.open("pic/item_1_" + position + ".png");
			bitmap = BitmapFactory.decodeStream(open);
			open.close();
		} catch (IOException e) {
			// A missing asset is only logged, and the bitmap stays null so the fallback below
			// applies.
			e.printStackTrace();
		}
		// The fallback also covers decodeStream returning null when an asset's data cannot be
		// decoded.
		return bitmap != null ? bitmap : BitmapFactory.decodeResource(context.getResources(), R.drawable.pic);
	}
	
	class StoryHolder {
		TextView nameView;
		TextView describeView;
		ImageView iconView;
	}

}
