/*
 * Shows a rename prompt for a note link inside a DialogFragment. The fragment keeps the default
 * name in its arguments and builds an inner dialog in onCreateDialog. That dialog fills its input
 * with the name, shows the keyboard on start, and on confirm passes the trimmed text to whichever
 * listener the fragment holds at that moment. Cancelling, or confirming blank text, only closes
 * the dialog without any callback.
 */
package cn.cynevik.assistant.android.notes.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.cynevik.android.R;
import cn.cynevik.widget.dialog.CyneVikBaseDialog;

import java.util.Objects;

import kotlin.text.StringsKt;

import app.util.KeyboardUtils;

/**
 * 重命名链接的对话框
 */
public final class RenameLinkDialogFragment extends DialogFragment {

    /**
     * The default text goes into the arguments bundle, so a fragment recreated by the system keeps
     * it. The bundle cannot hold the listener: the host gives it again through setListener.
     */
    public static final class Companion {
        public RenameLinkDialogFragment newInstance(String defaultText, OnRenameListener listener) {
            RenameLinkDialogFragment f = new RenameLinkDialogFragment();
            Bundle args = new Bundle();
            args.putString("default_text", defaultText);
            f.setArguments(args);
            f.listener = listener;
            return f;
        }
    }

    public static final Companion Companion = new Companion();

    /**
     * The factory as Kotlin callers name it, a static call on the class.
     */
    public static RenameLinkDialogFragment newInstance(String defaultText, OnRenameListener listener) {
        return Companion.newInstance(defaultText, listener);
    }

    public interface OnRenameListener {
        void onRenamed(String newDisplayName);
    }

    private OnRenameListener listener;

    public void setListener(OnRenameListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        // Wrapping the listener lets the inner dialog call it unconditionally. The field is read
        // at confirm time, so a listener given again after recreation is the one called.
        Dialog dialog = new RenameLinkDialog(context, requireArguments().getString("default_text", ""), (name) -> {
            if (listener != null) {
                listener.onRenamed(name);
            }
        });
        // Only the buttons close the dialog; a touch outside the window is ignored.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    // ---------- Inner Dialog ----------
    private static final class RenameLinkDialog extends CyneVikBaseDialog {
        private final String defaultText;
        /**
         * This is always the fragment's null-checking wrapper, so it is never null here.
         */
        private final OnRenameListener listener;

        private EditText inputField;
        private TextView negativeButton, positiveButton;

        public RenameLinkDialog(Context context, String defaultText, OnRenameListener listener) {
            super(context);
            this.defaultText = defaultText;
            this.listener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This must run before setContentView, because the no-title feature request has to
            // come before any content is set.
            applyWindowStyle();
            setContentView(R.layout.dialog_rename_link);
            // findViews can only work after the layout is set, and the two binding steps after it
            // use the fields it fills.
            findViews();
            bindInputText();
            bindButtons();
        }

        @Override
        protected void onStart() {
            super.onStart();
            // 自动弹出键盘
            inputField.setFocusable(true);
            inputField.setFocusableInTouchMode(true);
            inputField.requestFocus();
            inputField.postDelayed(() -> KeyboardUtils.showSoftInput(getContext(), inputField), 200);
        }

        // ---------- Window configuration ----------
        private void applyWindowStyle() {
            Window w = getWindow();
            if (w == null) return;
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            w.getDecorView().setPadding(0, 0, 0, 0);
            w.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            setGravity(Gravity.CENTER);
            WindowManager.LayoutParams p = w.getAttributes();
            // The width fills the window and the height follows the content.
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            w.setAttributes(p);
        }

        private void findViews() {
            View inputView = findViewById(R.id.et_input);
            // Each lookup throws at once if the layout lacks the id, rather than failing later
            // with a null reference on a click.
            Objects.requireNonNull(inputView);
            this.inputField = (EditText) inputView;
            View negativeView = findViewById(R.id.tv_negative);
            Objects.requireNonNull(negativeView);
            this.negativeButton = (TextView) negativeView;
            View positiveView = findViewById(R.id.tv_positive);
            Objects.requireNonNull(positiveView);
            this.positiveButton = (TextView) positiveView;
        }

        private void bindInputText() {
            inputField.setHint("输入笔记名称");
            inputField.setText(defaultText);
        }

        private void bindButtons() {
            negativeButton.setOnClickListener(this::onNegativeClick);
            positiveButton.setOnClickListener(this::onPositiveClick);
        }

        private void onNegativeClick(View v) {
            dismiss();
        }

        private void onPositiveClick(View v) {
            // Leading and trailing whitespace is removed before the check. For example, "  Trip
            // notes " becomes "Trip notes", while "   " becomes empty.
            String text = StringsKt.trim(inputField.getText().toString()).toString();
            // Blank input closes the dialog without calling the listener, so an empty name is
            // never reported.
            if (TextUtils.isEmpty(text)) {
                dismiss();
                return;
            }
            listener.onRenamed(text);
            dismiss();
        }
    }
}
