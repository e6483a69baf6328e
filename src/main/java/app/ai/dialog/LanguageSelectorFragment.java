/*
 * Shows a bottom-anchored dialog listing language names and broadcasts the one the user taps. The
 * fragment's onCreateDialog builds a LanguageDialog, which sets up its window in the constructor
 * and then, in onCreate, inflates the layout, binds the RecyclerView and fills it with a
 * LanguageAdapter. A tap flows from the item view to the adapter's listener and then to
 * onLanguageSelected. That method closes the dialog and posts a LanguageEvent through
 * EventBusHelper. No selection is kept in any of these classes; subscribers to the event receive
 * the chosen LanguageItem.
 */
package app.ai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.widget.dialog.CyneVikBaseDialog;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util.EventBusHelper;

/**
 * Hosts the dialog; DialogFragment handles showing and dismissing it, while onCreateDialog
 * supplies the actual window.
 */
public final class LanguageSelectorFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireContext throws if the fragment is not attached, so the dialog is always built
        // with a live context.
        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        return new LanguageDialog(context);
    }

    /**
     * The window layout is fixed in the constructor, and the list is filled only in onCreate.
     */
    public static final class LanguageDialog extends CyneVikBaseDialog {
        /**
         * Stays null until bindViews runs; the guarded reads below throw an uninitialized-property
         * exception instead of a NullPointerException.
         */
        private RecyclerView rvLanguage;

        private final void loadLanguages() {
            LanguageDialog languageDialog = this;
            // A fixed list of twelve language labels in display order; each click routes through
            // onLanguageSelected with the tapped item.
            LanguageAdapter languageAdapter = new LanguageAdapter(CollectionsKt.listOf(new LanguageItem("英语"), new LanguageItem("中文"), new LanguageItem("西班牙语"), new LanguageItem("韩语"), new LanguageItem("法语"), new LanguageItem("日语"), new LanguageItem("俄语"), new LanguageItem("葡萄牙语"), new LanguageItem("德语"), new LanguageItem("意大利语"), new LanguageItem("荷兰语"), new LanguageItem("印尼语")), new LanguageAdapter.OnItemClickListener() {
                @Override
                public final void onItemSelected(LanguageItem languageItem) {
                    LanguageDialog.onLanguageSelected(LanguageDialog.this, languageItem);
                }
            });
            // throwUninitializedPropertyAccessException always throws, so the null assignment
            // after it is never reached; the same guard repeats for the layout manager.
            RecyclerView recyclerView = languageDialog.rvLanguage;
            if (recyclerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rvLanguage");
                recyclerView = null;
            }
            recyclerView.setAdapter(languageAdapter);
            RecyclerView recyclerView2 = languageDialog.rvLanguage;
            if (recyclerView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rvLanguage");
                recyclerView2 = null;
            }
            // A vertical LinearLayoutManager renders the labels as a single column.
            recyclerView2.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        /**
         * Dismisses first, then posts a LanguageEvent, so subscribers receive the choice after the
         * dialog has closed.
         */
        private static final void onLanguageSelected(LanguageDialog dialog, LanguageItem it) {
            Intrinsics.checkNotNullParameter(dialog, "this$0");
            Intrinsics.checkNotNullParameter(it, "it");
            dialog.dismiss();
            LanguageEvent.Companion.post(it);
        }

        /**
         * Window setup happens here rather than in onCreate so it is in place before
         * setContentView; if getWindow returns null, all of it is skipped and the dialog keeps its
         * default styling.
         */
        public LanguageDialog(Context context) {
            super(context);
            Intrinsics.checkNotNullParameter(context, "context");
            Window window = getWindow();
            if (window != null) {
                // Android requires window features to be requested before content is set, which
                // holds because onCreate calls setContentView later.
                supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
                window.getDecorView().setPadding(0, 0, 0, 0);
                // Zero padding and a transparent decor let the layout's own background reach the
                // screen edges.
                window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
                // Full-width dialog anchored at the bottom of the screen
                setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams attributes = window.getAttributes();
                // Full width with the height fitted to the content.
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(attributes);
                // Applies the BottomDialogTransition style to the window's enter and exit
                // animations.
                window.setWindowAnimations(R.style.BottomDialogTransition);
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The order matters: the layout must exist before bindViews looks up rv_language, and
            // rvLanguage must be bound before loadLanguages uses it.
            setContentView(R.layout.dialog_language_selector);
            bindViews();
            loadLanguages();
        }

        private final void bindViews() {
            // checkNotNull makes a layout without rv_language fail here rather than later in
            // loadLanguages.
            View findViewById = findViewById(R.id.rv_language);
            Intrinsics.checkNotNull(findViewById);
            this.rvLanguage = (RecyclerView) findViewById;
        }
    }

    /**
     * An adapter over a fixed item list; it holds no selection state and forwards clicks to the
     * listener given at construction.
     */
    private static final class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
        private final List<LanguageItem> languageItems;
        private final OnItemClickListener onItemClickListener;

        public interface OnItemClickListener {
            void onItemSelected(LanguageItem languageItem);
        }

        public LanguageAdapter(List<LanguageItem> languageItems, OnItemClickListener onItemClickListener) {
            Intrinsics.checkNotNullParameter(languageItems, "languageItems");
            Intrinsics.checkNotNullParameter(onItemClickListener, "onItemClickListener");
            this.languageItems = languageItems;
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Reads the holder's binding position at click time rather than the position captured at
         * bind time, so the lookup follows the item the holder currently shows.
         */
        private static final void onItemClick(LanguageAdapter adapter, LanguageViewHolder holder, View view) {
            Intrinsics.checkNotNullParameter(adapter, "this$0");
            Intrinsics.checkNotNullParameter(holder, "$holder");
            OnItemClickListener onItemClickListener = adapter.onItemClickListener;
            List<LanguageItem> list = adapter.languageItems;
            int bindingAdapterPosition = holder.getBindingAdapterPosition();
            onItemClickListener.onItemSelected(list.get(bindingAdapterPosition));
        }

        @Override
        public void onBindViewHolder(LanguageViewHolder holder, int position) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            // A new click listener is attached on every bind, replacing the one from the holder's
            // previous item.
            holder.getTextView().setText(this.languageItems.get(position).getLanguage());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    LanguageAdapter.onItemClick(LanguageAdapter.this, holder, view);
                }
            });
        }

        @Override
        public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            // attachToRoot is false because RecyclerView attaches item views itself; parent is
            // passed only so the layout params resolve.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language_selector, parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
            return new LanguageViewHolder(inflate);
        }

        @Override
        public int getItemCount() {
            return this.languageItems.size();
        }

        public static final class LanguageViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvLanguage;

            /**
             * Looks up tv_language once per holder, so onBindViewHolder only has to set the text.
             */
            public LanguageViewHolder(View itemView) {
                super(itemView);
                Intrinsics.checkNotNullParameter(itemView, "itemView");
                View findViewById = itemView.findViewById(R.id.tv_language);
                Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
                this.tvLanguage = (TextView) findViewById;
            }

            public final TextView getTextView() {
                return this.tvLanguage;
            }
        }
    }

    /**
     * Wraps a label; the displayed text is also what subscribers receive in the event.
     */
    public static final class LanguageItem {
        private final String language;

        public LanguageItem(String language) {
            Intrinsics.checkNotNullParameter(language, "language");
            this.language = language;
        }

        public final String getLanguage() {
            return this.language;
        }
    }

    /**
     * The object carried on the bus; it wraps the selected item unchanged.
     */
    public static final class LanguageEvent {
        /**
         * A single static Companion instance gives callers LanguageEvent.Companion.post.
         */
        public static final Companion Companion = new Companion(null);
        private final LanguageItem languageItem;

        public LanguageEvent(LanguageItem languageItem) {
            Intrinsics.checkNotNullParameter(languageItem, "languageItem");
            this.languageItem = languageItem;
        }

        public final LanguageItem getLanguageItem() {
            return this.languageItem;
        }

        public static final class Companion {
            private Companion() {
            }

            /**
             * The marker-argument constructor used by the static field above; it only delegates to
             * the private one.
             */
            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            /**
             * Builds a new event on each call, so selecting the same item twice posts two distinct
             * events.
             */
            public final void post(LanguageItem languageItem) {
                Intrinsics.checkNotNullParameter(languageItem, "languageItem");
                EventBusHelper.postEvent(new LanguageEvent(languageItem));
            }
        }
    }
}
