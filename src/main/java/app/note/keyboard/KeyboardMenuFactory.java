/*
 * Supplies the note toolbar with a keyboard panel of seven format items: text, ordered list, dash
 * list, to-do list, quote, code and math. For each menu item, the factory hands out a
 * KeyboardMenuView that shares one callback. createView inflates the panel, caches the seven item
 * views and wires their clicks, and each tap reports the menu item together with the matching
 * coded name to that callback. The set…Selected methods toggle a view's selected state and need
 * createView to have run first, because the cached views are null until then.
 */
package app.note.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbar;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbar.KeyboardMenuItem;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbar.KeyboardProvider;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbar.KeyboardViewCreator;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbarCallback;

import kotlin.jvm.internal.Intrinsics;

import app.named.CodedName;

public final class KeyboardMenuFactory implements KeyboardProvider {

    /**
     * Every view creator this factory makes gets this same callback, so one callback receives
     * actions from all panels.
     */
    private final NoteToolbarCallback keyEventListener;

    public KeyboardMenuFactory(NoteToolbarCallback onKeyEventListener) {
        // A null callback is rejected at construction with an exception, so later clicks never
        // find it missing.
        Intrinsics.checkNotNullParameter(onKeyEventListener, "onKeyEventListener");
        this.keyEventListener = onKeyEventListener;
    }

