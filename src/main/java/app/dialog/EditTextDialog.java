/*
 * Dialog with a single text field whose content is built on every show(). The field is prefilled
 * with the stored text and submitted to a listener when the keyboard's Done action fires. Setters
 * must run before show() to take effect, and dismiss hides the soft keyboard first.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.util.KeyboardUtils;

import cn.cynevik.android.R;

public class EditTextDialog extends AlertDialog {

    private EditText input;
    private String text;
    private OnSubmitListener submitListener;
    private String hint;


    /**
     * Consumes only IME_ACTION_DONE, even with no listener set; the dialog stays open unless the
     * listener closes it through the passed DialogInterface.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        System.out.println("actionId=" + actionId);
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (submitListener != null) {
                submitListener.onSubmit(this, input.getText().toString());
            }
            return true;
        }
        return false;
    }


    private void setupContent() {
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.ai_item_edit_dialog, null);
        input = (EditText) contentView.findViewById(R.id.input);
        input.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        input.setText(text);
        // Puts the cursor after any prefilled text.
        if (text != null) {
            input.setSelection(input.length());
        }
        if (hint != null) {
            input.setHint(hint);
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setContentView(contentView);
        // allow the soft keyboard to show for the input
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Posted on the input view, so the keyboard request comes 200 ms after the new content is
        // set.
        input.postDelayed(() -> showKeyboard(), 200);
    }

    @Override
    public void dismiss() {
        KeyboardUtils.hideSoftInputFromView(input);
        super.dismiss();
    }

    @Override
    public void show() {
        // setupContent runs after super.show(), so the content and window flags set there replace
        // what was in place when the dialog showed.
        super.show();
        setupContent();
    }

    public EditTextDialog(Context context) {
        super(context);
    }


    private void showKeyboard() {
        KeyboardUtils.showSoftInput(getContext(), input);
    }

    public EditTextDialog setOnSubmitListener(OnSubmitListener submitListener) {
        this.submitListener = submitListener;
        return this;
    }

    /**
     * Only read when setupContent runs, so a change after show() appears on the next show().
     */
    public EditTextDialog setText(String text) {
        this.text = text;
        return this;
    }

    public interface OnSubmitListener {
        void onSubmit(DialogInterface dialog, String content);
    }
}
