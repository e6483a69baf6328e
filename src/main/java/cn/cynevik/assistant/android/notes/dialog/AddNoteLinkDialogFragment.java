/*
 * Shows a bottom-anchored dialog where the user picks a note page to link to, or asks for a new
 * note instead. The fragment builds AddNoteLinkDialog from its "is_block" argument and the
 * listener it holds. When the dialog is created it loads a default page list from the presenter's
 * showPagesByType(50) on an io thread. Typed text is sent to the presenter's showFolder, which
 * answers through onSearchResult. Tapping a result row or the create-note item dismisses the
 * dialog first and then reports to the listener with the mode flag. A window-insets listener
 * resizes the bottom spacer and the content height as the keyboard appears or hides.
 */
package cn.cynevik.assistant.android.notes.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.widget.dialog.CyneVikBaseDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.notes.mvp.NotePagePresenter;
import app.notes.mvp.PageListView;
import app.notes.mvp.SearchResultView;
import app.util.AppUtils;
import app.util.KeyboardUtils;
import app.file.util.ViewHeightUtil;

public final class AddNoteLinkDialogFragment extends DialogFragment {

    /**
     * Single shared factory holder; its constructor is private, so this field is the only
     * instance.
     */
    public static final Companion companion = new Companion();

    /**
     * Passed into the dialog once, in onCreateDialog, where the dialog keeps it in a final field.
     * A listener set after the dialog is built does not reach it.
     */
    private Listener listener;

