/*
 * Fills the shared user-details layout with a Kid taken from the "user" argument: name with a
 * gender icon, nickname, birth date and avatar. The call button is hidden, and the message button
 * opens a chat with the kid's main parent unless the kid is the current one.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ag.server.kg.model.Kid;
import com.ag.server.kg.model.User;
import com.ag.ui.user.ActivityUser;
import com.solsaro.app.parent.R;

import java.text.SimpleDateFormat;

public class KidDetailsFragment extends BaseFragment {

	private Kid kid;

	@Override
	public int getLayoutId() {
		return R.layout.z_fragment_user_details;
	}

	@Override
	public void initViews(View view) {
		kid = (Kid) getArguments().getSerializable("user");
		setTitle(R.string.z_ui_title_user_details);
		// A null name leaves both name fields empty; gender 2 gets the female icon and any other
		// value the male one.
		if (kid.name != null) {
			((TextView) view.findViewById(R.id.text1)).setText(kid.name);
			if (kid.gender == 2) {
				((TextView) view.findViewById(R.id.text1)).setCompoundDrawablesWithIntrinsicBounds(
						0, 0, R.drawable.ic_female, 0);
			} else {
				((TextView) view.findViewById(R.id.text1)).setCompoundDrawablesWithIntrinsicBounds(
						0, 0, R.drawable.ic_male, 0);
			}
		}
		if (kid.nickName != null) {
			((TextView) view.findViewById(R.id.text2))
					.setText(getResources().getString(R.string.z_content_kid_nick_name, kid.nickName));
		}

		View itemName = view.findViewById(R.id.item_name);
		((TextView) itemName.findViewById(R.id.text1))
				.setText(R.string.z_item_name);

		// The phone row of the shared layout is reused for the birth date.
		View itemBirth = view.findViewById(R.id.item_phone);
		((TextView) itemBirth.findViewById(R.id.text1))
				.setText(R.string.z_item_birth_date);
		if (kid.name != null) {
			((TextView) itemName.findViewById(R.id.text2))
					.setText(kid.name);
		}
		// birthDate is treated as epoch milliseconds and formatted with the pattern from
		// z_format_time_1; 0 or less leaves the field blank.
		if (kid.birthDate > 0) {
			((TextView) itemBirth.findViewById(R.id.text2))
					.setText(new SimpleDateFormat(getResources().getString(R.string.z_format_time_1))
							.format(kid.birthDate));
		}

		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		AvatarLoader avatarLoader = new AvatarLoader(getActivity());
		avatarLoader.loadKidAvatar(kid.avatar, imageView, kid.gender);

		Button btn_sendMsg = (Button) view.findViewById(R.id.send_msg);
		// For the current kid the button is hidden but still gets the click listener below.
		if (SessionCache.getCurrentKidId(getActivity()) == kid.id) {
			btn_sendMsg.setVisibility(View.GONE);
		}
		btn_sendMsg.setText(R.string.z_btn_send_msg_to_parents);
		btn_sendMsg.setOnClickListener(this);
		view.findViewById(R.id.call).setVisibility(View.GONE);
	}

	@Override
	public void onContentClick(View v) {
		switch (v.getId()) {
		case R.id.send_msg:
			// The parent is looked up with roleType 0; when not cached, the chat title falls back
			// to a name built from the kid's name.
			User user = new UserDao(getActivity()).getUser(kid.mainParentId, 0);
			ActivityUser.startGroupChat(getActivity(), kid.mainParentId, 0, -1, 0,
					user!=null?user.nickName:getResources().getString(R.string.z_content_parent_name, kid.name));
			break;
		default:
			break;
		}
	}

}
