/*
 * A FrameLayout for choosing a node's border mode from two items, rectangle and line, and whether
 * its stroke is shown through a radio group. The current state lives in nodeShape and showStroke.
 * Clicks, radio changes and the public setters each return early when the value is unchanged.
 * Otherwise they update that state first, refresh the matching views where needed and then call
 * the relevant listener. Unlike the color keyboards, every real change here notifies, whether it
 * comes from the user or from code.
 */
package app.mindmap.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import cn.cynevik.android.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import app.mindmap.style.MindMapStyle;

public final class NodeShapeKeyboard extends FrameLayout {
    private OnNodeShapeChangeListener nodeShapeListener;
    private OnShowStrokeChangeListener showStrokeListener;
    private View itemRectangle;
    private View itemLine;
    private RadioGroup rgShowStroke;
    /**
     * Starts at RECTANGLE so the rectangle item is selected after construction.
     */
    private MindMapStyle.BorderMode nodeShape = MindMapStyle.BorderMode.RECTANGLE;
    /**
     * Starts true so the constructor checks the show radio button.
     */
    private boolean showStroke = true;

    // Default-arguments constructor: bit 2 of mask drops attrs, bit 4 drops defStyleAttr.
    public NodeShapeKeyboard(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Must run after findViews, since it dereferences all three views.
     */
    private final void bindClicks() {
        this.itemRectangle.setOnClickListener(new View.OnClickListener() { 
            @Override
            public final void onClick(View view) {
                NodeShapeKeyboard.onRectangleClick(NodeShapeKeyboard.this, view);
            }
        });
        this.itemLine.setOnClickListener(new View.OnClickListener() { 
            @Override
            public final void onClick(View view) {
                NodeShapeKeyboard.onLineClick(NodeShapeKeyboard.this, view);
            }
        });
        this.rgShowStroke.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                NodeShapeKeyboard.onShowStrokeChecked(NodeShapeKeyboard.this, group, checkedId);
            }
        });
    }

    /**
     * Ignores a click on the shape already chosen; otherwise switches to RECTANGLE, flips the item
     * highlights and then tells the shape listener.
     */
    private static final void onRectangleClick(NodeShapeKeyboard keyboard, View view) {
        if (keyboard.nodeShape == MindMapStyle.BorderMode.RECTANGLE) {
            return;
        }
        keyboard.nodeShape = MindMapStyle.BorderMode.RECTANGLE;
        keyboard.refreshShapeSelection();
        OnNodeShapeChangeListener listener = keyboard.nodeShapeListener;
        if (listener != null) {
            listener.onNodeShapeSelected(keyboard.nodeShape);
        }
    }

    /**
     * Same steps as onRectangleClick, but switching to LINE.
     */
    private static final void onLineClick(NodeShapeKeyboard keyboard, View view) {
        if (keyboard.nodeShape == MindMapStyle.BorderMode.LINE) {
            return;
        }
        keyboard.nodeShape = MindMapStyle.BorderMode.LINE;
        keyboard.refreshShapeSelection();
        OnNodeShapeChangeListener listener = keyboard.nodeShapeListener;
        if (listener != null) {
            listener.onNodeShapeSelected(keyboard.nodeShape);
        }
    }

    /**
     * Any checked id other than rb_show counts as hidden, including no selection. The equality
     * guard matters: refreshShowStroke calls RadioGroup.check, which fires this listener. Because
     * setShowStroke stores the new value first, the callback returns here instead of notifying a
     * second time.
     */
    private static final void onShowStrokeChecked(NodeShapeKeyboard keyboard, RadioGroup group, int checkedId) {
        boolean show = checkedId == R.id.rb_show;
        if (show == keyboard.showStroke) {
            return;
        }
        keyboard.showStroke = show;
        OnShowStrokeChangeListener listener = keyboard.showStrokeListener;
        if (listener != null) {
            listener.onShowStrokeChanged(show);
        }
    }

    private final void findViews() {
        this.itemRectangle = findViewById(R.id.item_rectangle);
        this.itemLine = findViewById(R.id.item_line);
        this.rgShowStroke = (RadioGroup) findViewById(R.id.rg_show_stroke);
    }

    /**
     * Only RECTANGLE and LINE change the highlights; for any other BorderMode both items keep
     * whatever selection they already had.
     */
    private final void refreshShapeSelection() {
        MindMapStyle.BorderMode borderMode = this.nodeShape;
        if (borderMode != MindMapStyle.BorderMode.RECTANGLE) {
            if (borderMode == MindMapStyle.BorderMode.LINE) {
                this.itemRectangle.setSelected(false);
                this.itemLine.setSelected(true);
            }
            return;
        }
        this.itemRectangle.setSelected(true);
        this.itemLine.setSelected(false);
    }

    /**
     * check() triggers onShowStrokeChecked, which the showStroke guard turns into a no-op.
     */
    private final void refreshShowStroke() {
        if (this.showStroke) {
            this.rgShowStroke.check(R.id.rb_show);
        } else {
            this.rgShowStroke.check(R.id.rb_not_show);
        }
    }

    /**
     * No notify flag here: any real change reaches the shape listener, including one made by the
     * host; an equal value returns with no redraw.
     */
    public final void setNodeShape(MindMapStyle.BorderMode borderMode) {
        if (borderMode == this.nodeShape) {
            return;
        }
        this.nodeShape = borderMode;
        refreshShapeSelection();
        OnNodeShapeChangeListener listener = this.nodeShapeListener;
        if (listener != null) {
            listener.onNodeShapeSelected(this.nodeShape);
        }
    }

    public final void setOnNodeShapeChangeListener(OnNodeShapeChangeListener listener) {
        this.nodeShapeListener = listener;
    }

    public final void setOnShowStrokeChangeListener(OnShowStrokeChangeListener listener) {
        this.showStrokeListener = listener;
    }

    /**
     * The field is set before refreshShowStroke so the radio callback it triggers sees no change;
     * the listener is then called once from here.
     */
    public final void setShowStroke(boolean showStroke) {
        if (showStroke == this.showStroke) {
            return;
        }
        this.showStroke = showStroke;
        refreshShowStroke();
        OnShowStrokeChangeListener listener = this.showStrokeListener;
        if (listener != null) {
            listener.onShowStrokeChanged(this.showStroke);
        }
    }

    public interface OnNodeShapeChangeListener {
        void onNodeShapeSelected(MindMapStyle.BorderMode shape);
    }

    public interface OnShowStrokeChangeListener {
        void onShowStrokeChanged(boolean showStroke);
    }

    public NodeShapeKeyboard(Context context) {
        this(context, null, 0);
    }

    /**
     * bindClicks runs before refreshShowStroke, so the initial check fires the radio callback,
     * which returns because showStroke already matches.
     */
    public NodeShapeKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_mind_map_node_shape_keyboard, this, true);
        findViews();
        bindClicks();
        refreshShapeSelection();
        refreshShowStroke();
    }
}
