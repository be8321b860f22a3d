/*
 * Shows a pickable contact list for ActivityUser3: a header of the current kid's groups, each
 * opening a group screen, sits above users read from the local FriendStore. Before display, users
 * whose {id, roleType} appears in the activity's originalIds are flagged hasSelected, and those in
 * candidateIds hasChecked; then users are sorted with User's natural order. After sorting,
 * alphaIndex maps each alpha value to its first position, and the AlphaNavigationView sidebar uses
 * it to scroll the list. The right button hands the selection back through the activity's
 * submitSelection.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ag.server.kg.model.Group;
import com.ag.server.kg.model.User;
import com.ag.ui.user.ActivityUser3;
import com.ag.ui.widget.AlphaNavigationView;
import com.solsaro.app.parent.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ContactsCheckFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private TableLayout headerLayout;
	private List<User> users = new ArrayList<User>();
	private UserCheckAdapter adapter;
	private ActivityUser3 activity;

	private AlphaNavigationView navigationView;
	private TextView selectedItemView;
	/**
	 * Maps each alpha value to the index of its first user in the sorted users list; entries are
	 * only added or overwritten, never removed.
	 */
	private HashMap<String, Integer> alphaIndex = new HashMap<String, Integer>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast ties this fragment to ActivityUser3; any other host throws ClassCastException
		// here.
		this.activity = (ActivityUser3) activity;
	}

	@Override
	public int getLayoutId() {
		return R.layout.z_fragment_contacts_check;
	}

	@Override
	public void initViews(View view) {
		setTitle(R.string.z_item_contacts_check);
		// Only the label differs; both variants route clicks to onContentClick through this
		// fragment.
		if (activity.isShare) {
			setRightButton(R.string.z_btn_send, -1).setOnClickListener(this);
		} else {
			setRightButton(R.string.z_btn_confirm, -1).setOnClickListener(this);
		}
		listView = (ListView) view.findViewById(R.id.item_listview);
		listView.setOnItemClickListener(this);
		navigationView = (AlphaNavigationView) view
				.findViewById(R.id.navigationView);
		navigationView.setVisibility(View.GONE);
		selectedItemView = (TextView) view.findViewById(R.id.selected_item);
		navigationView
				.setOnItemChangedListener(new AlphaNavigationView.OnItemChangedListener() {
					@Override
					public void onItemChanged(String text) {
						if (text != null && text.trim().length() > 0) {
							selectedItemView.setText(text);
							selectedItemView.setVisibility(View.VISIBLE);
							// Dropping the pending message before re-posting restarts the 500 ms
							// timer, so the overlay hides 500 ms after the last letter change
							// rather than the first.
							handler.removeMessages(1);
							handler.sendEmptyMessageDelayed(1, 500);
							// Letters with no users have no entry, so the list stays where it is.
							if (alphaIndex.get(text) != null) {
								int position = alphaIndex.get(text);
								listView.setSelection(position);
							}
						}
					}

				});
		// With no current kid, groups is null and the header holds just one divider row.
		populateGroups(SessionCache.getCurrentKid(getActivity()) != null?SessionCache.getCurrentKid(getActivity()).groups:null);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void populateGroups(List<Group> groups) {
		// Removing the old header first keeps repeated calls from stacking headers on the list.
		listView.removeHeaderView(headerLayout);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		headerLayout = (TableLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.z_layout_list_head_contacts, null);
		int groupCount = groups != null ? groups.size() : 0;
		TableRow divideRow = new TableRow(getActivity());
		View divider = new View(getActivity());
		divider.setBackgroundResource(R.drawable.ic_divider_line);
		divideRow.addView(divider, metrics.widthPixels, LayoutParams.WRAP_CONTENT);
		headerLayout.addView(divideRow);
		// Each group row is followed by a divider, so n groups give 2n + 1 rows, e.g. 3 groups
		// give 7.
		for (int i = 0; i < groupCount; i++) {
			final Group group = groups.get(i);
			TableRow row = new TableRow(getActivity());
			View itemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.z_listview_item_user_arrow, null);
			((ImageView) itemView.findViewById(R.id.image))
					.setImageResource(R.drawable.ic_class);
			((TextView) itemView.findViewById(R.id.name)).setText(groups.get(i).name);
			row.addView(itemView, metrics.widthPixels, LayoutParams.WRAP_CONTENT);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("group", group);
					// The bundle key "group" is the one GroupCheckFragment.initViews reads.
					activityCallback.switchFragment(2, bundle,
							false);
				}
			});
			headerLayout.addView(row);
			divideRow = new TableRow(getActivity());
			divider = new View(getActivity());
			divider.setBackgroundResource(R.drawable.ic_divider_line);
			divideRow.addView(divider, metrics.widthPixels, LayoutParams.WRAP_CONTENT);
			headerLayout.addView(divideRow);
		}
		listView.addHeaderView(headerLayout);
		// The adapter is built once over the users field, so later edits to users only need
		// notifyDataSetChanged.
		if (adapter == null) {
			adapter = new UserCheckAdapter(users, getActivity(), activity);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		loadUsers();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	private void loadUsers() {
		FriendStore friendStore = new FriendStore(getActivity());
		List<User> userList = friendStore.getUsersByStatus(0);
		// size() >= 0 holds for any list, so every non-null result, empty included, is passed on.
		if (userList != null && userList.size() >= 0) {
			refreshUsers(userList);
		}
	}

	private void refreshUsers(final List<User> list) {
		// The refresh is posted to the message queue of the thread that created the Handler, so it
		// runs after the current work finishes.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				// An empty list clears the users shown; a null list changes nothing.
				if (list != null && list.size() == 0) {
					users.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else if (list != null && list.size() > 0) {
					users.clear();
					for (User user : list) {
						// hasSelected is only ever set to true here, so a value left over from
						// earlier stays true.
						for (long[] pair : activity.originalIds) {
							if (pair != null && pair.length == 2) {
								if (pair[0] == user.id
										&& pair[1] == user.roleType) {
									user.hasSelected = true;
									break;
								}
							}
						}
						// hasChecked is reset on each non-matching pair until a match breaks out,
						// so the result is whether any pair matches; e.g. candidates {5,1},{7,0}
						// and user 7 with roleType 0 give false, then true. With no candidates,
						// hasChecked keeps its old value.
						for (long[] pair : activity.candidateIds) {
							// Candidates are {id, roleType}, as the adapter stores them.
							if (pair != null && pair.length == 2
									&& pair[0] == user.id && pair[1] == user.roleType) {
								user.hasChecked = true;
								break;
							} else {
								user.hasChecked = false;
							}
						}

						user.alpha = PinyinUtil.toUpperPinyin(user.name);
						users.add(user);
					}

					// Sorting must come before the index pass below, or the stored positions would
					// not match the list.
					Collections.sort(users);

					// Remember the first list position of each initial letter
					for (int i = 0; i < users.size(); i++) {
						String currentStr = users.get(i).alpha;
						String previousStr = (i - 1) >= 0 ? users.get(i - 1).alpha
								: " ";
						// Only the first user in a run of equal alpha values is recorded; alphas
						// A, A, B give A→0 and B→2.
						if (!previousStr.equals(currentStr)) {
							alphaIndex.put(currentStr, i);
						}
					}
					adapter.notifyDataSetChanged();
				}
			}

		});
	}

	@Override
	public void onContentClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			// submitSelection runs only once the adapter exists, that is after populateGroups has
			// run.
			if (adapter != null) {
				activity.submitSelection();
			}
			break;
		}
	}

	/**
	 * Message 1 is the delayed hide of the letter overlay posted by the sidebar listener.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				selectedItemView.setVisibility(View.GONE);
				break;
			}
		}
	};

}
