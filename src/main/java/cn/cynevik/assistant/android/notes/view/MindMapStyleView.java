/*
 * Lets the user pick one of four mind-map layout directions and one of two connector line styles,
 * with each choice shown as a group of image buttons. The current choices live in the direction
 * and lineMode fields. A click on a button writes the field, refreshes that group's selected flags
 * and then tells the registered listener. The public setters only write the field and refresh the
 * flags, and never call a listener.
 */
package cn.cynevik.assistant.android.notes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cynevik.android.R;

import app.note.webbridge.EditorCommands;

/**
 * 思维导图样式选择视图
 * - 导图方向：从左到右、从右到左、二者均生长、从上向下
 * - 线条样式：直线、曲线
 */
public final class MindMapStyleView extends FrameLayout {

    private ImageView ivLeftToRight;
    private ImageView ivRightToLeft;
    private ImageView ivLeftAndRight;
    private ImageView ivTopToBottom;
    private ImageView ivLineStyleLine;
    private ImageView ivLineStyleCurve;

    /**
     * Default shown before any setter or click; setDirection(null) also falls back to this value.
     */
    private EditorCommands.LayoutDirection direction = EditorCommands.LayoutDirection.LEFT_TO_RIGHT;
    /**
     * Default line mode; setLineMode(null) also falls back to LINE.
     */
    private EditorCommands.LineMode lineMode = EditorCommands.LineMode.LINE;

    /**
     * Optional; while null, direction clicks update only this view's own state.
     */
    private OnDirectionChangeListener directionListener;
    private OnLineModeChangeListener lineModeListener;

    /**
     * Called only from button clicks, after the selection flags are already refreshed, with the
     * newly chosen direction.
     */
    public interface OnDirectionChangeListener {
        void onDirectionChanged(EditorCommands.LayoutDirection direction);
    }

    public interface OnLineModeChangeListener {
        void onLineModeChanged(EditorCommands.LineMode lineMode);
    }

    /**
     * Inflation must come first because bindViews looks the buttons up among the inflated
     * children, and both the click setup and the selection refresh need those references. The last
     * two calls make the default LEFT_TO_RIGHT and LINE buttons appear selected before any
     * interaction.
     */
    public MindMapStyleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        LayoutInflater.from(context).inflate(R.layout.view_mind_map_stype, this, true);

