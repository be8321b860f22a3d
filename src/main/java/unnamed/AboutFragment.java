/*
 * Shows the about screen with the app version, a support line, a tappable privacy-policy link and
 * a button that asks the server for a newer build. A click on that button shows a loading message
 * and sends the package name and version code. UpdateCallback then closes the loading message and,
 * depending on the result code, shows a toast or offers an update dialog that starts the APK
 * download.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.common.net.ZResultCode;
import com.ag.server.kg.model.VersionUpdate;
import com.solsaro.app.parent.R;

import java.io.File;

public class AboutFragment extends BaseFragment {

    TextView privacyText; // 隐私政策

    @Override
    public int getLayoutId() {
        return R.layout.z_fragment_about;
    }

    @Override
    public void initViews(View rootView) {
        setTitle(R.string.z_item_about);
        // The fragment itself is the listener, so the click arrives in onContentClick.
        rootView.findViewById(R.id.updateVersion).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.version)).setText(getResources().getString(
                R.string.z_content_version, AppInfoUtil.getVersionName(getActivity())));
        ((TextView) rootView.findViewById(R.id.sos)).setText(getResources().getString(
                R.string.z_content_sos, "400-555-0100"));
        privacyText = (TextView) rootView.findViewById(R.id.tv_privacy_policy);
        SpannableString ss = new SpannableString(getString(R.string.z_privacy_policy));
        // The URLSpan covers the string from index 0 to its full length, so the whole policy text
        // is one link.
        ss.setSpan(new URLSpan("http://www.example-company.example/about/privacy.html"), 0, ss.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyText.setText(ss);
        // Without LinkMovementMethod the TextView does not pass taps to the URLSpan, so the link
        // would be styled but would not open.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onContentClick(View v) {
        switch (v.getId()) {
            case R.id.updateVersion: { // 版本更新
                LoadingDialogHelper.showLoadingMessage(getActivity(),
                        R.string.z_toast_check_version_ing);
                // The int version code becomes a string by concatenation with "" before it is
                // passed on.
                VersionApi.checkVersionUpdate(getActivity(),
                        AppInfoUtil.getPackageName(getActivity()), AppInfoUtil.getVersionCode(
                                getActivity()) + "", new UpdateCallback());
                break;
            }
        }

    }

    class UpdateCallback implements ZBaseService.ICallBack<VersionUpdate> {

        @Override
        public void onRequestDone(ZResult<VersionUpdate> result) {
            // Loading is dismissed before the detached check, so the loading message never stays
            // up after the response arrives.
            LoadingDialogHelper.dismissLoading();
            // Every branch below needs the activity for toasts or dialogs, so a detached fragment
            // drops the result.
            if (getActivity() == null) {
                return;
            }

            // Codes 2 and 3 both give the timeout toast and 4 gives the no-network toast.
            // RESULT_NO_NEWVERSION and any unmatched code both show the "already newest" message,
            // so only code 0 offers an update.
            switch (result.resultCode) {
                case 2: // 请求超时
                case 3: {
                    ToastUtil.showTimeoutError(getActivity());
                    break;
                }
                case 4: {
                    ToastUtil.showNoNetError(getActivity());
                    break;
                }
                case ZResultCode.RESULT_NO_NEWVERSION: {
                    ToastUtil.showToastRes(getActivity(), R.string.vp_now_new_version);
                    break;
                }
                case 0: {
                    // 确定更新
                    final String downloadUrl = result.t.downloadUrl;
                    GeneralDialog.Builder builder = new GeneralDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.vp_update));
                    builder.setMessage(result.t.releaseNotes);
                    // downloadUrl is held in a final local above so that this anonymous listener
                    // can still read it when the user confirms later.
                    builder.setPositiveButton(R.string.z_btn_confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The download dialog is shown first and its progress listener
                                    // is handed to the DownloadTask, so the download reports its
                                    // progress into this dialog. The APK is written to a fixed
                                    // file name in the app's external cache directory.
                                    ApkDownloadDialog downloadDialog = new ApkDownloadDialog(
                                            getActivity(), downloadUrl);
                                    downloadDialog.show();
                                    DownloadTask task = new DownloadTask(getActivity(),
                                            DownloadTask.NOTIFICATION_ID, new File(getActivity()
                                                    .getExternalCacheDir() + "/destagon.apk"),
                                            getString(R.string.vp_downloadapk), downloadDialog
                                                    .getProgressListener());
                                    task.startDownload(downloadUrl);
                                }
                            });
                    // Cancel gets a null listener, so choosing it starts no download.
                    builder.setNegativeButton(R.string.z_btn_cancel, null);
                    builder.show();
                    break;
                }
                default: {
                    ToastUtil.showToastRes(getActivity(), R.string.vp_now_new_version);
                    break;
                }
            }
        }
    }
}
