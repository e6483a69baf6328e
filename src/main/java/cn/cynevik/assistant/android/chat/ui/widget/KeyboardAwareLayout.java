package cn.cynevik.assistant.android.chat.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical layout that tells its listeners when the soft keyboard opens or closes. The keyboard
 * counts as open when the window's visible frame is shorter than the root view by more than a
 * fifth of the screen; that difference is the keyboard height, which panels shown in the
 * keyboard's place take over.
 */
public class KeyboardAwareLayout extends LinearLayout {

    public interface OnKeyboardShownListener {
        void onKeyboardShown();
    }

    public interface OnKeyboardHiddenListener {
        void onKeyboardHidden();
    }

    /**
     * The layout's own listener (InputAwareLayout); it only needs the opening.
     */
    public interface KeyboardListener extends OnKeyboardShownListener {
    }

    public interface KeyboardShownListener extends OnKeyboardShownListener {
    }

    public interface KeyboardHiddenListener extends OnKeyboardHiddenListener {
    }

    private final Rect visibleFrame = new Rect();
    private final List<OnKeyboardShownListener> shownListeners = new ArrayList<>();
    private final List<OnKeyboardHiddenListener> hiddenListeners = new ArrayList<>();
    private final List<Runnable> onOpen = new ArrayList<>();
    private final List<Runnable> onClose = new ArrayList<>();
    private boolean keyboardOpen;
    private int keyboardHeight;

    public KeyboardAwareLayout(Context context) {
        this(context, null);
    }

    public KeyboardAwareLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardAwareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        // Until the keyboard has been seen once, panels take 260dp.
        keyboardHeight = (int) (260 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        updateKeyboardState();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updateKeyboardState() {
        int rootHeight = getRootView().getHeight();
        if (rootHeight == 0) {
            return;
        }
        getWindowVisibleDisplayFrame(visibleFrame);
        int covered = rootHeight - visibleFrame.bottom;
        boolean open = covered > rootHeight / 5;
        if (open) {
            keyboardHeight = covered;
        }
        if (open != keyboardOpen) {
            keyboardOpen = open;
            if (open) {
                for (OnKeyboardShownListener l : new ArrayList<>(shownListeners)) {
                    l.onKeyboardShown();
                }
                runAll(onOpen);
            } else {
                for (OnKeyboardHiddenListener l : new ArrayList<>(hiddenListeners)) {
                    l.onKeyboardHidden();
                }
                runAll(onClose);
            }
        }
    }

    private static void runAll(List<Runnable> runnables) {
        List<Runnable> copy = new ArrayList<>(runnables);
        runnables.clear();
        for (Runnable r : copy) {
            r.run();
        }
    }

    /**
     * Registers the listener for each of the two events whose interface it implements.
     */
    public void addKeyboardListener(Object listener) {
        if (listener instanceof OnKeyboardShownListener && !shownListeners.contains(listener)) {
            shownListeners.add((OnKeyboardShownListener) listener);
        }
        if (listener instanceof OnKeyboardHiddenListener && !hiddenListeners.contains(listener)) {
            hiddenListeners.add((OnKeyboardHiddenListener) listener);
        }
    }

    public void addKeyboardStateListener(Object listener) {
        addKeyboardListener(listener);
    }

    public void setKeyboardListener(Object listener) {
        addKeyboardListener(listener);
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    /**
     * Runs once the keyboard has opened, right away when it is open already.
     */
    public void postOnKeyboardOpen(Runnable runnable) {
        if (keyboardOpen) {
            runnable.run();
        } else {
            onOpen.add(runnable);
        }
    }

    /**
     * Runs once the keyboard has closed, right away when it is closed already.
     */
    public void postOnKeyboardClose(Runnable runnable) {
        if (!keyboardOpen) {
            runnable.run();
        } else {
            onClose.add(runnable);
        }
    }
}
