/*
 * Lists the guardians of one child, with the main guardian in a header and the others in a
 * ListView. initViews reads the Kid from the arguments and calls loadKidAccounts, whose response
 * goes to showAccounts to fill the views. The top-right add button toggles a popup menu with three
 * items; only the child's main guardian may use them, and each opens a follow-up screen for a
 * result. A RESULT_OK under request code 12288 reloads the list. The accounts list is shared with
 * the RelationAdapter, so each refill changes it in place and then notifies the adapter.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ag.common.net.ZBaseService;
import com.ag.common.net.ZResult;
import com.ag.server.kg.model.AccountShort;
import com.ag.server.kg.model.Kid;
import com.ag.ui.tab4.Activity4Second;
import com.solsaro.app.parent.R;

import java.util.ArrayList;
import java.util.List;

public class AccountFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PopupMenu.ItemClickListener {

    private View mainHead; // 主监护人头部

    private View otherHead; // 其他监护人头部

    private TextView relationText; // 与主监护人的关系

    private TextView nameText; // 主监护人姓名

    private TextView phoneText; // 主监护人手机号

    private ImageView avatarView; // 主监护人头像

    private AvatarLoader avatarLoader; // 头像加载器

    /**
     * Once the adapter exists this is also its backing list, so it is cleared and refilled in
     * place rather than replaced.
     */
    private List<AccountShort> accounts = new ArrayList<>(); // 其他监护人列表

    private ListView otherParentList; // 列表

    private RelationAdapter adapter; // 适配器

    /**
     * Set in initViews from setRightImage and later used as the popup anchor.
     */
    private View addButton = null; // 添加按钮

    private PopupMenu popupMenu;

    private Kid kid;

    @Override
    public int getLayoutId() {
        return R.layout.z_fragment_account_m;
    }

    /**
     * 初始化布局
     */
    @Override
    public void initViews(View rootView) {
        setTitle(R.string.z_item_account);
        addButton = setRightImage(R.drawable.nav_add); // 添加按钮,添加监护人
        addButton.setOnClickListener(this);

        mainHead = rootView.findViewById(R.id.head_main); // 头部视图
        otherHead = rootView.findViewById(R.id.head_other);
        // Both headers start hidden and are shown only by showAccounts once data arrives.
        mainHead.setVisibility(View.GONE);
        otherHead.setVisibility(View.GONE);

        // 主监护人
        View view = rootView.findViewById(R.id.item_main_parent);
        relationText = (TextView) view.findViewById(R.id.text1);
        nameText = (TextView) view.findViewById(R.id.text2);
        phoneText = (TextView) view.findViewById(R.id.text3);
        avatarView = (ImageView) view.findViewById(R.id.image);
        // 其他监护人
        otherParentList = (ListView) rootView.findViewById(R.id.item_other_parent);
        avatarLoader = new AvatarLoader(getActivity());

        // kid must be set here before loadKidAccounts runs, because that method reads kid.id.
        kid = (Kid) getArguments().getSerializable("Kid");
        // 加载孩子的监护人
        loadKidAccounts();
    }

    /**
     * Shows loading and requests every guardian of the child; showAccounts dismisses the loading
     * dialog. It runs on start and again after a successful result from a follow-up screen.
     */
    private void loadKidAccounts() {
        LoadingDialogHelper.showLoading(getActivity());
        UserApi.getAllParents(getActivity(), kid.id, new ZBaseService.ICallBack<List<AccountShort>>() {
            @Override
            public void onRequestDone(ZResult<List<AccountShort>> result) {
                showAccounts(result, 1);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 右上角添加按钮的点击事件，弹出添加菜单
     * 添加按钮,弹出,添加监护人的菜单;
     */
    @Override
    public void onContentClick(View v) {
        if (v.getId() == R.id.image_right) { // 点击按钮
            // The menu is built on the first click and reused after that. Its item order matches
            // the positions handled in onMenuItemClick.
            if (popupMenu == null) {
                popupMenu = new PopupMenu(getActivity(), new int[]{R.string.z_menu_add_parents,
                        R.string.z_menu_change_main_parents, R.string.z_menu_del_other_parents});
                popupMenu.setOnItemClickListener(this);
            }
            // A second click on the button closes an open menu instead of opening it again.
            if (popupMenu.isShowing()) {
                popupMenu.dismiss();
            } else {
                popupMenu.show(addButton); // addButton作为锚点
            }
        }
    }

    /**
     * 添加监护人回调 或者 编辑监护人
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 12288 together with RESULT_OK triggers a reload; any other result
        // leaves the list as it is.
        if (requestCode == 12288 && resultCode == Activity.RESULT_OK) { // 重新加载列表
            loadKidAccounts();
        }
    }

    /**
     * 弹出框条目点击
     */
    @Override
    public void onMenuItemClick(int position) {
        // Only the child's main guardian may use the menu. When mainParentId differs from the
        // current user id, a toast is shown and nothing opens. When kid is null the check is
        // skipped.
        if (kid != null && kid.mainParentId != SessionCache.getCurrentUserId(getActivity())) {
            ToastUtil.showToastRes(getActivity(), R.string.z_toast_vice_not_permission);
            return;
        }
        // Positions follow the menu array: 0 adds a guardian, 1 hands over the main role and 2
        // removes other guardians. Each screen is started for a result.
        switch (position) {
            case 0: // 添加监护人
                Activity4Second.startFragment1ForResult(this, kid);
                break;
            case 1: // 主监护人交接
                Activity4Second.startFragment2ForResult(this, kid);
                break;
            case 2: // 删除附监护人权限
                Activity4Second.startFragment3ForResult(this, kid);
                break;
        }
    }

    /**
     * 显示监护人列表
     */
    @SuppressWarnings("unchecked")
    private void showAccounts(ZResult<?> result, int type) {
        LoadingDialogHelper.dismissLoading();
        // The destroyed flag from the base class stops view updates once the fragment is gone; the
        // loading dialog has already been closed by then.
        if (destroyed) {
            return;
        }
        switch (result.resultCode) {
            case 0: {
                // 填充数据
                List<AccountShort> data = (List<AccountShort>) result.t;
                if (data != null && data.size() > 0) {
                    // The list is rebuilt only when the response holds at least one entry.
                    accounts.clear();
                    String[] relations = getResources().getStringArray(R.array.relation);
                    for (AccountShort account : data) {
                        // 主监护人
                        if (account.role == 0) {
                            mainHead.setVisibility(View.VISIBLE);
                            // A relation index past the end of the relations array is clamped to
                            // the last entry and written back into the account. For example, index
                            // 9 with 6 names becomes 5.
                            if (account.relation >= relations.length) {
                                account.relation = relations.length - 1;
                            }
                            relationText.setText(relations[account.relation]);
                            nameText.setText(account.name);
                            phoneText.setText(account.phoneNumber);
                            avatarLoader.display(account.avatar, avatarView, account.gender);

                        } else {
                            // 其它监护人
                            accounts.add(account);
                        }
                    }
                }
                // The adapter is created once over the accounts list; later refills reuse it and
                // only notify it.
                if (accounts.size() > 0) {
                    otherHead.setVisibility(View.VISIBLE);
                    if (adapter == null) {
                        adapter = new RelationAdapter(accounts, getActivity());
                        // 设置适配器
                        otherParentList.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                } else if (adapter != null) { // 其它监护人已全部删除
                    otherHead.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            // Codes 2 and 3 show the timeout toast and 4 shows the no-network toast. Any other
            // code shows nothing.
            case 2: // 请求超时
            case 3: { // 服务器故障
                ToastUtil.showTimeoutError(getActivity());// 请求超时
                break;
            }
            case 4: {
                ToastUtil.showNoNetError(getActivity());// 设备断网
                break;
            }
        }
    }

}
