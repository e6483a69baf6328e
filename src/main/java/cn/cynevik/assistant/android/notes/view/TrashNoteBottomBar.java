/*
 * A bottom bar for notes in the trash, inflated with restore and delete buttons. Each click is
 * passed as an Action to a single optional listener, and clicks do nothing while no listener is
 * set.
 */
package cn.cynevik.assistant.android.notes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cynevik.android.R;

/**
 * 垃圾箱笔记底部操作栏：
 * <ul>
 *   <li>恢复</li>
 *   <li>删除</li>
 * </ul>
 */
public final class TrashNoteBottomBar extends FrameLayout {

    public enum Action {
        RESTORE,
        DELETE
    }

    public interface OnButtonClickListener {
        void onButtonClick(Action action);
    }

    private TextView restoreButton;
    private TextView deleteButton;
    private OnButtonClickListener buttonClickListener;

    public TrashNoteBottomBar(Context context, AttributeSet attrs) {
        // Passes 0 as the default style attribute.
        this(context, attrs, 0);
    }

    public TrashNoteBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this bar before the buttons are looked up, since findViewById
        // needs the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_trash_note_bottom_bar, this, true);
        restoreButton = findViewById(R.id.tv_restore);
        deleteButton = findViewById(R.id.tv_delete);

        restoreButton.setOnClickListener(v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onButtonClick(Action.RESTORE);
            }
        });

        deleteButton.setOnClickListener(v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onButtonClick(Action.DELETE);
            }
        });
    }

    /**
     * A later call replaces the earlier listener, and null turns the buttons off.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.buttonClickListener = listener;
    }
}