    /**
     * Only takes effect if called before onCreateDialog runs.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * A missing arguments bundle, or one without "is_block", gives false.
     */
    @Override
    public AddNoteLinkDialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        Bundle arguments = getArguments();
        boolean isBlock = arguments != null && arguments.getBoolean("is_block");
        return new AddNoteLinkDialog(context, isBlock, listener);
    }

    /**
     * Both callbacks get back the replaceLinkMode flag given to createInstance. Each one is called
     * only after the dialog has been dismissed.
     */
    public interface Listener {
        void onCreateNoteRequested(boolean replaceLinkMode);

        void onPageChosen(Page page, boolean replaceLinkMode);
    }

    public static AddNoteLinkDialogFragment createInstance(boolean replaceLinkMode, Listener listener) {
        return companion.newInstance(replaceLinkMode, listener);
    }

    public static final class Companion {

        /**
         * Stores the mode flag in the arguments so it survives fragment recreation.
         */
        public AddNoteLinkDialogFragment newInstance(boolean replaceLinkMode, Listener listener) {
            AddNoteLinkDialogFragment fragment = new AddNoteLinkDialogFragment();
            Bundle args = new Bundle();
            args.putBoolean("is_block", replaceLinkMode);
            fragment.setArguments(args);
            // The bundle cannot hold the listener: after recreation the host gives it again through
            // setListener. It may be null, and every call site checks for that.
            fragment.listener = listener;
            return fragment;
        }

        private Companion() {}
    }

    /**
     * Implements SearchResultView so the presenter can deliver keyword results to onSearchResult.
     */
    public static final class AddNoteLinkDialog extends CyneVikBaseDialog implements SearchResultView {

        private final boolean isBlock;
        private final Listener listener;

        /**
         * Stays null until onCreate builds the presenter, and is released in dismiss.
         */
        private PageListView pageSearcher;

        private EditText etInput;
        private RecyclerView rvSearchResult;
        private TextView tvEmpty;

        private SearchResultAdapter searchAdapter;

        /**
         * Tracks only the default-list load from performSearch. It is disposed before a new load,
         * when a non-empty query is typed, and on dismiss, so a late default list cannot overwrite
         * keyword results.
         */
        private Disposable searchDisposable;
        private View itemCreateNote;
        private View bottomSpace;
        private ViewGroup rootLayout;
        private ViewGroup contentRoot;
        private ViewGroup contentLayout;
        /**
         * Pixel heights for contentRoot with the keyboard shown or hidden, read from dimens in
         * onCreate before any insets pass.
         */
        private int expandedHeight;
        private int collapsedHeight;

        public AddNoteLinkDialog(Context context, boolean isBlock, Listener listener) {
            super(context, cn.cynevik.android.R.style.AddNoteLinkDialogTheme);
            this.isBlock = isBlock;
            this.listener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // setupWindow must run before setContentView, because requestFeature is only accepted
            // before content is added. bindViews must precede setupSearchResults and
            // bindListeners, which use the bound fields. The presenter must exist before
            // performSearch, whose background task reads pageSearcher.
            super.onCreate(savedInstanceState);
            setupWindow();
            collapsedHeight = getContext().getResources().getDimensionPixelSize(R.dimen.add_note_link_search_dialog_height);
            expandedHeight = getContext().getResources().getDimensionPixelSize(R.dimen.add_note_link_search_dialog_ime_visible_height);
            setContentView(R.layout.dialog_add_note_link);
            bindViews();
            setupSearchResults();
            bindListeners();
            pageSearcher = new NotePagePresenter(this);
            Window window = getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    // The padding is zeroed again once the content view is attached, so the layout
                    // fills the window edges.
                    decorView.setPadding(0, 0, 0, 0);
                }
            }
            performSearch();
        }

        @Override
        protected void onStart() {
            // Focus is requested at once, but the soft keyboard is shown only after a 200 ms post
            // on etInput, which runs on the main thread.
            super.onStart();
            etInput.setFocusable(true);
            etInput.setFocusableInTouchMode(true);
            etInput.requestFocus();
            etInput.postDelayed(this::showKeyboard, 200L);
        }

        /**
         * requireNonNull throws NullPointerException during onCreate if the layout lacks any of
         * these ids.
         */
        private void bindViews() {
            rootLayout = Objects.requireNonNull(findViewById(R.id.root_layout));
            contentRoot = Objects.requireNonNull(findViewById(R.id.content_root));
            contentLayout = Objects.requireNonNull(findViewById(R.id.content_layout));
            etInput = Objects.requireNonNull(findViewById(R.id.et_input));
            rvSearchResult = Objects.requireNonNull(findViewById(R.id.rv_search_result));
            tvEmpty = Objects.requireNonNull(findViewById(R.id.tv_empty));
            itemCreateNote = Objects.requireNonNull(findViewById(R.id.item_create_note));
            bottomSpace = Objects.requireNonNull(findViewById(R.id.bottom_space));
        }

        /**
         * Makes the window transparent, untitled, full-screen and bottom-gravity, with a slide
         * animation style. Returns without changes if there is no window.
         */
        private void setupWindow() {
            Window window = getWindow();
            if (window == null) {
                return;
            }
            requestFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.BottomDialogTransition);

            // 设置 Window Insets 监听器
            ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), (view, insets) -> {
                boolean isKeyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
                Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
                Insets navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());

                // 底部空间根据键盘高度调整
                if (isKeyboardVisible) {
                    ViewHeightUtil.setHeight(bottomSpace, imeInsets.bottom);
                } else {
                    // 键盘收起时使用导航栏高度
                    ViewHeightUtil.setHeight(bottomSpace, navInsets.bottom);
                }

                // 调整 contentRoot 的高度
                updateContentPadding(isKeyboardVisible);

                return WindowInsetsCompat.CONSUMED;
            });
        }

        private void setupSearchResults() {
            View emptyView = tvEmpty;
            // Dismisses before notifying, so the listener acts with the dialog already closing.
            Function1<Page, Unit> callback = page -> {
                dismiss();
                if (listener != null) {
                    listener.onPageChosen(page, isBlock);
                }
                return Unit.INSTANCE;
            };
            searchAdapter = new SearchResultAdapter(emptyView, callback);
            rvSearchResult.setLayoutManager(new LinearLayoutManager(getContext()));
            rvSearchResult.setAdapter(searchAdapter);
        }

        /**
         * Loads the default list shown when the query is empty. The work runs on Schedulers.io and
         * results arrive on the main thread. Any previous load is disposed first, so only the
         * latest one can update the adapter.
         */
        private void performSearch() {
            if (searchDisposable != null) {
                searchDisposable.dispose();
            }

            io.reactivex.Observable<List<Page>> obs = io.reactivex.Observable
                    .<List<Page>>create(it -> {
                        // A null result, or a missing presenter, emits nothing and leaves the
                        // current list on screen. The emitter never completes; it emits at most
                        // once.
                        List<Page> folders = pageSearcher != null ? pageSearcher.showPagesByType(50) : null;
                        if (folders == null) {
                            return;
                        }
                        it.onNext(folders);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            searchDisposable = obs.subscribe(list -> {
                searchAdapter.setItems(list);
            });
        }

        private void showKeyboard() {
            KeyboardUtils.showSoftInput(getContext(), etInput);
        }

        @Override
        public void dismiss() {
            // The presenter is released after the dialog closes. Every path that closes the dialog
            // here goes through this method, so the dialog is not meant to be shown again.
            super.dismiss();
            if (searchDisposable != null) {
                searchDisposable.dispose();
            }
            if (pageSearcher != null) {
                pageSearcher.release();
            }
        }

        private void bindListeners() {
            // Only a tap landing on rootLayout itself, not consumed by a child, dismisses the
            // dialog.
            rootLayout.setOnClickListener(view -> dismiss());

            etInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Text is trimmed first, so whitespace-only input counts as empty and returns
                    // to the default list. A non-empty query cancels the pending default load,
                    // then asks showFolder, whose answer comes back through onSearchResult.
                    String query = s != null ? s.toString().trim() : null;
                    if (!TextUtils.isEmpty(query)) {
                        if (searchDisposable != null) {
                            searchDisposable.dispose();
                        }
                        if (pageSearcher != null) {
                            pageSearcher.showFolder(query);
                        }
                    } else {
                        performSearch();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            itemCreateNote.setOnClickListener(view -> {
                dismiss();
                if (listener != null) {
                    listener.onCreateNoteRequested(isBlock);
                }
            });
        }

        /**
         * Sets contentRoot's height, not its padding. beginDelayedTransition on rootLayout
         * animates the change.
         */
        private void updateContentPadding(boolean isKeyboardVisible) {
            TransitionManager.beginDelayedTransition(rootLayout);
            if (isKeyboardVisible) {
                // 展开状态
                ViewHeightUtil.setHeight(contentRoot, expandedHeight);
            } else {
                // 收起状态
                ViewHeightUtil.setHeight(contentRoot, collapsedHeight);
            }
        }

        @Override
        public void onSearchResult(String queryText, List<Page> queryResult) {
            // An answer for text no longer in the box is dropped; the presenter answers with the
            // keyword trimmed and its runs of spaces collapsed.
            if (!TextUtils.equals(queryText, NotePagePresenter.normalizeSpaces(etInput.getText().toString()))) {
                return;
            }
            searchAdapter.setItems(queryResult);
        }

        /**
         * Shows emptyView whenever the list is empty, including right after construction.
         */
        private static final class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultHolder> {

            private final View emptyView;
            private final Function1<? super Page, Unit> callback;

            /**
             * Replaced as a whole by setItems. Rows and click handlers read whatever list is
             * current.
             */
            private List<? extends Page> items = Collections.emptyList();

            /**
             * Created on first need from the theme of the first bound row's context, and reused
             * for every later row.
             */
            private ColorStateList iconTint;

            public SearchResultAdapter(View emptyView, Function1<? super Page, Unit> callback) {
                super();
                this.emptyView = emptyView;
                this.callback = callback;
                updateEmptyView();
            }

            public static final class SearchResultHolder extends RecyclerView.ViewHolder {

                private final ImageView iconView;
                private final TextView nameView;
                private final ImageView addView;

                public SearchResultHolder(View itemView) {
                    super(itemView);
                    this.iconView = itemView.findViewById(cn.cynevik.android.R.id.iv_icon);
                    this.nameView = itemView.findViewById(cn.cynevik.android.R.id.tv_name);
                    this.addView = itemView.findViewById(cn.cynevik.android.R.id.iv_add);
                }

                public final ImageView getAddView() {
                    return this.addView;
                }

                public final ImageView getIconView() {
                    return this.iconView;
                }

                public final TextView getNameView() {
                    return this.nameView;
                }
            }

            @Override
            public SearchResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // attachToRoot is false because RecyclerView attaches the row itself.
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_note_link_search_result, parent, false);
                Objects.requireNonNull(inflate);
                return new SearchResultHolder(inflate);
            }

            private ColorStateList resolveIconTint(Context context, Page page) {
                // Voice and voice-shorthand pages keep their icon's own colours. Every other type
                // is tinted with the theme's primary text colour, which is resolved once and then
                // cached.
                if (page.getType() == Page.TYPE_VOICE || page.getType() == Page.TYPE_VOICE_SHORTHAND)
                    return null;
                if (this.iconTint == null) {
                    iconTint = ColorStateList.valueOf(AppUtils.getThemeColor(context.getTheme(), R.attr.homePrimaryTextColor));
                }
                return iconTint;
            }

            @Override
            public void onBindViewHolder(SearchResultHolder holder, int position) {
                Page page = items.get(position);
                // Setting a null tint for voice pages also clears a tint left on a recycled holder
                // by an earlier row.
                holder.getIconView().setImageTintList(resolveIconTint(holder.itemView.getContext(), page));
                holder.getIconView().setImageResource(page.note().getDisplayIconRes(holder.itemView.getContext()));
                holder.getNameView().setText(page.note().getDisplayName());
                holder.getAddView().setOnClickListener(view -> {
                    // The position is read at click time. A tap while the position is pending
                    // after the list was replaced is ignored.
                    int pos = holder.getBindingAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Reads the current list at click time, so a row bound before a list swap
                    // reports the page now at its position.
                    callback.invoke(items.get(pos));
                });
                // 点击整行等同于点击添加按钮
                holder.itemView.setOnClickListener(view -> {
                    holder.getAddView().performClick();
                });
            }

            @android.annotation.SuppressLint({"NotifyDataSetChanged"})
            public final void setItems(List<? extends Page> searchResult) {
                items = searchResult;
                notifyDataSetChanged();
                updateEmptyView();
            }

            private void updateEmptyView() {
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        }
    }
}