    @Override
    public KeyboardViewCreator createKeyboardViewCreator(Context context, KeyboardMenuItem keyboardMenuItem) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(keyboardMenuItem, "keyboardMenuItem");
        return new KeyboardMenuView(keyboardMenuItem, keyEventListener);
    }

    public static final class KeyboardMenuView implements KeyboardViewCreator {

        /**
         * The menu item this panel belongs to; every tap passes it back unchanged, so the callback
         * can tell which menu item the action came from.
         */
        private final KeyboardMenuItem menuItem;
        private final NoteToolbarCallback keyEventListener;

        /**
         * Cached item views stay null until findItemViews runs inside createView; reading one
         * before then throws an uninitialized-property exception that names the field.
         */
        private View itemText;
        private View itemOrderedList;
        private View itemDashList;
        private View itemTodoList;
        private View itemQuote;
        private View itemCode;
        private View itemMath;

        /**
         * Fixed code and label pairs, one per item, built once per panel and handed to the
         * callback on each tap; tapping the quote item, for instance, sends the pair built with
         * 10.
         */
        private final CodedName paragraphItem;
        private final CodedName orderedListItem;
        private final CodedName dashListItem;
        private final CodedName todoListItem;
        private final CodedName quoteItem;
        private final CodedName codeItem;
        private final CodedName mathItem;

        public KeyboardMenuView(KeyboardMenuItem keyboardMenuItem, NoteToolbarCallback onKeyEventListener) {
            Intrinsics.checkNotNullParameter(keyboardMenuItem, "keyboardMenuItem");
            Intrinsics.checkNotNullParameter(onKeyEventListener, "onKeyEventListener");

            this.menuItem = keyboardMenuItem;
            this.keyEventListener = onKeyEventListener;

            // The remaining constructor arguments are the same for all seven items, so only the
            // code and the label differ between them.
            this.paragraphItem = new CodedName(1, "正文", null, 4, null);
            this.orderedListItem = new CodedName(8, "编号列表", null, 4, null);
            this.dashListItem = new CodedName(6, "横线列表", null, 4, null);
            this.todoListItem = new CodedName(5, "待办列表", null, 4, null);
            this.quoteItem = new CodedName(10, "引用", null, 4, null);
            this.codeItem = new CodedName(11, "代码块", null, 4, null);
            this.mathItem = new CodedName(13, "数学公式", null, 4, null);
        }


        /**
         * Attaches one listener per cached view, each forwarding to its own handler. It needs
         * findItemViews to have filled all seven fields first; the null checks turn a skipped step
         * into an exception that names the field.
         */
        private void bindClicks() {
            View view = null;
            View textView = this.itemText;
            if (textView == null) {
                // The call throws, so the assignment after it never runs and a null view never
                // reaches setOnClickListener.
                Intrinsics.throwUninitializedPropertyAccessException("itemText");
                textView = null;
            }
            textView.setOnClickListener(clicked -> {
                onTextClicked(this, clicked);
            });

            View orderedListView = this.itemOrderedList;
            if (orderedListView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("itemOrderedList");
                orderedListView = null;
            }
            orderedListView.setOnClickListener(clicked -> {
                onOrderedListClicked(this, clicked);
            });

            View dashListView = this.itemDashList;
            if (dashListView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("itemDashList");
                dashListView = null;
            }
            dashListView.setOnClickListener(clicked -> {
                onDashListClicked(this, clicked);
            });

            View todoListView = this.itemTodoList;
            if (todoListView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("itemTodoList");
                todoListView = null;
            }
            todoListView.setOnClickListener(clicked -> {
                onTodoListClicked(this, clicked);
            });

            View quoteView = this.itemQuote;
            if (quoteView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("itemQuote");
                quoteView = null;
            }
            quoteView.setOnClickListener(clicked -> {
                onQuoteClicked(this, clicked);
            });

            View codeView = this.itemCode;
            if (codeView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("itemCode");
                codeView = null;
            }
            codeView.setOnClickListener(clicked -> {
                onCodeClicked(this, clicked);
            });

            View mathView = this.itemMath;
            if (mathView == null) {
                // The same guard written with an else branch: view is assigned only when itemMath
                // is set, and otherwise the throw leaves the method.
                Intrinsics.throwUninitializedPropertyAccessException("itemMath");
            } else {
                view = mathView;
            }
            view.setOnClickListener(clicked -> {
                onMathClicked(this, clicked);
            });
        }

        /**
         * Handlers receive the panel explicitly and ignore the clicked view; each sends this
         * panel's menu item and one fixed coded name to the shared callback.
         */
        private static final void onTextClicked(KeyboardMenuView this$0, View view) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");

            CodedName codedName = this$0.paragraphItem;
            this$0.keyEventListener.onAction(this$0.menuItem, codedName);
        }

        private static final void onOrderedListClicked(KeyboardMenuView this$0, View view) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            this$0.keyEventListener.onAction(this$0.menuItem, this$0.orderedListItem);
        }

        private static final void onDashListClicked(KeyboardMenuView this$0, View view) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            this$0.keyEventListener.onAction(this$0.menuItem, this$0.dashListItem);
        }

        private static final void onTodoListClicked(KeyboardMenuView this$0, View view) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            this$0.keyEventListener.onAction(this$0.menuItem, this$0.todoListItem);
        }

        private static final void onQuoteClicked(KeyboardMenuView this$0, View view) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            this$0.keyEventListener.onAction(this$0.menuItem, this$0.quoteItem);
        }

        private static final void onCodeClicked(KeyboardMenuView this$0, View view) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            this$0.keyEventListener.onAction(this$0.menuItem, this$0.codeItem);
        }

        private static final void onMathClicked(KeyboardMenuView this$0, View view) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            this$0.keyEventListener.onAction(this$0.menuItem, this$0.mathItem);
        }

        /**
         * Looks up all seven item views in the inflated root and fails at once with a null check
         * if the layout lacks any id, so bindClicks and the setters can rely on non-null fields
         * afterwards.
         */
        private void findItemViews(View view) {
            View textView = view.findViewById(R.id.item_text);
            Intrinsics.checkNotNullExpressionValue(textView, "findViewById(...)");
            this.itemText = textView;

            View orderedListView = view.findViewById(R.id.item_ordered_list);
            Intrinsics.checkNotNullExpressionValue(orderedListView, "findViewById(...)");
            this.itemOrderedList = orderedListView;

            View dashListView = view.findViewById(R.id.item_dash_list);
            Intrinsics.checkNotNullExpressionValue(dashListView, "findViewById(...)");
            this.itemDashList = dashListView;

            View todoListView = view.findViewById(R.id.item_todo_list);
            Intrinsics.checkNotNullExpressionValue(todoListView, "findViewById(...)");
            this.itemTodoList = todoListView;

            View quoteView = view.findViewById(R.id.item_quote);
            Intrinsics.checkNotNullExpressionValue(quoteView, "findViewById(...)");
            this.itemQuote = quoteView;

            View codeView = view.findViewById(R.id.item_code);
            Intrinsics.checkNotNullExpressionValue(codeView, "findViewById(...)");
            this.itemCode = codeView;

            View mathView = view.findViewById(R.id.item_math);
            Intrinsics.checkNotNullExpressionValue(mathView, "findViewById(...)");
            this.itemMath = mathView;
        }

        @Override
        public View createView(ViewGroup parent, NoteToolbar noteToolbar) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            Intrinsics.checkNotNullParameter(noteToolbar, "noteToolbar");

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View root = inflater.inflate(R.layout.view_outline_replace_keyboard, parent, false);
            Intrinsics.checkNotNull(root);
            findItemViews(root);
            bindClicks();
            return root;
        }

        /**
         * Selection setters only flip the view's selected state. No setter clears the others, so
         * several items can be selected at once, and each setter throws if createView has not run
         * yet.
         */
        public void setCodeSelected(boolean selected) {
            View view = itemCode;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("itemCode");
                view = null;
            }
            view.setSelected(selected);
        }

        public void setDashListSelected(boolean selected) {
            View view = itemDashList;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("itemDashList");
                view = null;
            }
            view.setSelected(selected);
        }

        public void setMathSelected(boolean selected) {
            View view = itemMath;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("itemMath");
                view = null;
            }
            view.setSelected(selected);
        }

        public void setOrderedListSelected(boolean selected) {
            View view = itemOrderedList;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("itemOrderedList");
                view = null;
            }
            view.setSelected(selected);
        }

        public void setQuoteSelected(boolean selected) {
            View view = itemQuote;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("itemQuote");
                view = null;
            }
            view.setSelected(selected);
        }

        public void setTextSelected(boolean selected) {
            View view = itemText;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("itemText");
                view = null;
            }
            view.setSelected(selected);
        }

        public void setTodoListSelected(boolean selected) {
            View view = itemTodoList;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("itemTodoList");
                view = null;
            }
            view.setSelected(selected);
        }

    }
}
