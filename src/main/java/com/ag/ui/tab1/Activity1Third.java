/*
 * Hosts one of two screens in the common layout, chosen by the launching intent's fragmentId and
 * placed by switchFragment. The static starters differ only in their payloads: the
 * result-returning ones launch from a fragment with request code 1003 and add group, selection,
 * Source, pri_groupId or media data. Back presses send the current id through switchFragment(0,
 * ...) so that the superclass handles the exit.
 */
package com.ag.ui.tab1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ag.server.kg.model.Group;
import com.ag.server.kg.model.VideoInfo;
import com.solsaro.app.parent.R;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.AddFriendFragment;
import unnamed.GroupSelectFragment;
import unnamed.IntentUtils;

/**
 * Id 1 adds a friend by phone and id 2 shows the group selection. Other ids close the screen.
 */
public class Activity1Third extends BaseActivity implements BaseActivity.FragmentSwitcher {
    /**
     * Replaced by the intent value in loadFromIntent; stays 1 only if getIntent returns null.
     */
    private int fragmentId = 1; // initial fragment
    private BaseFragment currentFragment = null;
    /**
     * Cleared after the first placement, so later switches take the animated path.
     */
    private boolean useDefaultFragment = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_activity_common);
        loadFromIntent();
    }

    /**
     * A missing fragmentId reads as -1 and, like a null intent, goes to the superclass back
     * handling. Null extras leave useDefaultFragment false.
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
     * The id is stored before it is checked, so the stored value may be outside 1 to 2;
     * onBackPressed relies on that to stop after one exit.
     */
    @Override
    public void switchFragment(int fragmentId, Bundle extras, boolean triggerByAnima) {
        this.fragmentId = fragmentId;
        switch (fragmentId) {
        case 1:
            currentFragment = new AddFriendFragment();
            break;
        case 2:
            currentFragment = new GroupSelectFragment();
            break;

        default:
            // Goes to BaseActivity's back handling directly, not this class's override, so
            // switchFragment and onBackPressed do not call each other in a loop.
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
     * For example, with id 2 shown, this calls switchFragment(0), which stores 0 and then calls
     * super.onBackPressed(); a second press then matches no case.
     */
    @Override
    public void onBackPressed() {
        switch (fragmentId) {
        case 1:
        case 2:
            switchFragment(0, null, true);
            break;
        default:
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
        Intent i = new Intent(context, Activity1Third.class);
        i.putExtra("fragmentId", 1);
        i.putExtra("defaultFragment", true);
        IntentUtils.prepareIntent(i);
        context.startActivity(i);
    }

    /**
     * Opens the group selection at id 2 and returns its result to the calling fragment under
     * request code 1003.
     */
    public static void startForResultWithGroup(Fragment fragment, Group group) {
        Intent i = new Intent(fragment.getActivity(), Activity1Third.class);
        i.putExtra("fragmentId", 2);
        i.putExtra("defaultFragment", true);
        i.putExtra("group", group);
        IntentUtils.prepareIntent(i);
        fragment.startActivityForResult(i, 1003);
    }

    /**
     * Same as startForResultWithGroup, plus Source 2, pri_groupId and the current selection under
     * Select.
     */
    public static void startForResultWithSelection(Fragment fragment, Group group,
            ArrayList<Object> selected, String pri_groupId) {
        Intent i = new Intent(fragment.getActivity(), Activity1Third.class);
        i.putExtra("fragmentId", 2);
        i.putExtra("defaultFragment", true);
        i.putExtra("pri_groupId", pri_groupId);
        i.putExtra("group", group);
        i.putExtra("Select", selected);
        i.putExtra("Source", 2);
        IntentUtils.prepareIntent(i);
        fragment.startActivityForResult(i, 1003);
    }
    
    
	/**
	 * Same as startForResultWithSelection but with Source 1 and the media list under mediaData
	 * instead of pri_groupId. The caller's onActivityResult sees the same request code 1003, so it
	 * cannot tell the three launches apart by code.
	 */
	public static void startForResultWithMedia(Fragment fragment, Group group,
			ArrayList<Object> selected, ArrayList<VideoInfo> infoList) {
		Intent i = new Intent(fragment.getActivity(), Activity1Third.class);
		i.putExtra("fragmentId", 2);
		i.putExtra("defaultFragment", true);
		i.putExtra("group", group);
		i.putExtra("Select", selected);
		i.putExtra("Source", 1);
		i.putExtra("mediaData", infoList);
		IntentUtils.prepareIntent(i);
		fragment.startActivityForResult(i,
				1003);
	}


}
