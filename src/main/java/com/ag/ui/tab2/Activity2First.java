/*
 * Hosts one of nine screens in the common layout, chosen by the integer fragmentId carried in the
 * launch extras. Every starter builds a Bundle holding that id and the defaultFragment flag and
 * then calls one of two private helpers. One helper starts the activity plainly; the other starts
 * it from a fragment for a result with request code 4369. Both set FLAG_ACTIVITY_CLEAR_TOP.
 * onCreate reads the id, switchFragment places the matching new fragment in settings_container,
 * and back presses exit through switchFragment(0, ...).
 */
package com.ag.ui.tab2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solsaro.app.parent.R;

import unnamed.AttendanceFragment;
import unnamed.BaseActivity;
import unnamed.BusListFragment;
import unnamed.CareListFragment;
import unnamed.CookbookFragment;
import unnamed.CurriculumFragment;
import unnamed.DelayServiceFragment;
import unnamed.EnrollmentFragment;
import unnamed.IntentUtils;
import unnamed.ServiceListFragment;
import unnamed.SwitchKidFragment;

public class Activity2First extends BaseActivity implements BaseActivity.FragmentSwitcher {

    /**
     * Overwritten by loadFromIntent whenever an intent is present.
     */
    private int fragmentId = 1; // initial fragment
    /**
     * Typed as the support Fragment rather than BaseFragment, unlike the sibling activities, so
     * the replace calls here take a plain support Fragment.
     */
    private Fragment currentFragment = null;
    /**
     * Set from the defaultFragment extra; only the first placement after launch skips animation,
     * because switchFragment clears it.
     */
    private boolean useDefaultFragment = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_common);
        loadFromIntent();
    }

    /**
     * The fragmentId extra defaults to -1 when absent, and that case goes to the superclass back
     * handling just as a null intent does.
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
     * Records the id first, then maps 1 to 9 to a new fragment each time it is called; no instance
     * is reused. Any other id, including the 0 sent by onBackPressed, leaves that id stored and
     * goes to the superclass back handling.
     */
    @Override
    public void switchFragment(int fragmentId, Bundle extras, boolean triggerByAnima) {
        this.fragmentId = fragmentId;
        switch (fragmentId) {
        case 1:
            currentFragment = new AttendanceFragment();
            break;
        case 2:
            currentFragment = new ServiceListFragment();
            break;
        case 3:
            currentFragment = new CareListFragment();
            break;
        case 4:
            currentFragment = new DelayServiceFragment();
            break;
        case 5:
            currentFragment = new BusListFragment();
            break;
        case 6:
            currentFragment = new CurriculumFragment();
            break;
        case 7:
            currentFragment = new CookbookFragment();
            break;

        case 8:
            currentFragment = new EnrollmentFragment();
            break;
        case 9:
            currentFragment = new SwitchKidFragment();
            break;
        default:
            // Calls BaseActivity's back handling rather than this class's override, which keeps
            // the path from onBackPressed through here from looping.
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
     * Every id from 1 to 9 takes the same exit: switchFragment(0, ...) stores 0 and calls
     * super.onBackPressed(). For example, with id 7 shown, one press exits, and because fragmentId
     * is now 0, later presses reach the empty default.
     */
    @Override
    public void onBackPressed() {
        switch (fragmentId) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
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
     * Shared by the startFragment starters. The bundle's keys become intent extras, which
     * loadFromIntent reads back through getIntExtra and getExtras.
     */
    private static void startWithBundle(Context context, Bundle bundle) {
        Intent i = new Intent(context, Activity2First.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtras(bundle);
        IntentUtils.prepareIntent(i);
        context.startActivity(i);
    }

    /**
     * Launches through the fragment so that its onActivityResult, not this activity's, receives
     * the outcome under request code 4369.
     */
    private static void startForResultWithBundle(Fragment fragment, Bundle bundle) {
        Intent i = new Intent(fragment.getActivity(), Activity2First.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtras(bundle);
        IntentUtils.prepareIntent(i);
        fragment.startActivityForResult(i, 4369);
    }

    /**
     * Each startFragmentN below differs only in the id it puts in the bundle; N is the id
     * switchFragment maps to a screen.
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

    public static void startFragment5(Context context) {
        Bundle extras = new Bundle();
        extras.putInt("fragmentId", 5);
        extras.putBoolean("defaultFragment", true);
        startWithBundle(context, extras);
    }

    public static void startFragment6(Context context) {
        Bundle extras = new Bundle();
        extras.putInt("fragmentId", 6);
        extras.putBoolean("defaultFragment", true);
        startWithBundle(context, extras);
    }

    public static void startFragment7(Context context) {
        Bundle extras = new Bundle();
        extras.putInt("fragmentId", 7);
        extras.putBoolean("defaultFragment", true);
        startWithBundle(context, extras);
    }

    public static void startFragment8(Context context) {
        Bundle extras = new Bundle();
        extras.putInt("fragmentId", 8);
        extras.putBoolean("defaultFragment", true);
        startWithBundle(context, extras);
    }

    /**
     * Opens screen 8 as startFragment8 does, but returns a result to the calling fragment under
     * request code 4369.
     */
    public static void startFragment8ForResult(Fragment fragment) {
        Bundle extras = new Bundle();
        extras.putInt("fragmentId", 8);
        extras.putBoolean("defaultFragment", true);
        startForResultWithBundle(fragment, extras);
    }

    /**
     * The only way shown here to open screen 9, and it always returns a result to the calling
     * fragment.
     */
    public static void startFragment9ForResult(Fragment fragment) {
        Bundle extras = new Bundle();
        extras.putInt("fragmentId", 9);
        extras.putBoolean("defaultFragment", true);
        startForResultWithBundle(fragment, extras);
    }

}
