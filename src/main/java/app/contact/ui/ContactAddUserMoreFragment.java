/*
 * Shows the extra settings for a stranger contact passed in under "model", with two switches for
 * the block-invitation and block-request flags and two rows that open the alias and complaints
 * screens. onCreate reads the contact, onViewCreated looks up the views, and onActivityCreated
 * sets the switch states and then attaches the listeners, so the views must exist before the last
 * step runs. Each switch change sends a setStrangerPreference request through the shared presenter
 * with this fragment as the callback. The callback only shows a toast. onDestroyView cancels the
 * presenter.
 */
package app.contact.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.util.UserSession;
import app.contacts.ContactsManager;
import app.contacts.ResultCallback;
import app.dialog3.CustomAlertDialog;
import app.model2.ContactEntity;
import app.util.AppUtils;
import app.util.ToastUtils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.message.activity.MsgContactAddUserMoreAliasActivity;
import cn.cynevik.assistant.android.discover.message.activity.MsgContactDetailMoreComplaintsActivity;
import cn.cynevik.calendar.android.api.gson.ContactsRequestSetStrangerPreference;
import cn.cynevik.calendar.android.api.gson.ContactsSearchStrangerUserResult;
import cn.cynevik.calendar.android.api.gson.ContactsSetStrangerPreferenceResult;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.kyleduo.switchbutton.SwitchButton;

/**
 * Both switches use this one ResultCallback, so a reply does not say which switch caused it, and
 * the same toast handling covers both preferences.
 */
public final class ContactAddUserMoreFragment extends BaseFragment implements ResultCallback<ContactsSetStrangerPreferenceResult> {

    private SwitchButton switchNoShare;
    private SwitchButton switchBlacklist;
    private RelativeLayout rlAlias;
    private RelativeLayout rlComplaints;
    /**
     * Null when the fragment was created without arguments or without a "model" entry; every
     * handler checks it first, so the screen then shows default switches and ignores taps.
     */
    private ContactsSearchStrangerUserResult.DataBean contact;

    /**
     * One presenter carries every preference request from this screen, so the single cancel() in
     * onDestroyView covers all of them.
     */
    private final ContactsManager presenter = new ContactsManager();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_add_user_more;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels this fragment's pending preference requests when its view is torn down.
        presenter.cancel();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switchNoShare = (SwitchButton) requireViewInContent(R.id.switch_no_share);
        switchBlacklist = (SwitchButton) requireViewInContent(R.id.switch_blacklist);
        rlAlias = (RelativeLayout) requireViewInContent(R.id.rl_alias);
        rlComplaints = (RelativeLayout) requireViewInContent(R.id.rl_complaints);
    }

    @Override
    public void onResult(@NonNull ContactsSetStrangerPreferenceResult result) {
        // The server's own error message is shown when the reply is not ok; a transport failure
        // goes to onError instead.
        if (result.isOk()) {
            ToastUtils.showSuccessToast(getActivity(), "设置成功");
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

    @Override
    public void onError(@NonNull Throwable t) {
        ToastUtils.showFailureToast(getActivity(), t.getMessage());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText("资料设置");

        // The switches are set here, before their listeners are attached below, so showing the
        // stored state sends no request. For example, block_user_request "1" starts the blacklist
        // switch on, while "0" or null leaves it off, because only the exact string "1" matches.
        if (contact != null) {
            switchNoShare.setCheckedImmediately("1".equals(contact.getBlock_user_invitation()));
            switchBlacklist.setCheckedImmediately("1".equals(contact.getBlock_user_request()));
        }

        // The alias screen gets the same search-result object that this fragment received.
        rlAlias.setOnClickListener(v -> {
            if (contact != null) {
                final Bundle bundle = new Bundle();
                bundle.putParcelable("model", contact);
                AppUtils.launchActivity(getActivity(), MsgContactAddUserMoreAliasActivity.class, bundle);
            }
        });

        switchNoShare.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (contact != null) {
                // Checked maps to "1" and unchecked to "0", the same encoding that is read back
                // from the contact when the screen opens.
                final String value = isChecked ? "1" : "0";
                presenter.setStrangerPreference(new ContactsRequestSetStrangerPreference(
                        UserSession.getUserIdInt(),
                        contact.getWm_id(),
                        "BlockUserInvitation",
                        value
                ), this);
            }
        });

        switchBlacklist.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (contact != null) {
                // Only turning blocking on needs confirmation; turning it off sends "0" at once in
                // the else branch.
                if (isChecked) {
                    // Blocking needs confirmation; cancelling, by the button, back or a tap outside,
                    // puts the switch back without firing this listener.
                    CustomAlertDialog blockDialog = CustomAlertDialog.newBuilder(requireActivity())
                            .setMessageRes(R.string.msg_block_dialog_message)
                            .setPositiveButton("确认加入", (dialog, which) -> {
                                dialog.dismiss();
                                // The "1" request is sent only after the user confirms; closing
                                // the dialog by other means sends nothing.
                                presenter.setStrangerPreference(new ContactsRequestSetStrangerPreference(
                                        UserSession.getUserIdInt(),
                                        contact.getWm_id(),
                                        "BlockUserRequest",
                                        "1"
                                ), this);
                            })
                            .setNegativeButtonRes(R.string.cancel, (dialog, which) -> {
                                dialog.dismiss();
                                // Firing the listener here would take the else branch and send a
                                // "0" request for a block that was never set.
                                switchBlacklist.setCheckedImmediatelyNoEvent(false);
                            });
                    // Covers dismissal by back or an outside tap, which the negative button
                    // handler does not see.
                    blockDialog.setOnCancelListener(dialog -> switchBlacklist.setCheckedImmediatelyNoEvent(false));
                    blockDialog.show();
                } else {
                    presenter.setStrangerPreference(new ContactsRequestSetStrangerPreference(
                            UserSession.getUserIdInt(),
                            contact.getWm_id(),
                            "BlockUserRequest",
                            "0"
                    ), this);
                }
            }
        });

        // The complaints screen takes a ContactEntity, so one is built from the search result,
        // with wm_id used as both key and nickname and user_name as the full name.
        rlComplaints.setOnClickListener(v -> {
            if (contact != null) {
                final Bundle bundle = new Bundle();
                final ContactEntity contactEntity = new ContactEntity();
                contactEntity.setKey(contact.getWm_id());
                contactEntity.setNickname(contact.getWm_id());
                contactEntity.setFullName(contact.getUser_name());
                bundle.putParcelable("model", contactEntity);
                AppUtils.launchActivity(getActivity(), MsgContactDetailMoreComplaintsActivity.class, bundle);
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // Read once in onCreate, before any view exists, so every later step sees the same
        // contact.
        contact = args != null ? args.getParcelable("model") : null;

    }
}
