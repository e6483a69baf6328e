/*
 * Shows the stored user name and lets the user edit it in place. A ViewSwitcher holds the
 * read-only name as child 0 and the edit field as child 1; rename switches to the edit field, and
 * the title bar's right action confirms the edit. An empty or unchanged name only leaves edit
 * mode; otherwise the presenter sends the new name. onNext then either reloads the name from the
 * application's prefs and leaves edit mode, or shows the server's error under the field.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnClick;

import app.base.util.UserSession;
import app.base2.ApiResult;

import app.util.KeyboardUtils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.base.BaseFragment;

import api.callback.ModifyCallback;
import api.callback.UserAccountPresenter;

public class UserInfoFragment extends BaseFragment implements ModifyCallback {

    @BindView(R.id.view_switcher)
    ViewSwitcher viewSwitcher;

    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.tv_error_tip)
    TextView tvErrorTip;

    private UserAccountPresenter presenter;

    /**
     * Both branches clear the error tip. Entering edit mode also shows the right-hand title
     * action, moves the cursor to the end of the text and raises the keyboard; leaving edit mode
     * hides both.
     */
    private void setEditMode(boolean edit) {
        if (edit) {
            viewSwitcher.setDisplayedChild(1);
            showRightText();
            tvErrorTip.setText("");
            etInput.setSelection(etInput.getText().length());
            KeyboardUtils.showSoftInput(getActivity(), etInput);
        } else {
            viewSwitcher.setDisplayedChild(0);
            hideRightText();
            tvErrorTip.setText("");
            KeyboardUtils.hideSoftInput(getActivity(), etInput);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_info;
    }

    @OnClick
    public void rename() {
        setEditMode(true);
    }

    private void showUserInfo(UserSession userSession) {
        tvUserName.setText(userSession.getUserName());
        // The edit field gets the same name, so an edit always starts from the current value.
        etInput.setText(userSession.getUserName());
    }

    @Override
    public void onNext(ApiResult result) {
        if (result.isOk()) {
            // The name is read back from prefs rather than taken from the typed text, so the
            // screen shows whatever the session now holds.
            showUserInfo(WMApplication.getInstance().getPrefs());
            setEditMode(false);
        } else {
            tvErrorTip.setText(result.getErrmsg());
        }
    }

    @Override
    protected void onRightClick(View view) {
        // Trimmed before comparing, e.g. " abc " with a stored "abc" counts as unchanged and sends
        // no request.
        String inputUserName = etInput.getText().toString().trim();
        String oldUserName = WMApplication.getInstance().getPrefs().getUserName();
        if (TextUtils.isEmpty(inputUserName) || inputUserName.equals(oldUserName)) {
            setEditMode(false);
        } else {
            presenter.changeUserName(inputUserName);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.user_info);
        setTitleRightTextRes(R.string.ok);
        // The right text is set up here but stays hidden until setEditMode(true) shows it.
        hideRightText();
        // Created before any click can reach onRightClick, which calls it without a null check.
        presenter = new UserAccountPresenter(this);
        showUserInfo(WMApplication.getInstance().getPrefs());
    }
}
