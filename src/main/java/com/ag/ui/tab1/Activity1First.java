/*
 * Hosts one of three screens inside the shared common layout and picks it by an integer id read
 * from the launching intent. Each static starter builds that intent with the id, the
 * defaultFragment flag and sometimes a payload, then runs it through IntentUtils.prepareIntent
 * before launching. onCreate reads the id, and switchFragment turns it into a new fragment that
 * goes into the settings_container view. Two fields are shared state: fragmentId holds the id last
 * passed to switchFragment and controls back handling, and useDefaultFragment lets only the first
 * placement skip the animated call.
 */
package com.ag.ui.tab1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ag.server.kg.model.VideoInfo;
import com.solsaro.app.parent.R;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.HomeContactsFragment;
import unnamed.IntentUtils;
import unnamed.NotificationFragment;
import unnamed.ContactSelectFragment;

public class Activity1First extends BaseActivity implements BaseActivity.FragmentSwitcher {

    /**
     * Overwritten in loadFromIntent whenever an intent is present, so this starting value only
     * survives when getIntent returns null.
     */
    private int fragmentId = 1; // initial fragment
    private BaseFragment currentFragment = null;
    /**
     * Taken from the intent's defaultFragment extra and cleared on first use, so at most one
     * placement goes through the non-animated replaceFragment.
     */
    private boolean useDefaultFragment = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_common);
        loadFromIntent();
    }

    /**
     * A null intent, or a fragmentId extra that is absent and so read as -1, leaves nothing to
     * show, and both cases go to the superclass back handling. When the extras are null,
     * useDefaultFragment stays false and the first screen goes in through the animated call.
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

    /**
     * Stores the id before checking it, so an unknown id such as 0 is kept as well. That stored
     * value is what stops onBackPressed from re-entering here, because its switch then falls to
     * the empty default. Each valid call builds a fresh fragment and passes extras unchanged to
     * the replace call.
     */
    @Override
    public void switchFragment(int fragmentId, Bundle extras, boolean triggerByAnima) {
        this.fragmentId = fragmentId;
        switch (fragmentId) {
        case 1:
            currentFragment = new ContactSelectFragment();
            break;
        case 2:
            currentFragment = new NotificationFragment();
            break;
        case 3:
            currentFragment = new HomeContactsFragment();
            break;
        default:
            // super reaches BaseActivity's back handling rather than this class's override, so
            // there is no recursion.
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
     * Back from a shown screen goes through switchFragment(0, ...), whose default branch runs the
     * superclass back handling. For example, id 3 leads to switchFragment(0), fragmentId becomes
     * 0, then super.onBackPressed() runs. Once fragmentId is outside 1 to 3, this override ignores
     * further presses.
     */
    @Override
    public void onBackPressed() {
        switch (fragmentId) {
        case 1:
        case 2:
        case 3:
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
        Intent i = new Intent(context, Activity1First.class);
        i.putExtra("fragmentId", 1);
        i.putExtra("defaultFragment", true);
        IntentUtils.prepareIntent(i);
        context.startActivity(i);
    }

    /**
     * Same launch as start, plus Source 1 and the list under mediaData. These arrive in the Bundle
     * that loadFromIntent hands to switchFragment.
     */
    public static void startWithMedia(Context context, ArrayList<VideoInfo> infoList) {
        Intent i = new Intent(context, Activity1First.class);
        i.putExtra("fragmentId", 1);
        i.putExtra("defaultFragment", true);
        i.putExtra("Source", 1);
        i.putExtra("mediaData", infoList);
        IntentUtils.prepareIntent(i);
        context.startActivity(i);
    }

    /**
     * Started from a fragment, so the result comes back to that fragment's onActivityResult under
     * request code 1003. The intent also carries Source 2, receivers and pri_groupId.
     */
    public static void startForResultWithReceivers(Fragment fragment, String pri_groupId,
            ArrayList<long[]> receivers) {
        Intent i = new Intent(fragment.getActivity(), Activity1First.class);
        i.putExtra("fragmentId", 1);
        i.putExtra("defaultFragment", true);
        i.putExtra("receivers", receivers);
        i.putExtra("pri_groupId", pri_groupId);
        i.putExtra("Source", 2);
        IntentUtils.prepareIntent(i);
        fragment.startActivityForResult(i, 1003);
    }

    /**
     * Launches directly at id 3 rather than 1; startFragment2 below does the same for id 2.
     */
    public static void startFragment3(Context context) {
        Intent i = new Intent(context, Activity1First.class);
        i.putExtra("fragmentId", 3);
        i.putExtra("defaultFragment", true);
        IntentUtils.prepareIntent(i);
        context.startActivity(i);
    }

    public static void startFragment2(Context context) {
        Intent i = new Intent(context, Activity1First.class);
        i.putExtra("fragmentId", 2);
        i.putExtra("defaultFragment", true);
        IntentUtils.prepareIntent(i);
        context.startActivity(i);
    }
}
