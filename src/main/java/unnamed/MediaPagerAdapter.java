/*
 * Supplies one ImageDetailFragment per media item to a ViewPager. Every page gets the same source
 * code. FragmentStatePagerAdapter keeps only the saved state of off-screen pages, so getItem
 * builds a fresh fragment whenever a page is recreated.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ag.server.kg.model.VideoInfo;

import java.util.List;

public class MediaPagerAdapter extends FragmentStatePagerAdapter {

	private List<VideoInfo> videos;
	private int source;

	public MediaPagerAdapter(FragmentManager fm, List<VideoInfo> mediaList, int source) {
		super(fm);
		this.videos = mediaList;
		this.source = source;
	}

	@Override
	public Fragment getItem(int index) {
		// The index must be below getCount(); the list is not bounds-checked here.
		return ImageDetailFragment.newInstance(videos.get(index), source);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return videos != null ? videos.size() : 0;
	}

}
