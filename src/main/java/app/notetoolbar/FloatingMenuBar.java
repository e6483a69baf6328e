/*
 * Popup menu of six block actions that reports the tapped action to a caller-supplied listener as
 * an integer code. The constructor inflates the layout, finds the six action views and wires their
 * clicks. showAt then stores the listener and places the popup relative to an anchor view. Each
 * click dismisses the popup before calling the listener.
 */
package app.notetoolbar;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import cn.cynevik.android.R;

import app.util.AppUtils;

/**
 * 悬浮菜单栏
 */
public final class FloatingMenuBar extends PopupWindow {

    public interface OnMenuItemClickListener {
        void onItemClick(int itemId);
    }

    /**
     * Codes passed to onItemClick follow this field order: moveUp 1, moveDown 2, copy 3, newColumn
     * 4, comment 5, delete 6.
     */
    private final View moveUpView;
    private final View moveDownView;
    private final View copyView;
    private final View newColumnView;
    private final View commentView;
    private final View deleteView;

    /**
     * Replaced on every showAt, so only the latest caller is notified.
     */
    private OnMenuItemClickListener listener;
    public static final Companion companion = new Companion();

    public FloatingMenuBar(@NonNull Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_floating_menu_bar, null);
        setContentView(view);
        moveUpView = view.findViewById(R.id.tv_move_up);
        moveDownView = view.findViewById(R.id.tv_move_down);
        copyView = view.findViewById(R.id.tv_copy);
        newColumnView = view.findViewById(R.id.tv_new_column);
        commentView = view.findViewById(R.id.tv_comment);
        deleteView = view.findViewById(R.id.tv_delete);
        bindClickListeners();

        setFocusable(false);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(null);
        setAnimationStyle(R.style.pageFloatingMenuBarTransition);
    }

    private void bindClickListeners() {
        moveUpView.setOnClickListener(v -> {
            // Dismissal comes first, so the listener always runs with the popup already closed.
            dismiss();
            if (listener != null) {
                listener.onItemClick(1);
            }
        });

        moveDownView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onItemClick(2);
            }
        });

        copyView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onItemClick(3);
            }
        });

        newColumnView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onItemClick(4);
            }
        });

        commentView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onItemClick(5);
            }
        });

        deleteView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onItemClick(6);
            }
        });
    }

    public void showAt(@NonNull View anchor, @NonNull OnMenuItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int offsetX = AppUtils.dpToPx(185f);
        // NO_GRAVITY makes the coordinates absolute from the screen's top-left, so the popup opens
        // 185dp left of and 60dp above the anchor's top-left corner; e.g. where 185dp is 370px, an
        // anchor at x=600 gives x=230.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - offsetX, location[1] - AppUtils.dpToPx(60f));
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
