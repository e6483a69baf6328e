/*
 * Prompts for a line of text in a dialog whose layout depends on type, and shows the typed text in
 * a name label while the user types. When OK is pressed, the trimmed text goes to the
 * SubmitListener. setType must be called before the dialog is created, because onCreateDialog
 * reads type once. The listener is read only when OK is clicked.
 */
package cn.cynevik.assistant.android.more;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cynevik.android.R;

public class ShortcutDialogFragment extends DialogFragment {

    @BindView(R.id.input)
    EditText editText;
    @BindView(R.id.tv_name)
    TextView tvName;

    private SubmitListener listener;
    /**
     * 0 picks the note layout and any other value picks the calendar layout; the field stays 0
     * until setType is called.
     */
    private int type;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Whichever layout is chosen must contain input, tv_name, tv_ok and tv_cancel, because the
        // view binding requires each of these ids.
        View view = LayoutInflater.from(getActivity()).inflate(type == 0 ?
                R.layout.shortcut_note_dialog : R.layout.shortcut_calendar_dialog, null);
        ButterKnife.bind(this, view);
        builder.setView(view);
        return builder.create();
    }

    @OnClick(R.id.tv_ok)
    public void ok() {
        // The dialog is dismissed before the listener runs; the listener is read once into a
        // local, so the null check and the call use the same reference.
        dismiss();
        SubmitListener listener = this.listener;
        if (listener != null) {
            // Text is trimmed, so " memo " arrives as "memo" and whitespace-only input as an empty
            // string; empty text is still delivered.
            listener.onSubmit(editText.getText().toString().trim());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered here, after onCreateDialog has bound editText and tvName.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // Whitespace-only input counts as empty: " a " shows "a", but "   " restores the
                // shortcut_note_label text.
                if (!text.isEmpty()) {
                    tvName.setText(text);
                } else {
                    tvName.setText(R.string.shortcut_note_label);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @OnClick(R.id.tv_cancel)
    public void close() {
        dismiss();
    }

    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Receives the trimmed input when OK is clicked; it is not called when the dialog is
     * cancelled.
     */
    public interface SubmitListener {

        void onSubmit(String text);
    }
}
