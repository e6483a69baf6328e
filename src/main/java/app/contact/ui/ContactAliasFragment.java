/*
 * Lets the user set an alias for a stranger passed in the "model" argument. onCreate reads the
 * stranger, onViewCreated binds the input and button, and onActivityCreated prefills the current
 * alias and wires the OK button. OK sends a preference update with the key "Alias" through the
 * contacts manager. This fragment receives the result, closing the screen on success or showing
 * the error message.
 */
package app.contact.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.base.util.UserSession;
import app.contacts.ContactsManager;
import app.contacts.ResultCallback;
import app.util.ToastUtils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.ContactsRequestSetStrangerPreference;
import cn.cynevik.calendar.android.api.gson.ContactsSearchStrangerUserResult;
import cn.cynevik.calendar.android.api.gson.ContactsSetStrangerPreferenceResult;
import cn.cynevik.calendar.android.base.BaseFragment;

public final class ContactAliasFragment extends BaseFragment implements ResultCallback<ContactsSetStrangerPreferenceResult> {
   private final ContactsManager presenter = new ContactsManager();
   private ContactsSearchStrangerUserResult.DataBean stranger;
   private EditText aliasInput;
   private TextView okButton;

   /**
    * Does nothing when no stranger was passed. Otherwise the input text is sent as it stands, so
    * an empty alias is sent too.
    */
   private static final void onOkClick(ContactAliasFragment fragment, View view) {
      ContactsSearchStrangerUserResult.DataBean stranger = fragment.stranger;
      if (stranger != null) {
         String alias = fragment.aliasInput.getText().toString();
         // The request carries the current user's id, the stranger's getWm_id value, the
         // preference key "Alias" and the new text.
         fragment.presenter.setStrangerPreference(new ContactsRequestSetStrangerPreference(UserSession.getUserIdInt(), stranger.getWm_id(), "Alias", alias), fragment);
      }
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Cancels the manager's pending work once the views its callback would use are gone.
      this.presenter.cancel();
   }

   @Override
   protected int getLayoutId() {
      return R.layout.fragment_contact_add_user_alias;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.aliasInput = (EditText) this.findViewByIdNoNull(R.id.et_input);
      this.okButton = (TextView) this.findViewByIdNoNull(R.id.tv_ok);
   }

   @Override
   public void onResult(ContactsSetStrangerPreferenceResult result) {
      if (result.isOk()) {
         ToastUtils.showSuccessToast(this.getActivity(), "设置成功");
         Activity activity = this.getActivity();
         if (activity != null) {
            activity.finish();
         }
      } else {
         ToastUtils.showFailureToast(this.getActivity(), result.getErrmsg());
      }
   }

   @Override
   public void onError(Throwable t) {
      ToastUtils.showFailureToast(this.getActivity(), t.getMessage());
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.setTitleText("设置备注");
      // Focus goes to the alias input as soon as the screen opens, before any prefilled text is
      // set.
      this.aliasInput.requestFocus();
      ContactsSearchStrangerUserResult.DataBean stranger = this.stranger;
      if (stranger != null) {
         // prefill the current alias and put the cursor at its end
         this.aliasInput.setText(stranger.getAlias());
         this.aliasInput.setSelection(this.aliasInput.getText().length());
      }

      ContactAliasFragment fragment = this;
      // The listener is attached here rather than in onViewCreated, after the stranger from
      // onCreate has been shown in the input.
      this.okButton.setOnClickListener(view -> onOkClick(fragment, view));
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle arguments = this.getArguments();
      this.stranger = arguments != null ? (ContactsSearchStrangerUserResult.DataBean) arguments.getParcelable("model") : null;
   }
}
