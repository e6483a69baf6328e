/*
 * Inflates a panel of thirty Markdown key buttons in six rows of five, plus a pin check box and a
 * close button, and turns taps into callbacks. A single shared click listener maps each key's view
 * id to the text it inserts and hands that text to the KeyClickListener. After an insertion the
 * panel asks to be closed through the CloseClickListener unless the pin box is checked, so an
 * unpinned panel closes after one key. Both listeners can be set at any time, because clicks read
 * the fields when they happen.
 */
package cn.cynevik.assistant.android.notes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cynevik.android.R;

/**
 * Never hides or removes itself; closing is left to whoever handles the close callback.
 */
public final class MarkdownCharacterPanel extends FrameLayout {

    /**
     * Both listeners start null, and each click checks for null, so taps made before they are set
     * do nothing.
     */
    private CloseClickListener closeClickListener;
    private KeyClickListener keyClickListener;

    /**
     * Read on every key tap to decide whether the panel should stay open.
     */
    private final CheckBox pinCheckBox;
    private final ImageButton closeButton;

    public MarkdownCharacterPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public MarkdownCharacterPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Inflation must come first: the two lookups below and bindKeys all search the inflated
        // children, and a missing id would leave a null and make setOnClickListener throw.
        LayoutInflater.from(context).inflate(R.layout.view_markdown_tool_panel, this, true);
        pinCheckBox = findViewById(R.WidgetViewIds.cb_pin);
        closeButton = findViewById(R.WidgetViewIds.ib_close);