        bindViews();
        setupClickListeners();
        updateDirectionSelection();
        updateLineModeSelection();
    }

    /**
     * Two-argument form used when the view is declared in layout XML; it passes zero for both
     * style arguments, so no default style attribute or resource is applied.
     */
    public MindMapStyleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    /**
     * Each id must exist in the inflated layout, otherwise findViewById returns null and the
     * setOnClickListener calls that follow throw.
     */
    private void bindViews() {
        ivLeftToRight = findViewById(R.id.iv_left_to_right);
        ivRightToLeft = findViewById(R.id.iv_right_to_left);
        ivLeftAndRight = findViewById(R.id.iv_left_and_right);
        ivTopToBottom = findViewById(R.id.iv_top_to_bottom);
        ivLineStyleLine = findViewById(R.id.iv_line_style_line);
        ivLineStyleCurve = findViewById(R.id.iv_line_style_curve);
    }

    private void setupClickListeners() {
        // Every handler keeps the same order: write the field, refresh the group's flags, then
        // notify, so a listener reading the view sees the new selection. Clicking a button that is
        // already selected still notifies.
        ivLeftToRight.setOnClickListener(v -> {
            direction = EditorCommands.LayoutDirection.LEFT_TO_RIGHT;
            updateDirectionSelection();
            notifyDirectionChanged();
        });

        ivRightToLeft.setOnClickListener(v -> {
            direction = EditorCommands.LayoutDirection.RIGHT_TO_LEFT;
            updateDirectionSelection();
            notifyDirectionChanged();
        });

        ivLeftAndRight.setOnClickListener(v -> {
            direction = EditorCommands.LayoutDirection.LEFT_AND_RIGHT;
            updateDirectionSelection();
            notifyDirectionChanged();
        });

        ivTopToBottom.setOnClickListener(v -> {
            direction = EditorCommands.LayoutDirection.TOP_TO_BOTTOM;
            updateDirectionSelection();
            notifyDirectionChanged();
        });

        ivLineStyleLine.setOnClickListener(v -> {
            lineMode = EditorCommands.LineMode.LINE;
            updateLineModeSelection();
            notifyLineModeChanged();
        });

        ivLineStyleCurve.setOnClickListener(v -> {
            lineMode = EditorCommands.LineMode.CURVE;
            updateLineModeSelection();
            notifyLineModeChanged();
        });
    }

    /**
     * Sets the button matching direction to selected and clears the other three; a value outside
     * these four cases leaves all flags untouched.
     */
    private void updateDirectionSelection() {
        switch (direction) {
            case LEFT_TO_RIGHT:
                ivLeftToRight.setSelected(true);
                ivRightToLeft.setSelected(false);
                ivLeftAndRight.setSelected(false);
                ivTopToBottom.setSelected(false);
                break;
            case RIGHT_TO_LEFT:
                ivLeftToRight.setSelected(false);
                ivRightToLeft.setSelected(true);
                ivLeftAndRight.setSelected(false);
                ivTopToBottom.setSelected(false);
                break;
            case LEFT_AND_RIGHT:
                ivLeftToRight.setSelected(false);
                ivRightToLeft.setSelected(false);
                ivLeftAndRight.setSelected(true);
                ivTopToBottom.setSelected(false);
                break;
            case TOP_TO_BOTTOM:
                ivLeftToRight.setSelected(false);
                ivRightToLeft.setSelected(false);
                ivLeftAndRight.setSelected(false);
                ivTopToBottom.setSelected(true);
                break;
        }
    }

    private void updateLineModeSelection() {
        switch (lineMode) {
            case LINE:
                ivLineStyleLine.setSelected(true);
                ivLineStyleCurve.setSelected(false);
                break;
            case CURVE:
                ivLineStyleLine.setSelected(false);
                ivLineStyleCurve.setSelected(true);
                break;
        }
    }

    /**
     * Programmatic counterpart of the click handlers that never calls the listener, so it can
     * mirror editor state without echoing a change back. Null resets to LEFT_TO_RIGHT and always
     * refreshes. An equal value returns early, e.g. calling setDirection(TOP_TO_BOTTOM) twice
     * refreshes the buttons only once.
     */
    public void setDirection(EditorCommands.LayoutDirection dir) {
        if (dir == null) {
            direction = EditorCommands.LayoutDirection.LEFT_TO_RIGHT;
            updateDirectionSelection();
            return;
        }

        if (dir == direction) {
            return;
        }
        direction = dir;
        updateDirectionSelection();
    }

    /**
     * Same rules as setDirection: no listener call, null restores LINE, and a repeated value
     * returns without refreshing.
     */
    public void setLineMode(EditorCommands.LineMode mode) {
        if (mode == null) {
            lineMode = EditorCommands.LineMode.LINE;
            updateLineModeSelection();
            return;
        }

        if (mode == lineMode) {
            return;
        }
        lineMode = mode;
        updateLineModeSelection();
    }

    /**
     * Reads the field at call time, so it must run after the click handler has written the new
     * value.
     */
    private void notifyDirectionChanged() {
        if (directionListener != null) {
            directionListener.onDirectionChanged(direction);
        }
    }

    private void notifyLineModeChanged() {
        if (lineModeListener != null) {
            lineModeListener.onLineModeChanged(lineMode);
        }
    }

    public void setOnDirectionChangeListener(OnDirectionChangeListener listener) {
        this.directionListener = listener;
    }

    public void setOnLineModeChangeListener(OnLineModeChangeListener listener) {
        this.lineModeListener = listener;
    }
}
