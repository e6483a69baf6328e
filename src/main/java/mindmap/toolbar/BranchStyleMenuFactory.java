/*
 * Supplies the toolbar keyboard for picking a mind-map branch line style. The outer factory gives
 * each menu item a new BranchStyleKeyboardView, and every view shares the one listener. That view
 * inflates a layout of thirteen image views and treats a click on the view at position i as
 * LineStyle.values()[i]. It keeps the current style and marks the matching view as selected. It
 * calls the listener only when the style really changes and notify is true. setBranchStyle may run
 * before createView, and the stored style is shown once the layout is inflated.
 */
package mindmap.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbar;

import app.mindmap.style.MindMapStyle;

import java.util.Arrays;
import java.util.List;

public final class BranchStyleMenuFactory implements NoteToolbar.KeyboardProvider {

    /**
     * 分支样式变化监听器
     */
    private final OnBranchStyleChangeListener branchStyleListener;

    public BranchStyleMenuFactory(OnBranchStyleChangeListener onBranchStyleChangeListener) {
        this.branchStyleListener = onBranchStyleChangeListener;
    }

    @Override
    public NoteToolbar.KeyboardViewCreator createKeyboardViewCreator(Context context, NoteToolbar.KeyboardMenuItem keyboardMenuItem) {
        // Each call builds a fresh creator with its own selection state, holding the same
        // listener; the context and menu item are not used.
        return new BranchStyleKeyboardView(branchStyleListener);
    }

    public static final class BranchStyleKeyboardView implements NoteToolbar.KeyboardViewCreator {
        private final OnBranchStyleChangeListener branchStyleListener;
        private List<? extends View> toolbarViews;

        /**
         * Starting value, so a first setBranchStyle(STYLE_NONE) hits the equality check and
         * neither refreshes nor notifies.
         */
        private MindMapStyle.LineStyle branchStyle = MindMapStyle.LineStyle.STYLE_NONE;

        public BranchStyleKeyboardView(OnBranchStyleChangeListener onBranchStyleChangeListener) {
            branchStyleListener = onBranchStyleChangeListener;
        }

        private void bindViews(View view) {
            // List position becomes the LineStyle ordinal in the click handler and in
            // refreshSelection. The ids must therefore stay in the same order as the LineStyle
            // constants are declared.
            toolbarViews = Arrays.asList(
                    view.findViewById(R.id.iv_branch_style_none),
                    view.findViewById(R.id.iv_branch_style_1),
                    view.findViewById(R.id.iv_branch_style_2),
                    view.findViewById(R.id.iv_branch_style_3),
                    view.findViewById(R.id.iv_branch_style_4),
                    view.findViewById(R.id.iv_branch_style_5),
                    view.findViewById(R.id.iv_branch_style_6),
                    view.findViewById(R.id.iv_branch_style_7),
                    view.findViewById(R.id.iv_branch_style_8),
                    view.findViewById(R.id.iv_branch_style_9),
                    view.findViewById(R.id.iv_branch_style_10),
                    view.findViewById(R.id.iv_branch_style_11),
                    view.findViewById(R.id.iv_branch_style_12)
            );
            int index = 0;
            for (View itemView : toolbarViews) {
                // The lambda can only capture an effectively final local, so each pass freezes its
                // own copy of the changing index.
                int finalIndex = index;
                itemView.setOnClickListener(v -> {
                    setBranchStyle(MindMapStyle.LineStyle.values()[finalIndex]);
                });

                index += 1;
            }
        }

        private void refreshSelection() {
            // Null until createView runs, which then shows a style set earlier.
            if (toolbarViews != null) {
                int index = 0;
                for (View itemView : toolbarViews) {
                    // Exactly one view is selected. For example, a style with ordinal 3 selects
                    // the fourth view and clears the other twelve.
                    itemView.setSelected(index == branchStyle.ordinal());
                    index += 1;
                }
            }
        }

        @Override
        public View createView(ViewGroup parent, NoteToolbar noteToolbar) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_mind_map_branch_style_keyboard, parent, false);
            bindViews(view);
            refreshSelection();
            return view;
        }

        public void setBranchStyle(MindMapStyle.LineStyle branchStyle) {
            setBranchStyle(branchStyle, true);
        }

        /**
         * Returns early for the current style, so clicking the highlighted view again does
         * nothing. Pass notify as false to show a style that came from the model without echoing
         * it back to the listener.
         */
        public void setBranchStyle(MindMapStyle.LineStyle branchStyle, boolean notify) {
            if (branchStyle == this.branchStyle) {
                return;
            }
            this.branchStyle = branchStyle;
            refreshSelection();
            if (notify) {
                branchStyleListener.onBranchStyleChanged(branchStyle);
            }

        }
    }

    /**
     * 分支样式变化监听器
     */
    public interface OnBranchStyleChangeListener {
        void onBranchStyleChanged(MindMapStyle.LineStyle lineStyle);
    }
}
