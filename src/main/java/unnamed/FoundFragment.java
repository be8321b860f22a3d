/*
 * Third tab: a page of entry rows whose clicks open social pages through FoundActivity, chosen by
 * the clicked view's id; the friend-circle entry also records a tracking event before its page
 * opens.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.ag.ui.tab3.FoundActivity;
import com.solsaro.app.parent.R;

public class FoundFragment extends BaseTabFragment {
	LinearLayout friendEntry;
	LinearLayout readEntry;
	LinearLayout mediaEntry;
	LinearLayout boxEntry;
	LinearLayout storeEntry;
	
	@Override
	public int getLayoutId() {
		return R.layout.z_tab_fragment_3;
	}
	
	@Override
	public void initViews(View view) {
		// The title bar keeps only the title; both side images are hidden.
		hideLeftImage();
		hideRightImage();
		setTitle(R.string.z_tab_3);
		
		friendEntry = (LinearLayout)view.findViewById(R.id.found_friend);
		readEntry = (LinearLayout)view.findViewById(R.id.found_read);
		mediaEntry = (LinearLayout)view.findViewById(R.id.found_media);
		boxEntry = (LinearLayout)view.findViewById(R.id.found_box);
		storeEntry = (LinearLayout)view.findViewById(R.id.found_store);
		
		// Each entry uses this fragment as its click listener; onContentClick then picks the page
		// to open by view id.
		friendEntry.setOnClickListener(this);
		readEntry.setOnClickListener(this);
		mediaEntry.setOnClickListener(this);
		boxEntry.setOnClickListener(this);
		storeEntry.setOnClickListener(this);
	}

	@Override
	public void onContentClick(View view) {
		if (view.getId() == R.id.found_friend) {
			EventTracker.track(getActivity(), "friend_circle", "朋友圈");
			
			FoundActivity.openFriendsCircle(getActivity());
		} else if (view.getId() == R.id.found_read) {
			FoundActivity.openMySaying(getActivity());
		} else if (view.getId() == R.id.found_media) {
			FoundActivity.openMyComment(getActivity());
		} else if (view.getId() == R.id.found_box) {
			FoundActivity.openMyAlbum(getActivity());
		}
	}
}
