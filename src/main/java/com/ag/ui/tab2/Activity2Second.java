/*
 * Hosts one of five screens in the common layout, selected by the fragmentId extra that the static
 * starters put in the launch bundle. startWithBundle copies that bundle into the intent with
 * FLAG_ACTIVITY_CLEAR_TOP. loadFromIntent reads the id and the defaultFragment flag, and
 * switchFragment creates the matching fragment in settings_container. A back press stores id 0
 * through switchFragment, which hands off to the superclass back handling.
 */
package com.ag.ui.tab2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solsaro.app.parent.R;

import unnamed.AddBusFragment;
import unnamed.AddCareFragment;
import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.DelayApplyFragment;
import unnamed.EnrollDetailFragment;
import unnamed.IntentUtils;
import unnamed.LeaveFormFragment;

public class Activity2Second extends BaseActivity implements BaseActivity.FragmentSwitcher {

    /**
     * Replaced by the intent's value during onCreate unless getIntent returns null.
     */
    private int fragmentId = 1; // initial fragment
    private BaseFragment currentFragment = null;
    /**
     * Cleared after the first placement, so the opening screen appears without animation and any
     * later switch is animated.
     */
    private boolean useDefaultFragment = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_common);
        loadFromIntent();
    }

    /**
     * An absent fragmentId reads as -1; that case, like a null intent, goes to the superclass back
     * handling without placing a screen.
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
     * Stores the id before checking it, and every valid call builds a new fragment. switchFragment
     * accepts ids 1 to 5, while the starters below cover ids 1 to 4.
     */
    @Override
    public void switchFragment(int fragmentId, Bundle extras, boolean triggerByAnima) {
        this.fragmentId = fragmentId;
        switch (fragmentId) {
        case 1:
            currentFragment = new LeaveFormFragment();
            break;
        case 2:
            currentFragment = new AddCareFragment();
            break;
        case 3:
            currentFragment = new DelayApplyFragment();
            break;
        case 4:
            currentFragment = new AddBusFragment();
            break;
        case 5:
            currentFragment = new EnrollDetailFragment();
            break;
        default:
            // super bypasses this class's onBackPressed override, so the back path ends here.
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
     * For example, with id 4 shown, this calls switchFragment(0); 0 is stored, the default branch
     * runs super.onBackPressed(), and further presses hit the empty default.
     */
    @Override
    public void onBackPressed() {
        switch (fragmentId) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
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

    /**
     * Copies every key of the bundle into the intent; loadFromIntent later gets the same keys back
     * through getExtras and passes them to switchFragment.
     */
    private static void startWithBundle(Context context, Bundle bundle) {
        Intent i = new Intent(context, Activity2Second.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtras(bundle);
        IntentUtils.prepareIntent(i);
        context.startActivity(i);
    }

    /**
     * Each startFragmentN here opens screen N with the defaultFragment flag, so its first
     * placement is not animated.
     */
    public static void startFragment1(Context context) {
        Bundle extras = new Bundle();
        extras.putInt("fragmentId", 1);
        extras.putBoolean("defaultFragment", true);
        startWithBundle(context, extras);
    }

    public static void startFragment2(Context context) {
        Bundle extras = new Bundle();
        extras.putInt("fragmentId", 2);
        extras.putBoolean("defaultFragment", true);
        startWithBundle(context, extras);
    }

    public static void startFragment3(Context context) {
        Bundle extras = new Bundle();
        extras.putInt("fragmentId", 3);
        extras.putBoolean("defaultFragment", true);
        startWithBundle(context, extras);
    }

    public static void startFragment4(Context context) {
        Bundle extras = new Bundle();
        extras.putInt("fragmentId", 4);
        extras.putBoolean("defaultFragment", true);
        startWithBundle(context, extras);
    }

}
