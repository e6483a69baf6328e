/*
 * Implements a mind-map bottom bar that inflates its own layout in the constructor, binds five
 * icons and reports taps through two optional listeners. The style item is a toggle: a tap on its
 * wrapper flips the style icon's selected state and reports the new state through the
 * select-change listener. The other four icons are plain actions. Each first clears the style
 * selection, which itself reports STYLE as false, and then reports its BottomBarAction through the
 * click listener. Either listener may be null or be replaced at any time.
 */
package cn.cynevik.assistant.android.notes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cynevik.android.R;

public final class MindMapBottomBar extends FrameLayout {

    /**
     * MindMapSideBar reuses this enum and OnMenuItemClickListener for its three icons.
     */
    public enum BottomBarAction {
        STYLE,
        LOCATE_CENTER,
        FIT_TO_SCREEN,
        RESTORE_SCALE,
        ROTATE_SCREEN
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(BottomBarAction action);
    }

    /**
     * This bar reports only STYLE through it.
     */
    public interface OnMenuItemSelectChangeListener {
        void onMenuItemSelectChanged(BottomBarAction action, boolean isSelected);
    }

    private View styleWrapper;
    private ImageView ivStyle;
    private ImageView ivLocateCenter;
    private ImageView ivFitToScreen;
    private ImageView ivRestoreScale;
    private ImageView ivRotateScreen;

    private OnMenuItemClickListener menuItemClickListener;

    private OnMenuItemSelectChangeListener menuItemSelectChangeListener;

    public MindMapBottomBar(Context context, AttributeSet attrs) {
        // Passes 0 for both the default style attribute and the default style resource.
        this(context, attrs, 0, 0);
    }

    public MindMapBottomBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // attachToRoot is true, so the layout's children become children of this frame, and
        // bindViews can find them only after this call.
        LayoutInflater.from(context).inflate(R.layout.view_mind_map_bottom_bar, this, true);
        bindViews();
        bindClickListeners();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnMenuItemSelectChangeListener(OnMenuItemSelectChangeListener listener) {
        this.menuItemSelectChangeListener = listener;
    }

    private void bindViews() {
        styleWrapper = findViewById(R.id.style_wrapper);
        ivStyle = findViewById(R.id.iv_style);
        ivLocateCenter = findViewById(R.id.iv_locate_center);
        ivFitToScreen = findViewById(R.id.iv_fit_to_screen);
        ivRestoreScale = findViewById(R.id.iv_restore_scale);
        ivRotateScreen = findViewById(R.id.iv_rotate_screen);
    }

    private void bindClickListeners() {
        styleWrapper.setOnClickListener(v -> {
            // The wrapper takes the tap, but the state lives on ivStyle. A first tap reports true
            // and a second reports false.
            ivStyle.setSelected(!ivStyle.isSelected());
            // The listener is copied to a local so the null check and the call use the same
            // reference.
            OnMenuItemSelectChangeListener listener = menuItemSelectChangeListener;
            if (listener != null) {
                listener.onMenuItemSelectChanged(BottomBarAction.STYLE, ivStyle.isSelected());
            }
        });
        ivLocateCenter.setOnClickListener(v -> {
            // Because the style is cleared first, the select-change listener hears STYLE false
            // before the click listener hears the action, even when the style was not selected.
            resetStyleSelection();
            OnMenuItemClickListener listener = menuItemClickListener;
            if (listener != null) {
                listener.onMenuItemClick(BottomBarAction.LOCATE_CENTER);
            }
        });
        ivFitToScreen.setOnClickListener(v -> {
            resetStyleSelection();
            OnMenuItemClickListener listener = menuItemClickListener;
            if (listener != null) {
                listener.onMenuItemClick(BottomBarAction.FIT_TO_SCREEN);
            }
        });
        ivRestoreScale.setOnClickListener(v -> {
            resetStyleSelection();
            OnMenuItemClickListener listener = menuItemClickListener;
            if (listener != null) {
                listener.onMenuItemClick(BottomBarAction.RESTORE_SCALE);
            }
        });
        ivRotateScreen.setOnClickListener(v -> {
            resetStyleSelection();
            OnMenuItemClickListener listener = menuItemClickListener;
            if (listener != null) {
                listener.onMenuItemClick(BottomBarAction.ROTATE_SCREEN);
            }
        });
    }

    /**
     * The listener is told false on each call, even when the icon was already unselected.
     */
    public void resetStyleSelection() {
        ivStyle.setSelected(false);
        OnMenuItemSelectChangeListener listener = menuItemSelectChangeListener;
        if (listener != null) {
            listener.onMenuItemSelectChanged(BottomBarAction.STYLE, false);
        }
    }
}
