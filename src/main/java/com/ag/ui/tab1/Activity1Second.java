/*
 * Hosts one of two screens in the common layout, picked by the fragmentId extra of the launching
 * intent, and follows the same load, switch and back flow as its sibling activities. Both starters
 * set FLAG_ACTIVITY_CLEAR_TOP, so a launch can bring an instance already in the task back to the
 * top instead of stacking a new one.
 */
package com.ag.ui.tab1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ag.server.kg.model.NotificationMsg;
import com.solsaro.app.parent.R;

import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.IntentUtils;
import unnamed.NewFriendsFragment;
import unnamed.NotificationDetailFragment;

public class Activity1Second extends BaseActivity implements BaseActivity.FragmentSwitcher {

    private int fragmentId = 1; // initial fragment
    private BaseFragment currentFragment = null;
    /**
     * True only until the first switchFragment call, which then uses replaceFragment without
     * animation.
     */
    private boolean useDefaultFragment = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_common);
        loadFromIntent();
    }

    /**
     * An id of -1 means the extra was absent; that case and a null intent both go to the
     * superclass back handling instead of showing a screen.
     */
    private void loadFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            fragmentId = getIntent().getIntExtra("fragmentId", -1);
            if (fragmentId != -1) {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    useDefaultFragment = extras.getBoolean("defaultFragment", false);
                }
                switchFragment(fragmentId, extras, false);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void switchFragment(int fragmentId, Bundle extras, boolean triggerByAnima) {
        // Assigned before the switch, so an invalid id such as 0 is stored and later back presses
        // fall to onBackPressed's empty default.
        this.fragmentId = fragmentId;
        switch (fragmentId) {
        case 1:
            currentFragment = new NewFriendsFragment();
            break;
        case 2:
            currentFragment = new NotificationDetailFragment();
            break;
        default:
            super.onBackPressed();
            return;
        }
        if (useDefaultFragment) {
            useDefaultFragment = false;
            replaceFragment(R.id.settings_container, extras, currentFragment);
        } else {
            replaceFragmentAnimated(R.id.settings_container, currentFragment, extras, triggerByAnima);
        }
    }

    /**
     * Ids 1 and 2 are routed through switchFragment(0, ...), which stores 0 and then calls the
     * superclass back handling. After that, this override does nothing.
     */
    @Override
    public void onBackPressed() {
        switch (fragmentId) {
        case 1:
        case 2:
            switchFragment(0, null, true);
            break;
        default:
            // don't do anything
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static void start(Context context) {
        Intent i = new Intent(context, Activity1Second.class);
        // CLEAR_TOP applies when an instance is already in the task. Whether it is reused or
        // recreated, the screen shown follows the intent that is delivered.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("fragmentId", 1);
        i.putExtra("defaultFragment", true);
        IntentUtils.prepareIntent(i);
        context.startActivity(i);
    }

    /**
     * 通知详情
     */
    public static void startWithMessage(Context context, NotificationMsg message) {
        // Opens screen 2 with the message under extra_msg. The message travels in the Bundle
        // passed to switchFragment.
        Intent i = new Intent(context, Activity1Second.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("fragmentId", 2);
        i.putExtra("defaultFragment", true);
        i.putExtra("extra_msg", message);
        IntentUtils.prepareIntent(i);
        context.startActivity(i);
    }

}