        bindKeys();
    }

    /** Default-arguments constructor: mask bits 2, 4 and 8 leave out attrs, defStyleAttr and defStyleRes. */
    public MarkdownCharacterPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes,
                                  int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
    }

    /**
     * Replacing the listener takes effect on the next tap, since the lambdas in bindKeys read the
     * field rather than capturing its value.
     */
    public void setOnCloseClickListener(CloseClickListener listener) {
        this.closeClickListener = listener;
    }

    public void setOnKeyClickListener(KeyClickListener listener) {
        this.keyClickListener = listener;
    }

    /**
     * Uses one listener for all thirty keys, telling them apart by view id, and a separate one for
     * the close button.
     */
    private void bindKeys() {
        closeButton.setOnClickListener(v -> {
            if (closeClickListener != null) {
                closeClickListener.onCloseClicked();
            }
        });

        OnClickListener keyListener = v -> {
            // Without a key listener a tap does nothing at all, including the auto-close check at
            // the end.
            if (keyClickListener == null) return;
            int id = v.getId();

            // The two digits are the row, matching the row comments below, and then the position
            // in it; for example ib_key_23 is the fourth key of row 2 and inserts three backticks.
            if (id == R.WidgetViewIds.ib_key_00) {
                keyClickListener.onKeyInserted("# ");
            } else if (id == R.WidgetViewIds.ib_key_01) {
                keyClickListener.onKeyInserted("## ");
            } else if (id == R.WidgetViewIds.ib_key_02) {
                keyClickListener.onKeyInserted("### ");
            } else if (id == R.WidgetViewIds.ib_key_03) {
                // The Java literal is a single backslash character.
                keyClickListener.onKeyInserted("\\");
            } else if (id == R.WidgetViewIds.ib_key_04) {
                keyClickListener.onKeyInserted("/");
            } else if (id == R.WidgetViewIds.ib_key_10) {
                keyClickListener.onKeyInserted("*");
            } else if (id == R.WidgetViewIds.ib_key_11) {
                keyClickListener.onKeyInserted("-");
            } else if (id == R.WidgetViewIds.ib_key_12) {
                keyClickListener.onKeyInserted("+");
            } else if (id == R.WidgetViewIds.ib_key_13) {
                keyClickListener.onKeyInserted("|");
            } else if (id == R.WidgetViewIds.ib_key_14) {
                keyClickListener.onKeyInserted("~");
            } else if (id == R.WidgetViewIds.ib_key_20) {
                keyClickListener.onKeyInserted("<");
            } else if (id == R.WidgetViewIds.ib_key_21) {
                keyClickListener.onKeyInserted(">");
            } else if (id == R.WidgetViewIds.ib_key_22) {
                keyClickListener.onKeyInserted("`");
            } else if (id == R.WidgetViewIds.ib_key_23) {
                keyClickListener.onKeyInserted("```");
            } else if (id == R.WidgetViewIds.ib_key_24) {
                keyClickListener.onKeyInserted("^");
            } else if (id == R.WidgetViewIds.ib_key_30) {
                keyClickListener.onKeyInserted("[");
            } else if (id == R.WidgetViewIds.ib_key_31) {
                keyClickListener.onKeyInserted("]");
            } else if (id == R.WidgetViewIds.ib_key_32) {
                // Some keys insert multi-character strings such as [[, {{ and ```, and the heading
                // keys carry a trailing space; the listener receives the whole string in one call.
                keyClickListener.onKeyInserted("[[");
            } else if (id == R.WidgetViewIds.ib_key_33) {
                keyClickListener.onKeyInserted("(");
            } else if (id == R.WidgetViewIds.ib_key_34) {
                keyClickListener.onKeyInserted(")");
            } else if (id == R.WidgetViewIds.ib_key_40) {
                keyClickListener.onKeyInserted("{");
            } else if (id == R.WidgetViewIds.ib_key_41) {
                keyClickListener.onKeyInserted("}");
            } else if (id == R.WidgetViewIds.ib_key_42) {
                keyClickListener.onKeyInserted("{{");
            } else if (id == R.WidgetViewIds.ib_key_43) {
                keyClickListener.onKeyInserted("!");
            } else if (id == R.WidgetViewIds.ib_key_44) {
                keyClickListener.onKeyInserted("@");
            } else if (id == R.WidgetViewIds.ib_key_50) {
                keyClickListener.onKeyInserted("$");
            } else if (id == R.WidgetViewIds.ib_key_51) {
                keyClickListener.onKeyInserted("&");
            } else if (id == R.WidgetViewIds.ib_key_52) {
                keyClickListener.onKeyInserted("_");
            } else if (id == R.WidgetViewIds.ib_key_53) {
                keyClickListener.onKeyInserted(":");
            } else if (id == R.WidgetViewIds.ib_key_54) {
                keyClickListener.onKeyInserted(".");
            }

            // Runs for any id, even one not matched above, as long as a key listener exists; with
            // the pin box checked the panel stays open for more keys.
            if (!pinCheckBox.isChecked() && closeClickListener != null) {
                closeClickListener.onCloseClicked();
            }
        };

        // 0
        findViewById(R.WidgetViewIds.ib_key_00).setOnClickListener(keyListener);
        // findViewById returns null for an id missing from the layout, which would throw here
        // during construction.
        findViewById(R.WidgetViewIds.ib_key_01).setOnClickListener(keyListener);
        findViewById(R.WidgetViewIds.ib_key_02).setOnClickListener(keyListener);
        findViewById(R.WidgetViewIds.ib_key_03).setOnClickListener(keyListener);
        findViewById(R.WidgetViewIds.ib_key_04).setOnClickListener(keyListener);
        // 1
        findViewById(R.WidgetViewIds.ib_key_10).setOnClickListener(keyListener);
        findViewById(R.WidgetViewIds.ib_key_11).setOnClickListener(keyListener);
        findViewById(R.WidgetViewIds.ib_key_12).setOnClickListener(keyListener);
        findViewById(R.WidgetViewIds.ib_key_13).setOnClickListener(keyListener);
        findViewById(R.WidgetViewIds.ib_key_14).setOnClickListener(keyListener);
        // 2
        findViewById(R.WidgetViewIds.ib_key_20).setOnClickListener(keyListener);
        findViewById(R.WidgetViewIds.ib_key_21).setOnClickListener(keyListener);
        findViewById(R.WidgetViewIds.ib_key_22).setOnClickListener(keyListener);
        findViewById(R.WidgetViewIds.ib_key_23).setOnClickListener(keyListener);
        findViewById(R.WidgetViewIds.ib_key_24).setOnClickListener(keyListener);
        // 3
        findViewById(R.WidgetViewIds.ib_key_30).setOnClickListener(keyListener);
        findViewById(R.WidgetViewIds.ib_key_31).setOnClickListener(keyListener);
        findViewById(R.WidgetViewIds.ib_key_32).setOnClickListener(keyListener);
        findViewById(R.WidgetViewIds.ib_key_33).setOnClickListener(keyListener);
        findViewById(R.WidgetViewIds.ib_key_34).setOnClickListener(keyListener);
        // 4
        findViewById(R.WidgetViewIds.ib_key_40).setOnClickListener(keyListener);
        findViewById(R.WidgetViewIds.ib_key_41).setOnClickListener(keyListener);
        findViewById(R.WidgetViewIds.ib_key_42).setOnClickListener(keyListener);
        findViewById(R.WidgetViewIds.ib_key_43).setOnClickListener(keyListener);
        findViewById(R.WidgetViewIds.ib_key_44).setOnClickListener(keyListener);
        // 5
        findViewById(R.WidgetViewIds.ib_key_50).setOnClickListener(keyListener);
        findViewById(R.WidgetViewIds.ib_key_51).setOnClickListener(keyListener);
        findViewById(R.WidgetViewIds.ib_key_52).setOnClickListener(keyListener);
        findViewById(R.WidgetViewIds.ib_key_53).setOnClickListener(keyListener);
        findViewById(R.WidgetViewIds.ib_key_54).setOnClickListener(keyListener);
    }

    /**
     * Fired by the close button and after each unpinned key insertion.
     */
    public interface CloseClickListener {
        void onCloseClicked();
    }

    /**
     * Receives the literal text to insert; the panel keeps no cursor and inserts nothing itself.
     */
    public interface KeyClickListener {
        void onKeyInserted(@NonNull String key);
    }
}
