/*
 * Shows a bottom-anchored dialog with close, take-photo and pick-photo views. The chosen option is
 * reported, together with the tapped view, to a listener taking a View and an Integer.
 * onCreateDialog inflates the layout, wires each view to a static handler that receives this
 * fragment, and builds and styles a Dialog that it creates but does not show itself. Each option
 * handler dismisses first and then reports 0 for take-photo or 1 for pick-photo.
 */
package app.picker2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.graphics.Color;
import android.view.Gravity;

import androidx.fragment.app.DialogFragment;

import cn.cynevik.android.R;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class PhotoChoiceDialog extends DialogFragment {
    /**
     * Called with the tapped view and 0 or 1. While null, the option views only dismiss the
     * dialog.
     */
    private Function2<? super View, ? super Integer, Unit> onOptionSelected;

    /**
     * Dismisses without reporting, so closing cannot be told apart from a tap outside.
     */
    private static final void onCloseClicked(PhotoChoiceDialog photoChoice, View view) {
        Intrinsics.checkNotNullParameter(photoChoice, "this$0");
        Dialog dialog = photoChoice.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private static final void onTakePhotoClicked(PhotoChoiceDialog photoChoice, View view) {
        Intrinsics.checkNotNullParameter(photoChoice, "this$0");
        Dialog dialog = photoChoice.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        Function2 onOptionSelected = photoChoice.onOptionSelected;
        if (onOptionSelected != null) {
            Intrinsics.checkNotNull(view);
            // Reports code 0 after dismissing. The view passed on is the clicked take-photo view
            // itself.
            onOptionSelected.invoke(view, 0);
        }
    }

    private static final void onPickPhotoClicked(PhotoChoiceDialog photoChoice, View view) {
        Intrinsics.checkNotNullParameter(photoChoice, "this$0");
        Dialog dialog = photoChoice.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        Function2 onOptionSelected = photoChoice.onOptionSelected;
        if (onOptionSelected != null) {
            Intrinsics.checkNotNull(view);
            // Code 1 marks the pick-photo choice, again sent after the dismiss.
            onOptionSelected.invoke(view, 1);
        }
    }

    /**
     * Gives the window full width, content height and bottom gravity, with zeroed decor padding
     * and a transparent background. Skipped when the dialog has no window.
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
            window.setAttributes(attributes);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_picture_choose, null, false);
        Intrinsics.checkNotNull(inflate);
        View findViewById = inflate.findViewById(R.id.close);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        // Listeners are set on plain Views with no cast, so these ids may be any view type.
        findViewById.setOnClickListener(v -> onCloseClicked(this, v));
        View findViewById2 = inflate.findViewById(R.id.take_photo);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        findViewById2.setOnClickListener(v -> onTakePhotoClicked(this, v));
        View findViewById3 = inflate.findViewById(R.id.pick_photo);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        findViewById3.setOnClickListener(v -> onPickPhotoClicked(this, v));
        Dialog dialog = new Dialog(requireActivity());
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        styleDialogWindow(dialog);
        // create() builds the dialog without showing it. The DialogFragment displays the returned
        // dialog itself when the fragment starts.
        dialog.create();
        return dialog;
    }

    /**
     * Replaces any earlier listener. The handlers read the field at click time, so setting it
     * after the dialog is up still takes effect.
     */
    public final void setOnOptionSelectedListener(Function2<? super View, ? super Integer, Unit> listener) {
        this.onOptionSelected = listener;
    }
}
