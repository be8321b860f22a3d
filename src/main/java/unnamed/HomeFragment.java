/*
 * Home tab: shows the current kid's avatar, a title naming the selected group, a grid of service
 * entries for that group's school type, and an auto-playing banner carousel. Banners come first
 * from a file cache read on a pool thread, then from the server for the selected group's school.
 * Both results reach the handler as messages: what 2 for the cache read, what 1 for the server
 * result. selectedGroupIndex and currentSchoolId decide when the title, grid and banners are
 * rebuilt. When the view is destroyed, the shown banners are written back to the cache.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.Banner;
import com.ag.server.kg.model.Group;
import com.ag.server.kg.model.Kid;
import com.ag.ui.tab2.Activity2First;
import com.ag.ui.tab2.WebViewActivity;
import com.ag.ui.widget.CircleFlowIndicator;
import com.ag.ui.widget.ZImageSwitcher;
import com.solsaro.app.parent.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * The handler below is a non-static inner class of the fragment, so the lint warning for that
 * pattern is suppressed.
 */
@SuppressLint("HandlerLeak")
public class HomeFragment extends BaseTabFragment implements
		AdapterView.OnItemClickListener {

	private GridView gridView;

	private ZImageSwitcher bannerSwitcher;
	private CircleFlowIndicator flowIndicator;

	/**
	 * Banners currently shown: first the cached list, then each successful server response. The
	 * click listener indexes into this list by position.
	 */
	private List<Banner> banners;
	/**
	 * Groups of the current kid that remain after filtering by type; null when there is no kid or
	 * the kid has no group list.
	 */
	private List<Group> groups;

	private AvatarLoader avatarLoader;

	// 上次请求Banner时的学校id
	private long currentSchoolId;
	private Kid kid;
	
	/**
	 * Kid-group settings timestamp seen at the last refresh; a different stored value in onResume
	 * means the groups must be reloaded.
	 */
	private long lastSettingsStamp;
	private PopupMenu groupPicker;

	// 默认选择的从这里开始
	private int selectedGroupIndex = 0;

	@Override
	public int getLayoutId() {
		return R.layout.z_tab_fragment_2;
	}

	@Override
	public void initViews(View view) {
		avatarView.setVisibility(View.VISIBLE);
		hideLeftImage();
		hideRightImage();

		bannerSwitcher = (ZImageSwitcher) view
				.findViewById(R.id.imageSwitcher_AD);
		flowIndicator = (CircleFlowIndicator) view
				.findViewById(R.id.CircleFlowIndicator);
		// With no banners, refreshBanners still gives the switcher two empty slots; the bounds
		// check below makes clicks on them do nothing.
		bannerSwitcher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 首页广告点击事件上报
				if (banners != null && position < banners.size()) {
					Map<String, String> params = new HashMap<String, String>();
					// The school name is added only when there is a current kid; the title is null
					// when the banner entry itself is null.
					if (SessionCache.getCurrentKid(getActivity()) != null) {
						params.put("学校名", SessionCache.getSchoolName(getActivity()));
					}

					Banner banner = banners.get(position);
					params.put("广告标题", banner == null ? null : banner.getTitle());// 上报banner标题标识
					// The event label uses the 1-based slot, so position 0 is reported as slot 1.
					EventTracker.track(getActivity(), "banner_click",
							"第" + (position + 1) + "推广位", params);// 进行上报

					WebViewActivity.launchWithBanner(getActivity(), banner);
				}
			}
		});

		gridView = (GridView) view.findViewById(R.id.grid_kg);
		gridView.setOnItemClickListener(this);

		avatarLoader = new AvatarLoader(getActivity());

		// Stored before the first refresh, so onResume reloads only after a later change.
		lastSettingsStamp = AppPrefs.getKidGroupTime(getActivity());
		// refreshTitle must run before refreshGrid, because it sets groups and selectedGroupIndex,
		// which the grid reads.
		refreshTitle();
		refreshGrid();

		ThreadPoolHelper.execute(new BannerFetchTask());
	}
	
	/**
	 * Reloads the current kid and its filtered groups, restores the selected index and sets the
	 * title. With no groups it shows a fixed string, with one group a plain name, and with more a
	 * name with a dropdown arrow and a clickable title.
	 */
	private void refreshTitle() {
		kid = SessionCache.getCurrentKid(getActivity());
		if (kid != null) {
			avatarLoader.display(kid.avatar, avatarView, kid.gender);
		}

		groups = getFilteredGroups();

		if (groups == null || groups.size() == 0) {
			titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			titleView.setCompoundDrawablePadding(0);
			setTitle(R.string.z_title_kindergarten_no);

			titleView.setOnClickListener(null);
		} else {
			// Restores the saved group by id. With no match, the previous index is kept while it is
			// within the list, else the first group is shown.
			long savedGroupId = SessionCache.getCurrentGroupId(getActivity());
			int size = groups.size();
			if (selectedGroupIndex >= size) {
				selectedGroupIndex = 0;
			}
			// Example: if the saved id matches the third group, the index becomes 2 even if it was
			// 0.
			for (int i = 0; i < size; i++) {
				if (groups.get(i) != null && groups.get(i).id == savedGroupId) {
					selectedGroupIndex = i;
					break;
				}
			}

			if (groups.size()==1) {// 一个园所
				titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				titleView.setCompoundDrawablePadding(0);
				setTitle(groups.get(selectedGroupIndex).name);
				titleView.setOnClickListener(null);
			}else if(groups.size()>1){
				titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_title_more_down, 0);
				titleView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.title_drawable_padding));
				setTitle(groups.get(selectedGroupIndex).name);
				titleView.setOnClickListener(this);
			}
		}
	}
	
	/**
	 * Builds a new grid adapter for the selected group's school type; with no groups, the previous
	 * adapter stays.
	 */
	private void refreshGrid() {
		if (groups != null && selectedGroupIndex < groups.size()) {
			EducationGridAdapter adapter = new EducationGridAdapter(
					getActivity(), groups.get(selectedGroupIndex).schoolType);
			gridView.setAdapter(adapter);
		}
	}

	// 请求广告
	private void loadBanners() {
		// Remembers which school this request is for, so later checks reload only when the
		// selected school differs; the value is 0 when no group is selected.
		currentSchoolId = getCurrentSchoolId();

		BannerService.loadBanners(getActivity(),
				new ZBaseService.ICallBack<List<Banner>>() {

					@Override
					public void onRequestDone(ZResult<List<Banner>> result) {
						// The result is handed to the handler as what 1, so it is processed on the
						// handler's thread.
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				}, new BasicNameValuePair("kindergarten", String
						.valueOf(currentSchoolId)));
	}

	// 处理广告请求
	private void handleBannerResult(ZResult<List<Banner>> result) {
		// 如果已经销毁，则不进行下面的操作
		if (destroyed) {
			return;
		}

		// Code 0 copies the list and redraws it; 2 and 3 show a timeout toast and 4 a no-network
		// toast. Any other code changes nothing, so the cached banners stay shown.
		switch (result.resultCode) {
		case 0:
			banners = new ArrayList<Banner>();
			// Code 0 is expected to carry a non-null list; an empty list leads to the two-slot
			// placeholder in refreshBanners.
			for (int i = 0; i < result.t.size(); i++) {
				banners.add(result.t.get(i));
			}
			refreshBanners();
			break;
		case 2:
		case 3:
			ToastUtil.showTimeoutError(getActivity());
			break;
		case 4:
			ToastUtil.showNoNetError(getActivity());
			break;
		}
	}

	/**
	 * Passes the image URLs in list order, so each slot position matches an index into banners for
	 * the click listener. Autoplay starts only when there is at least one banner.
	 */
	public void refreshBanners() {
		if (banners != null && banners.size() > 0) {
			List<String> urls = new ArrayList<String>();
			for (int i = 0; i < banners.size(); i++) {
				urls.add(banners.get(i).getImg());
			}
			bannerSwitcher.setUri(urls.toArray(new String[urls.size()]));

			bannerSwitcher.setFlowIndicator(flowIndicator);
			bannerSwitcher.startAutoPlay();
		} else {
			bannerSwitcher.setUri(new String[2]);
		}
	}

	/**
	 * Runs on the thread pool: reads the cached banner object and posts whatever readObject
	 * returns to the handler as what 2.
	 */
	class BannerFetchTask implements Runnable {

		@Override
		public void run() {
			File cacheFile = new File(CacheDirs.getCacheDir(getActivity()),
					"banners");
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = FileUtils.readObject(cacheFile);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Writes the current banners to the same cache file on the thread pool. Nothing is written
	 * when the list is null or empty, so the older cache survives.
	 */
	class BannerSaveTask implements Runnable {

		private File cacheFile;

		public BannerSaveTask(File cacheFile) {
			this.cacheFile = cacheFile;
		}

		@Override
		public void run() {
			if (banners != null && banners.size() > 0) {
				FileUtils.writeObject(cacheFile, banners);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// 当前设置发生变化
		if (lastSettingsStamp != AppPrefs.getKidGroupTime(getActivity())) {
			lastSettingsStamp = AppPrefs.getKidGroupTime(getActivity());

			refreshTitle();
			refreshGrid();

			// Banners reload only when the new selection belongs to another school; switching
			// between two groups of the same school keeps the current banners.
			if (currentSchoolId != getCurrentSchoolId()) {
				loadBanners();
			}
		}

		// Autoplay restarts on every resume, matching the stop in onPause.
		bannerSwitcher.startAutoPlay();
	}

	@Override
	public void onPause() {
		super.onPause();
		bannerSwitcher.stopAutoPlay();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			bannerSwitcher.stopAutoPlay();
		} else {
			bannerSwitcher.startAutoPlay();
		}
	}

	@Override
	public void onDestroyView() {
		// The save task is queued before the view is torn down, while getActivity still gives the
		// cache dir.
		ThreadPoolHelper.execute(new BannerSaveTask(new File(CacheDirs
				.getCacheDir(getActivity()), "banners")));
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4369 && resultCode == Activity.RESULT_OK) {
			// Same refresh as in onResume, triggered here by a returned result instead of a
			// settings timestamp change.
			refreshTitle();
			refreshGrid();

			if (currentSchoolId != getCurrentSchoolId()) {
				loadBanners();
			}
		}
	}

	/**
	 * what 1 carries a server result. what 2 carries the cached list, which is shown at once and
	 * then followed by a network request.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				handleBannerResult((ZResult<List<Banner>>) msg.obj);
			} else if (msg.what == 2) {
				banners = (List<Banner>) msg.obj;
				refreshBanners();

				// 重新去加载
				loadBanners();
			}
		}
	};

	public void openLeaveList(View view) {
		Activity2First.startFragment2(getActivity());
	}

	public void openDelayService(View view) {
		Activity2First.startFragment4(getActivity());
	}

	public void openCareList(View view) {
		Activity2First.startFragment3(getActivity());
	}

	public void openBusList(View view) {
		Activity2First.startFragment5(getActivity());
	}

	public void openCurriculum(View view) {
		Activity2First.startFragment6(getActivity());
	}

	public void openCookbook(View view) {
		Activity2First.startFragment7(getActivity());
	}

	public void openAttendance(View view) {
		Activity2First.startFragment1(getActivity());
	}

	public void openEnrollment(View view) {
		// Only this entry starts its page for a result, which comes back through onActivityResult.
		Activity2First.startFragment8ForResult(this);
	}

	@Override
	public void onContentClick(View view) {
		// Title taps open the group picker; avatar taps start a page for a result.
		if (view.getId() == R.id.title) {
			showSchoolPicker(view);
		}else if(view.getId() == R.id.img_kid_avatar){
			Activity2First.startFragment9ForResult(this);
		}
	}
	
	//园所切换
	public void showSchoolPicker(View view) {
		if (groups == null || groups.size()<2) {
			return;
		}
		// A tap toggles the menu: a new menu is built when none is showing, otherwise the open one
		// is dismissed.
		if (groupPicker == null || !groupPicker.isShowing()) {
			String[] values = new String[groups.size()];

			for (int i = 0; i < groups.size(); i++) {
				values[i] = groups.get(i).name;
			}

			groupPicker = new PopupMenu(getActivity(), values);
			groupPicker.setOnItemClickListener(new PopupMenu.ItemClickListener() {

				@Override
				public void onMenuItemClick(int position) {
					// Saves the chosen group's id and school type so later refreshTitle calls
					// restore it. Then it updates the index, title and grid directly, without a
					// full refresh.
					SessionCache.saveCurrentGroup(getActivity(),groups.get(position).id,groups.get(position).schoolType);

					// 刷新
					selectedGroupIndex = position;

					setTitle(groups.get(position).name);

					refreshGrid();

					// currentSchoolId still holds the last requested school, so this reloads only
					// for a different school.
					if (currentSchoolId != getCurrentSchoolId()) {
						loadBanners();
					}
				}
			});

			groupPicker.showAtTop(view);
		} else {
			groupPicker.dismiss();
		}
	}
	
	/**
	 * Returns null when there is no kid or group list, and an empty list when no group has a kept
	 * type; refreshTitle treats both as having no group.
	 */
	private List<Group> getFilteredGroups(){
		if(kid == null || kid.groups == null){
			return null;
		}
		List<Group> groups = new ArrayList<Group>();
		for(int i=0;i<kid.groups.size();i++){
			Group group = kid.groups.get(i);
			// 只保留类型为0或1的园所
			if (group.type == Group.GroupType.TEMP_CLASS || group.type == Group.GroupType.NUMBER_CLASS) {
				groups.add(group);
			}
		}
		return groups;
	}

	private long getCurrentSchoolId() {
		if (groups != null && selectedGroupIndex < groups.size()) {
			return groups.get(selectedGroupIndex).schoolId;
		}

		return 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 按版块类型打开对应页面
		EducationGridAdapter adapter = (EducationGridAdapter) parent
				.getAdapter();
		// Type ids 0 to 7 each open one service page; any other id does nothing.
		switch (adapter.getTypeId(position)) {
		case 0:
			openLeaveList(view);
			break;
		case 1:
			openDelayService(view);
			break;
		case 2:
			openCareList(view);
			break;
		case 3:
			openBusList(view);
			break;
		case 4:
			openCurriculum(view);
			break;
		case 5:
			openCookbook(view);
			break;
		case 6:
			openAttendance(view);
			break;
		case 7:
			openEnrollment(view);
			break;
		}
	}
}
