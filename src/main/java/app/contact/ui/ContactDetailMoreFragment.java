/*
 * Settings screen for a single contact, with switches for sharing and the blacklist and rows to
 * edit the alias, search or clear chat history, file a complaint and delete the contact. onCreate
 * reads the contact and an optional channel info from the fragment arguments. onViewCreated binds
 * the views, and onActivityCreated sets the switch states and only then attaches the listeners.
 * Blacklist add and remove requests report back to this fragment through its onResult and onError,
 * while delete and clear-history use their own inline callbacks. Actions that need the contact do
 * nothing when the arguments carried none.
 */
package app.contact.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.chat.ui.activity.MessageSearchActivity;
import cn.cynevik.assistant.android.discover.message.activity.MsgContactDetailMoreAliasActivity;
import cn.cynevik.assistant.android.discover.message.activity.MsgContactDetailMoreComplaintsActivity;
import cn.cynevik.calendar.android.api.gson.ContactsSearchStrangerUserResult;
import cn.cynevik.calendar.android.api.gson.ContactsRequestAddBlacklist;
import cn.cynevik.calendar.android.api.gson.ContactsRequestDeleteContacts;
import cn.cynevik.calendar.android.api.gson.ContactsRequestRemoveBlacklist;
import cn.cynevik.calendar.android.api.gson.MsgClearChannelHistoriesResult;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.kyleduo.switchbutton.SwitchButton;

import kotlin.jvm.internal.Intrinsics;

import app.base.util.UserSession;
import app.base2.ApiResult;
import app.chat.api.MessageApiManager;
import app.chat.api.ContactNameResolver;
import app.contacts.ContactsManager;
import app.contacts.ResultCallback;
import app.message.MessageItem;
import app.model2.ContactEntity;
import app.model3.ChannelRef;
import app.model3.Setting;
import app.note.model.ChannelInfo;
import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;
import app.dialog3.CustomAlertDialog;
import app.view.util.TextViewExtKt;

/**
 * Acts as its own ResultCallback so that both blacklist requests, add and remove, end in the same
 * onResult and onError below.
 */
public final class ContactDetailMoreFragment extends BaseFragment implements ResultCallback<ApiResult> {
    /**
     * Handles the delete and blacklist requests, and is cancelled in onDestroyView.
     */
    private final ContactsManager contactsRepository = new ContactsManager();
    private SwitchButton switchNoShare;
    private SwitchButton switchBlacklist;
    private TextView tvDeleteBtn;
    /**
     * Read from the "model" argument in onCreate; stays null when there are no arguments or no
     * such entry, and every handler checks it before use.
     */
    private ContactEntity contactModel;
    private RelativeLayout rlAlias;
    private RelativeLayout rlSearchChatRecord;
    private RelativeLayout rlClearChatRecord;
    private RelativeLayout rlComplaints;

    /**
     * Used only to clear chat history; onDestroyView does not cancel this manager.
     */
    private final MessageApiManager chatHistoryApi = new MessageApiManager();

    /**
     * Read from the "ext" argument and handed unchanged to the complaints screen, so it may be
     * null there.
     */
    private ChannelInfo extraInfo;

    /**
     * Clears the channel history between the signed-in user and the given user. On success it
     * shows a toast and posts a ChannelRef carrying the channel id that the server returned. On
     * failure it shows the server's error message.
     */
    private void clearChatHistory(String targetUserId) {
        this.chatHistoryApi.clearChannelHistories(UserSession.getUidSafe(), targetUserId, new ResultCallback<MsgClearChannelHistoriesResult>() {
            @Override
            public void onResult(MsgClearChannelHistoriesResult result) {
                Intrinsics.checkNotNullParameter(result, "result");
                if (result.isOk()) {
                    ToastUtils.showSuccessToast(ContactDetailMoreFragment.this.getActivity(), "已清空记录");
                    String channel_id = result.getChannel_id();
                    Intrinsics.checkNotNullExpressionValue(channel_id, "getChannel_id(...)");
                    // Throws above if the result has no channel id, so the event is only posted
                    // with a non-null id.
                    EventBusHelper.postEvent(new ChannelRef(channel_id));
                } else {
                    ToastUtils.showFailureToast(ContactDetailMoreFragment.this.getActivity(), result.getErrmsg());
                }
            }

            @Override
            public void onError(Throwable t) {
                Intrinsics.checkNotNullParameter(t, "t");
                ToastUtils.showFailureToast(ContactDetailMoreFragment.this.getActivity(), t.getMessage());
            }
        });
    }

