/*
 * Single-line edit text whose Next or Done action passes its non-blank text and itself to the
 * callback set with setOnActionNext, then clears the field. The constructor registers the view as
 * its own editor-action and focus listener, so replacing either listener from outside disables the
 * matching behavior; focus changes are only logged.
 */
package cn.cynevik.calendar.android.plan.component;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import app.view.util.ResourceExtKt;

import cn.cynevik.android.R;

import kotlin.jvm.functions.Function2;

import kotlin.text.StringsKt;

import kotlin.Unit;

public final class QuickOperateEditText extends AppCompatEditText implements TextView.OnEditorActionListener, View.OnFocusChangeListener {

    public QuickOperateEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public QuickOperateEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLines(1);
        setImeOptions(EditorInfo.IME_ACTION_NEXT);
        setOnEditorActionListener(this);
        setOnFocusChangeListener(this);
    }

    /**
     * Called with this view and the text before clearing; while null, the action still clears the
     * field and is consumed.
     */
    private Function2<? super EditText, ? super String, Unit> actionNextCallback;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Editable text = getText();
        // Null text, or text that StringsKt.isBlank accepts, returns false and leaves the action to
        // default handling.
        if (text == null || StringsKt.isBlank(text)) {
            return false;
        }
        // IME_ACTION_NEXT, set in the constructor, and IME_ACTION_DONE are consumed here. Other
        // action ids return false.
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
            if (actionNextCallback != null) {
                actionNextCallback.invoke(this, text.toString());
            }
            // Clearing after the callback means it receives the submitted text as a string, while
            // the field is empty once the method returns true.
            setText(ResourceExtKt.toEditable(""));
            return true;
        }
        return false;
    }

    public final Function2<EditText, String, Unit> getOnActionNext() {
        // Returns the stored callback as is, with its wildcard types cast away.
        return (Function2<EditText, String, Unit>) this.actionNextCallback;
    }

    public final void setOnActionNext(Function2<? super EditText, ? super String, Unit> actionNextCallback) {
        this.actionNextCallback = actionNextCallback;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.d("FocusTest", "QuickOperateEditText");
    }
}
