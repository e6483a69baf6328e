/*
 * Searches for a user by a typed keyword and opens the stranger detail screen for the match. The
 * OK button, wired in onActivityCreated, trims the input and calls searchStrangerUser with the
 * signed-in user id. The presenter answers through onResult or onError on this fragment. A
 * successful result's data is passed on under the "model" key, which the detail screen reads in
 * onCreate. The fragment also listens on the event bus for MsgAddContactFinishEvent, which is
 * posted once a request has been sent, and then finishes its own activity so the search screen
 * closes too.
 */
package app.contact.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.message.activity.MsgContactAddUserDetailActivity;
import cn.cynevik.calendar.android.api.gson.ContactsRequestSearchStrangerUser;
import cn.cynevik.calendar.android.api.gson.ContactsSearchStrangerUserResult;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.contacts.ContactsManager;
import app.contacts.ResultCallback;
import app.base.util.UserSession;
import app.model3.MsgAddContactFinishEvent;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

public final class AddContactSearchFragment extends BaseFragment implements ResultCallback<ContactsSearchStrangerUserResult> {

    private EditText etInput;
    private TextView tvOk;
    private final ContactsManager presenter = new ContactsManager();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_add_user;
    }

    /**
     * Cancels a pending search and drops the event bus subscription taken in onActivityCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.cancel();
        EventBusHelper.unregisterSafely(this);
    }

    @Override
    public void onResult(ContactsSearchStrangerUserResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        // Only an ok result opens the detail screen. Any other result shows its errmsg, and the
        // user stays on the search screen with the keyword still in the input.
        if (result.isOk()) {
            FragmentActivity activity = this.getActivity();
            Bundle bundle = new Bundle();
            bundle.putParcelable("model", result.getData());
            AppUtils.launchActivity(activity, MsgContactAddUserDetailActivity.class, bundle);
        } else {
            ToastUtils.showFailureToast(this.getActivity(), result.getErrmsg());
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.etInput = (EditText) findViewByIdNoNull(R.id.et_input);
        this.tvOk = (TextView) findViewByIdNoNull(R.id.tv_ok);
    }

    @Override
    public void onError(Throwable t) {
        Intrinsics.checkNotNullParameter(t, "t");
        ToastUtils.showFailureToast(this.getActivity(), t.getMessage());
    }

    /**
     * Runs on the main thread because it finishes the activity. getActivity returns null once the
     * fragment is detached, and in that case the finish is skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMsgAddContactFinishEvent(MsgAddContactFinishEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setTitleText("添加联系人");
        // Registered here and unregistered in onDestroyView, so the finish event only reaches this
        // fragment while its view exists.
        EventBusHelper.registerSafely(this);
        EditText inputView = this.etInput;
        if (inputView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("et_input");
        }

        inputView.requestFocus();
        TextView okView = this.tvOk;
        if (okView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv_ok");
        }

        okView.setOnClickListener((OnClickListener) (new OnClickListener() {
            public final void onClick(View view) {
                AddContactSearchFragment.onOkClick(AddContactSearchFragment.this, view);
            }
        }));
    }

    private static final void onOkClick(AddContactSearchFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        EditText inputView = this$0.etInput;
        if (inputView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("et_input");
        }

        // Whitespace at both ends is stripped first, so "  bob " searches for "bob", and an input
        // of only spaces sends no request at all.
        String keyword = StringsKt.trim((CharSequence) inputView.getText().toString()).toString();
        if (keyword.length() > 0) {
            this$0.presenter.searchStrangerUser(new ContactsRequestSearchStrangerUser(keyword, UserSession.getUserIdInt()), (ResultCallback) this$0);
        }

    }
}
