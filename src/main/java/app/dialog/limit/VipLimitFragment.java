/*
 * Builds and shows prompts that report a reached limit and offer VipPurchaseActivity, and posts a
 * DismissEvent when such a prompt closes. VipLimitHelper composes title and message strings from
 * resources, stores them with an optional dismiss tag in the fragment's arguments, and its show
 * methods add the fragment to the activity's fragment manager under a fixed tag. onCreateDialog
 * turns those arguments into a VipLimitDialog, whose dismiss override posts the event with the
 * dismiss tag through EventBusHelper so the caller can recognise its own prompt. For VIP sessions
 * the two storage prompts use a CustomAlertDialog instead, and of those only the space-full alert
 * posts the event.
 */
package app.dialog.limit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.dialog3.CustomAlertDialog;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.vip.activity.VipPurchaseActivity;
import cn.cynevik.widget.dialog.CyneVikBaseDialog;
import app.base.util.UserSession;
import app.util.EventBusHelper;
import app.util.ToastUtils;

public final class VipLimitFragment extends DialogFragment {
    /**
     * Shared helper used by the static shortcuts below; VipLimitHelper's private constructor
     * leaves this as the one instance that other classes can reach.
     */
    public static final VipLimitHelper factory = new VipLimitHelper();

    /**
     * Each argument falls back to an empty string when the arguments or the key are missing, so
     * VipLimitDialog never receives null text or a null tag.
     */
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Context context = requireContext();
        Bundle titleArguments = getArguments();
        String dismissTag = "";
        String title = titleArguments != null ? titleArguments.getString("title") : null;
        if (title == null) title = "";

        Bundle messageArguments = getArguments();
        String message = messageArguments != null ? messageArguments.getString("message") : null;
        if (message == null) message = "";

        Bundle tagArguments = getArguments();
        String tag;
        // dismissTag stays "" unless both the arguments and a "dismiss_tag" entry exist, so
        // prompts built without a tag post events whose tag is empty.
        if (!(tagArguments == null || (tag = tagArguments.getString("dismiss_tag")) == null)) {
            dismissTag = tag;
        }
        Dialog vipLimitDialog = new VipLimitDialog(context, title, message, dismissTag);

