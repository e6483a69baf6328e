/*
 * Implements a mind-map side bar that inflates its own layout and wires three icons to report
 * LOCATE_CENTER, FIT_TO_SCREEN or RESTORE_SCALE. It uses the bottom bar's click listener type, so
 * one listener can serve both bars. Unlike the bottom bar, it has no style toggle and clears no
 * selection before reporting.
 */
package cn.cynevik.assistant.android.notes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cynevik.android.R;

/**
 * 思绪导图侧边栏：定位居中、拉至适中、恢复比例。
 */
public final class MindMapSideBar extends FrameLayout {

    private ImageView ivLocateCenter;
    private ImageView ivFitToScreen;
    private ImageView ivRestoreScale;

    /**
     * Optional; taps are dropped while it is null.
     */
    private MindMapBottomBar.OnMenuItemClickListener menuItemClickListener;

    public MindMapSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public MindMapSideBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The three ids must exist in this layout, because bindViews looks them up right after
        // inflating and bindClickListeners uses them without a null check.
        LayoutInflater.from(context).inflate(R.layout.view_mind_map_side_bar, this, true);
        bindViews();
        bindClickListeners();
    }

    public void setOnMenuItemClickListener(MindMapBottomBar.OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    private void bindViews() {
        ivLocateCenter = findViewById(R.id.iv_locate_center);
        ivFitToScreen = findViewById(R.id.iv_fit_to_screen);
        ivRestoreScale = findViewById(R.id.iv_restore_scale);
    }

    private void bindClickListeners() {
        ivLocateCenter.setOnClickListener(v -> {
            // The listener is copied to a local so the null check and the call use the same
            // reference.
            MindMapBottomBar.OnMenuItemClickListener listener = menuItemClickListener;
            if (listener != null) {
                listener.onMenuItemClick(MindMapBottomBar.BottomBarAction.LOCATE_CENTER);
            }
        });
        ivFitToScreen.setOnClickListener(v -> {
            MindMapBottomBar.OnMenuItemClickListener listener = menuItemClickListener;
            if (listener != null) {
                listener.onMenuItemClick(MindMapBottomBar.BottomBarAction.FIT_TO_SCREEN);
            }
        });
        ivRestoreScale.setOnClickListener(v -> {
            MindMapBottomBar.OnMenuItemClickListener listener = menuItemClickListener;
            if (listener != null) {
                listener.onMenuItemClick(MindMapBottomBar.BottomBarAction.RESTORE_SCALE);
            }
        });
    }
}
