/*
 * Supplies the input panel for the font keyboard menu item. The factory hands one ToolbarListener
 * to each new FontToolbarItem, which inflates a layout holding two MdFontToolbarLayout toolbars,
 * one for fonts and one for markdown. The item keeps mode and style as state that may be set
 * before or after createView. Each setter stores its value and pushes it to whichever toolbars
 * already exist, and createView replays both values once the views are found. Only one toolbar is
 * visible at a time, and a close tap on either one closes the keyboard of the NoteToolbar passed
 * to createView.
 */
package notes.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.mindmap.style.DisplayFlags;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.MdFontToolbarLayout;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbar;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stateless apart from the listener, so one factory can back any number of panels.
 */
public final class FontToolbarItemFactory implements NoteToolbar.KeyboardProvider {
    private final MdFontToolbarLayout.ToolbarListener fontListener;

    public FontToolbarItemFactory(MdFontToolbarLayout.ToolbarListener onKeyboardClickListener) {
        Intrinsics.checkNotNullParameter(onKeyboardClickListener, "onKeyboardClickListener");
        this.fontListener = onKeyboardClickListener;
    }

    @Override
    public NoteToolbar.InputPanelFactory createKeyboardViewCreator(Context context, NoteToolbar.KeyboardMenuItem keyboardMenuItem) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(keyboardMenuItem, "keyboardMenuItem");
        // Each call builds a fresh FontToolbarItem, so mode, style and view references are never
        // shared between panels; context and keyboardMenuItem are only null-checked.
        return new FontToolbarItem(this.fontListener);
    }

    public static final class FontToolbarItem implements NoteToolbar.InputPanelFactory {
        private final MdFontToolbarLayout.ToolbarListener fontListener;
        private View keyboardView;
        /**
         * Both toolbar references stay null until createView runs, and every use null-checks them,
         * so setMode or setStyle before that only records state.
         */
        private MdFontToolbarLayout fontToolbar;
        private MdFontToolbarLayout markdownToolbar;
        /**
         * Defaults to 0, so a new panel shows the font toolbar until setMode picks another value.
         */
        private int mode;
        /**
         * Null until setStyle is called; applyStyle does nothing while it is null.
         */
        private DisplayFlags style;

        public FontToolbarItem(MdFontToolbarLayout.ToolbarListener onKeyboardClickListener) {
            Intrinsics.checkNotNullParameter(onKeyboardClickListener, "onKeyboardClickListener");
            this.fontListener = onKeyboardClickListener;
        }

        /**
         * Both toolbars share one close listener and forward their actions to the same
         * fontListener, so switching mode needs no rebinding.
         */
        private final void bindListeners(NoteToolbar noteToolbar) {
            // Captures the NoteToolbar of the createView call that bound it, and
            // closeKeyboard(true) is called on that toolbar.
            MdFontToolbarLayout.CloseListener closeListener = () -> bindListeners$lambda$0(noteToolbar);
            MdFontToolbarLayout fontToolbar = this.fontToolbar;
            if (fontToolbar != null) {
                fontToolbar.setOnCloseListener(closeListener);
            }
            MdFontToolbarLayout markdownToolbar = this.markdownToolbar;
            if (markdownToolbar != null) {
                markdownToolbar.setOnCloseListener(closeListener);
            }
            MdFontToolbarLayout fontToolbar2 = this.fontToolbar;
            if (fontToolbar2 != null) {
                fontToolbar2.setToolbarListener(this.fontListener);
            }
            MdFontToolbarLayout markdownToolbar2 = this.markdownToolbar;
            if (markdownToolbar2 != null) {
                markdownToolbar2.setToolbarListener(this.fontListener);
            }
        }

        private static final void bindListeners$lambda$0(NoteToolbar $noteToolbar) {
            Intrinsics.checkNotNullParameter($noteToolbar, "$noteToolbar");
            $noteToolbar.closeKeyboard(true);
        }

        // Mode 0 shows the font toolbar, any other mode the markdown toolbar.
        private final void updateVisibility() {
            // GONE rather than INVISIBLE, so the hidden toolbar takes no layout space.
            if (this.mode == 0) {
                View fontToolbar = this.fontToolbar;
                if (fontToolbar != null) {
                    fontToolbar.setVisibility(View.VISIBLE);
                }
                View markdownToolbar = this.markdownToolbar;
                if (markdownToolbar != null) {
                    markdownToolbar.setVisibility(View.GONE);
                }
            } else {
                View fontToolbar2 = this.fontToolbar;
                if (fontToolbar2 != null) {
                    fontToolbar2.setVisibility(View.GONE);
                }
                View markdownToolbar2 = this.markdownToolbar;
                if (markdownToolbar2 != null) {
                    markdownToolbar2.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Only sets selection; with a null style the toolbars keep whatever selection they already
         * show, and nothing is cleared.
         */
        private final void applyStyle() {
            DisplayFlags style = this.style;
            if (style != null) {
                MdFontToolbarLayout fontToolbar = this.fontToolbar;
                if (fontToolbar != null) {
                    fontToolbar.setStyleSelected(style);
                }
                MdFontToolbarLayout markdownToolbar = this.markdownToolbar;
                if (markdownToolbar != null) {
                    markdownToolbar.setStyleSelected(style);
                }
            }
        }

        @Override
        public View createView(ViewGroup parent, NoteToolbar noteToolbar) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            Intrinsics.checkNotNullParameter(noteToolbar, "noteToolbar");
            // Inflated with parent only for layout params and without attaching, so the returned
            // view is not yet a child of parent.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_markdown_font_keyboard, parent, false);
            this.keyboardView = view;
            this.fontToolbar = (MdFontToolbarLayout) view.findViewById(R.id.rte_toolbar_font);
            this.markdownToolbar = (MdFontToolbarLayout) view.findViewById(R.id.rte_toolbar_font_md);
            // The toolbars must be looked up before these three calls, because each call skips
            // null toolbars; they then replay any mode and style set before the view existed.
            bindListeners(noteToolbar);
            updateVisibility();
            applyStyle();
            Intrinsics.checkNotNull(view);
            return view;
        }

        public final void setMode(int mode) {
            // An unchanged mode skips the visibility update; for example setMode(0) on a new item
            // does nothing because mode already defaults to 0.
            if (mode == this.mode) {
                return;
            }
            this.mode = mode;
            updateVisibility();
        }

        public final void setStyle(DisplayFlags style) {
            // Passing null stores null, but applyStyle then skips, so the previous highlight stays
            // on screen.
            this.style = style;
            applyStyle();
        }
    }
}
