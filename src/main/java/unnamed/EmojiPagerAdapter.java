/*
 * Splits the emoji catalogue into pages of 8 for a pager-style list. Each page's view is a
 * GridView with its own EmojiImageAdapter over that page's slice. The catalogue is parsed once in
 * the constructor. One item-click listener, set through setOnItemClickListener, is handed to every
 * page's grid, so it should be set before the pages are shown.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.ag.server.kg.model.Emoji;
import com.solsaro.app.parent.R;

import java.util.List;

public class EmojiPagerAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Emoji> emojis;
	private AdapterView.OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public EmojiPagerAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		try {
			// If parsing fails, emojis stays null and the adapter reports zero pages.
			emojis = EmojiLoader.parseEmojiXml(context.getAssets());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 8 emojis per page
	@Override
	public int getCount() {
		int count = 0;
		if (emojis != null) {
			// Ceiling division: 19 emojis give 19 / 8 = 2 full pages, plus 1 for the 3 left over,
			// so 3 pages. 16 emojis give exactly 2.
			count = emojis.size() / 8;
			if (emojis.size() % 8 != 0) {
				count += 1;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return getPageEmojis(position);
	}

	public List<Emoji> getPageEmojis(int position) {
		List<Emoji> pageEmojis = null;
		if (position < getCount()) {
			// With one page the whole list is returned, which also covers lists shorter than 8.
			if (getCount() == 1) {
				pageEmojis = emojis;
			} else {
				// Example with 19 emojis and page 2: fromIndex is 16 and toIndex is 24, clamped to
				// 19, so the page holds 3 emojis.
				int fromIndex = position * 8;
				int toIndex = fromIndex + 8;
				if (toIndex >= emojis.size()) {
					toIndex = emojis.size();
				}
				// subList returns a view backed by the parsed list, not a copy.
				pageEmojis = emojis.subList(fromIndex, toIndex);
			}
		}
		return pageEmojis;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder = null;
		if (convertView == null) {
			holder = new GridHolder();
			convertView = inflater.inflate(R.layout.item_emoji_grid, null);
			holder.grid = (GridView) convertView
					.findViewById(R.id.emoji_grid);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}

		List<Emoji> pageEmojis = getPageEmojis(position);
		if (pageEmojis != null) {
			// A new EmojiImageAdapter is made on every bind, including when a grid is recycled.
			holder.grid.setAdapter(new EmojiImageAdapter(context, pageEmojis));
			// In a page's grid, the click position is within the page (0 to 7), not an index into
			// the full catalogue.
			holder.grid.setOnItemClickListener(onItemClickListener);
		}
		return convertView;
	}

	class GridHolder {
		GridView grid;
	}
}
