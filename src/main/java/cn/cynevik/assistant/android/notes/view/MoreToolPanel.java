/*
 * A panel of eight tappable tool items, inflated from a layout, that reports each tap to one
 * listener as a ToolType value. The four-argument constructor inflates the layout into this frame,
 * looks up the items by id and wires their click handlers at once. The listener can be set or
 * replaced at any later time, because each handler reads the field only when tapped. Until a
 * listener is set, taps do nothing.
 */
package cn.cynevik.assistant.android.notes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.cynevik.android.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class MoreToolPanel extends FrameLayout {
    private final View codeItem;
    private final View sliceItem;
    private final View doubleLinkItem;
    private final View blockDoubleLinkItem;
    private final View linkItem;
    private final View unlinkItem;
    private final View inlineExpressionItem;
    private final View blockExpressionItem;
    /**
     * Read on every tap rather than captured when the handlers are wired; null means taps are
     * ignored.
     */
    private ToolClickListener listener;

    public enum ToolType {
        CODE,
        SLICE,
        DOUBLE_LINK,
        BLOCK_DOUBLE_LINK,
        LINK,
        UNLINK,
        INLINE_EXPRESSION,
        BLOCK_EXPRESSION;

        /**
         * List view of the eight constants in declaration order, built from values().
         */
        private static final EnumEntries<ToolType> entries = EnumEntriesKt.enumEntries(values());
    }

    public interface ToolClickListener {
        void onToolClick(ToolType type);
    }

    public MoreToolPanel(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker marker) {
        // Each mask bit picks a default for one argument: bit 2 makes the attribute set null, bit
        // 4 makes defStyleAttr 0, and bit 8 makes defStyleRes 0. With mask 6, the attribute set
        // and defStyleAttr take defaults while defStyleRes is passed through. The marker argument
        // is ignored.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
    }

    private final void setupClickListeners() {
        codeItem.setOnClickListener(view -> {
            // Copies the field once so the null check and the call see the same listener, even if
            // it is replaced between them.
            ToolClickListener toolClickListener = listener;
            if (toolClickListener != null) {
                toolClickListener.onToolClick(ToolType.CODE);
            }
        });
        sliceItem.setOnClickListener(view -> {
            ToolClickListener toolClickListener = listener;
            if (toolClickListener != null) {
                toolClickListener.onToolClick(ToolType.SLICE);
            }
        });
        doubleLinkItem.setOnClickListener(view -> {
            ToolClickListener toolClickListener = listener;
            if (toolClickListener != null) {
                toolClickListener.onToolClick(ToolType.DOUBLE_LINK);
            }
        });
        blockDoubleLinkItem.setOnClickListener(view -> {
            ToolClickListener toolClickListener = listener;
            if (toolClickListener != null) {
                toolClickListener.onToolClick(ToolType.BLOCK_DOUBLE_LINK);
            }
        });
        linkItem.setOnClickListener(view -> {
            ToolClickListener toolClickListener = listener;
            if (toolClickListener != null) {
                toolClickListener.onToolClick(ToolType.LINK);
            }
        });
        unlinkItem.setOnClickListener(view -> {
            ToolClickListener toolClickListener = listener;
            if (toolClickListener != null) {
                toolClickListener.onToolClick(ToolType.UNLINK);
            }
        });
        inlineExpressionItem.setOnClickListener(view -> {
            ToolClickListener toolClickListener = listener;
            if (toolClickListener != null) {
                toolClickListener.onToolClick(ToolType.INLINE_EXPRESSION);
            }
        });
        blockExpressionItem.setOnClickListener(view -> {
            ToolClickListener toolClickListener = listener;
            if (toolClickListener != null) {
                toolClickListener.onToolClick(ToolType.BLOCK_EXPRESSION);
            }
        });
    }

    /**
     * Replaces any earlier listener, and null silences all items; it takes effect on the next tap
     * without rewiring the handlers.
     */
    public final void setOnMenuItemClickListener(ToolClickListener toolClickListener) {
        listener = toolClickListener;
    }

    public MoreToolPanel(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);

        // Attaching to this frame (true) must happen before the lookups below, which search this
        // view's children. Each of the eight ids must exist in the layout, or the matching field
        // stays null and wiring it fails.
        LayoutInflater.from(context).inflate(R.layout.view_more_tool_panel, this, true);

        codeItem = findViewById(R.id.item_code);
        sliceItem = findViewById(R.id.item_slice);
        doubleLinkItem = findViewById(R.id.item_double_link);
        blockDoubleLinkItem = findViewById(R.id.item_block_double_link);
        linkItem = findViewById(R.id.item_link);
        unlinkItem = findViewById(R.id.item_unlink);
        inlineExpressionItem = findViewById(R.id.item_inline_expression);
        blockExpressionItem = findViewById(R.id.item_block_expression);
        // Called last, after every field is assigned, because it dereferences all eight.
        setupClickListeners();
    }
}
