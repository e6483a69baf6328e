/*
 * Shows the markdown note page inherited from its parent and, when no user session is logged in,
 * puts a login prompt over it whose close button finishes the activity. Because finish is
 * overridden to call finishAndRemoveTask, closing the prompt ends this activity's task as well as
 * the activity.
 */
package cn.cynevik.assistant.android.shortcuts.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import cn.cynevik.assistant.android.notes.activity.NoteMarkdownPageActivity;

import app.dialog3.CustomAlertDialog;

import kotlin.jvm.internal.Intrinsics;

import app.base.util.UserSession;

public final class CreateNewNoteActivity extends NoteMarkdownPageActivity {

    // Non-cancelable prompt; its only button finishes the activity.
    private final void showLoginPrompt() {
        // Captured by the button lambda so the static handler below receives this activity as its
        // first argument.
        final CreateNewNoteActivity createNewNoteActivity = this;
        final CustomAlertDialog alertDialog = CustomAlertDialog.newBuilder(this)
                .setDialogTitle("提示")
                .setMessageText("您尚未登录，请登录后使用！")
                .setGravity(17)
                .setOneButton(true)
                .setPositiveButton(
                        "关闭",
                        (dialog, which) -> {
                            CreateNewNoteActivity.onLoginPromptClose(
                                    createNewNoteActivity,
                                    dialog,
                                    which);
                        }
                );
        alertDialog.setCancelable(false);
        alertDialog.makeNonDismissable();
        alertDialog.show();
    }

    /**
     * Dismisses the dialog before finishing, and the finish call goes through the override at the
     * end of the class.
     */
    private static final void onLoginPromptClose(
            CreateNewNoteActivity createNewNoteActivity, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(createNewNoteActivity, "this$0");
        dialog.dismiss();
        createNewNoteActivity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent page is already set up by super.onCreate, and onCreate does not return early,
        // so the page stays behind the prompt.
        if (!UserSession.isLoggedIn()) {
            showLoginPrompt();
        }
    }

    // Finishing also removes the task.
    @Override
    public void finish() {
        super.finishAndRemoveTask();
    }
}
