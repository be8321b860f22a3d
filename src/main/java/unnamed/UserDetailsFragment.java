/*
 * Shows a User taken from the "user" argument in the details layout and lets the viewer message or
 * call them. Name falls back to nickName, gender 2 shows the female icon, and roleType 0 hides the
 * phone row and call button. The message button is hidden only when the shown user is the current
 * user with roleType 0.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ag.server.kg.model.User;
import com.ag.ui.user.ActivityUser;
import com.solsaro.app.parent.R;

public class UserDetailsFragment extends BaseFragment {

	private User user;
	private TextView nameView;
	private TextView descriptionView;
	private ImageView avatarView;
	private TextView nameLabel;
	private TextView phoneLabel;
	private TextView nameValue;
	private TextView phoneValue;
	private View sendMessageButton;
	private View callButton;

	@Override
	public int getLayoutId() {
		return R.layout.z_fragment_user_details;
	}

	@Override
	public void initViews(View view) {
		user = (User) getArguments().getSerializable("user");
		setTitle(R.string.z_ui_title_user_details);

		nameView = (TextView) view.findViewById(R.id.text1);
		descriptionView = (TextView) view.findViewById(R.id.text2);
		View listItem_name = view.findViewById(R.id.item_name);
		nameLabel = (TextView) listItem_name.findViewById(R.id.text1);
		View listItem_phone = view.findViewById(R.id.item_phone);
		phoneLabel = (TextView) listItem_phone.findViewById(R.id.text1);
		nameValue = (TextView) listItem_name.findViewById(R.id.text2);
		phoneValue = (TextView) listItem_phone.findViewById(R.id.text2);
		avatarView = (ImageView) view.findViewById(R.id.image);
		sendMessageButton = view.findViewById(R.id.send_msg);
		callButton = view.findViewById(R.id.call);

		// The header shows name, or nickName when name is empty; with both empty the layout
		// default stays.
		if (!TextUtils.isEmpty(user.name)) {
			nameView.setText(user.name);
		}else if (!TextUtils.isEmpty(user.nickName)) {
			nameView.setText(user.nickName);
		}
		if (user.gender == 2) {
			nameView.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.ic_female, 0);
		} else {
			nameView.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.ic_male, 0);
		}
		if (!TextUtils.isEmpty(user.des)) {
			descriptionView.setText(user.des);
		}
		nameLabel.setText(R.string.z_item_name);
		phoneLabel.setText(R.string.z_item_phone);

		// The name row has no nickName fallback and stays blank if name is empty.
		if (!TextUtils.isEmpty(user.name)) {
			nameValue.setText(user.name);
		}
		new AvatarLoader(getActivity()).display(user.avatar, avatarView, user.gender);
		
		// Both checks are needed: the same id with a non-zero roleType still gets the message
		// button.
		if (user.id == SessionCache.getCurrentUserId(getActivity()) && user.roleType == 0) {
			sendMessageButton.setVisibility(View.GONE);
		}else {
			sendMessageButton.setOnClickListener(this);
		}
		// For roleType 0, no phone is shown and the call listener is never set.
		if(user.roleType == 0){
			listItem_phone.setVisibility(View.GONE);
			callButton.setVisibility(View.GONE);
		}else {
			callButton.setOnClickListener(this);
			if (!TextUtils.isEmpty(user.phoneNumber)) {
				phoneValue.setText(user.phoneNumber);
			}
		}
	}

	@Override
	public void onContentClick(View v) {
		switch (v.getId()) {
		case R.id.send_msg:
			// The chat uses the user's roleType and nickName as the title, even when only name is
			// set.
			ActivityUser.startGroupChat(getActivity(), user.id, user.roleType, -1, 0,user.nickName);
			break;
		case R.id.call:
			// An empty number shows a toast instead of starting a call.
			if (TextUtils.isEmpty(user.phoneNumber)) {
				ToastUtil.showToastRes(getActivity(), R.string.z_toast_no_phone);
			}else {
				IntentUtils.callPhone(getActivity(), user.phoneNumber);
			}
			break;
		default:
			break;
		}
	}

}
