package app.picker2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import cn.cynevik.android.R;

import cp.p_2;
import dp.s_2;
import oo.g0_2;

/**
 * Bottom sheet offering two photo options. The listener gets the clicked view and an option
 * number: 0 for take_photo and 1 for pick_photo. Close only dismisses.
 */
public final class PhotoChoiceDialog extends DialogFragment {
    private p_2<? super View, ? super Integer, g0_2> onOptionSelected;

    private static final void onCloseClicked(PhotoChoiceDialog photoChoice, View view) {
        s_2.f(photoChoice, "this$0");
        Dialog dialog = photoChoice.h7();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses before reporting, so the listener runs while the dialog is already closing.
     */
    private static final void onTakePhotoClicked(PhotoChoiceDialog photoChoice, View view) {
        s_2.f(photoChoice, "this$0");
        Dialog dialog = photoChoice.h7();
        if (dialog != null) {
            dialog.dismiss();
        }
        p_2 onOptionSelected = photoChoice.onOptionSelected;
        if (onOptionSelected != null) {
            s_2.c(view);
            onOptionSelected.t(view, 0);
        }
    }

    private static final void onPickPhotoClicked(PhotoChoiceDialog photoChoice, View view) {
        s_2.f(photoChoice, "this$0");
        Dialog dialog = photoChoice.h7();
        if (dialog != null) {
            dialog.dismiss();
        }
        p_2 onOptionSelected = photoChoice.onOptionSelected;
        if (onOptionSelected != null) {
            s_2.c(view);
            onOptionSelected.t(view, 1);
        }
    }

    /**
     * Full width, wrap-content height and bottom gravity. The decor view is transparent with no
     * padding, so the layout's own background fills the sheet edge to edge.
     */
    private final void styleDialogWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.alert_anim);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            s_2.e(attributes, "getAttributes(...)");
            attributes.width = -1;
            attributes.height = -2;
            attributes.gravity = 80;
            window.setAttributes(attributes);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        View inflate = LayoutInflater.from(n4()).inflate(R.layout.dialog_add_picture_choose, null, false);
        s_2.c(inflate);
        View findViewById = inflate.findViewById(R.id.close);
        s_2.e(findViewById, "findViewById(...)");
        findViewById.setOnClickListener(v -> onCloseClicked(this, v));
        View findViewById2 = inflate.findViewById(R.id.take_photo);
        s_2.e(findViewById2, "findViewById(...)");
        findViewById2.setOnClickListener(v -> onTakePhotoClicked(this, v));
        View findViewById3 = inflate.findViewById(R.id.pick_photo);
        s_2.e(findViewById3, "findViewById(...)");
        findViewById3.setOnClickListener(v -> onPickPhotoClicked(this, v));
        // This one calls create() rather than show(), so the window is built here but not shown.
        Dialog dialog = new Dialog(y6());
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        styleDialogWindow(dialog);
        dialog.create();
        return dialog;
    }

    public final void setOnOptionSelectedListener(p_2<? super View, ? super Integer, g0_2> listener) {
        this.onOptionSelected = listener;
    }
}
