/*
 * Shows a dialog with a text field, a clear button, five category icons of which one is picked at
 * a time, and positive and negative buttons, then reports the trimmed text and the chosen category
 * index to an OnInputConfirmListener. The builder-style setters only store values. show() first
 * lets AlertDialog create its window, then setupContent() inflates the layout and applies those
 * stored values, so the setters must run before show(). Each show() rebuilds the content and
 * resets the category to 0. The keyboard is raised 300 ms after setup and hidden again in
 * dismiss().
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.cynevik.android.R;

import app.util.KeyboardUtils;

public class CategoryInputDialog extends AlertDialog implements View.OnClickListener, TextWatcher {
    private OnInputConfirmListener onInputConfirmListener;
    private String positiveText;
    private String negativeText;
    private CharSequence title;
    private String inputText;
    private EditText etInput;
    private View ivClear;
    private ImageView iv_custom;
    private ImageView iv_book;
    private ImageView iv_shopping;
    private ImageView iv_movie;
    private ImageView iv_music;
    private String hint;
    /**
     * Resolved colour for the positive button; 0 means unset, so a colour resource that resolves
     * to fully transparent black is ignored as well.
     */
    private int textColor;
    /**
     * Index of the highlighted category, 0 to 4 in the order custom, book, shopping, movie, music;
     * it is passed unchanged to the listener.
     */
    private int categoryIndex = 0;

    protected CategoryInputDialog(Context context) {
        super(context);
    }

    public static CategoryInputDialog create(Context context) {
        return new CategoryInputDialog(context);
    }

    private void focusInput() {
        if (etInput != null) {
            etInput.requestFocus();
            // Focus is requested first so the soft keyboard has a focused editor to attach to.
            KeyboardUtils.showSoftInput(getContext(), etInput);
        }
    }

    private void setupContent() {
        // Inflated without a parent and installed as the whole window content at the end,
        // replacing AlertDialog's own layout.
        View content = LayoutInflater.from(getContext()).inflate(R.layout.todo_cate_add_input_alert_dialog, null);
        TextView tvTitle = content.findViewById(cn.cynevik.android.R.id.title);
        etInput = content.findViewById(R.id.input);
        ivClear = content.findViewById(R.id.input_clear);
        TextView ivPositive = content.findViewById(R.id.positive);
        TextView ivNegative = content.findViewById(R.id.negative);
        iv_custom = content.findViewById(R.id.iv_custom);
        iv_book = content.findViewById(R.id.iv_book);
        iv_shopping = content.findViewById(R.id.iv_shopping);
        iv_movie = content.findViewById(R.id.iv_movie);
        iv_music = content.findViewById(R.id.iv_music);
        // Resets the highlight and categoryIndex to custom (0) on every show, even if an earlier
        // showing picked another category.
        selectCategory(0);
        iv_custom.setOnClickListener(this);
        iv_book.setOnClickListener(this);
        iv_shopping.setOnClickListener(this);
        iv_movie.setOnClickListener(this);
        iv_music.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        ivPositive.setOnClickListener(this);
        ivNegative.setOnClickListener(this);
        tvTitle.setText(title);
        // The watcher is attached before setText so that afterTextChanged runs for the initial
        // value: with inputText null the field is empty and the clear button is hidden.
        etInput.addTextChangedListener(this);
        etInput.setText(inputText);
        // Moves the caret to the end of the prefilled text; with no prefill the caret stays at 0.
        if (inputText != null) {
            etInput.setSelection(etInput.length());
        }
        if (hint != null) {
            etInput.setHint(hint);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            ivPositive.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            ivNegative.setText(negativeText);
        }

        if (textColor != 0) {
            ivPositive.setTextColor(textColor);
        }
        // The transparent window background removes the default dialog frame so that only the
        // inflated layout is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setContentView(content);
        // AlertDialog can set this flag when its content has no text editor at creation; clearing
        // it lets the soft keyboard open for etInput.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The 300 ms delay gives the freshly set content time to attach before the keyboard is
        // requested.
        etInput.postDelayed(() -> focusInput(), 300);
    }

    /**
     * Marks exactly one icon for indices 0 to 4; any other index clears all five but is still
     * stored.
     */
    private void selectCategory(int index) {
        categoryIndex = index;
        iv_custom.setSelected(index == 0);
        iv_book.setSelected(index == 1);
        iv_shopping.setSelected(index == 2);
        iv_movie.setSelected(index == 3);
        iv_music.setSelected(index == 4);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Hides the clear button whenever the field is empty and shows it otherwise.
        if (ivClear != null) {
            ivClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before the window goes away so that it does not stay open over the
        // screen below.
        KeyboardUtils.hideSoftInputFromView(etInput);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_clear:
                if (etInput != null) {
                    etInput.setText("");
                }
                break;
            // Positive does not dismiss; closing is left to the listener, for example after it has
            // checked the text.
            case R.id.positive:
                if (onInputConfirmListener != null) {
                    onInputConfirmListener.onConfirm(CategoryInputDialog.this, true, etInput.getText().toString().trim(), categoryIndex);
                }
                break;
            // Negative notifies with isPositive false and then always dismisses.
            case R.id.negative:
                if (onInputConfirmListener != null) {
                    onInputConfirmListener.onConfirm(CategoryInputDialog.this, false, etInput.getText().toString().trim(), categoryIndex);
                }
                dismiss();
                break;
            case R.id.iv_custom:
                selectCategory(0);
                break;
            case R.id.iv_book:
                selectCategory(1);
                break;
            case R.id.iv_shopping:
                selectCategory(2);
                break;
            case R.id.iv_movie:
                selectCategory(3);
                break;
            case R.id.iv_music:
                selectCategory(4);
                break;
        }
    }

    @Override
    public void show() {
        // super.show() must come first because it creates the window whose content setupContent
        // replaces.
        super.show();
        setupContent();
    }

    public CategoryInputDialog setOnConfirmListener(OnInputConfirmListener onInputConfirmListener) {
        this.onInputConfirmListener = onInputConfirmListener;
        return this;
    }

    public CategoryInputDialog setHint(int resId) {
        this.hint = getContext().getResources().getString(resId);
        return this;
    }

    public CategoryInputDialog setTitleRes(int resId) {
        this.title = getContext().getResources().getString(resId);
        return this;
    }

    public CategoryInputDialog setTextColor(int color) {
        // Takes a colour resource id, not a colour value, and resolves it at once through the
        // context.
        this.textColor = getContext().getResources().getColor(color);
        return this;
    }

    /**
     * dialog is this dialog; input is trimmed, so a field holding only spaces arrives as an empty
     * string.
     */
    public interface OnInputConfirmListener {
        void onConfirm(DialogInterface dialog, boolean isPositive, String input, int categoryIndex);
    }
}
