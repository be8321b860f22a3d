/*
 * Wraps a subclass layout in a tab shell whose title bar has an avatar, a progress bar and a right
 * image that toggles a two-item popup menu. The lifecycle order matches BaseFragment. onAttach
 * takes the host as a FragmentSwitcher. onCreateView inflates the shell, binds the bar, inserts
 * the layout from getLayoutId and calls the abstract initViews. Popup picks arrive in
 * onMenuItemClick by index, and clicks on other views reach onContentClick.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ag.media.MediaGridActivity;
import com.ag.ui.tab1.Activity1Third;
import com.solsaro.app.parent.R;

public abstract class BaseTabFragment extends Fragment implements View.OnClickListener,
        PopupMenu.ItemClickListener {

    /**
     * Null when the host does not implement FragmentSwitcher, because the failed cast in onAttach
     * is ignored.
     */
    protected BaseActivity.FragmentSwitcher callback;
    public boolean destroyed = false;
    private View contentView;
    private FrameLayout contentContainer;
    private ProgressBar progressBar;
    private View titleBar;
    protected TextView titleView;
    protected ImageView avatarView;
    protected ImageView leftIcon;
    protected ImageView rightIcon;
    private Button leftButton;
    private Button rightButton;
    private View rightImageLayout;
    private View leftImageLayout;
    private Button rightButton1;
    private PopupMenu popupMenu;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            callback = (BaseActivity.FragmentSwitcher) activity;
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        destroyed = false;
        View view = inflater.inflate(R.layout.z_base_fragment_tab, container, false);
        initTitleBar(view);
        setContent(getLayoutId());
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
    }

    /**
     * Unlike BaseFragment, the right image is shown by default with the add icon and opens the
     * popup, and the avatar is wired to onClick. The left image is not wired and keeps the
     * visibility set by its layout.
     */
    private void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.layout_title_bar);
        leftButton = (Button) titleBar.findViewById(R.id.btn_left);
        rightButton = (Button) titleBar.findViewById(R.id.btn_right);
        rightButton1 = (Button) titleBar.findViewById(R.id.btn_right_1);
        rightIcon = (ImageView) titleBar.findViewById(R.id.image_right_icon);
        rightImageLayout = titleBar.findViewById(R.id.image_right);
        leftImageLayout = titleBar.findViewById(R.id.image_left);
        leftIcon = (ImageView) titleBar.findViewById(R.id.image_left_icon);
        avatarView = (ImageView) titleBar.findViewById(R.id.img_kid_avatar);
        titleView = (TextView) titleBar.findViewById(R.id.title);

        rightImageLayout.setVisibility(View.VISIBLE);
        rightImageLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        rightIcon.setImageResource(R.drawable.nav_add);

        progressBar = (ProgressBar) titleBar.findViewById(R.id.pb_refresh);

        contentContainer = (FrameLayout) view.findViewById(R.id.content_container);
    }

    /**
     * Puts the layout from layoutId in the container as its only view added here and gives it id
     * 100, as in BaseFragment.
     */
    private void setContent(int layoutId) {
        View content = View.inflate(getActivity(), layoutId, null);
        if (content != null) {
            if (contentView != null) {
                contentContainer.removeView(contentView);
            }
            contentContainer.addView(content);
            content.setId(100);
            contentView = content;
        }
    }

    public abstract int getLayoutId();

    /**
     * Only makes the bar's progress bar visible; callers get it back so they can hide it
     * themselves.
     */
    public ProgressBar showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        return progressBar;
    }

    /**
     * Abstract here, so tab fragments have no shared pull-to-refresh setup as BaseFragment does.
     */
    public abstract void initViews(View view);

    public void hideLeftImage() {
        leftImageLayout.setVisibility(View.GONE);
    }

    public View hideRightImage() {
        rightImageLayout.setVisibility(View.GONE);
        return rightImageLayout;
    }

    public View setRightImage(int resId) {
        rightImageLayout.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(resId);
        return rightImageLayout;
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public TextView setTitle(String title) {
        titleView.setText(title);
        return titleView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_left) {
            callback.switchFragment(0, null, true);
        } else if (v.getId() == R.id.image_right) {
            // The menu is built on the first tap and reused. Later taps toggle it: it is dismissed
            // when showing and otherwise anchored to the right image.
            if (popupMenu == null) {
                // The label array and the icon array are paired by index; onMenuItemClick relies on
                // that order.
                popupMenu = new PopupMenu(getActivity(), new int[] {
                        R.string.z_menu_photo_share, R.string.z_menu_add_friends
                }, new int[] {
                        R.drawable.ic_pop_photo, R.drawable.ic_pop_addfirend
                });
                popupMenu.setOnItemClickListener(this);
            }
            if (popupMenu.isShowing())
                popupMenu.dismiss();
            else
                popupMenu.show(rightImageLayout);
        } else
        onContentClick(v);
    }

    public abstract void onContentClick(View view);

    @Override
    public void onMenuItemClick(int position) {
        switch (position) {
            case 0:
                MediaGridActivity
                        .launch(this, 1, 1, 1);
                break;
            case 1:
                Activity1Third.start(getActivity());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
