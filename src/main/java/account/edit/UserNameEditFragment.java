/*
 * Lets the user change their nickname. The field is bound in onViewCreated and filled from the
 * stored user name in onActivityCreated, which also creates the presenter and opens the keyboard.
 * A right-hand click trims the input and sends it with changeUserName. onNext closes the host
 * activity when the result is ok, and otherwise shows the returned error message.
 */
package account.edit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.base.BaseFragment;

import api.callback.ModifyCallback;
import api.callback.UserAccountPresenter;

import app.base2.ApiResult;

import app.util.KeyboardUtils;
import app.util.ToastUtils;

import cn.cynevik.android.R.ResourceIds;

public final class UserNameEditFragment extends BaseFragment implements ModifyCallback {
  private EditText etInput;
  private UserAccountPresenter presenter;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // etInput is assigned only here; onActivityCreated and onRightClick use it without a null
    // check.
    View inputView = findViewByIdNoNull(ResourceIds.et_input);
    etInput = (EditText) inputView;
  }

  @Override
  public void onNext(ApiResult model) {
    // On success the whole host activity is finished; the null check covers a fragment that is
    // already detached.
    if (model.isOk()) {
      Activity n4 = getActivity();
      if (n4 != null) {
        n4.finish();
      }
    } else {
      ToastUtils.showFailureToast(getActivity(), model.getErrmsg());
    }
  }

  @Override
  protected void onRightClick(View view) {
    EditText et = etInput;
    // Whitespace is trimmed first, so a name of only spaces counts as empty and is not sent.
    String name = kotlin.text.StringsKt.trim(et.getText().toString()).toString();
    // An empty result sends nothing. presenter is assigned only in onActivityCreated, so a click
    // before that is ignored.
    if (name.length() > 0) {
      UserAccountPresenter userAccountPresenter = presenter;
      if (userAccountPresenter != null) {
        userAccountPresenter.changeUserName(name);
      }
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setTitleText("修改昵称");
    showRightText();
    presenter = new UserAccountPresenter(this);

    etInput.setText(WMApplication.getInstance().getPrefs().getUserName());
    // Cursor goes to the end of the prefilled name, e.g. position 4 for a four-character name.
    etInput.setSelection(etInput.length());
    etInput.requestFocus();

    KeyboardUtils.showSoftInput(getActivity(), etInput);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_user_name_edit;
  }
}
