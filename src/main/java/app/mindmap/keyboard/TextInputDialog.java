/*
 * Builds a dialog with a title, a text field, a clear button and a color picker. Values are set
 * through chained setters, and the result is reported through OnInputConfirmListener. The setters
 * only store values; show inflates the view and fills it in after super.show, so a value set later
 * appears only if show runs again. Confirm reports the trimmed text and the chosen color but
 * leaves the dialog open, while cancel reports and then closes it.
 */
package app.mindmap.keyboard;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.schedule.view.ThemeColorSetView;

import app.util.KeyboardUtils;

public class TextInputDialog extends AlertDialog implements View.OnClickListener, TextWatcher {

    private CharSequence title;
    private String hint;
    private String initialText;
    /**
     * The picker opens on 7 unless setColorType replaces it before show.
     */
    private int colorType = 7;
    private String positiveText;
    private String negativeText;
    private int textColor;
    /**
     * editText, clearView and colorView stay null until buildView runs during show.
     */
    private EditText editText;
    private View clearView;
    private ThemeColorSetView colorView;
    private OnInputConfirmListener listener;

    /**
     * Callers obtain instances through create and then chain the setters.
     */
    protected TextInputDialog(Context context) {
        super(context);
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

    }

    /**
     * Shows the clear button only while the field has text.
     */
    @Override
    public void afterTextChanged(final Editable s) {
        if (clearView != null) {
            clearView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void dismiss() {
        // Hides the soft keyboard from the field before the window closes.
        KeyboardUtils.hideSoftInputFromView(editText);
        super.dismiss();
    }

    @Override
    public void onClick(final View v) {
        int vid = v.getId();
        // Confirm reports true but does not dismiss, so the listener decides when to close, for
        // example after checking the text. Cancel reports false and always closes.
        if (vid == R.id.positive) {
            if (listener != null) {
                listener.onConfirm(this, true, editText.getText().toString().trim(), colorView.getSelectedColorType());
            }
        } else if (vid == R.id.negative) {
            if (listener != null) {
                listener.onConfirm(this, false, editText.getText().toString().trim(), colorView.getSelectedColorType());
            }
            dismiss();
        } else if (vid == R.id.input_clear) {
            if (editText != null) {
                // Clearing the text also hides the clear button through afterTextChanged.
                editText.setText("");
            }
        }
    }

    @Override
    public void show() {
        // super.show runs first so the window exists before buildView replaces its content view.
        super.show();
        buildView();
    }

    private void focusInput() {
        if (editText != null) {
            editText.requestFocus();
            KeyboardUtils.showSoftInput(getContext(), editText);
        }
    }

    private void buildView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.note_cate_color_input_alert_dialog, null);
        TextView titleView = view.findViewById(cn.cynevik.android.R.id.title);
        editText = view.findViewById(R.id.input);
        clearView = view.findViewById(R.id.input_clear);
        TextView positiveView = view.findViewById(R.id.positive);
        TextView negativeView = view.findViewById(R.id.negative);
        colorView = view.findViewById(R.id.theme_color_view);
        colorView.setSelectedStrokeTint(true);
        colorView.setSelectedColorType(colorType);
        clearView.setOnClickListener(this);
        positiveView.setOnClickListener(this);
        negativeView.setOnClickListener(this);
        titleView.setText(title);
        // The watcher is added before setText, so the initial text sets the clear button's
        // visibility at once. Null or empty text hides it, and "abc" shows it.
        editText.addTextChangedListener(this);
        editText.setText(initialText);
        // Places the cursor at the end of the prefilled text.
        if (initialText != null) {
            editText.setSelection(editText.length());
        }
        if (hint != null) {
            editText.setHint(hint);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            positiveView.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            negativeView.setText(negativeText);
        }
        if (textColor != 0) {
            positiveView.setTextColor(textColor);
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setContentView(view);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the field in this dialog.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Focus and the keyboard are requested 300 ms later, once the new content view is in
        // place.
        editText.postDelayed(this::focusInput, 300L);
    }

    public static TextInputDialog create(Context context) {
        return new TextInputDialog(context);
    }

    public TextInputDialog setListener(OnInputConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public TextInputDialog setColorType(int colorType) {
        this.colorType = colorType;
        return this;
    }

    /**
     * Resolves the string right away using the dialog's context. setTitleRes below works the same
     * way.
     */
    public TextInputDialog setHintRes(int hintRes) {
        this.hint = getContext().getResources().getString(hintRes);
        return this;
    }

    public TextInputDialog setInitialText(String text) {
        this.initialText = text;
        return this;
    }

    public TextInputDialog setTitleRes(int titleRes) {
        this.title = getContext().getResources().getString(titleRes);
        return this;
    }

    public interface OnInputConfirmListener {
        /**
         * confirm is true for the positive button and false for the negative one. text is trimmed,
         * and colorType is the picker's current selection.
         */
        void onConfirm(DialogInterface dlg, boolean confirm, String text, int colorType);
    }
}
