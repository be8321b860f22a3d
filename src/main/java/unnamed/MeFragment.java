/*
 * Me tab: an expandable list topped by a header that shows the current user's name, phone and
 * avatar, with two header rows leading to the user's own page and the notice page. Group rows 1 to
 * 3 open pages directly, while child rows open a kid's page for a result. On resume, kids are
 * reloaded only when the stored kid-info timestamp has changed, and the profile header is redrawn
 * every time.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.User;
import com.ag.ui.tab1.Activity1First;
import com.ag.ui.tab4.Activity4First;
import com.solsaro.app.parent.R;

public class MeFragment extends BaseTabFragment implements
		ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {
	private TextView nickNameView, phoneView;
	private ImageView userAvatarView;
	private AvatarLoader avatarLoader;
	private ExpandableListView listView;
	private MeExpandableAdapter adapter;
	private View headerView;

	private long lastKidInfoTime;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_tab_me;
	}

	@Override
	public void initViews(View view) {
		hideLeftImage();
		hideRightImage();
		setTitle(R.string.z_tab_4);

		listView = (ExpandableListView) view.findViewById(R.id.expandable_me);

		// 头部布局
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_me_head, null);
		nickNameView = (TextView) headerView.findViewById(R.id.text1);
		phoneView = (TextView) headerView.findViewById(R.id.text2);
		userAvatarView = (ImageView) headerView.findViewById(R.id.image);
		listView = (ExpandableListView) view
				.findViewById(R.id.expandable_me);
		// Both header rows route to onContentClick.
		headerView.findViewById(R.id.item_me).setOnClickListener(this);
		headerView.findViewById(R.id.my_notice).setOnClickListener(this);
		
		// The header is added before setAdapter, which older platform versions require for list
		// headers.
		listView.addHeaderView(headerView);

		adapter = new MeExpandableAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnGroupClickListener(this);
		listView.setOnChildClickListener(this);

		// 展开
		if (adapter.getChildrenCount(0) < 3) {
			// Group 0 opens by default only when it has fewer than three children; with two it
			// starts expanded, with three or more collapsed.
			listView.expandGroup(0);
		}

		// Stored so that onResume reloads kids only after a later change.
		lastKidInfoTime = AppPrefs.getKidInfoTime(getActivity());
	}

	private void refreshProfile() {
		avatarLoader = new AvatarLoader(getActivity());
		// 设置头像、手机号等
		User user = SessionCache.getCurrentUser(getActivity());
		if (user != null) {
			nickNameView.setText(user.nickName);
			phoneView.setText(user.phoneNumber);
			avatarLoader.display(user.avatar, userAvatarView, user.gender);
		}
	}

	@Override
	public void onContentClick(View view) {
		switch (view.getId()) {
		case R.id.item_me:
			Activity4First.startDefault(this);
			break;
		case R.id.my_notice:
			Activity1First.startFragment2(getActivity());
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (lastKidInfoTime != AppPrefs.getKidInfoTime(getActivity())) {
			lastKidInfoTime = AppPrefs.getKidInfoTime(getActivity());

			adapter.refreshKids();
		}

		refreshProfile();// 刷新用户资料
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the click, so groups 1 to 3 open their pages without expanding.
		// Other groups fall through to the default expand and collapse.
		boolean processed = true;
		switch (groupPosition) {
		case 1:
			Activity4First.startFragment3(getActivity());
			break;
		case 2:
			Activity4First.startFragment4(getActivity());
			break;
		case 3:
			Activity4First.startFragment5(getActivity());
			break;
		default:
			processed = false;
		}

		return processed;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		boolean processed;
		// Rows without a kid return false and keep the default child click handling.
		Kid kid = adapter.getKidAt(groupPosition, childPosition);
		if (kid != null) {
			Activity4First.startFragment6ForResult(this, kid);

			processed = true;
		} else {
			processed = false;
		}

		return processed;
	}
}
