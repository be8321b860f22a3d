/*
 * Logs a user in by phone number and password, and keeps a list of accounts used on this device
 * for autocomplete. A click on login validates the fields, then doLogin calls the login API. On
 * success, saveAccountName records the account, chat credentials and the session are stored, and
 * the main screen opens. The userName preferences map each account to a login time string, where a
 * leading * marks the latest account. clearStoredSessions reads that mark before saveAccountName
 * moves it, so the order of those two steps matters.
 */
package com.ag.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.common.net.ZResultCode;
import com.ag.server.kg.model.LoginInfo;
import com.telterio.kg.MainActivity;
import com.telterio.kg.MainApplication;
import com.solsaro.app.parent.R;

import unnamed.AppPrefs;
import unnamed.BroadcastActions;
import unnamed.DatabaseManager;
import unnamed.DeviceUtils;
import unnamed.IntentUtils;
import unnamed.LoadingDialogHelper;
import unnamed.PageTracker;
import unnamed.ToastUtil;
import unnamed.UserApi;
import unnamed.SessionCache;

public class LoginActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Keys are account names and values are login timestamps; the value prefixed with * belongs to
	 * the most recent login.
	 */
	private SharedPreferences userNames;
	private AutoCompleteTextView phoneInput; // 手机号输入框
	private AutoCompleteTextView pwdInput; // 密码输入框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		userNames = getSharedPreferences("userName", Activity.MODE_PRIVATE);
		setContentView(R.layout.z_activity_login);
		phoneInput = (AutoCompleteTextView) findViewById(R.id.phone);
		pwdInput = (AutoCompleteTextView) findViewById(R.id.pwd);
		phoneInput.setThreshold(1); // 设置输入一个字符即联想提示
		phoneInput.addTextChangedListener(accountWatcher);

		TextView textView = (TextView) findViewById(R.id.forgetPwd);
		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textView.setOnClickListener(this);
		findViewById(R.id.regist).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
	}

	/*** 帐号自动提示框 */
	TextWatcher accountWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int beforeCount,
				int count) {
			// The adapter is built once, on the first text change, from the stored account names.
			// Accounts saved later while this screen lives are not added to it.
			if (phoneInput.getAdapter() == null) {
				String[] userLists = userNames.getAll().keySet()
						.toArray(new String[] {});
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						LoginActivity.this, R.layout.item_login_dropdown,
						userLists);
				phoneInput.setAdapter(adapter);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private String getTrimmedText(EditText editText) {
		return editText.getText().toString().trim();
	}

	private void doLogin() {
		// The callback dismisses this dialog on every path, including when the activity is already
		// finishing.
		LoadingDialogHelper.showLoadingMessage(this, R.string.z_loading_login);

		UserApi.login(this, getTrimmedText(phoneInput),
				IntentUtils.getDeviceId(this), getTrimmedText(pwdInput),
				new ZBaseService.ICallBack<LoginInfo>() {
					@Override
					public void onRequestDone(ZResult<LoginInfo> result) {
						// 如果界面已经销毁则退出
						if (isFinishing()) {
							LoadingDialogHelper.dismissLoading();
							return;
						}

						LoadingDialogHelper.dismissLoading();
						// Codes 2 and 3 show a timeout message and 4 a no-network message. Any
						// unlisted code shows the server message, or a generic failure text when
						// that message is empty.
						switch (result.resultCode) {
						case 0: // success
							LoginInfo info = result.t;
							// A success code alone does not count: the reply must carry an account
							// with a positive id, or it is handled like a failure.
							if (info == null || info.account == null
									|| info.account.id <= 0) {
								if (TextUtils.isEmpty(result.resultMessage)) {
									ToastUtil.showToastRes(LoginActivity.this,
											R.string.z_toast_login_fail);
								} else {
									ToastUtil.showToastText(LoginActivity.this,
											result.resultMessage);
								}
							} else { // success
								// Runs first because it may reset the local database when a
								// different account was the last to log in.
								saveAccountName();
								AppPrefs.saveEaseMobCredentials(
										LoginActivity.this, info.easemobA,
										info.easemobP);
								SessionCache.saveLoginInfo(getBaseContext(),
										info);
								ToastUtil.showToastRes(LoginActivity.this,
										R.string.z_toast_login_success);
								Intent intent = new Intent(
										BroadcastActions.loginOtherPlaceAction);
								// Removes any sticky loginOtherPlaceAction broadcast, so a stale
								// one is not delivered after this new login.
								removeStickyBroadcast(intent);
								goToMain();
							}
							break;

						case 2:
						case 3:
							ToastUtil
									.showTimeoutError(LoginActivity.this);
							break;

						case ZResultCode.RESULT_USER_LOGIN_INCORRECT: // 手机号或密码错
							ToastUtil
									.showToastRes(
											LoginActivity.this,
											R.string.z_toast_input_phone_pwd_error);
							break;

						case 4:
							ToastUtil.showNoNetError(LoginActivity.this);
							break;

						default:
							if (TextUtils.isEmpty(result.resultMessage)) {
								ToastUtil.showToastRes(LoginActivity.this,
										R.string.z_toast_login_fail);
							} else {
								ToastUtil.showToastText(LoginActivity.this,
										result.resultMessage);
							}
							break;
						}
					}
				});
	}

	/***
	 * 遍历以*号标记的帐号，与newAccount不同时重置数据库；
	 * 没有以*号标记的帐号时也重置数据库
	 * **/
	private void clearStoredSessions(String newAccount) {
		// Counts accounts carrying the * mark. For example, with stored {A:"*t1", B:"t2"}, logging
		// in as A finds one mark and resets nothing, while logging in as C resets once.
		int containTimeCount = 0;
		String[] userLists = userNames.getAll().keySet().toArray(new String[] {});
		for (int i = 0; i < userLists.length; i++) {
			String account = userLists[i];
			String date = userNames.getString(account, "");
			if (date.startsWith("*")) {
				++containTimeCount;
				// The reset runs once per marked account that differs from the new one, so several
				// stale marks reset the database several times.
				if (!account.equals(newAccount)) {
					DatabaseManager manager = new DatabaseManager(
							LoginActivity.this);
					manager.resetDatabase();
				}
			}
		}
		if (containTimeCount == 0) {
			DatabaseManager manager = new DatabaseManager(LoginActivity.this);
			manager.resetDatabase();
		}
	}

	/*** 保存当前登录帐号，以*号加时间戳标记为最近登录的帐号 **/
	private void saveAccountName() {
		String newAccount = phoneInput.getText().toString().trim();
		SharedPreferences.Editor editor = userNames.edit();
		// Called before any mark is moved, so it still sees which account logged in last.
		clearStoredSessions(newAccount);
		// An empty phone field stores nothing, although the reset above has already run.
		if (!newAccount.equals("")) {
			String[] userLists = userNames.getAll().keySet().toArray(new String[] {});
			for (int i = 0; i < userLists.length; i++) {
				String account = userLists[i];
				String date = userNames.getString(account, "");
				// Strips the * from every other marked account and keeps its timestamp, so "*123"
				// becomes "123".
				if (date.startsWith("*") && !account.equals(newAccount)) {
					editor.putString(account,
							date.substring(1, date.length()));
					editor.commit();
				}
			}
			String account = phoneInput.getText().toString().trim();
			// Overwrites any earlier value for this account, leaving it as the only marked entry.
			editor.putString(account, "*" + System.currentTimeMillis());
			editor.commit();
		}
	}

	private void goToMain() {
		MainApplication.sLogoutFlag = false;
		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		IntentUtils.prepareIntent(intent);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every click, before the branch on the view id.
		IntentUtils.hideKeyboard(this, phoneInput, pwdInput);
		switch (v.getId()) {
		case R.id.login: // 登录
			// Checks run in this order and stop at the first failure: empty phone, then invalid
			// phone, then empty password.
			if (TextUtils.isEmpty(getTrimmedText(phoneInput))) {
				ToastUtil.showToastRes(this,
						R.string.z_toast_input_account_not_null);
				return;
			} else if (!IntentUtils.isValidPhone(getTrimmedText(phoneInput))) {
				ToastUtil.showToastRes(this, R.string.z_toast_input_phone_error);
				return;
			} else if (TextUtils.isEmpty(getTrimmedText(pwdInput))) {
				ToastUtil.showToastRes(this, R.string.z_toast_input_pwd_not_null);
				return;
			}

			doLogin();
			break;
		case R.id.regist: // 注册
			SecondActivity.startRegister(this);
			break;
		case R.id.forgetPwd: // 忘记密码
			SecondActivity.startForgotPassword(this);
			break;
		}
	}

	@SuppressLint("InlinedApi")
	public static void launch(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		IntentUtils.prepareIntent(intent);

		// setFlags replaces all flags on the intent, including any prepareIntent may have set.
		// When needsTaskClear is true, CLEAR_TOP is dropped in favour of NEW_TASK with CLEAR_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (DeviceUtils.needsTaskClear()) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.trackPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.trackResume(this);
	}
}
