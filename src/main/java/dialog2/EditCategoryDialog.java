/*
 * An AlertDialog for editing a category name and choosing a theme colour type. Callers set it up
 * with the chained setters after create() and then call show(). show() inflates the layout and
 * only then applies the stored title, text, hint and colour. Both buttons report the trimmed text
 * and the colour type selected in ThemeColorSetView to OnEditResultListener. Only the negative
 * button also dismisses, so after a positive result the dialog stays open until something else
 * closes it.
 */
package dialog2;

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

public class EditCategoryDialog extends AlertDialog implements View.OnClickListener, TextWatcher {

    private EditText input;
    private View inputClear;
    private OnEditResultListener listener;
    private CharSequence title;
    private int textColor;
    private String positiveText;
    private String negativeText;
    private String text;
    private String hint;

    private ThemeColorSetView colorSetView;
    /**
     * The initial selection handed to ThemeColorSetView. The value reported back comes from the
     * view, not from this field.
     */
    private int colorType = 0;

    protected EditCategoryDialog(Context context) {
        super(context);
    }

    private void focusInput() {
        if (input != null) {
            input.requestFocus();
            KeyboardUtils.showSoftInput(getContext(), input);
        }
    }

    /**
     * Runs on every show() and replaces the window content with a freshly inflated layout.
     */
    private void setupContent() {
        Context context = getContext();
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_schedule_category_editor, null);
        TextView titleView = root.findViewById(cn.cynevik.android.R.id.title);
        input = root.findViewById(R.id.input);
        inputClear = root.findViewById(R.id.input_clear);
        TextView positiveButton = root.findViewById(R.id.positive);
        TextView negativeButton = root.findViewById(R.id.negative);
        colorSetView = root.findViewById(R.id.theme_color_view);
        colorSetView.setSelectedStrokeTint(true);
        colorSetView.setSelectedColorType(colorType);

        inputClear.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        titleView.setText(title);
        // The watcher is attached before setText, so afterTextChanged fires for the initial text
        // and the clear button starts GONE when the text is empty and VISIBLE otherwise.
        input.addTextChangedListener(this);
        input.setText(text);
        // Places the cursor after any preset text.
        if (text != null) {
            input.setSelection(input.length());
        }
        if (hint != null) {
            input.setHint(hint);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        }

        // A value of 0 leaves the positive button's colour as the layout defines it.
        if (textColor != 0) {
            positiveButton.setTextColor(textColor);
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setContentView(root);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this window take soft-keyboard input for the
        // EditText, which was placed after the dialog was set up.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Focus and the keyboard are requested 300 ms later, after the new content has been set on
        // the window.
        input.postDelayed(this::focusInput, 300);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (inputClear != null) {
            inputClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Hides the keyboard on every dismiss path, including the negative button.
     */
    @Override
    public void dismiss() {
        KeyboardUtils.hideSoftInputFromView(input);
        super.dismiss();
    }

    /**
     * The positive branch only notifies the listener and does not close the dialog. The negative
     * branch notifies and then dismisses.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.positive) {
            if (listener != null) {
                listener.onResult(this, true, input.getText().toString().trim(), colorSetView.getSelectedColorType());
            }
        } else if (id == R.id.negative) {
            if (listener != null) {
                listener.onResult(this, false, input.getText().toString().trim(), colorSetView.getSelectedColorType());
            }
            dismiss();
        } else if (id == R.id.input_clear) {
            if (input != null) {
                input.setText("");
            }
        }
    }

    /**
     * super.show() must come first, because setupContent replaces the content of the window that
     * show() sets up.
     */
    @Override
    public void show() {
        super.show();
        setupContent();
    }

    public static EditCategoryDialog create(Context context) {
        return new EditCategoryDialog(context);
    }

    public EditCategoryDialog setListener(OnEditResultListener listener) {
        this.listener = listener;
        return this;
    }

    public EditCategoryDialog setColorType(int colorType) {
        this.colorType = colorType;
        return this;
    }

    /**
     * The string is resolved from the context right away, so the context must be valid when this
     * setter is called.
     */
    public EditCategoryDialog setHintResource(int hint) {
        this.hint = getContext().getResources().getString(hint);
        return this;
    }

    public EditCategoryDialog setText(String text) {
        this.text = text;
        return this;
    }

    public EditCategoryDialog setTitleResource(int title) {
        this.title = getContext().getResources().getString(title);
        return this;
    }

    public interface OnEditResultListener {
        void onResult(DialogInterface dialog, boolean isPositive, String text, int colorType);
    }
}
