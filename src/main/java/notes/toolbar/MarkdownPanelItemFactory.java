/*
 * Supplies the markdown character panel for its keyboard menu item. The factory passes one
 * KeyClickListener to each new MarkdownPanelItem. That item's createView builds a
 * MarkdownCharacterPanel, forwards key taps to the listener, and closes the given NoteToolbar's
 * keyboard when the panel's close control is used.
 */
package notes.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.cynevik.assistant.android.notes.view.MarkdownCharacterPanel;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbar;

import kotlin.jvm.internal.Intrinsics;

public final class MarkdownPanelItemFactory implements NoteToolbar.KeyboardProvider {
    private final MarkdownCharacterPanel.KeyClickListener keyListener;

    public MarkdownPanelItemFactory(MarkdownCharacterPanel.KeyClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.keyListener = listener;
    }

    @Override
    public NoteToolbar.InputPanelFactory createKeyboardViewCreator(Context context, NoteToolbar.KeyboardMenuItem keyboardMenuItem) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(keyboardMenuItem, "keyboardMenuItem");
        // A new item on each call; items share only the listener.
        return new MarkdownPanelItem(this.keyListener);
    }

    public static final class MarkdownPanelItem implements NoteToolbar.InputPanelFactory {
        private final MarkdownCharacterPanel.KeyClickListener keyListener;

        public MarkdownPanelItem(MarkdownCharacterPanel.KeyClickListener listener) {
            Intrinsics.checkNotNullParameter(listener, "listener");
            this.keyListener = listener;
        }

        private static final void createView$lambda$0(NoteToolbar $noteToolbar) {
            Intrinsics.checkNotNullParameter($noteToolbar, "$noteToolbar");
            $noteToolbar.closeKeyboard(true);
        }

        @Override
        public View createView(ViewGroup parent, NoteToolbar noteToolbar) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            Intrinsics.checkNotNullParameter(noteToolbar, "noteToolbar");
            Context context = parent.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            // A fresh panel is built on every createView call, so no panel state survives between
            // openings.
            MarkdownCharacterPanel panel = new MarkdownCharacterPanel(context, null, 0, 0, 14, null);
            panel.setOnKeyClickListener(this.keyListener);
            // Captures the noteToolbar of this call, so each panel closes the toolbar it was
            // created for.
            panel.setOnCloseClickListener(() -> createView$lambda$0(noteToolbar));
            return panel;
        }
    }
}
