/*
 * Sends users without a session back to the login screen, swaps fragments into a container, and
 * shows a blocking dialog when a session-conflict broadcast arrives. onCreate checks the session
 * once. onResume registers the conflict receiver and closes the screen if
 * MainApplication.sLogoutFlag is set, and onPause unregisters it, so only the resumed screen
 * reacts. The receiver clears the session before showConflictDialog runs. The shared dialog field
 * stops a second dialog from stacking and stops onResume from finishing the screen while that
 * dialog is up.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ag.ui.login.LoginActivity;
import com.telterio.kg.MainApplication;
import com.solsaro.app.parent.R;

public class BaseActivity extends FragmentActivity {
    /**
     * Holds the last conflict dialog; both showConflictDialog and onResume test isShowing on it.
     */
    protected AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing user and a system-error marker on the launching intent both lead to login. The
        // marker is cleared first so the same intent does not trigger this again. Setting
        // sLogoutFlag makes other base screens finish when they resume.
        if (SessionCache.getCurrentUser(this) == null || IntentUtils.isSystemError(getIntent())) {
            IntentUtils.clearSystemError(getIntent());
            MainApplication.sLogoutFlag = true;
            Intent i = new Intent(this, LoginActivity.class);
            i.putExtra("system_error", true);
            // CLEAR_TOP removes activities above an existing LoginActivity in the task instead of
            // stacking a new login screen on top of them.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            this.finish();
        }
    }

    /**
     * Replaces whatever is in container_id with fragment, first setting bundle as its arguments
     * when non-null; a null fragment does nothing. isLeftToRight picks the animation pair: true
     * enters from the left and exits right, false the reverse.
     */
    protected void replaceFragmentAnimated(int container_id, Fragment fragment, Bundle bundle, boolean isLeftToRight) {
        if (fragment != null) {
            if (bundle != null)
                fragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (isLeftToRight) {
                ft.setCustomAnimations(R.anim.v_left_in, R.anim.v_right_out);
            }
            else {
                ft.setCustomAnimations(R.anim.v_right_in, R.anim.v_left_out);
            }
            // commit can throw, for example once the activity has saved its state; the error is
            // printed and the replace is dropped.
            try{
            ft.replace(container_id, fragment).commit();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as replaceFragmentAnimated without animations; note that the bundle comes before the
     * fragment in this signature.
     */
    protected void replaceFragment(int container_id, Bundle bundle, Fragment fragment) {
        if (fragment != null) {
            if (bundle != null)
                fragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            try{
                ft.replace(container_id, fragment).commit();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private BroadcastReceiver conflictReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {
            // The session is cleared for every delivered action before any dialog, so the user is
            // logged out even when a dialog is already showing and no new one is built.
            SessionCache.clearSession(BaseActivity.this);
            if (intent.getAction().equals(BroadcastActions.loginPassedAction)) {
                showConflictDialog(context, R.string.z_toast_login_pass);
            }
            else if (intent.getAction().equals(BroadcastActions.loginExceptionAction)) {
                showConflictDialog(context, R.string.z_toast_login_exception);
            }
            else if (intent.getAction().equals(BroadcastActions.loginOtherPlaceAction)) {
                // this action arrives as a sticky broadcast
                removeStickyBroadcast(intent);
                showConflictDialog(context, R.string.z_toast_login_other_place);
            }
            else if (intent.getAction().equals(BroadcastActions.identityChangedAction)) {
                showConflictDialog(context, R.string.z_toast_identity_changed);
            }

        }
    };

    /**
     * Implemented by host activities. BaseFragment and BaseTabFragment cast their activity to it
     * in onAttach and call switchFragment(0, null, true) when the left title image is tapped.
     */
    public interface FragmentSwitcher {
        void switchFragment(int requestCode, Bundle fromBundle, boolean isLeftToRight);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume, because unregistering a receiver
        // that is not registered throws.
        unregisterReceiver(conflictReceiver);
        ActivityTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a flagged logout closes this screen unless the conflict dialog is still up
        if ((dialog == null || !dialog.isShowing()) && MainApplication.sLogoutFlag) {
            this.finish();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.loginPassedAction);
        intentFilter.addAction(BroadcastActions.loginExceptionAction);
        intentFilter.addAction(BroadcastActions.loginOtherPlaceAction);
        intentFilter.addAction(BroadcastActions.identityChangedAction);

        // Registering here rather than in onCreate limits conflict handling to the foreground
        // screen; a sticky broadcast sent while paused is delivered as soon as this call runs.
        registerReceiver(conflictReceiver, intentFilter);
        ActivityTracker.onResume(this);
    }

    /**
     * Builds a non-cancelable dialog with resId as its message, unless one is already showing. The
     * relogin button launches LoginActivity from the given context.
     */
    protected void showConflictDialog(final Context context, int resId) {
        if (dialog == null || !dialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            View customView = LayoutInflater.from(builder.getContext()).inflate(
                    R.layout.z_layout_conflict, null);
            ((TextView) customView.findViewById(R.id.message)).setText(resId);
            builder.setView(customView);
            builder.setPositiveButton(R.string.z_btn_relogin, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoginActivity.launch(context);
                }
            });

            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean intercept = false;
                    // Acting only on ACTION_UP makes one back press act once. It dismisses the
                    // dialog and sets sLogoutFlag so other base screens close on resume. It then
                    // finishes this screen and returns true so the dialog's own back handling is
                    // skipped.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        if (BaseActivity.this.dialog != null && BaseActivity.this.dialog.isShowing())
                            BaseActivity.this.dialog.dismiss();
                        MainApplication.sLogoutFlag = true;
                        BaseActivity.this.finish();
                        intercept = true;
                    }
                    return intercept;
                }
            });

            // show builds and displays the dialog in one step; keeping the result lets later calls
            // and onResume see that it is showing.
            dialog = builder.show();
        }
    }

}
