/*
 * Shows a bottom-anchored dialog with two deletion choices and a cancel button, and reports the
 * chosen option to an optional callback as a number. onCreateDialog sets a click listener on each
 * button. The two choice handlers invoke the callback and then dismiss, while cancel only
 * dismisses.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.graphics.Color;
import android.view.Gravity;

import androidx.fragment.app.DialogFragment;

import cn.cynevik.android.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DeleteCategoryDialog extends DialogFragment {

    /**
     * Receives 1 for delete all and 2 for delete and move. It is read at click time, so it can be
     * set any time before a tap; when it is null, a choice just closes the dialog.
     */
    private Function1<? super Integer, Unit> listener;

    /**
     * Invokes the callback before dismissing, so the callback runs while the dialog is still
     * showing.
     */
    private static final void onDeleteAllClicked(DeleteCategoryDialog fragment, View it) {
        Function1 function1 = fragment.listener;
        if (function1 != null) {
            function1.invoke(1);
        }

        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    private static final void onDeleteAndMoveClicked(DeleteCategoryDialog fragment, View it) {
        Function1 function1 = fragment.listener;
        if (function1 != null) {
            function1.invoke(2);
        }

        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    private static final void onCancelClicked(DeleteCategoryDialog fragment, View it) {
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    /**
     * The window spans the full width at the bottom, as tall as its content. Zero padding and a transparent decor let the layout's own background reach
     * the screen edges.
     */
    private final void configureWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.alert_anim);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the Dialog's content view holds it; the three ids must
        // be TextViews or the casts below throw.
        View popupMenuView = LayoutInflater.from(this.getActivity()).inflate(R.layout.dialog_plan_delete_category_layout, null, false);
        View button = popupMenuView.findViewById(R.id.delete_all);
        ((TextView) button).setOnClickListener(v -> DeleteCategoryDialog.onDeleteAllClicked(this, v));
        button = popupMenuView.findViewById(R.id.delete_and_move_collected);
        ((TextView) button).setOnClickListener(v -> DeleteCategoryDialog.onDeleteAndMoveClicked(this, v));
        button = popupMenuView.findViewById(R.id.tv_cancel);
        ((TextView) button).setOnClickListener(v -> DeleteCategoryDialog.onCancelClicked(this, v));
        Dialog dialog = new Dialog(this.requireActivity());
        dialog.setContentView(popupMenuView);
        // Tapping outside closes the dialog without reaching the callback, just as cancel does.
        dialog.setCanceledOnTouchOutside(true);
        // Window settings are applied after setContentView, to the dialog's own window.
        this.configureWindow(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public final void setOnChoiceListener(Function1<? super Integer, Unit> listener) {
        this.listener = listener;
    }

}
