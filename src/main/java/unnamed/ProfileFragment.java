package unnamed;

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
import com.ag.server.kg.model.User;
import com.ag.ui.tab4.Activity4Second;
import com.ag.ui.tab4.ActivityPwd;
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

public class ProfileFragment extends BaseFragment {
	private ImageView avatarView;
	private TextView nameView;
	private TextView birthView;
	private TextView genderView;
	private User currentUser;

	@Override
	public int getLayoutId() {
		return R.layout.z_fragment_me;
	}

	@Override
	public void initViews(View v) {
		setTitle(R.string.z_ui_title_me);
		View itemAvatar = v.findViewById(R.id.item_avatar);
		View itemNickName = v.findViewById(R.id.item_nickname);
		View itemPwd = v.findViewById(R.id.item_pwd);
		View itemGender = v.findViewById(R.id.item_gender);
		View itemBirth = v.findViewById(R.id.item_birth);
		View itemWorkPhone = v.findViewById(R.id.item_workphone);
		View itemPhone = v.findViewById(R.id.item_phone);
		View itemEdu = v.findViewById(R.id.item_education);
		View itemWork = v.findViewById(R.id.item_work);
		View itemJobTitle = v.findViewById(R.id.item_jobtitle);

		avatarView = (ImageView) itemAvatar.findViewById(R.id.image);
		nameView = (TextView) itemAvatar.findViewById(R.id.name);
		((TextView) itemNickName.findViewById(R.id.text1)).setText(R.string.z_item_nickname);
		((TextView) itemPwd.findViewById(R.id.text1))
		.setText(R.string.z_item_pwd);
		((TextView) itemGender.findViewById(R.id.text1))
		.setText(R.string.z_item_gender);
		((TextView) itemBirth.findViewById(R.id.text1))
		.setText(R.string.z_item_birth);
		((TextView) itemWorkPhone.findViewById(R.id.text1))
		.setText(R.string.z_item_workphone);
		((TextView) itemPhone.findViewById(R.id.text1)).setText(R.string.z_item_phone);
		((TextView) itemEdu.findViewById(R.id.text1)).setText(R.string.z_item_education);
		((TextView) itemWork.findViewById(R.id.text1)).setText(R.string.z_item_work);
		((TextView) itemJobTitle.findViewById(R.id.text1))
				.setText(R.string.z_item_jobtitle);

		currentUser = SessionCache.getCurrentUser(getActivity());
		if (currentUser != null) {
			nameView.setText(currentUser.name);
			((TextView) itemPwd.findViewById(R.id.text2)).setText("******");
			genderView = (TextView) itemGender.findViewById(R.id.text2);
			showGender(currentUser.gender);

			loadAvatar(currentUser.avatar);
			birthView = (TextView) itemBirth.findViewById(R.id.text2);
			showBirthDate(currentUser.birthDate);
			if (currentUser.workphone == null) {
				currentUser.workphone = "";
			}
			((TextView) itemNickName.findViewById(R.id.text2))
					.setText(currentUser.nickName);
			((TextView) itemWorkPhone.findViewById(R.id.text2))
					.setText(currentUser.workphone);
			if (currentUser.phoneNumber == null) {
				currentUser.phoneNumber = "";
			}
			((TextView) itemPhone.findViewById(R.id.text2))
					.setText(currentUser.phoneNumber);
			if (currentUser.education == null) {
				currentUser.education = "";
			}
			((TextView) itemEdu.findViewById(R.id.text2))
					.setText(currentUser.education);
			if (currentUser.company == null) {
				currentUser.company = "";
			}
			((TextView) itemWork.findViewById(R.id.text2))
					.setText(currentUser.company);
			if (currentUser.jobTitle == null) {
				currentUser.jobTitle = "";
			}
			((TextView) itemJobTitle.findViewById(R.id.text2))
					.setText(currentUser.jobTitle);
		}

		nameView.setOnClickListener(this);
		itemAvatar.setOnClickListener(this);
		itemNickName.setOnClickListener(this);
		itemPwd.setOnClickListener(this);
		itemGender.setOnClickListener(this);
		itemBirth.setOnClickListener(this);
		itemWorkPhone.setOnClickListener(this);
		itemPhone.setOnClickListener(this);
		itemEdu.setOnClickListener(this);
		itemWork.setOnClickListener(this);
		itemJobTitle.setOnClickListener(this);
		v.findViewById(R.id.btn_logout).setOnClickListener(this);
	}