        // Outside touches do not close the prompt; whether the back key can close it is decided
        // separately by the show methods through setCancelable.
        vipLimitDialog.setCanceledOnTouchOutside(false);
        return vipLimitDialog;
    }

    public static final VipLimitFragment newInstance(Context context) {
        return factory.createCommonDialog(context);
    }

    public static final void showSpaceNotEnough(FragmentActivity activity, boolean isVip) {
        factory.showSpaceNotEnough(activity, isVip);
    }

    /**
     * Posted when a shown VipLimitDialog closes and by the VIP space-full alert; the tag is the
     * one given to the show method, or "" when none was given.
     */
    public static final class DismissEvent {
        private final String tag;

        public DismissEvent(String tag) {
            this.tag = tag;
        }

        public final String getTag() {
            return this.tag;
        }
    }

    /**
     * title, message and tag are fixed at construction; the view fields stay null until findViews
     * runs in onCreate.
     */
    private static final class VipLimitDialog extends CyneVikBaseDialog {
        private ImageView closeView;
        private TextView detailView;
        private final String message;
        private TextView messageView;
        private final String tag;
        private TextView titleView;
        private final String title;

        public VipLimitDialog(Context context, String title, String message, String tag) {
            super(context);
            this.title = title;
            this.message = message;
            this.tag = tag;
        }

        /**
         * Dialog.cancel also goes through dismiss. Back presses and both buttons therefore all
         * post the event. Only a shown prompt posts: the fragment's teardown dismisses it again,
         * after a close or after onStop hid it.
         */
        @Override
        public void dismiss() {
            // isShowing must be read before super.dismiss, which hides the window; afterwards a
            // first close could not be told apart from a repeat one.
            boolean shown = isShowing();
            super.dismiss();
            if (shown) {
                EventBusHelper.postEvent(new DismissEvent(this.tag));
            }
        }

        private final void bindContent() {
            this.titleView.setText(this.title);
            this.messageView.setText(this.message);
        }

        private final void setupListeners() {
            this.detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    VipLimitFragment.VipLimitDialog.onDetailClicked(VipLimitFragment.VipLimitDialog.this, view);
                }
            });
            this.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    VipLimitFragment.VipLimitDialog.onCloseClicked(VipLimitFragment.VipLimitDialog.this, view);
                }
            });
        }

        /**
         * Both branches close the prompt, so either path posts the DismissEvent. A VIP session
         * only sees the toast, and any other session opens VipPurchaseActivity first.
         */
        private static final void onDetailClicked(VipLimitDialog dialog, View view) {
            if (UserSession.isVipUser()) {
                ToastUtils.showSuccessToast(dialog.getContext(), "您已经升级到专业版！");
                dialog.dismiss();
            } else {
                VipPurchaseActivity.Launcher launcher = VipPurchaseActivity.companion;
                Context context = dialog.getContext();
                launcher.start(context);
                dialog.dismiss();
            }
        }

        private static final void onCloseClicked(VipLimitDialog dialog, View view) {
            dialog.dismiss();
        }

        private final void findViews() {
            View findViewById = findViewById(R.id.tv_title);
            this.titleView = (TextView) findViewById;
            View findViewById2 = findViewById(R.id.tv_message);
            this.messageView = (TextView) findViewById2;
            View findViewById3 = findViewById(R.id.tv_detail);
            this.detailView = (TextView) findViewById3;
            View findViewById4 = findViewById(R.id.iv_close);
            this.closeView = (ImageView) findViewById4;
        }

        private final void configureWindow() {
            setDecorPadding(0, 0, 0, 0);
            setDecorBackgroundColor(Color.TRANSPARENT);
            setGravity(Gravity.CENTER);
            setWindowWidth(WindowManager.LayoutParams.MATCH_PARENT);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Content must be set before findViews, and findViews must run before bindContent and
            // setupListeners, which use the view fields it assigns.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_vip_limit);
            configureWindow();
            findViews();
            bindContent();
            setupListeners();
        }
    }

    /**
     * Create methods return a fragment that is not yet shown. Show methods return nothing, do
     * nothing for a null activity, and show the fragment under a fragment-manager tag of their
     * own.
     */
    public final static class VipLimitHelper {
        private VipLimitHelper() {
        }

        public final VipLimitFragment createAimDialog(Context context) {
            return buildDialog(context, "小目标", 10);
        }

        public final VipLimitFragment createCheckInDialog(Context context) {
            return buildDialog(context, "打卡", 10);
        }

        public final VipLimitFragment createCommonDialog(Context context) {
            String string = context.getString(R.string.vip_limit_title_common);
            String string2 = context.getString(R.string.vip_limit_message_common);
            return createDialog(string, string2);
        }

        /**
         * Every other builder ends here. This Bundle is the one getArguments later returns, so a
         * "dismiss_tag" added after creation still reaches onCreateDialog.
         */
        public final VipLimitFragment createDialog(String title, String message) {
            VipLimitFragment vipLimitFragment = new VipLimitFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("message", message);
            vipLimitFragment.setArguments(bundle);
            return vipLimitFragment;
        }

        public final VipLimitFragment createOutlineMindMapDialog(Context context) {
            // The number fills the placeholder of the title format string, and the message is the
            // shared common text.
            String string = context.getString(R.string.vip_limit_title_outline_mind_map_format, 20);
            String string2 = context.getString(R.string.vip_limit_message_common);
            return createDialog(string, string2);
        }

        public final VipLimitFragment createReminderDialog(Context context) {
            return buildDialog(context, "提醒日", 10);
        }

        /**
         * buildDialog runs with threshold 50, then the caller's tag is added to the Bundle that
         * createDialog stored.
         */
        public final VipLimitFragment createTodoDialog(Context context, String dismissTag) {
            VipLimitFragment build = buildDialog(context, "待办", 50);
            Bundle arguments = build.getArguments();
            if (arguments != null) {
                arguments.putString("dismiss_tag", dismissTag);
            }
            return build;
        }

        public final VipLimitFragment createVoiceFlashDialog(Context context, String dismissTag) {
            // Same tagging as createTodoDialog, with threshold 30.
            VipLimitFragment build = buildDialog(context, "语音闪记", 30);
            Bundle arguments = build.getArguments();
            if (arguments != null) {
                arguments.putString("dismiss_tag", dismissTag);
            }
            return build;
        }

        public final VipLimitFragment createVoiceNoteDialog(Context context) {
            return buildDialog(context, "语音笔记", 30);
        }

        public final VipLimitFragment createVoiceLengthDialog(Context context) {
            String string = context.getString(R.string.vip_limit_title_voice_length_format, 60);
            String string2 = context.getString(R.string.vip_limit_message_common);
            return createDialog(string, string2);
        }

        public final VipLimitFragment createVoiceShortSpeechToTextDialog(Context context, String dismissTag) {
            // Fills this title format with 10 and adds the caller's tag the same way as
            // createTodoDialog.
            String string = context.getString(R.string.vip_limit_title_voice_short_speech_to_text_format, 10);
            String string2 = context.getString(R.string.vip_limit_message_common);
            VipLimitFragment createDialog = createDialog(string, string2);
            Bundle arguments = createDialog.getArguments();
            if (arguments != null) {
                arguments.putString("dismiss_tag", dismissTag);
            }
            return createDialog;
        }

        public final void showAimLimited(FragmentActivity activity) {
            if (activity != null) {
                VipLimitFragment.factory.createAimDialog(activity).show(activity.getSupportFragmentManager(), "aim_limited");
            }
        }

        /**
         * The note count and device count limits show the common prompt.
         */
        public final void showPageLimited(FragmentActivity activity) {
            if (activity != null) {
                VipLimitFragment.factory.createCommonDialog(activity).show(activity.getSupportFragmentManager(), "page_limited");
            }
        }

        public final void showDeviceLimited(FragmentActivity activity, String dismissTag) {
            if (activity != null) {
                VipLimitFragment dialog = VipLimitFragment.factory.createCommonDialog(activity);
                Bundle arguments = dialog.getArguments();
                if (arguments != null) {
                    arguments.putString("dismiss_tag", dismissTag);
                }
                // A non-empty tag makes the prompt non-cancelable, so the back key cannot close it
                // and only the detail or close button can; both still post the DismissEvent. With
                // tag "" the default cancelable state stays, and any tag of length 1 or more turns
                // it off.
                if (dismissTag.length() > 0) {
                    dialog.setCancelable(false);
                }
                dialog.show(activity.getSupportFragmentManager(), "device_limited");
            }
        }

        public final void showGoalLimited(FragmentActivity activity) {
            if (activity != null) {
                VipLimitFragment.factory.createCheckInDialog(activity).show(activity.getSupportFragmentManager(), "goal_limited");
            }
        }

        public final void showPlanLimited(FragmentActivity activity, String dismissTag) {
            if (activity != null) {
                VipLimitFragment createTodoDialog = VipLimitFragment.factory.createTodoDialog(activity, dismissTag);
                if (dismissTag.length() > 0) {
                    createTodoDialog.setCancelable(false);
                }
                createTodoDialog.show(activity.getSupportFragmentManager(), "plan_limited");
            }
        }

        public final void showOutlineMindMapLimited(FragmentActivity activity) {
            if (activity != null) {
                VipLimitFragment.factory.createOutlineMindMapDialog(activity).show(activity.getSupportFragmentManager(), "outline_mind_map_limited");
            }
        }

        public final void showReminderLimited(FragmentActivity activity) {
            if (activity != null) {
                VipLimitFragment.factory.createReminderDialog(activity).show(activity.getSupportFragmentManager(), "reminder_limited");
            }
        }

        public final void showVoiceNoteSpeechToTextLimited(FragmentActivity activity) {
            if (activity != null) {
                VipLimitFragment.factory.createVoiceLengthDialog(activity).show(activity.getSupportFragmentManager(), "voice_note_speech_to_text_limited");
            }
        }

        public final void showVoiceNoteLimited(FragmentActivity activity) {
            if (activity != null) {
                VipLimitFragment.factory.createVoiceNoteDialog(activity).show(activity.getSupportFragmentManager(), "voice_note_limited");
            }
        }

        public final void showVoiceShortLimited(FragmentActivity activity, String dismissTag) {
            if (activity != null) {
                VipLimitFragment createVoiceFlashDialog = VipLimitFragment.factory.createVoiceFlashDialog(activity, dismissTag);
                // Same cancelable rule as showDeviceLimited, applied to the tagged voice-flash
                // prompt.
                if (dismissTag.length() > 0) {
                    createVoiceFlashDialog.setCancelable(false);
                }
                createVoiceFlashDialog.show(activity.getSupportFragmentManager(), "voice_short_limited");
            }
        }

        public final void showVoiceShortSpeechToTextLimited(FragmentActivity activity, String dismissTag) {
            if (activity != null) {
                VipLimitFragment createVoiceShortSpeechToTextDialog = VipLimitFragment.factory.createVoiceShortSpeechToTextDialog(activity, dismissTag);
                // Same cancelable rule as showDeviceLimited, applied to the tagged speech-to-text
                // prompt.
                if (dismissTag.length() > 0) {
                    createVoiceShortSpeechToTextDialog.setCancelable(false);
                }
                createVoiceShortSpeechToTextDialog.show(activity.getSupportFragmentManager(), "voice_short_speech_to_text_limited");
            }
        }

        public final void showSpaceFull(FragmentActivity activity, boolean isVip, String dismissTag) {
            if (activity == null) {
                return;
            }
            // A VIP session gets a one-button alert instead of the purchase prompt. Its callback
            // posts DismissEvent with dismissTag itself, matching what VipLimitDialog's dismiss
            // does on the non-VIP path.
            if (isVip) {
                CustomAlertDialog.newBuilder(activity).setMessageText("存储空间已满").setOneButton(true)
                        .setPositiveButton("知道了", (dialog, which) -> onSpaceFullConfirmed(dismissTag, dialog, which)).show();
                return;
            }
            // Non-VIP path: the tag goes into the arguments, but this fragment keeps its default
            // cancelable state, so a back press also closes it and posts the event.
            String string = activity.getString(R.string.vip_limit_space_full);
            String string2 = activity.getString(R.string.vip_limit_message_common);
            VipLimitFragment createDialog = createDialog(string, string2);
            Bundle arguments = createDialog.getArguments();
            if (arguments != null) {
                arguments.putString("dismiss_tag", dismissTag);
            }
            createDialog.show(activity.getSupportFragmentManager(), "space_full");
        }

        public final void showSpaceNotEnough(FragmentActivity activity, boolean isVip) {
            if (activity == null) {
                return;
            }
            // The VIP alert here only dismisses and posts no event. The non-VIP prompt below
            // carries no tag, so its event has tag "".
            if (isVip) {
                CustomAlertDialog.newBuilder(activity).setMessageText("存储空间不足").setOneButton(true)
                        .setPositiveButton("知道了", (dialog, which) -> onSpaceNotEnoughConfirmed(dialog, which)).show();
                return;
            }
            String string = activity.getString(R.string.vip_limit_space_not_enough);
            String string2 = activity.getString(R.string.vip_limit_message_common);
            createDialog(string, string2).show(activity.getSupportFragmentManager(), "space_not_enough");
        }

        private static final void onSpaceFullConfirmed(String dismissTag, DialogInterface dialog, int which) {
            dialog.dismiss();
            EventBusHelper.postEvent(new DismissEvent(dismissTag));
        }

        private static final void onSpaceNotEnoughConfirmed(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

        /**
         * Fills vip_limit_title_format with the feature name and then the threshold:
         * createTodoDialog passes its feature name and 50, createAimDialog its name and 10. The
         * message is always the common one.
         */
        private final VipLimitFragment buildDialog(Context context, String featureName, int threshold) {
            String string = context.getString(R.string.vip_limit_title_format, featureName, threshold);
            String string2 = context.getString(R.string.vip_limit_message_common);
            return createDialog(string, string2);
        }
    }
}