    /**
     * Identifies the contact to the server by its rank turned into a string. On success it shows a
     * toast, posts a Setting event and finishes the hosting activity. On failure it only shows the
     * error, so the screen stays open.
     */
    private void deleteContact() {
        ContactEntity contact = this.contactModel;
        if (contact != null) {
            this.contactsRepository.deleteContacts(new ContactsRequestDeleteContacts(UserSession.getUserIdInt(), String.valueOf(contact.getRank())), new ResultCallback<ApiResult>() {
                @Override
                public void onResult(ApiResult result) {
                    Intrinsics.checkNotNullParameter(result, "result");
                    if (!result.isOk()) {
                        ToastUtils.showFailureToast(ContactDetailMoreFragment.this.getActivity(), result.getErrmsg());
                        return;
                    }
                    ToastUtils.showSuccessToast(ContactDetailMoreFragment.this.getActivity(), "已删除");
                    EventBusHelper.postEvent(new Setting(true, null, null, 6, null));
                    // getActivity can be null if the fragment has detached before the reply
                    // arrives; then the toast and event still happen but nothing is finished.
                    Activity activity = ContactDetailMoreFragment.this.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    Intrinsics.checkNotNullParameter(t, "t");
                    ToastUtils.showFailureToast(ContactDetailMoreFragment.this.getActivity(), t.getMessage());
                }
            });
        }
    }

    /**
     * Looks up the chat dialog for the contact's key in ContactNameResolver. If no dialog exists
     * yet, the click does nothing; otherwise the dialog is wrapped in a ChannelInfo under "model"
     * for the search screen.
     */
    private static final void openSearchChatRecord(ContactDetailMoreFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ContactEntity contact = this$0.contactModel;
        if (contact != null) {
            MessageItem dialogItem = ContactNameResolver.getInstance().findDialog(contact.getKey());
            if (dialogItem != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("model", new ChannelInfo(dialogItem));
                AppUtils.launchActivity(this$0.getActivity(), MessageSearchActivity.class, bundle);
            }
        }
    }

    /**
     * Asks for confirmation before clearing. The dialog has only a positive button, and the lambda
     * captures the contact read at click time, so the clear uses that contact.
     */
    private static final void confirmClearChatRecord(ContactDetailMoreFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ContactEntity contact = this$0.contactModel;
        if (contact != null) {
            CustomAlertDialog.newBuilder(this$0.requireContext()).setMessageText("将删除与ta的所有聊天记录").setPositiveButtonRes(R.string.ok, (dialog, which) -> { onClearChatConfirmed(this$0, contact, dialog, which);return;}).show();
        }
    }

    /**
     * Dismisses the dialog first, then clears history using the contact's key as the target user
     * id.
     */
    private static final void onClearChatConfirmed(ContactDetailMoreFragment this$0, ContactEntity $it, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($it, "$it");
        dialog.dismiss();
        String userId = $it.getKey();
        Intrinsics.checkNotNullExpressionValue(userId, "getUser_id(...)");
        this$0.clearChatHistory(userId);
    }

    /**
     * Shows the confirmation without checking the contact; that check happens in deleteContact, so
     * with no contact a confirmed delete sends nothing.
     */
    private static final void confirmDeleteFriend(ContactDetailMoreFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        CustomAlertDialog.newBuilder(this$0.requireContext()).setMessageText("删除好友，同时删除与ta的所有聊天记录").setPositiveButton("确认删除", (dialog, which) -> { onDeleteFriendConfirmed(this$0, dialog, which);return;}).show();
    }

    private static final void onDeleteFriendConfirmed(ContactDetailMoreFragment this$0, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        dialog.dismiss();
        this$0.deleteContact();
    }

    /**
     * Passes both the contact and extraInfo to the complaints screen under "model" and "ext".
     */
    private static final void openComplaints(ContactDetailMoreFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ContactEntity contact = this$0.contactModel;
        if (contact != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("model", contact);
            bundle.putParcelable("ext", this$0.extraInfo);
            AppUtils.launchActivity(this$0.getActivity(), MsgContactDetailMoreComplaintsActivity.class, bundle);
        }
    }

    /**
     * Copies only the contact's nickname and alias into a fresh DataBean; other fields of the bean
     * are left at their defaults.
     */
    private static final void openAliasSettings(ContactDetailMoreFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ContactEntity contact = this$0.contactModel;
        if (contact != null) {
            Bundle bundle = new Bundle();
            // The alias screen edits a ContactsSearchStrangerUserResult.DataBean, keyed by wm id.
            ContactsSearchStrangerUserResult.DataBean user = new ContactsSearchStrangerUserResult.DataBean();
            user.setWm_id(contact.getNickname());
            user.setAlias(contact.getAlias());
            bundle.putParcelable("model", user);
            AppUtils.launchActivity(this$0.getActivity(), MsgContactDetailMoreAliasActivity.class, bundle);
        }
    }

