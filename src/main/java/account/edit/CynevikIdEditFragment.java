/*
 * Lets the user edit the account number and send it through UserAccountPresenter. onViewCreated
 * binds the input field. onActivityCreated sets the title and the right-hand action, creates the
 * presenter, fills the field from stored preferences and opens the keyboard. A right-hand click
 * trims the text and calls setAccountNumber, and onNext either finishes the host activity or shows
 * the server's error message.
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

public final class CynevikIdEditFragment extends BaseFragment implements ModifyCallback {
  private EditText etInput;
  private UserAccountPresenter presenter;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // etInput is assigned only here; onActivityCreated and onRightClick dereference it without a
    // null check.
    View inputView = findViewByIdNoNull(ResourceIds.et_input);
    etInput = (EditText) inputView;
  }

  @Override
  public void onNext(ApiResult modifyEntity) {
    // Success closes the whole host activity, not just this fragment; getActivity can be null once
    // the fragment is detached, hence the check.
    if (modifyEntity.isOk()) {
      Activity n4 = getActivity();
      if (n4 != null) {
        n4.finish();
      }
    } else {
      ToastUtils.showFailureToast(getActivity(), modifyEntity.getErrmsg());
    }
  }

  @Override
  protected void onRightClick(View view) {
    EditText et = etInput;
    // Trimming turns input made only of spaces into an empty string, which the check below drops.
    String name = kotlin.text.StringsKt.trim(et.getText().toString()).toString();
    // An empty result is not sent. presenter is assigned only in onActivityCreated, so an earlier
    // click is ignored.
    if (name.length() > 0) {
      UserAccountPresenter userAccountPresenter = presenter;
      if (userAccountPresenter != null) {
        userAccountPresenter.setAccountNumber(name);
      }
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setTitleText("设置示例号");
    showRightText();
    // The fragment is passed in as the callback for the presenter's results.
    presenter = new UserAccountPresenter(this);

    etInput.setText(WMApplication.getInstance().getPrefs().getAccountNumber());

    // Moves the cursor after the last character, e.g. to 5 for a five-character value, so typing
    // appends.
    etInput.setSelection(etInput.length());

    etInput.requestFocus();

    KeyboardUtils.showSoftInput(getActivity(), etInput);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_user_wm_id_edit;
  }
}
