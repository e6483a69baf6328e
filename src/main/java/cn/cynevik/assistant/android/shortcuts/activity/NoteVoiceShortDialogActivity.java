/*
 * Hosts a voice short fragment in a full-width, dialog-style window that fades in and out. On
 * create it shows a login prompt when no session is logged in, asks the socket manager to
 * reconnect, starts a tagged storage-quota guard and registers for event-bus dismiss events.
 * onFinish undoes the last two steps by disposing the guard's subscription and unregistering. A
 * dismiss event whose tag matches the guard's tag or the fragment's close tag finishes the
 * activity with the _500 fade animations.
 */
package cn.cynevik.assistant.android.shortcuts.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import app.base.SingleFragmentWindowActivity;

import app.util.EventBusHelper;

import cn.cynevik.android.R;

import app.dialog3.CustomAlertDialog;

import app.dialog.limit.VipLimitFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.notes.ui.VoiceShortFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.permission.StorageQuotaChecker;

import app.base.util.UserSession;

import app.socket.SocketManager;

public final class NoteVoiceShortDialogActivity extends SingleFragmentWindowActivity<VoiceShortFragment> {

    public static final Companion Companion = new Companion(null);
    /**
     * Subscription returned by the quota guard in onCreate. It is null until then and is disposed
     * in onFinish.
     */
    private io.reactivex.disposables.Disposable disposable;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    // Non-cancelable prompt; its only button finishes the activity.
    private final void showLoginPrompt() {
        // Captured by the button lambda so the static close handler can finish this instance.
        final NoteVoiceShortDialogActivity noteVoiceShortDialogActivity = this;
        final CustomAlertDialog alertDialog = CustomAlertDialog.newBuilder(this)
                .setDialogTitle("提示")
                .setMessageText("您尚未登录，请登录后使用！")
                .setGravity(17)
                .setOneButton(true)
                .setPositiveButton(
                        "关闭",
                        (dialog, which) -> {
                            NoteVoiceShortDialogActivity.onLoginPromptClose(
                                    noteVoiceShortDialogActivity,
                                    dialog,
                                    which);
                        }
                );
        alertDialog.setCancelable(false);
        alertDialog.makeNonDismissable();
        alertDialog.show();
    }

    /**
     * Dismisses the dialog, then finishes, so the fade transition set in finish below also plays
     * here.
     */
    private static final void onLoginPromptClose(
            NoteVoiceShortDialogActivity noteVoiceShortDialogActivity, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(noteVoiceShortDialogActivity, "this$0");
        dialog.dismiss();
        noteVoiceShortDialogActivity.finish();
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        io.reactivex.disposables.Disposable disposable = this.disposable;
        // Null when onFinish runs before onCreate has assigned the guard's subscription.
        if (disposable != null) {
            disposable.dispose();
        }
        EventBusHelper.unregisterSafely(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that these animations take the place of the default exit
        // transition.
        overridePendingTransition(R.anim.anim_fade_in_500, R.anim.anim_fade_out_500);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // There is no early return, so the guard and the event registration are still set up while
        // the prompt shows, and onFinish releases them.
        if (!UserSession.isLoggedIn()) {
            showLoginPrompt();
        }
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        SocketManager.getInstance().reconnectNow();
        // Touches outside the window do not close it, so it ends only through finish calls such as
        // the prompt button or a dismiss event.
        setFinishOnTouchOutside(false);
        // The tag passed here is the same string that onDismissEvent matches, so dismiss events
        // carrying the guard's tag close this activity.
        this.disposable = StorageQuotaChecker.guardTaggedQuota(
                this,
                "NoteVoiceShortDialogActivity",
                EmptyFragmentCallback.INSTANCE);
        EventBusHelper.registerSafely(this);
    }

    // Closes for events tagged with this activity or the voice short fragment.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onDismissEvent(VipLimitFragment.DismissEvent dismissEvent) {
        Intrinsics.checkNotNullParameter(dismissEvent, "event");
        // Tags are compared with null-safe equality, so an event with a null tag matches neither
        // string and is ignored.
        if (Intrinsics.areEqual(dismissEvent.getTag(), "NoteVoiceShortDialogActivity") || Intrinsics.areEqual(
                dismissEvent.getTag(),
                "close_note_voice_short_fragment")) {
            finish();
        }
    }

    @Override
    protected VoiceShortFragment createFragment(Intent intent) {
        VoiceShortFragment voiceShortFragment = VoiceShortFragment.newInstance();
        // Throws if newInstance returns null rather than handing null to the base class.
        Intrinsics.checkNotNullExpressionValue(voiceShortFragment, "embedInDialogActivity(...)");
        return voiceShortFragment;
    }

    @Override
    protected void adjustWindowParams(WindowManager.LayoutParams layoutParams) {
        if (layoutParams != null) {
            // A full-width window; null params are left untouched.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
    }
}
