/*
 * Lets the user write a message and send an add-contact request to the user passed in under the
 * "model" argument. onCreate reads that user, onViewCreated finds the input and add button, and
 * onActivityCreated focuses the input and wires the button, so the button only works after both
 * earlier steps have run. A click builds the request from the signed-in user id, the target's
 * wm_id and alias, and the typed text. The presenter then reports back to onResult or onError on
 * this fragment. On success the fragment posts MsgAddContactFinishEvent, which other screens in
 * this package subscribe to so they can close, and then finishes its own activity.
 */
package app.contact.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.ContactsAddContactRequestResult;
import cn.cynevik.calendar.android.api.gson.ContactsRequestAddContact;
import cn.cynevik.calendar.android.api.gson.ContactsSearchStrangerUserResult.DataBean;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.contacts.ContactsManager;
import app.contacts.ResultCallback;
import app.base.util.UserSession;
import app.model3.MsgAddContactFinishEvent;

import kotlin.jvm.internal.Intrinsics;

import app.util.EventBusHelper;
import app.util.ToastUtils;

public final class AddContactRequestFragment extends BaseFragment implements ResultCallback<ContactsAddContactRequestResult> {

    /**
     * The target user from the "model" argument. It is null when there are no arguments or no such
     * key, and then the add button does nothing.
     */
    private DataBean user;
    private EditText etInput;
    private TextView tvAdd;
    private final ContactsManager presenter = new ContactsManager();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_add_user_message;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.cancel();
    }

    @Override
    public void onResult(ContactsAddContactRequestResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        // On success the toast comes first, then the event, then this activity finishes. On
        // failure the server's errmsg is shown and the screen stays open, so the user can edit the
        // message and try again.
        if (result.isOk()) {
            ToastUtils.showSuccessToast(this.getActivity(), "已发送申请");
            EventBusHelper.postEvent(new MsgAddContactFinishEvent());
            Activity it = this.getActivity();
            if (it != null) {
                it.finish();
            }
        } else {
            ToastUtils.showFailureToast(this.getActivity(), result.getErrmsg());
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.etInput = (EditText) findViewByIdNoNull(R.id.et_input);
        this.tvAdd = (TextView) findViewByIdNoNull(R.id.tv_add);
    }

    @Override
    public void onError(Throwable t) {
        Intrinsics.checkNotNullParameter(t, "t");
        ToastUtils.showFailureToast(this.getActivity(), t.getMessage());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setTitleText("添加联系人");
        EditText inputView = this.etInput;
        // The views are set in onViewCreated, which runs before this method; if one is missing,
        // this check throws with the view's name.
        if (inputView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("et_input");
        }

        inputView.requestFocus();
        TextView addView = this.tvAdd;
        if (addView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv_add");
        }

        addView.setOnClickListener((OnClickListener) (new OnClickListener() {
            public final void onClick(View view) {
                AddContactRequestFragment.onAddClick(AddContactRequestFragment.this, view);
            }
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        DataBean model;
        if (arguments != null) {
            model = (DataBean) arguments.getParcelable("model");
        } else {
            model = null;
        }

        this.user = model;
    }

    /**
     * Static bridge that the click listener calls with the fragment instance. The message is taken
     * exactly as typed, without trimming, so an empty input still sends a request with an empty
     * message.
     */
    private static final void onAddClick(AddContactRequestFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        DataBean target = this$0.user;
        if (target != null) {
            EditText inputView = this$0.etInput;
            if (inputView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("et_input");
            }

            String message = inputView.getText().toString();
            this$0.presenter.addContactRequest(new ContactsRequestAddContact(UserSession.getUserIdInt(), target.getWm_id(), message, target.getAlias()), (ResultCallback) this$0);
        }
    }
}
