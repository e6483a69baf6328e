/*
 * Shows a bottom-anchored dialog with three text buttons and reports which delete choice was
 * tapped to a single listener that takes an Integer. onCreateDialog inflates the layout, wires
 * each button to a static handler that receives this fragment, then builds, styles and shows a
 * Dialog. The two choice buttons report a code and dismiss. Cancel, or a tap outside, only
 * dismisses. The listener is read from a field at click time, so it can be set any time before a
 * tap.
 */
package app.picker2;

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

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class DeleteCategoryDialog extends DialogFragment {
    /**
     * Receives 1 for the delete-all button and 2 for the delete-and-move button. While null, the
     * choice buttons only dismiss the dialog.
     */
    private Function1<? super Integer, Unit> onActionSelected;

    private static final void onDeleteAllClicked(DeleteCategoryDialog deleteCategory, View view) {
        Intrinsics.checkNotNullParameter(deleteCategory, "this$0");
        Function1 function1 = deleteCategory.onActionSelected;
        if (function1 != null) {
            // Code 1 is reported first, and then the dialog is dismissed. getDialog() can return
            // null when the fragment holds no dialog, hence the null check before dismiss.
            function1.invoke(1);
        }
        Dialog dialog = deleteCategory.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private static final void onDeleteAndMoveClicked(DeleteCategoryDialog deleteCategory, View view) {
        Intrinsics.checkNotNullParameter(deleteCategory, "this$0");
        Function1 function1 = deleteCategory.onActionSelected;
        if (function1 != null) {
            // Code 2 follows the same order: report first, then dismiss.
            function1.invoke(2);
        }
        Dialog dialog = deleteCategory.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses without calling the listener, so a cancel is never reported as an action.
     */
    private static final void onCancelClicked(DeleteCategoryDialog deleteCategory, View view) {
        Intrinsics.checkNotNullParameter(deleteCategory, "this$0");
        Dialog dialog = deleteCategory.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Makes the window span the screen width, take its content's height and sit at the bottom
     * edge. It zeroes the decor padding and sets a transparent background so only the layout's own
     * background shows. Does nothing when the dialog has no window.
     */
    private final void styleDialogWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.alert_anim);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            WindowManager.LayoutParams attributes = window.getAttributes();
            Intrinsics.checkNotNullExpressionValue(attributes, "getAttributes(...)");
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.BOTTOM;
            // The edited attributes take effect only once they are passed back through
            // setAttributes.
            window.setAttributes(attributes);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_goal_delete_category_layout, null, false);
        Intrinsics.checkNotNull(inflate);
        // A missing id fails the null check and throws before any listener is attached. A found
        // view is cast to TextView.
        View findViewById = inflate.findViewById(R.id.delete_all);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        ((TextView) findViewById).setOnClickListener(v -> onDeleteAllClicked(this, v));
        View findViewById2 = inflate.findViewById(R.id.delete_and_move_collected);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        ((TextView) findViewById2).setOnClickListener(v -> onDeleteAndMoveClicked(this, v));
        View findViewById3 = inflate.findViewById(R.id.tv_cancel);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        ((TextView) findViewById3).setOnClickListener(v -> onCancelClicked(this, v));
        // requireActivity throws if the fragment is not attached to an activity.
        Dialog dialog = new Dialog(requireActivity());
        dialog.setContentView(inflate);
        // A tap outside dismisses without reporting, the same as the cancel button.
        dialog.setCanceledOnTouchOutside(true);
        styleDialogWindow(dialog);
        dialog.show();
        return dialog;
    }

    /**
     * Replaces any earlier listener. Passing null stops reports.
     */
    public final void setOnActionSelectedListener(Function1<? super Integer, Unit> listener) {
        this.onActionSelected = listener;
    }
}
