/*
 * Shows a list of topics below a header with the user's nickname, avatar and a changeable
 * background image, with TopicListAdapter supplying the rows. initViews builds the header and
 * footer, hands the swipe layout, list, footer and progress bar to the adapter, and wires the
 * refresh and scroll listeners. Scrolling to the bottom asks the adapter for more topics while a
 * footer view remains. A long press on the background opens a camera-or-gallery chooser. The
 * chosen image comes back through onActivityResult, which writes friend_circlebg.png in the image
 * cache dir and reloads it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ag.media.MediaGridActivity;
import com.ag.server.kg.model.User;
import com.ag.ui.widget.ZSwipeRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.solsaro.app.parent.R;

import java.io.File;

public class FriendsCircleFragment extends BaseTabFragment implements View.OnClickListener, View.OnLongClickListener, ZSwipeRefreshLayout.OnRefreshListener {
    private ZSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private View headerView;
    private View footerView;
    private TopicListAdapter adapter;
    private User currentUser;
    private TextView nickNameView;
    private ImageView backgroundView;
    private ImageView headerAvatarView;
    private AvatarLoader avatarLoader;
    private ProgressBar progressBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_friends_circle;
    }

    /**
     * The header is added before setAdapter, which older ListView versions require. The footer is
     * not added to the list here; it goes to the adapter.
     */
    @Override
    public void initViews(View view) {
        hideLeftImage();
        setRightImage(R.drawable.ic_friends_camera);
        setTitle(R.string.z_tab_5);

        // Makes the title bar's progress bar visible at once and keeps it so that it can be passed
        // to the adapter below.
        progressBar = showProgress();

        swipeRefreshLayout = (ZSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        listView = (ListView) view.findViewById(R.id.friends_list);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_friends_circle_head, null);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_friends_circle_bottom, null);

        backgroundView = (ImageView) headerView.findViewById(R.id.img_bg);
        nickNameView = (TextView) headerView.findViewById(R.id.tv_name);
        headerAvatarView = (ImageView) headerView.findViewById(R.id.img_avatar);

        loadBackground();
        loadUserInfo();

        listView.addHeaderView(headerView);

        adapter = new TopicListAdapter(FriendsCircleFragment.this);

        adapter.init(swipeRefreshLayout, listView, footerView, progressBar);
        listView.setAdapter(adapter);
        swipeRefreshLayout.setColorScheme(R.color.z_holo_blue_bright, R.color.z_holo_green_light,
                R.color.z_holo_orange_light, R.color.z_holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnScrollListener(scrollListener);

        backgroundView.setOnLongClickListener(this);
    }

    /**
     * Shows the cached background file. friend_circlebg1 appears while it loads and when the file
     * is missing or unreadable, so a user who never set a background sees the default. The image
     * is downsampled by powers of two and its EXIF orientation is applied.
     */
    private void loadBackground() {
        File bgFile = new File(CacheDirs.getImageDir(getActivity()), "friend_circlebg.png");
        ImageLoader loader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.friend_circlebg1)
                .showImageForEmptyUri(R.drawable.friend_circlebg1)
                .showImageOnFail(R.drawable.friend_circlebg1)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .considerExifParams(true)
                .build();
        loader.displayImage(ImageDownloader.Scheme.FILE.wrap(bgFile.getAbsolutePath()), backgroundView, options);
    }

    /**
     * Leaves the header unchanged when no user is stored.
     */
    private void loadUserInfo() {
        currentUser = SessionCache.getCurrentUser(getActivity());
        if (currentUser != null) {
            nickNameView.setText(currentUser.nickName);

            avatarLoader = new AvatarLoader(getActivity());
            avatarLoader.display(currentUser.avatar, headerAvatarView, currentUser.gender);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden)
            loadUserInfo();
    }

    @Override
    public void onLoadMore() {
        setShowFooter(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4371 && resultCode == Activity.RESULT_OK) {
            adapter.notifyDataSetChanged();
        } else if (requestCode == 4372 && resultCode == Activity.RESULT_OK) {
            loadBackground();
        } else if (requestCode == 4373 && resultCode == Activity.RESULT_OK) {
            if (data != null)
                updateBackground(VideoQuery.getFilePath(getActivity().getContentResolver(), data.getData()));
        }
    }

    /**
     * An empty path copies nothing, and whatever file is already there is reloaded if it exists
     * and is non-empty; a missing or zero-length file shows the failure toast instead.
     */
    private void updateBackground(String filePath) {
        File bgFile = new File(CacheDirs.getImageDir(getActivity()), "friend_circlebg.png");
        if (!TextUtils.isEmpty(filePath))
            FileUtils.copyFile(filePath, bgFile.getAbsolutePath());
        if (bgFile.exists() && bgFile.length() > 0 && bgFile.isFile()) {
            loadBackground();
        }
        else {
            ToastUtil.showToastRes(getActivity(), R.string.z_toast_pic_change_failure);
        }
    }

    public void setShowFooter(boolean b) {
        adapter.loadTopics(b);
    }

    /**
     * Acts once scrolling stops with the last adapter position visible. Positions count the header
     * and any footers: with a header, ten topics and a footer the count is 12, so position 11 must
     * be showing. Once no footer view is left, no more topics are requested.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (listView.getFooterViewsCount() > 0)
                        adapter.loadMoreTopics();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the memory cache of the shared ImageLoader instance, so bitmaps cached for other
        // screens are dropped as well.
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_right :
                MediaGridActivity.launchForResult(this,
                        1, 1, 3);
                break;
            default :
                onContentClick(v);
                break;
        }
    }

    @Override
    public void onContentClick(View view) {

    }

    /**
     * Flag 1 starts the camera with "output" pointing at the background file, under request 4372.
     * Flag 2 asks for any openable image, under request 4373. Other flags do nothing.
     */
    private void showPhotoChooser() {
        PicCameraMenuDialog photoDialog = new PicCameraMenuDialog(getActivity(), new PicCameraMenuDialog.OnMenuItemClickListener() {

            @Override
            public void onItemSelected(int flag) {
                switch (flag) {
                    case 1:
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra("output", Uri.fromFile(new File(CacheDirs.getImageDir(getActivity()),
                                "friend_circlebg.png")));
                        startActivityForResult(cameraIntent, 4372);
                        break;
                    case 2:
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, 4373);
                        break;
                }
            }
        });
        photoDialog.show();
    }

    @Override
    public boolean onLongClick(View v) {
        showPhotoChooser();
        return true;
    }
}