	private void showGender(int gender) {
		int resId = R.string.z_user_gender_2;
		switch (gender) {
		case 1:
			resId = R.string.z_user_gender_1;
			break;

		default:
			break;
		}
		genderView.setText(resId);
	}

	private long pendingBirthDate = 0;
	private int pendingGender = 0;
	private String pendingAvatarPath = "";

	private void showBirthDate(long birthDate) {
		birthView.setText(new SimpleDateFormat(
				getResources().getString(R.string.z_format_time_1), Locale
						.getDefault()).format(birthDate));
	}

	@Override
	public void onContentClick(View v) {
		switch (v.getId()) {
		case R.id.item_nickname:
		case R.id.item_workphone:
		case R.id.item_education:
		case R.id.item_work:
		case R.id.item_jobtitle:
		case R.id.name:
			Activity4Second.startFragment4WithType(getActivity(), v.getId());
			break;

		case R.id.item_avatar:
			pickAvatar();
			break;

		case R.id.item_gender:
			pickGender();
			break;

		case R.id.item_birth:
			pickBirthDate();
			break;

		case R.id.item_pwd:
			Activity4Second.startFragment7(getActivity());
			break;

		case R.id.item_phone:
			ActivityPwd.startWithTitle(getActivity(),
					R.string.z_ui_title_edit_phone);
			break;

		case R.id.btn_logout:
			showLogoutDialog(getActivity());
			break;
		}
	}

