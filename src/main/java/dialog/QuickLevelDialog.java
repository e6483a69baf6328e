/*
 * Bottom-anchored dialog that lets the user pick a level from 0 to 3 with radio buttons.
 * onCreateDialog pre-checks the button for selectedLevel. A later change of check stores the new
 * level, hands it to the optional listener and closes the dialog, while cancel and outside taps
 * close it with no callback.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.graphics.Color;
import android.view.Gravity;

import androidx.fragment.app.DialogFragment;

import cn.cynevik.android.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class QuickLevelDialog extends DialogFragment {

    private Function1<? super Integer, Unit> listener;
    /**
     * Set through setSelectedLevel before the dialog is built to choose the initially checked
     * button; updated on each pick.
     */
    private int selectedLevel;

    /**
     * Reads the group's checked id rather than checkedId; any id other than level1 to level3,
     * including level0, yields level 0.
     */
    private static final void onLevelChecked(QuickLevelDialog fragment, RadioGroup rg, RadioGroup it, int checkedId) {
        int level = 0;
        switch (rg.getCheckedRadioButtonId()) {
            case R.id.level1:
                level = 1;
                break;
            case R.id.level2:
                level = 2;
                break;
            case R.id.level3:
                level = 3;
                break;
        }

        // Stored so that a rebuilt dialog pre-checks the level picked last.
        fragment.selectedLevel = level;
        Function1 function1 = fragment.listener;
        if (function1 != null) {
            function1.invoke(level);
        }

        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    private static final void onCancelClicked(QuickLevelDialog fragment, View it) {
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }

    }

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
        View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.dialog_plan_quick_levels, null, false);
        RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg_level);
        int checkedButtonId;
        // Values outside 1 to 3, including 0 and negatives, pre-check level0.
        switch (selectedLevel) {
            case 1:
                checkedButtonId = R.id.level1;
                break;
            case 2:
                checkedButtonId = R.id.level2;
                break;
            case 3:
                checkedButtonId = R.id.level3;
                break;
            default:
                checkedButtonId = R.id.level0;
        }

        // Checked before the change listener is attached, so the pre-check neither reports a level
        // nor dismisses the dialog.
        rg.check(checkedButtonId);
        // Tapping the button that is already checked changes nothing, so it neither reports a
        // level nor closes the dialog.
        rg.setOnCheckedChangeListener((group, checkedId) -> QuickLevelDialog.onLevelChecked(this, rg, group, checkedId));
        ((TextView) view.findViewById(R.id.tv_cancel)).setOnClickListener(v -> QuickLevelDialog.onCancelClicked(this, v));
        Dialog dialog = new Dialog(this.requireActivity());
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        this.configureWindow(dialog);
        dialog.show();
        return dialog;
    }

    public final void setSelectedLevel(int level) {
        this.selectedLevel = level;
    }

    /**
     * Replaces any earlier listener; a null listener still lets a pick store the level and close
     * the dialog.
     */
    public final void setOnLevelSelectedListener(Function1<? super Integer, Unit> listener) {
        this.listener = listener;
    }

}
