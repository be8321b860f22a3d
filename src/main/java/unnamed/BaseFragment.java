/*
 * Wraps a subclass layout in a shared shell with a title bar, routes clicks, offers logout and
 * relogin dialogs, and wires pull-to-refresh when the shell holds a list with id listview.
 * onAttach takes the host as a BaseActivity.FragmentSwitcher. onCreateView then inflates the
 * shell, binds the title bar, inserts the layout from getLayoutId and calls initViews. Title bar
 * clicks go through onClick: the left image asks the host to switch fragments and all other views
 * go to onContentClick. The refreshing flag is shared: startRefresh sets it, stopRefreshDelayed
 * clears it, and a pull-up while it is set ends at once instead of calling onLoadMore.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.ui.login.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telterio.kg.MainApplication;
import com.solsaro.app.parent.R;
import com.solsaro.app.parent.services.EasemobService;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, OnBackCallback {

    /**
     * Null when the host activity does not implement FragmentSwitcher, because the failed cast in
     * onAttach is swallowed.
     */
    protected BaseActivity.FragmentSwitcher activityCallback;
    public boolean destroyed = false;
    private PullToRefreshListView listView;
    /**
     * True from startRefresh until the task posted by stopRefreshDelayed runs.
     */
    private boolean refreshing = false;
    private View contentView;
    private FrameLayout contentContainer;
    private View titleBar;
    protected TextView titleView;
    protected Button leftButton;
    protected Button rightButton;
    protected ImageView leftIcon;
    protected ImageView rightIcon;
    private View rightImageLayout;
    private View leftImageLayout;
    protected Button rightButton1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            activityCallback = (BaseActivity.FragmentSwitcher) activity;
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        destroyed = false;
        // The order matters: initTitleBar finds contentContainer, which setContent needs. The
        // listview is searched for only in the returned root view, so the content must already be
        // attached by then.
        View view = inflater.inflate(R.layout.z_base_fragment, container, false);
        initTitleBar(view);
        setContent(getLayoutId());
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Async callbacks can check this flag so they do not touch views after teardown; a new
        // view resets it.
        destroyed = true;
    }

    /**
     * Binds the shell's title bar widgets into the fields that subclasses use. The left image is
     * shown and wired to onClick by default. The right button is wired, but its visibility stays
     * as the layout sets it until setRightButton is called.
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
        titleView = (TextView) titleBar.findViewById(R.id.title);

        leftImageLayout.setVisibility(View.VISIBLE);
        leftImageLayout.setOnClickListener(this);

        rightButton.setOnClickListener(this);

        contentContainer = (FrameLayout) view.findViewById(R.id.content_container);
    }

    /**
     * Inflates layoutId without a parent and puts it in contentContainer, first removing any
     * earlier view added here, so repeated calls leave one content view. That view gets id 100
     * whatever id its layout declares.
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

    public View showRightImage() {
        rightImageLayout.setVisibility(View.VISIBLE);
        return rightImageLayout;
    }

    /**
     * Shows the right text button with resId as its text. Passing -1 as resBgId keeps the current
     * background and any other value replaces it. Returns the button for further setup.
     */
    public Button setRightButton(int resId, int resBgId) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(resId);
        if (resBgId != -1)
            rightButton.setBackgroundResource(resBgId);
        return rightButton;
    }

    public View setLeftImage(int resId) {
        leftImageLayout.setVisibility(View.VISIBLE);
        leftIcon.setImageResource(resId);
        return leftImageLayout;
    }

    public View setRightImage(int resId) {
        rightImageLayout.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(resId);
        return rightImageLayout;
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The left image (id image_left) asks the host for switchFragment(0, null, true); every other
     * click, including the right button, goes to onContentClick.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_left) {
            activityCallback.switchFragment(0, null, true);
        } else
            onContentClick(v);
    }

    public abstract void onContentClick(View view);

    /**
     * Subclasses that override this should call super, otherwise listView stays null and the list
     * helpers below see no list.
     */
    public void initViews(View view) {
        initPullToRefresh(view);
    }
    /**
     * Confirming sends the logout request for the current account, then clears the session and
     * finishes the activity; the request's result is ignored.
     */
    protected void showLogoutDialog(final Activity activity) {
        final AlertDialog.Builder logout = new AlertDialog.Builder(activity);
        View customView = LayoutInflater.from(logout.getContext()).inflate(
                R.layout.z_layout_logout, null);
        logout.setView(customView);
        logout.setPositiveButton(R.string.z_btn_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The user id is read here, before the logout call below clears the session.
                UserApi.logout(activity,
                        SessionCache.getCurrentUserId(activity),
                        IntentUtils.getDeviceId(activity),
                        new ZBaseService.ICallBack<String>() {

                            @Override
                            public void onRequestDone(ZResult<String> result) {
                            }
                        });
                // Runs as soon as the request is queued, without waiting for its callback, and it
                // finishes the fragment's own activity rather than the activity passed in.
                logout(getActivity());
            }
        });
        logout.setNegativeButton(R.string.z_btn_cancel, null);
        logout.show();
    }


    // ----relogin start
    protected void showReloginDialog(final Context context, int resId) {
        // The context must be an Activity that is not finishing, because both exits cast it and
        // call finish; otherwise no dialog is shown. The dialog itself is built on getActivity().
        if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so the relogin button and the back key are the only ways out, and both
        // end the session and finish the activity.
        builder.setCancelable(false);
        builder.setMessage(resId);
        builder.setPositiveButton(R.string.z_btn_relogin, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                logoutSession(context);
                ((Activity) context).finish();
            }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean intercept = false;
                // Only the key-up of back is handled, so one press acts once; returning true
                // consumes it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.dismiss();

                    logoutSession(context);
                    ((Activity) context).finish();
                    intercept = true;
                }
                return intercept;
            }
        });

        builder.show();
    }

    private void logout(Activity activity) {
        logoutSession(activity);
        activity.finish();
    }

    /**
     * Sets sLogoutFlag, which makes each BaseActivity finish on its next onResume unless its
     * conflict dialog is showing. It then clears the stored session, launches the login screen and
     * ends with the service-side logout call.
     */
    protected void logoutSession(Context context) {
        MainApplication.sLogoutFlag = true;
        SessionCache.clearSession(context);

        LoginActivity.launch(context);
        EasemobService.logoutEasemobSystem(context);
    }

    /**
     * The list is looked up in the shell view; when it is absent nothing is wired and listView
     * stays null. Mode BOTH allows pulling from both the top and the bottom.
     */
    private void initPullToRefresh(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);

        if (listView != null) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> parent) {
                    // Stamps the header with the current date and time, abbreviated, as the
                    // last-updated label before calling onRefresh.
                    String label = DateUtils.formatDateTime(getActivity(),
                            System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                    | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);
                    // Update the LastUpdatedLabel
                    parent.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    onRefresh();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // A pull-up while a refresh started by startRefresh is running is completed at
                    // once, so onLoadMore never overlaps that refresh.
                    if (refreshing) {
                        listView.onRefreshComplete();
                    } else {
                        onLoadMore();
                    }
                }
            });
        }
    }


    /**
     * Ends the refresh 200 ms later on the looper of the calling thread, so it must be called from
     * a thread that has a looper. When there is no list the completion is skipped, but the flag is
     * still cleared.
     */
    protected void stopRefreshDelayed() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null)
                    listView.onRefreshComplete();
                refreshing = false;
            }
        }, 200);
    }

    /**
     * Uses GONE so a hidden list takes no space; does nothing when there is no list.
     */
    protected void setListVisible(boolean visible) {
        if (listView != null) {
            if (visible)
                listView.setVisibility(View.VISIBLE);
            else
                listView.setVisibility(View.GONE);
        }
    }

    /**
     * Requires the list bound by initPullToRefresh. Only the bottom loading layout is switched to
     * its refreshing label (includeStart false, includeEnd true).
     */
    protected void startRefresh() {
        // stopRefreshDelayed resets this flag when it ends the refresh.
        refreshing = true;
        listView.getLoadingLayoutProxy(false, true).refreshing();
    }

    protected void onLoadMore() {
    }

    protected void onRefresh() {
    }

    /**
     * The default lets the back press through; override it and return true to consume the press.
     */
    protected boolean onBackIntercepted() {
        return false;
    }

    @Override
    public boolean onBack() {
        return onBackIntercepted();
    }

    /**
     * Returns the ListView inside the refresh wrapper, or null when there is none. Where
     * SdkVersion.supportsOverScroll is true, each call also turns off the over-scroll effect on
     * that list.
     */
    @SuppressLint("NewApi")
    protected ListView getListView() {
        if (listView == null)
            return null;
        if (SdkVersion.supportsOverScroll()) {
            ((ListView) listView.getRefreshableView())
                    .setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        return listView.getRefreshableView();
    }
}