	private void pickBirthDate() {
		DatePickerDialog.Builder builder = new DatePickerDialog.Builder(
				getActivity());
		User user = SessionCache.getCurrentUser(getActivity());
		builder.setDate(user.birthDate);
		builder.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DialogInterface dialog,
					long time) {
				User user = new User();
				pendingBirthDate = time;
				user.birthDate = pendingBirthDate;
				updateUser(user, 0, UPDATE_TYPE_BIRTHDATE);
			}
		});
		builder.show();
	}

	private void pickAvatar() {

		new PicCameraMenuDialog(getActivity(), new PicCameraMenuDialog.OnMenuItemClickListener() {
			@Override
			public void onItemSelected(int which) {
				Intent it;
				switch (which) {
				case 1:
					it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					it.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(CacheDirs
									.getCacheDir(getActivity()), "avatar.png")));
					startActivityForResult(it, REQ_AVATAR_FROM_CAMERA);
					break;
				case 2:
					it = new Intent(Intent.ACTION_GET_CONTENT);
					it.addCategory(Intent.CATEGORY_OPENABLE);
					it.setType("image/*");
					it.putExtra("return-data", true);
					startActivityForResult(it, REQ_AVATAR_FROM_PHOTO);
					break;
				}
			}
		}).show();
	}

	private void pickGender() {
		List<String> contents = new ArrayList<String>();
		contents.add(getResources().getString(R.string.z_user_gender_1));
		contents.add(getResources().getString(R.string.z_user_gender_2));
		new PicCameraMenuDialog(getActivity(),
				new PicCameraMenuDialog.OnMenuItemClickListener() {

					@Override
					public void onItemSelected(int which) {
						if (which < 3) {
							pendingGender = which;
							User user = new User();
							user.gender = pendingGender;
							updateUser(user, 0,
									UPDATE_TYPE_GENDER);
						}
					}
				}, contents).show();
	}

	private void updateUser(User user, int mode, final int type) {
		LoadingDialogHelper.showLoading(getActivity());
		UserApi.updateUserInfo(getActivity(), SessionCache
				.getCurrentUserId(getActivity()), user, null, mode,
				new ZBaseService.ICallBack<String>() {

					@Override
					public void onRequestDone(ZResult<String> result) {
						handleUpdateResult(result, type, 0);
					}
				});
	}

	private final static int REQ_AVATAR_FROM_CAMERA = 4372;
	private final static int REQ_AVATAR_FROM_PHOTO = 4373;
	private final static int REQ_AVATAR_FROM_CLIP = 1003;
	private final static int UPDATE_TYPE_AVATAR = 1;
	private final static int UPDATE_TYPE_GENDER = 2;
	private final static int UPDATE_TYPE_BIRTHDATE = 3;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_AVATAR_FROM_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				Intent it = new Intent(getActivity(), ClipActivity.class);
				it.putExtra("avatar_path", new File(CacheDirs
						.getCacheDir(getActivity()), "avatar.png")
						.getAbsolutePath());
				startActivityForResult(it, REQ_AVATAR_FROM_CLIP);
			}
			break;

		case REQ_AVATAR_FROM_PHOTO:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Intent it = new Intent(getActivity(), ClipActivity.class);
				it.putExtra("avatar_path", VideoQuery.getFilePath(getActivity()
						.getContentResolver(), data.getData()));
				startActivityForResult(it, REQ_AVATAR_FROM_CLIP);
			}
			break;

		case REQ_AVATAR_FROM_CLIP:
			if (resultCode == Activity.RESULT_OK && data != null) {
				String avatarPath = data.getStringExtra("avatar_path");
				this.uploadAvatar(avatarPath, UPDATE_TYPE_AVATAR);
			}
			break;

		default:
			break;
		}
	}

	private void uploadAvatar(final String path, final int extra) {
		LoadingDialogHelper.showLoading(getActivity());
		pendingAvatarPath = path;
		new QiniuUploader(getActivity(), new UpCompletionHandler() {
			@Override
			public void complete(final String key, ResponseInfo respInfo,
					JSONObject jsonData) {
				ProfileFragment.this.onAvatarUploaded(key, respInfo, jsonData,
						extra);
			}
		}).uploadPicture(path);
	}

	private void onAvatarUploaded(String avatar, ResponseInfo respInfo,
			JSONObject json, final int extra) {
		if (json != null && json.has("key")) {
			try {
				avatar = json.getString("key");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (respInfo.isOK() && !TextUtils.isEmpty(avatar)) {
			final User user = SessionCache.getCurrentUser(getActivity());
			user.avatar = avatar;
			UserApi.updateUserInfo(getActivity(),
					SessionCache.getCurrentUserId(getActivity()), user, null,
					0, new ZBaseService.ICallBack<String>() {

						@Override
						public void onRequestDone(ZResult<String> result) {
							result.t = user.avatar;
							handleUpdateResult(result, UPDATE_TYPE_AVATAR,
									extra);
						}
					});
		} else {
			LoadingDialogHelper.dismissLoading();
			ToastUtil.showToastRes(getActivity(), R.string.z_toast_update_fail);
		}
	}

	private void loadAvatar(String avatarName) {
		ClassLogger.logEnd(this.getClass(), "updateUserPic avatar = "
				+ avatarName);
		int gender = 1;
		if (currentUser != null) {
			gender = currentUser.gender;
		}
		AvatarLoader loader = new AvatarLoader(getActivity());
		loader.display(avatarName, avatarView, gender);
	}

	private <T> void handleUpdateResult(ZResult<T> result, int type, int extra) {
		LoadingDialogHelper.dismissLoading();
		if (getActivity() == null) {
			return;
		}
		switch (result.resultCode) {
		case 0:
			if (type == UPDATE_TYPE_AVATAR) {
				String avatar = result.t.toString();
				User u = SessionCache.getCurrentUser(getActivity());
				u.avatar = avatar;
				SessionCache.setCurrentUser(getActivity(), u);
				ToastUtil.showToastRes(getActivity(),
						R.string.z_toast_update_success);
				File file = new File(pendingAvatarPath);
				if (file.exists() && file.isFile()) {
					file.renameTo(new File(CacheDirs.getCacheDir(getActivity()),
							avatar));
				}
				loadAvatar(avatar);
			} else if (type == UPDATE_TYPE_GENDER) {
				User u = SessionCache.getCurrentUser(getActivity());
				u.gender = pendingGender;
				SessionCache.setCurrentUser(getActivity(), u);
				showGender(pendingGender);
				ToastUtil.showToastRes(getActivity(),
						R.string.z_toast_update_success);
			} else if (type == UPDATE_TYPE_BIRTHDATE) {
				User u = SessionCache.getCurrentUser(getActivity());
				u.birthDate = pendingBirthDate;
				SessionCache.setCurrentUser(getActivity(), u);
				showBirthDate(pendingBirthDate);
				ToastUtil.showToastRes(getActivity(),
						R.string.z_toast_update_success);
			}
			break;
		case 2:
		case 3:
			ToastUtil.showTimeoutError(getActivity());
			break;

		case 4:
			ToastUtil.showNoNetError(getActivity());
			break;

		default:
			ToastUtil.showToastRes(getActivity(), R.string.z_toast_update_fail);
			break;
		}
	}
}