    /**
     * Only shows a failure toast and sends no request; the switch keeps the position the user
     * moved it to.
     */
    private static final void onNoShareChanged(ContactDetailMoreFragment this$0, CompoundButton buttonView, boolean isChecked) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (this$0.contactModel != null) {
            ToastUtils.showFailureToast(this$0.getActivity(), "暂未支持");
        }
    }

    // Adding to the blacklist asks for confirmation first; removing is sent right away.
    private static final void onBlacklistChanged(ContactDetailMoreFragment this$0, CompoundButton buttonView, boolean isChecked) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ContactEntity contact = this$0.contactModel;
        if (contact != null) {
            // For a checked switch the visible state is already on while the dialog is up; the
            // confirm or cancel handler decides whether the request is sent or the switch is
            // reverted.
            if (isChecked) {
                CustomAlertDialog blockDialog = CustomAlertDialog.newBuilder(this$0.requireContext()).setMessageRes(R.string.msg_block_dialog_message).setPositiveButton("确认加入", (dialog, which) -> { onBlacklistAddConfirmed(this$0, contact, dialog, which);return;}).setNegativeButtonRes(R.string.cancel, (dialog, which) -> { onBlacklistCancelled(this$0, dialog, which);return;});
                // Back or a tap outside cancels the dialog as the cancel button does.
                blockDialog.setOnCancelListener(dialog -> onBlacklistCancelled(this$0, dialog, DialogInterface.BUTTON_NEGATIVE));
                blockDialog.show();
            } else {
                // Unchecking sends the removal at once, with the contact's nickname as the target
                // and this fragment as the callback.
                this$0.contactsRepository.removeBlacklist(new ContactsRequestRemoveBlacklist(UserSession.getUserIdInt(), contact.getNickname()), this$0);
            }
        }
    }

    /**
     * Dismisses first, then sends the add request with the contact's nickname; the outcome arrives
     * in this fragment's onResult or onError.
     */
    private static final void onBlacklistAddConfirmed(ContactDetailMoreFragment this$0, ContactEntity $it, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($it, "$it");
        dialog.dismiss();
        this$0.contactsRepository.addBlacklist(new ContactsRequestAddBlacklist(UserSession.getUserIdInt(), $it.getNickname()), this$0);
    }

    /**
     * Shared by the cancel button and the dialog's cancel listener. Either way the switch ends up
     * off, and no request is sent.
     */
    private static final void onBlacklistCancelled(ContactDetailMoreFragment this$0, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        dialog.dismiss();
        SwitchButton blacklistSwitch = this$0.switchBlacklist;
        if (blacklistSwitch == null) {
            // Throws if the switch was never bound, so the reset below only runs on a bound view.
            Intrinsics.throwUninitializedPropertyAccessException("switch_blacklist");
            blacklistSwitch = null;
        }

        // Turn the switch back off without firing the change listener again.
        blacklistSwitch.setCheckedImmediatelyNoEvent(false);
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Stops pending contacts-manager work once the views are gone, since its callbacks reach
        // the blacklist switch.
        this.contactsRepository.cancel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // Each view is looked up and cast to its widget type. onActivityCreated depends on all of
        // these being set, because it reads every field and throws on any that is still null.
        View foundView = this.findViewByIdNoNull(R.id.switch_no_share);
        Intrinsics.checkNotNullExpressionValue(foundView, "findViewByIdNoNull(...)");
        this.switchNoShare = (SwitchButton)foundView;
        foundView = this.findViewByIdNoNull(R.id.switch_blacklist);
        Intrinsics.checkNotNullExpressionValue(foundView, "findViewByIdNoNull(...)");
        this.switchBlacklist = (SwitchButton)foundView;
        foundView = this.findViewByIdNoNull(R.id.tv_delete_btn);
        Intrinsics.checkNotNullExpressionValue(foundView, "findViewByIdNoNull(...)");
        this.tvDeleteBtn = (TextView)foundView;
        foundView = this.findViewByIdNoNull(R.id.rl_alias);
        Intrinsics.checkNotNullExpressionValue(foundView, "findViewByIdNoNull(...)");
        this.rlAlias = (RelativeLayout)foundView;
        foundView = this.findViewByIdNoNull(R.id.rl_search_chat_record);
        Intrinsics.checkNotNullExpressionValue(foundView, "findViewByIdNoNull(...)");
        this.rlSearchChatRecord = (RelativeLayout)foundView;
        foundView = this.findViewByIdNoNull(R.id.rl_clear_chat_record);
        Intrinsics.checkNotNullExpressionValue(foundView, "findViewByIdNoNull(...)");
        this.rlClearChatRecord = (RelativeLayout)foundView;
        foundView = this.findViewByIdNoNull(R.id.rl_complaints);
        Intrinsics.checkNotNullExpressionValue(foundView, "findViewByIdNoNull(...)");
        this.rlComplaints = (RelativeLayout)foundView;
    }

    @Override
    public void onResult(ApiResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        if (result.isOk()) {
            ToastUtils.showSuccessToast(this.getActivity(), "设置成功");
            EventBusHelper.postEvent(new Setting(false, null, null, 7, null));
            ContactEntity contact = this.contactModel;
            if (contact != null) {
                // The cached copy from ContactNameResolver is updated, not contactModel. Its
                // starred flag copies the switch: after a confirmed add the switch is checked, so
                // true is stored; after a removal it is false.
                ContactEntity cachedContact = ContactNameResolver.getInstance().findContact(contact.getKey());
                if (cachedContact != null) {
                    SwitchButton blacklistSwitch = this.switchBlacklist;
                    if (blacklistSwitch == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("switch_blacklist");
                        blacklistSwitch = null;
                    }

                    cachedContact.setStarred(blacklistSwitch.isChecked());
                }
            }
        } else {
            ToastUtils.showFailureToast(this.getActivity(), result.getErrmsg());
        }
    }

    @Override
    public void onError(Throwable t) {
        Intrinsics.checkNotNullParameter(t, "t");
        ToastUtils.showFailureToast(this.getActivity(), t.getMessage());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setTitleText("资料设置");
        ContactEntity contact = this.contactModel;
        if (contact != null) {
            SwitchButton noShareSwitch = this.switchNoShare;
            if (noShareSwitch == null) {
                Intrinsics.throwUninitializedPropertyAccessException("switch_no_share");
                noShareSwitch = null;
            }

            // The no-share switch always starts off, whatever the contact holds.
            noShareSwitch.setCheckedImmediately(false);
            SwitchButton blacklistSwitch = this.switchBlacklist;
            if (blacklistSwitch == null) {
                Intrinsics.throwUninitializedPropertyAccessException("switch_blacklist");
                blacklistSwitch = null;
            }

            // The blacklist switch starts from the contact's starred flag, the same flag that
            // onResult writes back to the cached contact.
            blacklistSwitch.setCheckedImmediately(contact.isStarred());
            // When the contact's state is 0 the delete button is hidden, so no delete can start
            // from this screen; its listener is still attached below.
            if (contact.getState() == 0) {
                TextView deleteBtn = this.tvDeleteBtn;
                if (deleteBtn == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tv_delete_btn");
                    deleteBtn = null;
                }

                TextViewExtKt.hide(deleteBtn);
            }
        }

        RelativeLayout aliasLayout = this.rlAlias;
        if (aliasLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rl_alias");
            aliasLayout = null;
        }

        // Listeners are attached even when there is no contact; each handler checks contactModel
        // itself.
        aliasLayout.setOnClickListener((v) -> { openAliasSettings(this, v);return;});
        SwitchButton switchButton = this.switchNoShare;
        if (switchButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switch_no_share");
            switchButton = null;
        }

        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> { onNoShareChanged(this, buttonView, isChecked);return;});
        switchButton = this.switchBlacklist;
        if (switchButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switch_blacklist");
            switchButton = null;
        }

        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> { onBlacklistChanged(this, buttonView, isChecked);return;});
        RelativeLayout rowLayout = this.rlSearchChatRecord;
        if (rowLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rl_search_chat_record");
            rowLayout = null;
        }

        rowLayout.setOnClickListener((v) -> { openSearchChatRecord(this, v);return;});
        rowLayout = this.rlClearChatRecord;
        if (rowLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rl_clear_chat_record");
            rowLayout = null;
        }

        rowLayout.setOnClickListener((v) -> { confirmClearChatRecord(this, v);return;});
        TextView deleteButton = this.tvDeleteBtn;
        if (deleteButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv_delete_btn");
            deleteButton = null;
        }

        deleteButton.setOnClickListener((v) -> { confirmDeleteFriend(this, v);return;});
        RelativeLayout complaintsLayout = this.rlComplaints;
        if (complaintsLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rl_complaints");
            complaintsLayout = null;
        }

        complaintsLayout.setOnClickListener((v) -> { openComplaints(this, v);return;});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // A missing bundle or missing "model" entry leaves the contact null rather than failing.
        this.contactModel = args != null ? (ContactEntity)args.getParcelable("model") : null;

        args = this.getArguments();
        this.extraInfo = args != null ? (ChannelInfo)args.getParcelable("ext") : null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_detail_more;
    }
}
