/*
 * Lets the user pick a recipient to forward one chat message to. Companion.start wraps the message
 * in a ReminderParcel under the "model" extra, and onCreate reads it back and shows a search
 * fragment; showContactList stacks a contact list fragment in the same container. The fragments
 * call showForwardDialog or showContactForwardDialog, which preview the message text and image in
 * a confirm dialog. Confirming dismisses the dialog and sends a forward request through the
 * message API. A successful reply shows a toast and closes the activity; a failed reply or an
 * error shows a toast with its message and leaves the screen open.
 */
package cn.cynevik.assistant.android.chat.ui.activity;

import android.content.Context;
import android.os.Bundle;

import app.base2.ApiResult;
import app.chat.api.MessageApiManager;
import app.chat2.MessageForwardDialog;
import app.base.util.UserSession;
import app.contacts.ResultCallback;
import app.message.ChatMessage;
import app.model2.ContactEntity;
import app.note.model.ReminderParcel;
import app.note.model.TimedLabel;

import choice.contacts.ContactChoiceFragment;
import choice.contacts.ContactSearchDialogFragment;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.MsgRequestForward;
import cn.cynevik.calendar.android.base.BaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util.AppUtils;
import app.util.ToastUtils;

public final class ContactChoiceActivity extends BaseActivity {

    private final MessageApiManager apiClient = new MessageApiManager();

    public static final Companion companion = new Companion(null);
    /**
     * Both static fields point to the same Companion instance, so start can be reached under
     * either name.
     */
    public static final Companion Companion = companion;
    private ReminderParcel model;

    public static final class Companion {
        public final void start(Context context, ChatMessage message) {
            Intrinsics.checkNotNullParameter(message, "message");
            Bundle bundle = new Bundle();
            ReminderParcel entity = new ReminderParcel(message);

            bundle.putParcelable("model", entity);
            AppUtils.launchActivity(context, ContactChoiceActivity.class, bundle);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitleText("转发");
        AppUtils.setTransparentStatusBar(this);
        applyStatusBarPadding(findViewById(R.id.toolbar));
        model = getIntent().getParcelableExtra("model");

        // The search fragment is added only on a fresh start; on recreation the fragment manager
        // restores the existing one, and adding it again would stack a duplicate.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new ContactSearchDialogFragment(), "dialog_list").commit();
        }
    }

    public final void showContactList() {
        // add rather than replace leaves the search fragment in the container beneath the list.
        getSupportFragmentManager().beginTransaction().add(R.id.container, new ContactChoiceFragment(), "contact_list").commit();
    }

    private void forwardToContact(TimedLabel item, MessageForwardDialog dialog) {
        dialog.dismiss();
        // A TimedLabel pick sends its timestamp as the last field and leaves the middle field
        // empty. forwardToShareTarget does the reverse with the entity key, so each request fills
        // exactly one of the two target fields.
        sendForward(model.getTime(), "", String.valueOf(item.getTimestamp()));
    }

    private void forwardToShareTarget(ContactEntity item, MessageForwardDialog dialog) {
        dialog.dismiss();
        sendForward(model.getTime(), String.valueOf(item.getKey()), "");
    }

    public final void showForwardDialog(ContactEntity item) {
        Intrinsics.checkNotNullParameter(item, "item");
        MessageForwardDialog dialog = MessageForwardDialog.create(this).setSender(item.getName(), item.getIconUrl());
        // A null model gives the dialog null text and image rather than failing here.
        dialog.setText(model != null ? model.getText() : null)
                .setImageUrl(model != null ? model.getExtra() : null)
                .setOnConfirmListener(dialog1 -> forwardToShareTarget(item, dialog1))
                .show();
    }

    public final void showContactForwardDialog(TimedLabel item) {
        Intrinsics.checkNotNullParameter(item, "item");
        MessageForwardDialog dialog = MessageForwardDialog.create(this).setSender(item.getName(), item.getIconUrl());
        dialog.setText(model != null ? model.getText() : null)
                .setImageUrl(model != null ? model.getExtra() : null)
                .setOnConfirmListener(dialog1 -> forwardToContact(item, dialog1))
                .show();
    }

    private final void sendForward(long time, String rank, String timestamp) {
        // The request carries the logged-in user id and the message time taken from the parcel
        // that start built.
        MsgRequestForward requestForward = new MsgRequestForward(UserSession.getUserIdString(), time, rank, timestamp);
        apiClient.forwardMessage(requestForward, new ResultCallback<ApiResult>() {
            @Override
            public void onResult(ApiResult result) {
                Intrinsics.checkNotNullParameter(result, "result");
                if (result.isOk()) {
                    ToastUtils.showSuccessToast(ContactChoiceActivity.this, "已发送");
                    ContactChoiceActivity.this.finish();
                } else {
                    ToastUtils.showFailureToast(ContactChoiceActivity.this, result.getErrmsg());
                }
            }

            @Override
            public void onError(Throwable t) {
                Intrinsics.checkNotNullParameter(t, "t");
                ToastUtils.showFailureToast(ContactChoiceActivity.this, t.getMessage());
            }
        });
    }

    /**
     * Return the layout resource which defines the UI for this activity.
     *
     * @return the layout resource ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_choice_layout;
    }
}
