/*
 * A bottom bar for the outline view, inflated with an add button and a node tree button. Each
 * click is reported as an Action to one optional listener, and clicks do nothing while no listener
 * is set. The node tree button can be switched off with setNodeTreeDisabled.
 */
package cn.cynevik.assistant.android.notes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cynevik.android.R;

public final class OutlineBottomBar extends FrameLayout {

    public enum Action {
        ADD,
        NODE_TREE
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(Action action);
    }

    private ImageView addButton;
    private ImageView nodeTreeButton;
    private OnMenuItemClickListener menuItemClickListener;

    public OutlineBottomBar(Context context, AttributeSet attrs) {
        // Passes 0 for both the default style attribute and the default style resource.
        this(context, attrs, 0, 0);
    }

    public OutlineBottomBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The layout is attached to this bar, and the views are bound only after it is inflated,
        // because bindViews finds them by id.
        LayoutInflater.from(context).inflate(R.layout.view_outline_bottom_bar, this, true);
        bindViews();
        bindClickListeners();
    }

    public void setNodeTreeDisabled(boolean isDisabled) {
        nodeTreeButton.setEnabled(!isDisabled);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    private void bindViews() {
        addButton = findViewById(R.id.iv_add);
        nodeTreeButton = findViewById(R.id.iv_node_tree);
    }

    private void bindClickListeners() {
        addButton.setOnClickListener(v -> {
            if (menuItemClickListener != null) {
                menuItemClickListener.onMenuItemClick(Action.ADD);
            }
        });

        nodeTreeButton.setOnClickListener(v -> {
            // performClick does not check the enabled state, so this guard also blocks clicks
            // triggered from code while the button is disabled.
            if (!nodeTreeButton.isEnabled()) {
                return;
            }
            if (menuItemClickListener != null) {
                menuItemClickListener.onMenuItemClick(Action.NODE_TREE);
            }
        });
    }
}
