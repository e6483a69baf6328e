/*
 * Coordinates the soft keyboard with custom input panels under one rule: at most one panel, held
 * in x, is current, and showing the keyboard or another panel hides it. Panels are
 * InputVisibilityListener implementations that are told to show at the keyboard height or to hide.
 * Keyboard open and close events come from the KeyboardAwareLayout base, to which this layout
 * registers itself as listener.
 */
package cn.cynevik.assistant.android.chat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import app.service.WindowServices;

public class InputAwareLayout extends KeyboardAwareLayout implements KeyboardAwareLayout.KeyboardListener {

    public interface InputVisibilityListener {
        void onInputShown(int height, boolean hasText);

        void onInputHidden(boolean animate);
    }

    private InputVisibilityListener x;

    public InputAwareLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputAwareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addKeyboardListener(this);
    }

    /**
     * Clears x after notifying, so a second call does nothing.
     */
    public void hideCurrentInput(boolean provoked) {
        if (x != null) {
            x.onInputHidden(provoked);
        }
        x = null;
    }

    public void hideKeyboard(EditText et) {
        if (isKeyboardOpen()) {
            hideSoftInput(et, null);
        } else {
            hideCurrentInput(false);
        }
    }

    public void hideSoftInput(EditText et, final Runnable onHidden) {
        if (onHidden != null) {
            postOnKeyboardClose(onHidden);
        }

        WindowServices.getInputMethodManager(et.getContext())
                .hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * With the keyboard open, the old panel is hidden and the new one is shown only in the
     * Runnable queued through postOnKeyboardClose, and hasText is then always true.
     */
    public void showInputPanel(EditText et, final InputVisibilityListener inputPanelListener) {
        if (isKeyboardOpen()) {
            hideSoftInput(et, new Runnable() {
                @Override
                public void run() {
                    hideCurrentInput(true);
                    inputPanelListener.onInputShown(getKeyboardHeight(), true);
                    x = inputPanelListener;
                }
            });
        } else {
            if (x != null) {
                x.onInputHidden(true);
            }
            // hasText is read before x is replaced, so it is true only when another panel was
            // showing.
            inputPanelListener.onInputShown(getKeyboardHeight(), x != null);
            x = inputPanelListener;
        }
    }

    public void showSoftInput(final EditText et) {
        postOnKeyboardOpen(new Runnable() {
            @Override
            public void run() {
                hideCurrentInput(true);
            }
        });

        // Focus and the show request are posted to the field's queue, while the Runnable queued
        // through postOnKeyboardOpen hides the current panel.
        et.post(new Runnable() {
            @Override
            public void run() {
                et.requestFocus();
                WindowServices.getInputMethodManager(et.getContext()).showSoftInput(et, 0);
            }
        });
    }

    @Override
    public void onKeyboardShown() {
        hideCurrentInput(true);
    }

    public InputVisibilityListener getCurrentInput() {
        return x;
    }
}
