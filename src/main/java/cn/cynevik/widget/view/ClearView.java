/*
 * Image view that acts as a clear button for a single TextView. attachTo makes it visible only
 * while the target's text is non-empty, and a TextWatcher keeps that visibility in step with later
 * edits. A click empties the target, which in turn hides the button through the watcher. detach
 * removes the watcher and the click listener. attachTo calls detach first, so attaching to a new
 * view releases the previous one.
 */
package cn.cynevik.widget.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Objects;

public class ClearView extends AppCompatImageView {

    /**
     * 目标控件
     */
    private TextView targetView = null;
    /**
     * A single watcher is built in the constructor and reused for every target.
     * removeTextChangedListener needs that same instance to unregister it.
     */
    private TextWatcher textWatcher;

    public ClearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWatcher();
    }

    /**
     * 关联目标控件
     *
     * @param target 目标控件
     */
    public void attachTo(TextView target) {
        Objects.requireNonNull(target);
        // Drops any earlier target so one ClearView never listens to two TextViews.
        detach();
        this.targetView = target;
        String text = targetView.getText().toString();
        // Sets the initial state, because the watcher only reacts to edits made after this point.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        this.targetView.addTextChangedListener(textWatcher);
        // The click listener is set here and cleared in detach, so clearText only runs while a
        // target is attached.
        this.setOnClickListener(this::clearText);
    }

    public void detach() {
        if (targetView == null) {
            return;
        }
        targetView.removeTextChangedListener(textWatcher);
        this.setOnClickListener(null);
        this.targetView = null;
    }

    private void initWatcher() {
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // GONE rather than INVISIBLE, so the empty state also gives up its layout space.
                setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
            }
        };
    }

    private void clearText(View view) {
        // Setting empty text fires afterTextChanged, which hides this view.
        targetView.setText("");
    }
}
