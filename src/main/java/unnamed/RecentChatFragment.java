/*
 * Messages tab: three fixed entries (notifications, home contacts, contacts) with unread badges,
 * above a list of recent chats read from LatelyChatDao. While the tab is resumed, a broadcast
 * receiver refreshes the matching badge or reloads the chat list as updates arrive. The receiver
 * is registered in onResume and unregistered in onPause, so the two must stay paired. Tapping a
 * chat opens it; a long press offers deletion and, on success, removes the row from chats.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ag.server.kg.model.LatelyChat;
import com.ag.ui.tab1.Activity1First;
import com.ag.ui.user.ActivityUser;
import com.solsaro.app.parent.R;

import java.util.ArrayList;
import java.util.List;

public class RecentChatFragment extends BaseTabFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private ScrollView scrollView;
	private ListView listView;
	private ChatListAdapter chatAdapter;

	private View notificationEntry, homeContactsEntry, contactsEntry;

	private View dividerView;
	
	// 消息提示数 控件
	private TextView notificationBadge, homeContactsBadge, contactsBadge;

	/**
	 * A single list instance given to the adapter and refilled in place by loadChats; click
	 * positions index into it.
	 */
	private List<LatelyChat> chats = new ArrayList<LatelyChat>();

	@Override
	public int getLayoutId() {
		return R.layout.z_tab_fragment_1;
	}

	@Override
	public void initViews(View view) {
		hideLeftImage();
		setTitle(R.string.z_tab_1);

		dividerView = view.findViewById(R.id.dividerView);

		scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		initEntries(view);

		// Sets the home-contacts entry's visibility for the current school type on first display.
		refreshContactsEntry();
	}

	/**
	 * Rereads all recent chats from the database on each call and refills chats. It creates the
	 * adapter on first use and otherwise only notifies it.
	 */
	private void loadChats() {
		List<LatelyChat> allChats = new LatelyChatDao(getActivity()).getAll();
		chats.clear();

		// The divider is visible only when there is at least one chat.
		if (allChats != null && allChats.size() > 0) {
			chats.addAll(allChats);
			dividerView.setVisibility(View.VISIBLE);
		} else {
			dividerView.setVisibility(View.GONE);
		}

		if (chatAdapter == null) {
			chatAdapter = new ChatListAdapter(chats, getActivity());
			listView.setAdapter(chatAdapter);
		}
		chatAdapter.notifyDataSetChanged();
		scrollView.smoothScrollBy(0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past the chat count are ignored.
		if (position < chats.size()) {
			LatelyChat chat = chats.get(position);
			if (chat != null) {
				ActivityUser.startChat(getActivity(), chat.group_id, chat.type,
						chat.groupName, chat.prigroup_id);
			}
		}
	}

	@Override
	public void onContentClick(View view) {
		// Each entry id opens its own page; other ids are ignored.
		if (view.getId() == R.id.notification) {
			Activity1First.startFragment2(getActivity());
		} else if (view.getId() == R.id.homecontacts) {
			Activity1First.startFragment3(getActivity());
		} else if (view.getId() == R.id.contacts) {
			Activity1First.start(getActivity());
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Visibility is checked again whenever the tab is shown, so a school type stored while it
		// was hidden takes effect.
		if (!hidden) {
			refreshContactsEntry();
		}
	}

	private void refreshContactsEntry() {
		// 学校类型为1时隐藏家园互动
		if (SessionCache.getCurrentSchoolType(getActivity()) == 1) {
			homeContactsEntry.setVisibility(View.GONE);
		} else {
			homeContactsEntry.setVisibility(View.VISIBLE);
		}
	}
	
	private void refreshAllBadges() {
		refreshNotificationBadge();
		
		refreshHomeContactsBadge();
		
		refreshContactsBadge();
	}

	/**
	 * All three entries use the same row layout, so text1, img_icon and msg_counts are looked up
	 * inside each entry view, not in the whole fragment.
	 */
	private void initEntries(View view) {
		notificationEntry = view.findViewById(R.id.notification);
		homeContactsEntry = view.findViewById(R.id.homecontacts);
		contactsEntry = view.findViewById(R.id.contacts);

		// 园所通知
		((TextView) notificationEntry.findViewById(R.id.text1))
				.setText(R.string.z_item_notification);
		ImageView notificationIcon = (ImageView) notificationEntry
				.findViewById(R.id.img_icon);
		notificationIcon.setVisibility(View.VISIBLE);
		notificationIcon.setImageResource(R.drawable.ic_item_notification);
		notificationBadge = (TextView) notificationEntry
				.findViewById(R.id.msg_counts);

		// 家园互动
		((TextView) homeContactsEntry.findViewById(R.id.text1))
				.setText(R.string.z_item_homecontacts);
		ImageView homeContactsIcon = (ImageView) homeContactsEntry
				.findViewById(R.id.img_icon);
		homeContactsIcon.setVisibility(View.VISIBLE);
		homeContactsIcon.setImageResource(R.drawable.ic_item_homecontacts);
		homeContactsBadge = (TextView) homeContactsEntry
				.findViewById(R.id.msg_counts);

		// 通讯录
		((TextView) contactsEntry.findViewById(R.id.text1))
				.setText(R.string.z_item_contacts);
		ImageView contactsIcon = (ImageView) contactsEntry.findViewById(R.id.img_icon);
		contactsIcon.setVisibility(View.VISIBLE);
		contactsIcon.setImageResource(R.drawable.ic_item_contacts);
		contactsBadge = (TextView) contactsEntry.findViewById(R.id.msg_counts);

		notificationEntry.setOnClickListener(this);
		homeContactsEntry.setOnClickListener(this);
		contactsEntry.setOnClickListener(this);
	}

	/**
	 * Counts above 19 show as "20+": 19 shows "19" and 25 shows "20+". A count of zero or less
	 * hides the badge.
	 */
	private void refreshNotificationBadge() {
		int count = MessageCounter.getCount(getActivity(),
				"my_notification");
		if (notificationBadge != null && count > 0) {
			notificationBadge.setVisibility(View.VISIBLE);
			notificationBadge.setBackgroundResource(R.drawable.z_shape_msg_red);
			String text = count + "";
			if (count > 19) {
				text = "20+";
			}
			notificationBadge.setText(text);
		} else if (notificationBadge != null) {
			notificationBadge.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Same rule as the notification badge, but with a yellow background.
	 */
	private void refreshHomeContactsBadge() {
		int count = MessageCounter.getCount(getActivity(),
				"home_contacts");
		if (homeContactsBadge != null && (count > 0)) {
			homeContactsBadge.setVisibility(View.VISIBLE);
			homeContactsBadge
					.setBackgroundResource(R.drawable.z_shape_msg_yellow);
			
			String text = count + "";
			if (count > 19) {
				text = "20+";
			}
			homeContactsBadge.setText(text);
		} else if (homeContactsBadge != null) {
			homeContactsBadge.setVisibility(View.GONE);
		}
	}
	
	private void refreshContactsBadge() {
		int count = MessageCounter.getCount(getActivity(),
				"contacts");
		// Unlike the other two badges, this one caps the number itself, so 150 shows "99".
		if (contactsBadge != null && (count > 0)) {
			contactsBadge.setVisibility(View.VISIBLE);
			contactsBadge.setBackgroundResource(R.drawable.z_shape_msg_green);
			
			// 最多显示99
			if (count > 99) {
				count = 99;
			}
			contactsBadge.setText(count + "");
		} else if (contactsBadge != null) {
			contactsBadge.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Badges are recomputed on resume because the receiver is not registered while the tab is
		// paused.
		refreshAllBadges();

		// Five actions: three refresh a single badge each, and two reload the chat list.
		IntentFilter chatFilter = new IntentFilter();
		chatFilter.addAction(BroadcastActions.myNotificationUpdateAction);
		chatFilter.addAction(BroadcastActions.homeContactsUpdateAction);
		chatFilter.addAction(BroadcastActions.contactsUpdateAction);
		
		chatFilter.addAction(BroadcastActions.groupMsgUpdateAction);
		chatFilter.addAction(BroadcastActions.groupMsgNewUpdateAction);
		
		getActivity().registerReceiver(chatChangeReceiver, chatFilter);
		
		loadChats();
	}

	private BroadcastReceiver chatChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					BroadcastActions.myNotificationUpdateAction)) {
				refreshNotificationBadge();
			} else if (intent.getAction().equals(BroadcastActions.homeContactsUpdateAction)) {
				refreshHomeContactsBadge();
			} else if (intent.getAction().equals(BroadcastActions.contactsUpdateAction)) {
				refreshContactsBadge();
			} else if (intent.getAction().equals(
					BroadcastActions.groupMsgUpdateAction)) {
				loadChats();
			} else if (intent.getAction().equals(
					BroadcastActions.groupMsgNewUpdateAction)) {
				loadChats();
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();

		// Pairs with the registration in onResume, so the receiver is active only while the tab is
		// resumed.
		getActivity().unregisterReceiver(chatChangeReceiver);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// The row is read through the adapter rather than from chats.
		final LatelyChat chat = (LatelyChat) parent.getItemAtPosition(position);
		if (chat != null) {
			new AlertDialog.Builder(getActivity())
					.setTitle(R.string.z_content_dialog_title_delete)
					.setMessage(R.string.z_content_dialog_content_del_latelychat)
					.setPositiveButton(R.string.z_btn_confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Chats with a positive group id are deleted with
									// deleteChatOnly, all others with deleteByGroup; both take
									// group_id and prigroup_id.
									if (chat.group_id > 0) {
										if (new LatelyChatDao(getActivity())
												.deleteChatOnly(chat.group_id,
														chat.prigroup_id)) {
											ToastUtil.showToastRes(
													getActivity(),
													R.string.z_toast_del_success);

											// 刷新
											chats.remove(chat);
											chatAdapter.notifyDataSetChanged();
										} else {
											ToastUtil.showToastRes(
													getActivity(),
													R.string.z_toast_del_fail);
										}
									} else {
										if (new LatelyChatDao(getActivity())
												.deleteByGroup(chat.group_id,
														chat.prigroup_id)) {
											ToastUtil.showToastRes(
													getActivity(),
													R.string.z_toast_del_success);

											// 刷新
											chats.remove(chat);
											chatAdapter.notifyDataSetChanged();
										} else {
											ToastUtil.showToastRes(
													getActivity(),
													R.string.z_toast_del_fail);
										}
									}
								}
							}).setNegativeButton(R.string.z_btn_cancel, null)
					.show();
		}
		// Returns true even when there is no chat, so a long press never also triggers the normal
		// item click.
		return true;
	}
}
