/*
 * Feeds a list of topics from CircleService, with full refresh and paging, and binds each topic's
 * author, text, time, pictures, praises and replies into recycled rows. Each row gets click
 * listeners for shield, praise, comment, delete, pictures and links; these call the service and,
 * on success, update the Topic model and the clicked view. List-load callbacks are posted to a
 * Handler that resets the request state, then replaces or appends topics or shows an error. The
 * constructor must run first, then init, which supplies the refresh layout, list, footer and
 * progress bar and starts the first load. lastTime carries the creation time of the last loaded
 * topic as the paging cursor.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ag.common.net.ZBaseService.ICallBack;
import com.ag.common.net.ZResult;
import com.ag.media.MediaGalleryActivity;
import com.ag.server.kg.model.Praise;
import com.ag.server.kg.model.Reply;
import com.ag.server.kg.model.Topic;
import com.ag.server.kg.model.User;
import com.ag.server.kg.model.VideoInfo;
import com.ag.ui.tab2.WebViewActivity;
import com.ag.ui.widget.NestListView;
import com.ag.ui.widget.ZSwipeRefreshLayout;
import com.solsaro.app.parent.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class TopicListAdapter extends BaseAdapter {

	/**
	 * Tapping a reply offers deletion only when the reply's account id and role type both match
	 * the current user. The topic is taken from the nested list's adapter because the clicked row
	 * holds only the reply.
	 */
	class ReplyItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Reply reply = (Reply) parent.getItemAtPosition(position);

			Topic topic = null;
			if (parent.getAdapter() != null) {
				// The cast relies on bindPraiseAndReplies having set a ReplyAdapter on every reply
				// list that has this listener.
				topic = ((ReplyAdapter) parent.getAdapter()).getTopic();
			}

			if (topic != null && reply != null && reply.getAccountid() == currentUser.id
					&& reply.getRoleType() == currentUser.roleType) {
				showDeleteReplyDialog(topic, reply);
			}
		}

	}

	/**
	 * Toggles the shield state of a topic. Creating a shield sends the author's id and role type
	 * together with the current user's id, while removing one sends only the topic id and the
	 * current user's id. The position is stored at bind time, and the topic is looked up again
	 * when the click happens.
	 */
	class ShieldClickListener implements View.OnClickListener {
		private int		position;

		public ShieldClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			final Topic topic = getTopic(position);
			final User user = topic.getAccount();
			if (topic != null && user != null) {

				if (topic.getShield() == 0) {
					final View view = v;
					// The button stays disabled until the callback arrives, so repeated taps
					// cannot send duplicate requests. It is enabled again whatever the result.
					view.setEnabled(false);
					CircleService.createShield(context, topic.getId(), user.id, user.roleType, currentUser.id,
							new ICallBack<String>() {

								@Override
								public void onRequestDone(ZResult<String> obj) {
									view.setEnabled(true);
									if (obj.resultCode == 0) {
										// The model changes only on success, so a later rebind by
										// bindShieldButton picks the same label that is set here.
										topic.setShield(1);
										((TextView) view).setText(R.string.z_btn_cancel_shield);
										ToastUtil.showToastRes(context, R.string.z_toast_shield_success);

									} else {
										showError(obj);
									}
								}
							});

				} else {
					final View view = v;
					view.setEnabled(false);
					CircleService.removeShield(context, topic.getId(), currentUser.id, new ICallBack<String>() {

						@Override
						public void onRequestDone(ZResult<String> obj) {
							view.setEnabled(true);
							if (obj.resultCode == 0) {
								topic.setShield(0);
								((TextView) view).setText(R.string.z_btn_shield);
								ToastUtil.showToastRes(context, R.string.z_toast_shield_cancel_success);
							} else {
								showError(obj);
							}

						}
					});
				}

			}
		}

	}

	/**
	 * Handles the single-picture layout: every picture URL of the topic is wrapped in a VideoInfo,
	 * and the gallery opens at index 0.
	 */
	class PictureClickListener implements View.OnClickListener {
		private int	position;

		public PictureClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Topic topic = getTopic(position);
			if (topic != null) {
				List<String> picturelist = topic.getPictureList();

				ArrayList<VideoInfo> pictures = new ArrayList<VideoInfo>();
				for (int i = 0; i < picturelist.size(); i++) {
					pictures.add(new VideoInfo(picturelist.get(i)));
				}

				MediaGalleryActivity.launchFromFragment(fragment, pictures, 0, 8);
			}
		}

	}

	/**
	 * Handles the picture grid: the URL list comes from the grid's TopicGridAdapter, and the
	 * gallery opens at the tapped cell's position, so no topic position is needed.
	 */
	class PictureItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			List<String> picturelist = ((TopicGridAdapter) parent.getAdapter()).getPictures();

			ArrayList<VideoInfo> pictures = new ArrayList<VideoInfo>();
			for (int i = 0; i < picturelist.size(); i++) {
				pictures.add(new VideoInfo(picturelist.get(i)));
			}

			MediaGalleryActivity.launchFromFragment(fragment, pictures, position, 8);
		}

	}

	/**
	 * Used on whole official-topic rows; a tap does nothing when the topic has no URL.
	 */
	class LinkClickListener implements View.OnClickListener {
		private int	position;

		public LinkClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Topic topic = getTopic(position);
			if (topic != null && !TextUtils.isEmpty(topic.getUrl())) {
				WebViewActivity.launchWithTopic(context, topic);
			}
		}

	}

	/**
	 * Updates the praise count on screen before the request finishes, and uses the TextView's
	 * selected state to mean "the current user has praised this". With 5 praises, tapping an
	 * unselected button shows 6 at once; if the request fails, the text goes back to
	 * getPraiseSize(), which is still 5. On success the returned Praise is added to the list and
	 * stored as the current user's praise, so a later un-praise has its id.
	 */
	class PraiseClickListener implements View.OnClickListener {

		private int	position;

		public PraiseClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			final Topic topic = getTopic(position);
			final User user = SessionCache.getCurrentUser(context);
			final TextView textView = (TextView) v;

			if (topic != null && user != null) {
				if (!textView.isSelected()) {
					textView.setSelected(true);
					textView.setText(String.valueOf(topic.getPraiseSize() + 1));

					textView.setEnabled(false);

					CircleService.createPraise(context, topic.getId(), user.id, new ICallBack<Praise>() {

						@Override
						public void onRequestDone(ZResult<Praise> obj) {
							textView.setEnabled(true);
							if (obj.resultCode == 0) {
								topic.getPraises().add(obj.t);
								topic.setMePraise(obj.t);
							} else {
								textView.setSelected(false);
								textView.setText(String.valueOf(topic.getPraiseSize()));
								showError(obj);
							}
						}
					});

				} else {
					// The placeholder Praise with -1 ids, stored after a removal, fails this
					// check, so un-praising only happens when a real praise from the current user
					// is recorded.
					if (topic.getMePraise() != null && topic.getMePraise().getAccountid() >= 0) {
						textView.setSelected(false);
						textView.setText(String.valueOf(topic.getPraiseSize() - 1));

						textView.setEnabled(false);

						CircleService.removePraise(context, topic.getId(), topic.getMePraise().getId(),
								new ICallBack<String>() {

									@Override
									public void onRequestDone(ZResult<String> obj) {
										textView.setEnabled(true);
										if (obj.resultCode == 0) {
											// The praise is removed by object, so it must be the
											// same instance that getPraises() holds.
											topic.getPraises().remove(topic.getMePraise());
											topic.setMePraise(new Praise(null, -1L, -1L));
										} else {
											textView.setSelected(true);
											textView.setText(String.valueOf(topic.getPraiseSize()));
											showError(obj);
										}
									}
								});
					}
				}

			}
		}
	}

	/**
	 * Opens the reply dialog anchored on the tapped view; replyListener handles the text once it
	 * is sent.
	 */
	class CommentClickListener implements View.OnClickListener {

		private int	position;

		public CommentClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			replyDialog.show(v, getTopic(position));
		}

	}

	/**
	 * Checks ownership again at click time using the same id and role test as bindOwnerActions, so
	 * a stale listener on a recycled row cannot open the dialog for someone else's topic.
	 */
	class DeleteTopicListener implements View.OnClickListener {
		private int	position;

		public DeleteTopicListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Topic topic = getTopic(position);
			if (topic != null && topic.getAccount() != null && topic.getAccount().id == currentUser.id
					&& topic.getAccount().roleType == currentUser.roleType) {
				showDeleteTopicDialog(topic);
			}
		}
	}

	/**
	 * Shared by both row layouts. The official-topic layout fills only avatar, name, description,
	 * picture and time, and leaves the other fields null.
	 */
	public class TopicViewHolder {
		public ImageView	avatar;
		public TextView		name;
		public TextView		shieldButton;
		public TextView		description;
		public ImageView	picture;
		public GridView		gridPicture;
		public TextView		time;
		public TextView		deleteButton;
		public TextView		praiseButton;
		public ImageView	commentIcon;
		public NestListView	commentList;
		public View			commentBackground;
	}

	private Fragment							fragment;
	private Context								context;
	private LayoutInflater						inflater;

	private ImageLoader							imageLoader;

	private AvatarLoader						avatarLoader;

	private List<Topic>							topics;
	private ZSwipeRefreshLayout					refreshLayout;
	private View								footerView;
	private ProgressBar							progressBar;

	/**
	 * Paging cursor. loadTopics resets it to 0 to fetch from the start, and setTopics and
	 * appendTopics move it to the last loaded topic's creation time.
	 */
	private long								lastTime			= 0;

	private static final int					BEGIN				= 0x1111;
	// state of a request that is not running
	private static final int					IDLE				= 0x1111;

	/**
	 * Each state holds MSG_LOADING_ALERT while its request is in flight and IDLE otherwise. A
	 * second call is ignored only while the state equals MSG_LOADING_ALERT, so that value must
	 * stay different from IDLE.
	 */
	private int									refreshState		= IDLE;
	private int									loadMoreState		= IDLE;

	/**
	 * These values travel in Message.arg1, so the handler knows which state to reset and whether
	 * to replace the list or append to it.
	 */
	final static int							REFRESH				= 0;
	final static int							LOADMORE			= 1;

	final static int							MSG_ECALL_BACK		= BEGIN;
	final static int							MSG_LOADING_ALERT	= BEGIN + 2;
	private ListView							listView;

	private User								currentUser;

	private ReplyInputDialog					replyDialog;

	/**
	 * Created without a Looper, the Handler is bound to the thread that builds the adapter, so
	 * list and view updates from the load callbacks run there.
	 */
	private Handler								handler				= new Handler() {

																		@Override
																		public void handleMessage(Message m) {
																			switch (m.what) {
																			case MSG_ECALL_BACK:

																				ZResult<?> result = (ZResult<?>) m.obj;

																				if (result != null) {
																					// A refresh also stops the swipe spinner and hides
																					// the progress bar, which were shown by loadTopics.
																					// A load-more only clears its own state.
																					if (m.arg1 == REFRESH) {
																						refreshState = IDLE;
																						refreshLayout
																								.setRefreshing(false);
																						progressBar
																								.setVisibility(View.GONE);

																						if (result.resultCode == 0) {
																							setTopics((List<Topic>) result.t);
																						} else {
																							showError(result);
																						}
																						LoadingDialogHelper
																								.dismissLoading();

																					} else if (m.arg1 == LOADMORE) {
																						loadMoreState = IDLE;
																						if (result.resultCode == 0) {
																							appendTopics((List<Topic>) result.t);
																						} else {
																							showError(result);
																						}
																					}
																				} else {
																					// request failed: stop the refresh indicator
																					if (m.arg1 == REFRESH) {
																						refreshState = IDLE;
																						refreshLayout
																								.setRefreshing(false);
																						progressBar
																								.setVisibility(View.GONE);
																					} else if (m.arg1 == LOADMORE) {
																						loadMoreState = IDLE;
																					}

																					showError(null);
																				}

																				break;

																			case MSG_LOADING_ALERT:
																				LoadingDialogHelper
																						.showLoading(context);
																				break;

																			}
																		}
																	};

	/**
	 * Empty text only shows a toast. Otherwise the send view is disabled during the request; on
	 * success the new reply is appended to the topic and notifyDataSetChanged rebinds the row,
	 * which builds a new ReplyAdapter over the updated list, and the dialog is closed. If there is
	 * no session user or no topic, nothing is sent.
	 */
	OnReplySendListener							replyListener		= new OnReplySendListener() {

																		@Override
																		public void onReplySend(final View view,
																				String text, final Topic topic) {

																			if (TextUtils.isEmpty(text)) {
																				ToastUtil.showToastRes(context,
																						R.string.z_toast_reply_not_null);
																			} else {
																				User user = SessionCache
																						.getCurrentUser(context);
																				if (topic != null && user != null) {
																					view.setEnabled(false);
																					CircleService
																							.createReply(
																									context,
																									topic.getId(),
																									text,
																									user.id,
																									new ICallBack<Reply>() {

																										@Override
																										public void onRequestDone(
																												ZResult<Reply> obj) {
																											view.setEnabled(true);
																											if (obj.resultCode == 0) {
																												topic.getReplys()
																														.add(obj.t);
																												notifyDataSetChanged();
																												replyDialog
																														.dismiss();
																											} else {
																												showError(obj);
																											}
																										}
																									});
																				}
																			}
																		}
																	};

	@Override
	public Object getItem(int location) {
		return getTopic(location);
	}

	/**
	 * The context is the fragment's activity. The current user is read once here, and every
	 * ownership and role check in the adapter uses this snapshot.
	 */
	public TopicListAdapter(Fragment fragment) {
		this.fragment = fragment;
		this.context = fragment.getActivity();
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new ImageLoader(context);
		this.avatarLoader = new AvatarLoader(context);
		currentUser = SessionCache.getCurrentUser(context);
		replyDialog = new ReplyInputDialog(context);
		replyDialog.setListener(replyListener);
	}

	/**
	 * Must be called before loadTopics or loadMoreTopics, because both use the views stored here;
	 * it ends by starting the first load.
	 */
	public void init(ZSwipeRefreshLayout refreshLayout, ListView listView, View footerView, ProgressBar progressBar) {
		this.refreshLayout = refreshLayout;
		this.listView = listView;
		this.footerView = footerView;
		this.progressBar = progressBar;
		loadTopics(true);
	}

	/**
	 * autoRefresh shows the swipe spinner from code, for loads the user did not start by pulling.
	 * A call made while a refresh is already in flight is ignored. Load-more has its own state, so
	 * the two kinds of request can overlap.
	 */
	public void loadTopics(boolean autoRefresh) {
		if (refreshState != MSG_LOADING_ALERT) {
			if (autoRefresh) {
				refreshLayout.setRefreshing(true);
			}
			refreshState = MSG_LOADING_ALERT;
			progressBar.setVisibility(View.VISIBLE);

			lastTime = 0;

			CircleService.getTopicList(context, SessionCache.getCurrentUserId(context), lastTime,
					new ICallBack<List<Topic>>() {

						@Override
						public void onRequestDone(ZResult<List<Topic>> obj) {
							Message m = handler.obtainMessage();
							m.what = MSG_ECALL_BACK;
							m.arg1 = REFRESH;
							m.obj = obj;
							handler.sendMessage(m);
						}
					});
		}
	}

	/**
	 * Requests the page after lastTime, which the previous batch set. While one load-more is in
	 * flight, further calls are ignored.
	 */
	public void loadMoreTopics() {
		if (loadMoreState != MSG_LOADING_ALERT) {
			loadMoreState = MSG_LOADING_ALERT;

			CircleService.getTopicList(context, SessionCache.getCurrentUserId(context), lastTime,
					new ICallBack<List<Topic>>() {

						@Override
						public void onRequestDone(ZResult<List<Topic>> obj) {
							Message m = handler.obtainMessage();
							m.what = MSG_ECALL_BACK;
							m.arg1 = LOADMORE;
							m.obj = obj;
							handler.sendMessage(m);
						}
					});

		}
	}

	/**
	 * this.topics must already be a list set by a successful refresh, since the batch is added to
	 * it. A batch of 20 or more keeps or adds the footer; a batch of 7 removes it. An empty or
	 * null batch removes a shown footer with a "no data" toast.
	 */
	public void appendTopics(List<Topic> topics) {
		if (topics != null && topics.size() > 0) {
			this.topics.addAll(topics);
			notifyDataSetChanged();

			if (topics.size() < 20) {
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
			} else {
				if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(footerView);
				}
			}

			// The last topic of this batch, not of the whole list, becomes the cursor for the next
			// loadMoreTopics.
			lastTime = topics.get(topics.size() - 1).getCreatetime();
		} else {
			if (listView.getFooterViewsCount() > 0) {
				ToastUtil.showToastRes(context, R.string.z_loading_no_data);
				listView.removeFooterView(footerView);
			}
		}
	}

	/**
	 * Keeps the given list itself, so later appends and removals change the caller's list too. A
	 * null or empty list leaves the footer and lastTime unchanged.
	 */
	public void setTopics(List<Topic> topics) {
		this.topics = topics;
		notifyDataSetChanged();
		if (topics != null && topics.size() > 0) {
			if (topics.size() < 20) {
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
			} else {
				if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(footerView);
				}

			}
			// getCount() equals topics.size() here because the field was just assigned.
			lastTime = topics.get(getCount() - 1).getCreatetime();
		}
	}

	@Override
	public int getCount() {
		return topics != null ? topics.size() : 0;
	}

	public Topic getTopic(int position) {
		return position < getCount() ? topics.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The topic's type doubles as the view type, so recycled views come back with the layout for
	 * that type; getViewTypeCount reports 2, for types 0 and 1. A null topic returns -1, which
	 * AdapterView treats as a type it does not recycle.
	 */
	@Override
	public int getItemViewType(int position) {
		Topic topic = getTopic(position);
		return topic != null ? topic.getType() : -1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;

		if (getItemViewType(position) == 0) {
			view = getTopicView(position, convertView, parent);
		} else if (getItemViewType(position) == 1) {
			view = getOfficialTopicView(position, convertView, parent);
		} else {
			// Any other type gets an empty View, so the row takes no content.
			view = (convertView == null) ? new View(context) : convertView;
		}

		return view;
	}

	/**
	 * Inflates and looks up the views only for a new row; every field is bound again on each call
	 * because rows are reused. If the topic or current user is null, it returns the row unbound.
	 */
	private View getTopicView(int position, View convertView, ViewGroup parent) {
		TopicViewHolder holder = null;

		if (convertView == null) {
			holder = new TopicViewHolder();

			convertView = inflater.inflate(R.layout.item_friends_circle, null);

			holder.avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.shieldButton = (TextView) convertView.findViewById(R.id.tv_shield);
			holder.description = (TextView) convertView.findViewById(R.id.tv_description);
			holder.picture = (ImageView) convertView.findViewById(R.id.img_picture);
			holder.gridPicture = (GridView) convertView.findViewById(R.id.grid_picture);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.deleteButton = (TextView) convertView.findViewById(R.id.tv_del);
			holder.praiseButton = (TextView) convertView.findViewById(R.id.tv_praise);
			holder.commentIcon = (ImageView) convertView.findViewById(R.id.img_comment);
			holder.commentList = (NestListView) convertView.findViewById(R.id.list_comment);
			holder.commentBackground = convertView.findViewById(R.id.tv_comment_bg);

			convertView.setTag(holder);
		} else {
			holder = (TopicViewHolder) convertView.getTag();
		}

		Topic topic = getTopic(position);

		if (topic == null || currentUser == null) {
			return convertView;
		}

		// user topics have no item click action
		convertView.setOnClickListener(null);

		bindOwnerActions(topic, position, holder);

		if (!TextUtils.isEmpty(topic.getContent())) {
			holder.description.setVisibility(View.VISIBLE);
			holder.description.setText(topic.getContent());
		} else {
			holder.description.setVisibility(View.GONE);
		}
		holder.time.setText(topic.getTime());

		bindShieldButton(topic, position, holder);

		bindPictures(topic, position, holder);

		bindPraiseAndReplies(topic, position, holder);

		return convertView;
	}

	/**
	 * The whole row opens the topic's link, so it needs no separate buttons.
	 */
	private View getOfficialTopicView(int position, View convertView, ViewGroup parent) {

		TopicViewHolder holder = null;

		if (convertView == null) {
			holder = new TopicViewHolder();

			convertView = inflater.inflate(R.layout.item_official_topic, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.description = (TextView) convertView.findViewById(R.id.tv_description);
			holder.picture = (ImageView) convertView.findViewById(R.id.img_picture);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);

			convertView.setTag(holder);
		} else {
			holder = (TopicViewHolder) convertView.getTag();
		}

		Topic topic = getTopic(position);

		if (topic == null || currentUser == null) {
			return convertView;
		}

		convertView.setOnClickListener(new LinkClickListener(position));

		if (!TextUtils.isEmpty(topic.getContent())) {
			holder.description.setVisibility(View.VISIBLE);
			holder.description.setText(topic.getContent());
		} else {
			holder.description.setVisibility(View.GONE);
		}
		holder.time.setText(topic.getTime());

		bindAvatarAndName(topic, holder);

		bindPicture(topic, holder);

		return convertView;
	}

	/**
	 * Without an author, the avatar falls back to a default drawable.
	 */
	private void bindAvatarAndName(Topic topic, TopicViewHolder holder) {
		User author = topic.getAccount();

		if (author != null) {
			avatarLoader.display(author.avatar, holder.avatar, author.gender);
			holder.name.setText(author.nickName);
		} else {
			holder.avatar.setImageResource(R.drawable.p_mom);
		}
	}

	private void bindPicture(Topic topic, TopicViewHolder holder) {
		if (topic.getPictureList().size() > 0) {
			holder.picture.setVisibility(View.VISIBLE);
			imageLoader.loadPicture(topic.getPictureList().get(0), holder.picture);
		} else {
			holder.picture.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the author's avatar and name, and shows the delete button only when the author's id
	 * and role type both match the current user. INVISIBLE keeps the button's space in the layout,
	 * and the listener is removed so a recycled row does not keep another topic's delete action.
	 */
	private void bindOwnerActions(Topic topic, int position, TopicViewHolder holder) {
		User author = topic.getAccount();

		if (author != null) {
			avatarLoader.display(author.avatar, holder.avatar, author.gender);
			holder.name.setText(author.nickName);

			if (author.id == currentUser.id && author.roleType == currentUser.roleType) {
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setOnClickListener(new DeleteTopicListener(position));
			} else {
				holder.deleteButton.setVisibility(View.INVISIBLE);
				holder.deleteButton.setOnClickListener(null);
			}

		} else {
			holder.avatar.setImageResource(R.drawable.p_mom);
		}
	}

	/**
	 * Shows the shield button only when the author's role type is not 1, the current user's role
	 * type is 1, and the topic is not the user's own. The label follows getShield(): 0 gives the
	 * shield text and any other value gives the cancel text.
	 */
	private void bindShieldButton(Topic topic, int position, TopicViewHolder holder) {
		if (topic.getAccount() != null && topic.getAccount().roleType != 1
				&& currentUser.roleType == 1 && !isOwnTopic(topic)) {

			if (topic.getShield() == 0) {
				holder.shieldButton.setText(R.string.z_btn_shield);
			} else {
				holder.shieldButton.setText(R.string.z_btn_cancel_shield);
			}

			holder.shieldButton.setVisibility(View.VISIBLE);
			holder.shieldButton.setOnClickListener(new ShieldClickListener(position));

		} else {
			holder.shieldButton.setOnClickListener(null);
			holder.shieldButton.setVisibility(View.GONE);
		}
	}

	private boolean isOwnTopic(Topic topic) {
		return topic.getAccount() != null && topic.getAccount().roleType == currentUser.roleType
				&& topic.getAccount().id == currentUser.id;
	}

	/**
	 * Exactly one picture uses the single ImageView. Any other count, including zero, uses the
	 * grid, whose columns, height and width come from TopicGridAdapter.
	 */
	private void bindPictures(Topic topic, int position, TopicViewHolder holder) {
		if (topic.getPictureList().size() == 1) {
			holder.gridPicture.setVisibility(View.GONE);
			// Clearing the adapter and listener stops a recycled row from keeping the previous
			// topic's grid.
			holder.gridPicture.setAdapter(null);
			holder.gridPicture.setOnItemClickListener(null);

			holder.picture.setVisibility(View.VISIBLE);
			holder.picture.setOnClickListener(new PictureClickListener(position));
			imageLoader.loadPicture(topic.getPictureList().get(0), holder.picture);
		} else {
			holder.gridPicture.setVisibility(View.VISIBLE);
			holder.picture.setVisibility(View.GONE);

			final TopicGridAdapter gridAdapter = new TopicGridAdapter(context, imageLoader, topic.getPictureList());

			holder.gridPicture.setNumColumns(gridAdapter.getColumnCount());
			holder.gridPicture.setOnItemClickListener(new PictureItemClickListener());

			// The grid is sized before its adapter is set, so it is laid out at the computed size.
			android.view.ViewGroup.LayoutParams params = holder.gridPicture.getLayoutParams();
			params.height = gridAdapter.getHeight(holder.gridPicture);
			params.width = gridAdapter.getWidth(holder.gridPicture);

			holder.gridPicture.setLayoutParams(params);
			holder.gridPicture.setAdapter(gridAdapter);
		}
	}

	/**
	 * The praise button's selected state comes from isPraise with the current user's id and role,
	 * which PraiseClickListener then reads as "already praised". A new ReplyAdapter is built on
	 * each bind, so it always reflects the topic's current reply list.
	 */
	private void bindPraiseAndReplies(Topic topic, int position, TopicViewHolder holder) {
		holder.praiseButton.setVisibility(View.VISIBLE);
		holder.commentIcon.setVisibility(View.VISIBLE);

		holder.praiseButton.setSelected(topic.isPraise(currentUser.id, currentUser.roleType));
		holder.praiseButton.setText(String.valueOf(topic.getPraiseSize()));
		holder.praiseButton.setOnClickListener(new PraiseClickListener(position));
		holder.commentIcon.setOnClickListener(new CommentClickListener(position));

		if (topic.getReplys() != null && topic.getReplys().size() > 0) {
			ReplyAdapter replyAdapter = new ReplyAdapter(context, topic);
			holder.commentList.setAdapter(replyAdapter);
			holder.commentList.setOnItemClickListener(new ReplyItemClickListener());
			holder.commentBackground.setVisibility(View.VISIBLE);
		} else {
			// The old adapter is cleared too, so a recycled row keeps no previous topic's replies.
			holder.commentList.setAdapter(null);
			holder.commentList.setOnItemClickListener(null);
			holder.commentBackground.setVisibility(View.GONE);
		}
	}

	/**
	 * A null result means no response and shows the generic error. Code 2 shows the timeout toast
	 * and code 4 the no-network toast; any other code shows the server's message, or the generic
	 * error if that message is empty.
	 */
	private void showError(ZResult<?> result) {
		if (result == null) {
			ToastUtil.showToastRes(context, R.string.z_toast_error_ununited);
		} else {
			switch (result.resultCode) {
			case 2:
				ToastUtil.showTimeoutError(context);
				break;
			case 4:
				ToastUtil.showNoNetError(context);
				break;
			default:
				if (!TextUtils.isEmpty(result.resultMessage)) {
					ToastUtil.showToastText(context, result.resultMessage);
				} else {
					ToastUtil.showToastRes(context, R.string.z_toast_error_ununited);
				}
				break;
			}
		}

	}

	/**
	 * The topic is removed from the list, by object, only after the server confirms; a failure
	 * leaves the list as it is and shows the error.
	 */
	public void showDeleteTopicDialog(final Topic topic) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(R.string.z_del_topic);

		builder.setPositiveButton(R.string.z_btn_del, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				CircleService.removeTopic(context, topic.getId(), new ICallBack<String>() {

					@Override
					public void onRequestDone(ZResult<String> obj) {
						if (obj.resultCode == 0) {
							topics.remove(topic);
							notifyDataSetChanged();
						} else {
							showError(obj);
						}
					}
				});
			}
		});

		builder.setNegativeButton(R.string.z_btn_cancel, null);

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The reply is removed from the topic's list only after the server confirms.
	 * notifyDataSetChanged then rebinds the row, which rebuilds its reply list, or hides it when
	 * no replies are left.
	 */
	public void showDeleteReplyDialog(final Topic topic, final Reply reply) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(R.string.z_del_reply);

		builder.setPositiveButton(R.string.z_btn_del, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				CircleService.removeReply(context, topic.getId(), reply.getId(), new ICallBack<String>() {

					@Override
					public void onRequestDone(ZResult<String> obj) {
						if (obj.resultCode == 0) {
							topic.getReplys().remove(reply);
							notifyDataSetChanged();
						} else {
							showError(obj);
						}
					}
				});
			}
		});

		builder.setNegativeButton(R.string.z_btn_cancel, null);

		AlertDialog alert = builder.create();
		alert.show();

	}

}
