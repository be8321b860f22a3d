/*
 * Hosts a single screen, id 2, in the common layout and opens it only from a fragment that expects
 * a result. The starter puts the id, the defaultFragment flag and the enrollment record in a
 * Bundle, then launches with FLAG_ACTIVITY_CLEAR_TOP and request code 4369. Any id other than 2,
 * including the 0 set on back, goes to the superclass back handling.
 */
package com.ag.ui.tab2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ag.server.kg.model.EnrollInfo;
import com.solsaro.app.parent.R;

import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.EnrollDetailFragment;
import unnamed.IntentUtils;

public class Activity2Third extends BaseActivity implements BaseActivity.FragmentSwitcher {

    /**
     * Starts at 2 but is overwritten with the intent's value in loadFromIntent whenever an intent
     * is present.
     */
    private int fragmentId = 2; // initial fragment
    private BaseFragment currentFragment = null;
    private boolean useDefaultFragment = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_common);
        loadFromIntent();
    }

    /**
     * A missing fragmentId reads as -1 and goes to the superclass back handling, as does a null
     * intent.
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
     * The id is stored before the switch, so after the 0 sent by onBackPressed the stored id no
     * longer matches case 2.
     */
    @Override
    public void switchFragment(int fragmentId, Bundle extras, boolean triggerByAnima) {
        this.fragmentId = fragmentId;
        switch (fragmentId) {
        case 2:
            currentFragment = new EnrollDetailFragment();
            // Only the first placement uses the non-animated replaceFragment, because the flag is
            // cleared here.
            if (useDefaultFragment) {
                useDefaultFragment = false;
                replaceFragment(R.id.settings_container, extras, currentFragment);
            } else {
                replaceFragmentAnimated(R.id.settings_container, currentFragment, extras, triggerByAnima);
            }
            break;

        // Unlike the sibling activities this branch has no return, but nothing follows the switch,
        // so the outcome is the same.
        default:
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // With id 2 shown, one press calls switchFragment(0), which stores 0 and calls
        // super.onBackPressed(); later presses do nothing here.
        switch (fragmentId) {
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

    /**
     * Launches through the calling fragment, so its onActivityResult receives the outcome under
     * request code 4369.
     */
    private static void startForResultWithBundle(Fragment fragment, Bundle bundle) {
        Intent i = new Intent(fragment.getActivity(), Activity2Third.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtras(bundle);
        IntentUtils.prepareIntent(i);
        fragment.startActivityForResult(i, 4369);
    }

    /**
     * The enrollment record travels as a Serializable under the enrollment key and reaches
     * switchFragment in the intent's extras.
     */
    public static void startForResultWithEnrollment(Fragment fragment, EnrollInfo enroll) {
        Bundle extras = new Bundle();
        extras.putInt("fragmentId", 2);
        extras.putBoolean("defaultFragment", true);
        extras.putSerializable("enrollment", enroll);
        startForResultWithBundle(fragment, extras);
    }

}
