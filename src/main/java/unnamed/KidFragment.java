/*
 * Kid profile screen that shows a Kid passed in the fragment arguments and lets only its main
 * parent edit it. Gender, birth date and enroll time are picked in dialogs; each choice goes into
 * a pending field, is sent through updateKid, and is written into kid and the session only when
 * handleUpdateResult sees code 0. An avatar goes camera or gallery, then ClipActivity, then upload
 * through QiniuUploader, then an update request carrying the uploaded key. Text fields are edited
 * in a separate screen opened through Activity4Second. Each successful update sets RESULT_OK on
 * the host activity.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.common.net.ZResultCode;
import com.ag.server.kg.model.Kid;
import com.ag.ui.tab4.Activity4First;
import com.ag.ui.tab4.Activity4Second;
import com.ag.ui.tab4.ClipActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.solsaro.app.parent.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class KidFragment extends BaseFragment {
    private ImageView avatarImage;
    private TextView nameText;
    private TextView genderText;
    private TextView birthText;
    private TextView enrollText;

    /**
     * Profile being shown and edited; during a request a field briefly holds the new value, then
     * gets its old value back until the reply confirms it.
     */
    private Kid kid;

    /**
     * Pending values hold the user's pick while a request is in flight; handleUpdateResult copies
     * them into kid on success, so a second pick of the same field before the reply replaces the
     * value that gets committed.
     */
    private long pendingBirthDate = 0;
    private long pendingEnrollTime = 0;
    private int pendingGender = 0;
    /**
     * Local file sent for upload; after a successful avatar update it is renamed to the uploaded
     * key inside the cache dir.
     */
    private String pendingAvatarPath = "";

    @Override
    public int getLayoutId() {
        return R.layout.z_fragment_kid;
    }

    @Override
    public void initViews(View root) {
        // deal with title bar
        setTitle(R.string.z_ui_title_kid);

        setRightButton(R.string.z_item_account, -1);

        // init area
        View itemAvatar = root.findViewById(R.id.item_avatar);
        View itemIdCard = root.findViewById(R.id.item_idcard);
        View itemNickname = root.findViewById(R.id.item_nickname);
        View itemGender = root.findViewById(R.id.item_gender);
        View itemBirthday = root.findViewById(R.id.item_birth);
        View itemEnrollTime = root.findViewById(R.id.item_enrolltime);
        View itemCountry = root.findViewById(R.id.item_country);
        View itemBloodType = root.findViewById(R.id.item_bloodtype);
        View itemAllergy = root.findViewById(R.id.item_allergy);

        avatarImage = (ImageView) itemAvatar.findViewById(R.id.image);
        nameText = (TextView) itemAvatar.findViewById(R.id.name);
        ((TextView) itemIdCard.findViewById(R.id.text1)).setText(R.string.z_item_idcard);
        ((TextView) itemGender.findViewById(R.id.text1)).setText(R.string.z_item_gender);
        ((TextView) itemBirthday.findViewById(R.id.text1)).setText(R.string.z_item_birth);
        ((TextView) itemNickname.findViewById(R.id.text1)).setText(R.string.z_item_nickname);
        ((TextView) itemEnrollTime.findViewById(R.id.text1)).setText(R.string.z_item_enrolltime);
        ((TextView) itemCountry.findViewById(R.id.text1)).setText(R.string.z_item_country);
        ((TextView) itemBloodType.findViewById(R.id.text1)).setText(R.string.z_item_bloodtype);
        ((TextView) itemAllergy.findViewById(R.id.text1)).setText(R.string.z_item_allergy);

        // get kid info
        kid = (Kid) getArguments().getSerializable("Kid");
        // Null strings are replaced with empty ones on kid itself, so code reading kid later and
        // the edit screen get empty text instead of null. Without a Kid, genderText, birthText and
        // enrollText are never assigned.
        if (kid != null) {

            // load avatar
            loadAvatar(kid.avatar);

            // set name
            if (kid.name == null) {
                kid.name = "";
            }
            nameText.setText(kid.name);

            // set idcard
            if (kid.idCard == null) {
                kid.idCard = "";
            }
            ((TextView) itemIdCard.findViewById(R.id.text2)).setText(kid.idCard);

            // set gender
            genderText = (TextView) itemGender.findViewById(R.id.text2);
            setGenderText(kid.gender);

            // set birth
            birthText = (TextView) itemBirthday.findViewById(R.id.text2);
            setBirthText(kid.birthDate);

            // set nickname
            if (kid.nickName == null) {
                kid.nickName = "";
            }
            ((TextView) itemNickname.findViewById(R.id.text2)).setText(kid.nickName);

            // set enroll time
            enrollText = (TextView) itemEnrollTime.findViewById(R.id.text2);
            setEnrollText(kid.enrollTime);

            // set country
            if (kid.country == null) {
                kid.country = "";
            }
            ((TextView) itemCountry.findViewById(R.id.text2)).setText(kid.country);

            // set blood type
            if (kid.bloodType == null) {
                kid.bloodType = "";
            }
            ((TextView) itemBloodType.findViewById(R.id.text2)).setText(kid.bloodType);

            // set allergy history
            if (kid.allergyHistory == null) {
                kid.allergyHistory = "";
            }
            ((TextView) itemAllergy.findViewById(R.id.text2)).setText(kid.allergyHistory);
        }

        // set click listener
        avatarImage.setOnClickListener(this);
        nameText.setOnClickListener(this);
        itemIdCard.setOnClickListener(this);
        itemNickname.setOnClickListener(this);
        itemGender.setOnClickListener(this);
        itemBirthday.setOnClickListener(this);
        itemEnrollTime.setOnClickListener(this);
        itemCountry.setOnClickListener(this);
        itemBloodType.setOnClickListener(this);
        itemAllergy.setOnClickListener(this);
    }

    /**
     * Only 1 maps to z_user_gender_1; 0, 2 or any other value shows z_user_gender_2.
     */
    private void setGenderText(int gender) {

        // set gender
        int value = R.string.z_user_gender_2;
        switch (gender) {
            case 1:
                value = R.string.z_user_gender_1;
                break;
            default:
                break;
        }
        genderText.setText(value);
    }

    /**
     * birthDate is epoch milliseconds; DateFormat.format(Object) accepts a Number as a time, and
     * the pattern comes from a string resource in the default locale.
     */
    private void setBirthText(long birthDate) {
        SimpleDateFormat formatter = new SimpleDateFormat(
                getResources().getString(R.string.z_format_time_1), Locale.getDefault());
        birthText.setText(formatter.format(birthDate));
    }

    /**
     * Same pattern and locale as setBirthText.
     */
    private void setEnrollText(long enrollDate) {
        SimpleDateFormat formatter = new SimpleDateFormat(
                getResources().getString(R.string.z_format_time_1), Locale.getDefault());
        enrollText.setText(formatter.format(enrollDate));
    }

    /**
     * The right button opens the account screen for any user; every other tap is refused with a
     * toast unless the current user id equals kid's mainParentId.
     */
    @Override
    public void onContentClick(View v) {
        if (v.getId() == R.id.btn_right) {
            Activity4First.startWithKid(getActivity(), kid);
        } else {

            // check parent
            if (kid.mainParentId != SessionCache.getCurrentUserId(getActivity())) {
                ToastUtil.showToastRes(getActivity(), R.string.z_toast_vice_not_permission);
            } else {
                switch (v.getId()) {
                    case R.id.image:
                        pickAvatarSource();
                        break;
                    // All text fields share one edit screen, which is given the clicked view id
                    // and kid.
                    case R.id.name:
                    case R.id.item_idcard:
                    case R.id.item_nickname:
                    case R.id.item_country:
                    case R.id.item_bloodtype:
                    case R.id.item_allergy:
                        Activity4Second.startFragment8(getActivity(), v.getId(), kid);
                        break;
                    case R.id.item_gender:
                        pickGender();
                        break;
                    case R.id.item_birth:
                        pickBirthDate();
                        break;
                    case R.id.item_enrolltime:
                        pickEnrollTime();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The picker opens at the kid's current birth date.
     */
    private void pickBirthDate() {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(getActivity());
        builder.setDate(kid.birthDate);
        builder.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DialogInterface dialog, long date) {
                // The field code 3 tells handleUpdateResult to commit pendingBirthDate and refresh
                // birthText.
                pendingBirthDate = date;
                // update (3: birth date); kid keeps its own until the server confirms
                long birthDate = kid.birthDate;
                kid.birthDate = pendingBirthDate;
                updateKid(kid, 3);
                kid.birthDate = birthDate;
            }
        });
        builder.show();
    }

    /**
     * The picker opens at the birth date and cannot go earlier than it.
     */
    @SuppressLint("NewApi")
    private void pickEnrollTime() {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(getActivity());
        builder.setDate(kid.birthDate);
        builder.setMinDate(kid.birthDate);
        builder.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DialogInterface dialog, long date) {
                // The field code 4 tells handleUpdateResult to commit pendingEnrollTime and
                // refresh enrollText.
                pendingEnrollTime = date;
                // update kid (4: enroll time); kid keeps its own until the server confirms
                long enrollTime = kid.enrollTime;
                kid.enrollTime = pendingEnrollTime;
                updateKid(kid, 4);
                kid.enrollTime = enrollTime;
            }
        });
        builder.show();
    }

    private void pickAvatarSource() {
        new PicCameraMenuDialog(getActivity(), new PicCameraMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onItemSelected(int index) {
                switch (index) {
                    case 1:
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 指定调用相机拍照后照片的存储路径
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(CacheDirs.getCacheDir(getActivity()), "tempAvatar.png")));
                        // The camera writes to tempAvatar.png in the cache dir; request 4372 in
                        // onActivityResult passes that same path on to ClipActivity.
                        startActivityForResult(cameraIntent, 4372);
                        break;
                    case 2:
                        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        galleryIntent.setType("image/*");
                        // The gallery returns a content Uri in data; request 4373 resolves it to a
                        // file path before cropping.
                        galleryIntent.putExtra("return-data", true);
                        startActivityForResult(galleryIntent, 4373);
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    private void pickGender() {
        List<String> extraItems = new ArrayList<String>();
        extraItems.add(getResources().getString(R.string.z_user_gender_1));
        extraItems.add(getResources().getString(R.string.z_user_gender_2));

        new PicCameraMenuDialog(getActivity(), new PicCameraMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onItemSelected(int index) {
                // The index itself becomes the gender code, so the order of the list items decides
                // the value saved; setGenderText shows z_user_gender_1 only for 1.
                if (index < 3) {
                    // set pending value
                    pendingGender = index;
                    // update kid (2: gender); kid keeps its own until the server confirms
                    int gender = kid.gender;
                    kid.gender = pendingGender;
                    updateKid(kid, 2);
                    kid.gender = gender;
                }
            }
        }, extraItems).show();
    }

    /**
     * Sends the whole Kid with the current user id; the caller has already put the new value into
     * item, and field only travels to the callback so handleUpdateResult knows which pending value
     * to commit.
     */
    private void updateKid(Kid item, final int field) {

        // show loading dialog
        LoadingDialogHelper.showLoading(getActivity());

        // request
        UserApi.updateUserInfo(
                getActivity(),
                SessionCache.getCurrentUserId(getActivity()),
                null,
                item,
                1,
                new ZBaseService.ICallBack<String>() {

                    @Override
                    public void onRequestDone(ZResult<String> result) {
                        handleUpdateResult(result, field, 0);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera (4372) and gallery (4373) both start ClipActivity with 1003; a 1003 reply uploads
        // the cropped file and then falls into 4370, so a successful crop also sets RESULT_OK on
        // the host.
        switch (requestCode) {

            // avatar cut, then falls through to set the result
            case 1003:
                // The crop must return avatar_path in data; without data no upload starts, but an
                // OK result still reaches the RESULT_OK step below.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    uploadAvatar(data.getStringExtra("avatar_path"), 1);
                }
            case 4370:
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().setResult(Activity.RESULT_OK);
                }
                break;

            // camera
            case 4372:
                if (resultCode == Activity.RESULT_OK) {
                    Intent clipIntent = new Intent(getActivity(), ClipActivity.class);
                    clipIntent.putExtra(
                            "avatar_path",
                            new File(CacheDirs.getCacheDir(getActivity()), "tempAvatar.png").getAbsolutePath());
                    startActivityForResult(clipIntent, 1003);
                }
                break;

            // gallery
            case 4373:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Intent clipIntent = new Intent(getActivity(), ClipActivity.class);
                    clipIntent.putExtra(
                            "avatar_path",
                            VideoQuery.getFilePath(getActivity().getContentResolver(), data.getData()));
                    startActivityForResult(clipIntent, 1003);
                }
                break;

            default:
                break;
        }
    }

    /**
     * pendingAvatarPath is set before the upload so that the success branch can later rename this
     * file; field is handed on to handleUpdateResult as its last argument.
     */
    private void uploadAvatar(String filePath, final int field) {

        // show loading dialog
        LoadingDialogHelper.showLoading(getActivity());

        // init pending avatar path
        pendingAvatarPath = filePath;
        // request
        QiniuUploader uploader = new QiniuUploader(getActivity(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo responseInfo, JSONObject jsonObject) {
                onAvatarUploaded(key, responseInfo, jsonObject, field);
            }
        });
        uploader.uploadPicture(filePath);
    }

    /**
     * Prefers the key from the JSON response over the handler's key argument; if reading it
     * throws, the argument is kept.
     */
    private void onAvatarUploaded(String key, ResponseInfo info, JSONObject response, final int field) {
        // get key
        if (response != null && response.has("key")) {
            try {
                key = response.getString("key");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // check result
        if (!info.isOK() || TextUtils.isEmpty(key)) {

            // dismiss loading dialog
            LoadingDialogHelper.dismissLoading();

            // hint update fail
            ToastUtil.showToastRes(getActivity(), R.string.z_toast_update_fail);

        } else {

            // The key is copied into a final local so the callback can store it in result.t, where
            // the avatar branch of handleUpdateResult reads it.
            final String uploadedKey = key;
            String avatar = kid.avatar;
            kid.avatar = key;
            // request; kid keeps its own avatar until the server confirms the new key
            UserApi.updateUserInfo(getActivity(),
                    SessionCache.getCurrentUserId(getActivity()), null, kid,
                    1, new ZBaseService.ICallBack<String>() {
                        @Override
                        public void onRequestDone(ZResult<String> result) {
                            // pass the uploaded key on to the result handler
                            result.t = uploadedKey;
                            handleUpdateResult(result, 1, field);
                        }
                    });
            kid.avatar = avatar;
        }
    }

    /**
     * Uses kid.gender as well as the URL, so kid must already be set.
     */
    private void loadAvatar(String url) {
        AvatarLoader loader = new AvatarLoader(getActivity());
        loader.display(url, avatarImage, kid.gender);
    }

    /**
     * Runs for every update reply; on code 0, field picks what to commit: 1 avatar key from res.t,
     * 2 gender, 3 birth date, 4 enroll time.
     */
    private <T> void handleUpdateResult(ZResult<T> res, int field, int finishMask) {

        // dismiss loading dialog
        LoadingDialogHelper.dismissLoading();

        // check context
        if (getActivity() == null) {
            return;
        }

        // deal with result
        switch (res.resultCode) {

            case 0:

                String url;
                File oldFile;

                // For the avatar, res.t holds the uploaded key, which becomes kid.avatar, the
                // cached file name and the URL passed to loadAvatar.
                if (field == 1) {

                    // set new avatar to field
                    kid.avatar = res.t.toString();
                    // update local session
                    SessionCache.updateKid(getActivity(), kid);

                    // hint update success
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_update_success);

                    url = res.t.toString();

                    // rename cache file
                    oldFile = new File(pendingAvatarPath);
                    if (oldFile.exists() && oldFile.isFile()) {
                        // Moves the uploaded local file into the cache dir under the key as its
                        // file name; it is skipped if that path is missing or is not a regular
                        // file.
                        oldFile.renameTo(new File(CacheDirs.getCacheDir(getActivity()), url));
                    }

                    // update
                    loadAvatar(url);

                } else if (field == 2) {

                    // set new gender to field
                    kid.gender = pendingGender;
                    // update local session
                    SessionCache.updateKid(getActivity(), kid);
                    // update
                    setGenderText(pendingGender);

                    // hint update success
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_update_success);

                } else if (field == 3) {

                    // set new birth to field
                    kid.birthDate = pendingBirthDate;
                    // update local session
                    SessionCache.updateKid(getActivity(), kid);
                    // update
                    setBirthText(pendingBirthDate);

                    // hint update success
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_update_success);

                } else if (field == 4) {

                    // set new enroll time to field
                    kid.enrollTime = pendingEnrollTime;
                    // update local session
                    SessionCache.updateKid(getActivity(), kid);
                    // update
                    setEnrollText(pendingEnrollTime);

                    // hint update success
                    ToastUtil.showToastRes(getActivity(), R.string.z_toast_update_success);

                }

                // notify the hosting activity
                getActivity().setResult(Activity.RESULT_OK);

                break;

            // Codes 2 and 3 share the timeout message, 4 shows the no-network message, and other
            // unmatched codes get the generic failure toast.
            case 2:
            case 3:

                ToastUtil.showTimeoutError(getActivity());
                break;

            case 4:

                ToastUtil.showNoNetError(getActivity());
                break;

            // Both parent-check codes from the server show the same no-permission toast as the
            // local main-parent check in onContentClick.
            case ZResultCode.RESULT_PHONENUMBER_NOT_KID_PARENT:
            case ZResultCode.RESULT_PHONENUMBER_NOT_KID_MAIN_PARENT:

                // hint no permission for deal this action
                ToastUtil.showToastRes(getActivity(), R.string.z_toast_vice_not_permission);
                break;

            default:

                // hint update fail
                ToastUtil.showToastRes(getActivity(), R.string.z_toast_update_fail);
        }

    }
}
