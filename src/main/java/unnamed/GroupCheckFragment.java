/*
 * Shows one group's members for selection: the Group comes from the "group" argument, adult users
 * are drawn as check rows in a header table, and kids are listed below through KidCheckAdapter.
 * Members are read first from the local GroupDao cache; 500 ms later, if users or kids is still
 * empty, GroupService is asked for the members, the reply is merged into the cache and the lists
 * are reloaded. Toggling a check button calls the activity's addCandidate or removeCandidate with
 * an {id, roleType} pair, and the right button calls submitSelection.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.Group;
import com.ag.server.kg.model.GroupMember;
import com.ag.server.kg.model.GroupUser;
import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.User;
import com.ag.ui.user.ActivityUser3;
import com.solsaro.app.parent.R;

import java.util.ArrayList;
import java.util.List;

public class GroupCheckFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private TableLayout contentLayout;
	private AvatarLoader avatarLoader;
	private List<Kid> kids = new ArrayList<Kid>();
	private List<User> users = new ArrayList<User>();
	private KidCheckAdapter adapter = null;
	private Group group = null;
	private View headerView;
	private ActivityUser3 activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (ActivityUser3) activity;
	}

	@Override
	public int getLayoutId() {
		return R.layout.z_fragment_group;
	}

	@Override
	public void initViews(View view) {
		// Without a group argument nothing is set up, and listView stays null.
		group = (Group) getArguments().getSerializable("group");
		if (group != null) {
			// The generic title is replaced by the group name when one is present.
			setTitle(R.string.z_item_contacts_check);
			headerView = LayoutInflater.from(getActivity()).inflate(
					R.layout.z_layout_list_head_group_check, null);
			if (group.name != null) {
				setTitle(group.name);
			}
			if (activity.isShare) {
				setRightButton(R.string.z_btn_send, -1).setOnClickListener(
						this);
			} else {
				setRightButton(R.string.z_btn_confirm, -1).setOnClickListener(
						this);
			}
			// contentLayout lives inside headerView, so the user rows scroll as the list header.
			contentLayout = (TableLayout) headerView
					.findViewById(R.id.teacherLayout);
			listView = (ListView) view.findViewById(R.id.item_listview);
			listView.setOnItemClickListener(this);
			avatarLoader = new AvatarLoader(getActivity());
			fetchMissingMembers();
		}
	}

	private void renderMembers() {
		// The old header is removed first so that repeated renders do not stack headers.
		listView.removeHeaderView(headerView);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int count = users.size();
		// Rows from a previous render are cleared before rebuilding from users.
		contentLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			final User user = users.get(i);
			TableRow row = new TableRow(getActivity());
			View itemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.z_listview_item_user_check, null);
			ImageView imageView = (ImageView) itemView
					.findViewById(R.id.image);
			avatarLoader.display(user.avatar, imageView, user.gender);
			((TextView) itemView.findViewById(R.id.name)).setText(user.name);
			row.addView(itemView, metrics.widthPixels,
					LayoutParams.WRAP_CONTENT);
			ImageButton btnCheck = (ImageButton) row.findViewById(R.id.btnCheck);
			// Users already added show the added marker and no toggle, so they cannot be checked
			// again.
			if (user.hasSelected) {
				btnCheck.setVisibility(View.GONE);
				row.findViewById(R.id.addedView)
						.setVisibility(View.VISIBLE);
			} else {
				btnCheck.setSelected(user.hasChecked);
				row.findViewById(R.id.addedView).setVisibility(View.GONE);
				row.findViewById(R.id.btnCheck).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (user != null) {
									// The decision reads the button state before the flip below: a
									// selected button means the user is checked, so a click
									// unchecks and removes the candidate.
									if (v.isSelected()) {
										user.hasChecked = false;
										activity.removeCandidate(new long[] {
												user.id, user.roleType, });
									} else {
										user.hasChecked = true;
										activity.addCandidate(new long[] {
												user.id, user.roleType, });
									}
								}
								v.setSelected(!v.isSelected());
							}
						});
			}
			contentLayout.addView(row);
			TableRow divideRow = new TableRow(getActivity());
			View divider = new View(getActivity());
			divider.setBackgroundResource(R.drawable.ic_divider_line);
			divideRow.addView(divider, metrics.widthPixels,
					LayoutParams.WRAP_CONTENT);
			contentLayout.addView(divideRow);
		}
		// The adapter is detached before addHeaderView because older Android versions reject
		// adding a header while an adapter is set; it is then re-attached.
		listView.setAdapter(null);
		listView.addHeaderView(headerView);
		if (adapter == null) {
			// Created once over the kids list, so reloads only refill kids and notify.
			adapter = new KidCheckAdapter(kids, getActivity(), activity);
		}
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void loadMembers() {
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				// Both lists are emptied even when no cached GroupUser exists, which leaves the
				// screen blank.
				users.clear();
				kids.clear();
				GroupUser groupUser = new GroupDao(getActivity())
						.getGroupUser(group.id);
				if (groupUser != null) {
					if (groupUser.userList != null
							&& groupUser.userList.size() > 0) {
						for (User user : groupUser.userList) {
							if (user != null) {
								// Users are matched with a fixed roleType of 1, not user.roleType;
								// the reset-on-mismatch loop ends with whether any pair matches,
								// and an empty list leaves the old flag.
								for (long[] pair : activity.originalIds) {
									if (pair != null && pair.length == 2
											&& pair[0] == user.id && pair[1] == 1) {
										user.hasSelected = true;
										break;
									} else {
										user.hasSelected = false;
									}
								}
								for (long[] pair : activity.candidateIds) {
									if (pair != null && pair.length == 2
											&& pair[0] == user.id && pair[1] == 1) {
										user.hasChecked = true;
										break;
									} else {
										user.hasChecked = false;
									}
								}
								users.add(user);
							}
						}
					}
					if (groupUser.kidList != null
							&& groupUser.kidList.size() > 0) {
						for (Kid kid : groupUser.kidList) {
							if (kid != null) {
								// The current user's own kid is marked as already added and is
								// never checked; other kids are matched by mainParentId with
								// roleType 0.
								if (kid.mainParentId != SessionCache
										.getCurrentUserId(getActivity())) {
									for (long[] pair : activity.originalIds) {
										if (pair != null && pair.length == 2
												&& pair[0] == kid.mainParentId
												&& pair[1] == 0) {
											kid.hasSelected = true;
											break;
										} else {
											kid.hasSelected = false;
										}
									}
									for (long[] pair : activity.candidateIds) {
										if (pair != null && pair.length == 2
												&& pair[0] == kid.mainParentId
												&& pair[1] == 0) {
											kid.hasChecked = true;
											break;
										} else {
											kid.hasChecked = false;
										}
									}
								} else {
									kid.hasSelected = true;
								}
								kids.add(kid);
							}

						}
					}
				}
				// Rendering runs even when no GroupUser was cached, showing empty lists.
				renderMembers();
			}
		});
	}

	private void fetchMissingMembers() {
		// Local data is shown first; the delayed check below decides whether to ask the server.
		loadMembers();
		// Request the members from the server when the local cache lacks them
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Either list being empty triggers a request, so a group with staff but no kids
				// asks the server every time it opens.
				if ((users.size() == 0 || kids.size() == 0) && group != null
						&& group.id > 0) {
					LoadingDialogHelper.showLoading(getActivity());
					GroupService.getGroupMembers(getActivity(), group.id, group.type, new ZBaseService.ICallBack<GroupMember>() {
						@Override
						public void onRequestDone(ZResult<GroupMember> result) {
							handleGroupResult(result, ACTION_GROUP_MEMBERS);
						}
					});
				}
			}
		}, 500);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_left:
			activityCallback.switchFragment(1, null, true);
			break;
		case R.id.btn_right:
			if (adapter != null) {
				activity.submitSelection();
			}
			break;
		}
	}

	/**
	 * Tags the request so handleGroupResult knows how to read result.t.
	 */
	private static final int ACTION_GROUP_MEMBERS = 1;

	@Override
	public void onContentClick(View v) {
	}

	private <T> void handleGroupResult(final ZResult<T> result, final int action) {
		LoadingDialogHelper.dismissLoading();
		// After the fragment is destroyed the result is ignored, but the loading dialog is still
		// dismissed.
		if (!destroyed) {
			// Code 0 is success, 2 and 3 show a timeout toast, 4 shows a no-network toast, and any
			// other code shows the no-content toast for member requests.
			switch (result.resultCode) {
			case 0:
				if (action == ACTION_GROUP_MEMBERS) {
					GroupMember gMembers = (GroupMember) result.t;
					if (gMembers != null) {
						boolean hasUser = false;
						boolean hasKid = false;
						GroupUser groupUser = new GroupDao(getActivity())
								.getGroupUser(group.id);
						// Add server members that the local group does not have yet
						if (gMembers.staffList != null
								&& gMembers.staffList.size() > 0) {
							for (User user : gMembers.staffList) {
								// hasUser is reset per stored user until a match, so a server
								// member is saved only if no stored user shares its id, and only
								// when the local list is not empty.
								if (groupUser.userList != null
										&& groupUser.userList.size() > 0) {
									for (User storedUser : groupUser.userList) {
										if (user.id == storedUser.id) {
											hasUser = true;
											break;
										} else {
											hasUser = false;
										}
									}
									if (!hasUser) {
										new GroupDao(getActivity()).saveGroupUser(
												0, user.id, group.id);
									}
								}
							}
						} else {
							// An empty staff list from the server clears the cached users of this
							// group.
							new GroupDao(getActivity()).clearGroupUsers(group.id);
						}
						if (gMembers.kidList != null
								&& gMembers.kidList.size() > 0) {
							for (Kid kid : gMembers.kidList) {
								if (groupUser.kidList != null
										&& groupUser.kidList.size() > 0) {
									for (Kid storedKid : groupUser.kidList) {
										if (kid.id == storedKid.id) {
											hasKid = true;
											break;
										} else {
											hasKid = false;
										}
									}

									// The same merge as for staff, keyed on kid id and saved with
									// the user id set to 0.
									if (!hasKid) {
										new GroupDao(getActivity()).saveGroupUser(
												kid.id, 0, group.id);
									}
								}

							}
						} else {
							new GroupDao(getActivity()).clearGroupKids(group.id);
						}
						// The full reply is saved after the merge, then loadMembers re-reads the
						// cache and renders again.
						new GroupDao(getActivity()).saveGroupMembers(group.id,
								gMembers);
						loadMembers();
					}
				}
				break;
			case 2:
			case 3:
				ToastUtil.showTimeoutError(getActivity());
				break;
			case 4:
				ToastUtil.showNoNetError(getActivity());
				break;
			default:
				if (action == ACTION_GROUP_MEMBERS) {
					ToastUtil.showToastRes(getActivity(),
							R.string.z_toast_no_content);
				}
				break;
			}
		}
	}

}
