/*
 * Configurable one-field text entry dialog. Setters chained from create store the title, hint,
 * initial text, button labels and colours, input type and a multi-line switch. show then builds
 * the view from those stored values. Both the positive and negative controls send the trimmed text
 * to one listener with a flag that tells them apart, but only the negative one closes the dialog.
 * A clear control, if the layout has one, empties the field and is hidden whenever the field is
 * empty.
 */
package app.mindmap.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import cn.cynevik.android.R;

import app.util.KeyboardUtils;

public class NoteInputDialog extends AlertDialog implements View.OnClickListener, TextWatcher {
    private String hint;
    private String text;
    private CharSequence title;
    private String positiveText;
    private String negativeText;
    /**
     * A value of 0 means the layout's own colour is kept. Only the ColorRes setters change these.
     */
    private int positiveColor;
    private int negativeColor;

    /**
     * Applied only to the single-line layout. The multi-line layout keeps the input type it
     * declares.
     */
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private boolean multiLine = false;

    private EditText inputView;
    private TextView tipView;
    /**
     * Optional: findViewById returns null when the chosen layout has no input_clear view, and
     * every use checks for that.
     */
    private View clearView;

    @Nullable
    private OnConfirmListener listener;

    protected NoteInputDialog(@NonNull Context context) {
        super(context);
    }

    private void focusInput() {
        if (null != inputView) {
            inputView.requestFocus();
            KeyboardUtils.showSoftInput(getContext(), inputView);
        }
    }

    private void initView() {
        // The layout is chosen at show time, so setMultiLine must be called before show.
        int layoutId = multiLine ? R.layout.note_input_alert_dialog_multi_line : R.layout.note_input_alert_dialog;
        View layout = LayoutInflater.from(getContext()).inflate(layoutId, null);
        TextView titleView = layout.findViewById(cn.cynevik.android.R.id.title);
        inputView = layout.findViewById(R.id.input);
        clearView = layout.findViewById(R.id.input_clear);
        tipView = layout.findViewById(R.id.tv_tip);
        TextView positive = layout.findViewById(R.id.positive);
        TextView negative = layout.findViewById(R.id.negative);
        if (null != clearView) clearView.setOnClickListener(this);
        positive.setOnClickListener(this);
        negative.setOnClickListener(this);
        titleView.setText(title);
        // The watcher is added before setText so that the initial text fires afterTextChanged and
        // sets the clear control's visibility. A null text leaves the field empty and hides the
        // clear control.
        inputView.addTextChangedListener(this);
        if (!multiLine) inputView.setInputType(inputType);
        inputView.setText(text);
        // Puts the cursor after the preset text. This is skipped when no text was set.
        if (null != text) inputView.setSelection(inputView.length());
        if (hint != null) inputView.setHint(hint);
        // Empty or unset labels keep the layout's defaults.
        if (!TextUtils.isEmpty(positiveText)) {
            positive.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            negative.setText(negativeText);
        }
        // Because 0 means unset, the colour 0x00000000 can never be applied here.
        if (positiveColor != 0) {
            positive.setTextColor(positiveColor);
        }
        if (negativeColor != 0) {
            negative.setTextColor(negativeColor);
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setContentView(layout);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        inputView.postDelayed(this::focusInput, 200);
    }

    /**
     * Has no effect before show, because tipView is bound only in initView.
     */
    public void setTip(String text) {
        if (null != tipView) {
            tipView.setText(text);
        }
    }

    @Override
    public void dismiss() {
        KeyboardUtils.hideSoftInputFromView(inputView);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.positive) {
            if (null != listener) {
                // The positive path does not dismiss. The listener decides whether to close the
                // dialog, for example after validating the text and calling setTip.
                listener.onConfirm(NoteInputDialog.this, true, inputView.getText().toString().trim());
            }
        } else if (id == R.id.negative) {
            if (null != listener) {
                listener.onConfirm(NoteInputDialog.this, false, inputView.getText().toString().trim());
            }
            // Dismisses after the listener is told, even when no listener is set.
            dismiss();
        } else if (id == R.id.input_clear) {
            // Clearing fires afterTextChanged, which then hides the clear control.
            if (null != inputView) inputView.setText("");
        }
    }

    @Override
    public void show() {
        super.show();
        initView();
    }

    public static NoteInputDialog create(Context activity) {
        return new NoteInputDialog(activity);
    }

    public interface OnConfirmListener {
        void onConfirm(NoteInputDialog dialog, boolean isPositive, String text);
    }

    public NoteInputDialog setListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public NoteInputDialog setTitleRes(int resId) {
        // The string is resolved right away with the dialog's context, not at show time.
        this.title = getContext().getResources().getString(resId);
        return this;
    }

    public NoteInputDialog setTitleText(CharSequence title) {
        this.title = title;
        return this;
    }

    public NoteInputDialog setHintRes(int resId) {
        this.hint = getContext().getResources().getString(resId);
        return this;
    }

    public NoteInputDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public NoteInputDialog setText(String text) {
        this.text = text;
        return this;
    }

    public NoteInputDialog setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public NoteInputDialog setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
        return this;
    }

    public NoteInputDialog setPositiveColorRes(int colorRes) {
        // Resolved right away into an ARGB int. The result is stored where 0 would mean unset.
        this.positiveColor = getContext().getResources().getColor(colorRes);
        return this;
    }

    public NoteInputDialog setNegativeColorRes(int colorRes) {
        this.negativeColor = getContext().getResources().getColor(colorRes);
        return this;
    }

    /**
     * Empty; needed only to satisfy TextWatcher.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (null != clearView) {
            // For example, one typed character shows the clear control, and deleting it hides the
            // control again.
            clearView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }
    }
}
