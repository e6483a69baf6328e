/*
 * Runs a note search as the user types and shows the matches in the list inherited from
 * NoteListFragment. Every text change and the keyboard's search action go through performSearch,
 * which either asks the note manager to search or clears the list when the box holds only spaces.
 * Results come back through onSearchResult and are kept only if they still match the box. A global
 * layout listener, created in onCreate, added in onActivityCreated and removed in onDestroyView,
 * resizes the list's bottom margin so the list stays clear of the keyboard.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.notes.mvp.NotePagePresenter;
import app.notes.mvp.SearchResultView;
import app.base.util.UserSession;
import app.util.KeyboardUtils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;

import java.util.List;

public class NoteListSearchFragment extends NoteListFragment implements SearchResultView {

    @BindView(R.id.et_input)
    EditText searchInput;
    @BindView(R.id.toolbar_bg)
    View toolBarBg;
    @BindView(R.id.tv_cancel)
    TextView cancelBtn;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    /**
     * Set in onViewCreated, before the layout listener is added in onActivityCreated, so it is in
     * place by the first layout callback.
     */
    private RecyclerView recyclerView;
    /**
     * Reused by every layout pass to receive the visible window area instead of allocating a new
     * Rect each time.
     */
    private final Rect visibleFrame = new Rect();
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Changes the margin only when the layout params carry margins and the value differs, because
     * setLayoutParams requests a new layout, which fires the global layout listener again.
     */
    private void setListBottomMargin(int margin) {
        RecyclerView list = this.recyclerView;
        if (!(list.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) list.getLayoutParams();
        if (mlp.bottomMargin == margin) return;
        mlp.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, margin);
        list.setLayoutParams(mlp);
    }

    // Keeps the result list above the soft keyboard.
    private void updateBottomMargin() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(this.visibleFrame);
        View contentView = activity.getWindow().getDecorView().getRootView();
        int screenHeight = contentView.getHeight();
        // Height of the window hidden below the visible frame: with a 2000 px root view and a
        // visible bottom of 1200, the list gets an 800 px bottom margin; when the frame reaches
        // the bottom the margin is 0.
        int heightDiff = screenHeight - this.visibleFrame.bottom;
        setListBottomMargin(heightDiff);
    }

    private void performSearch() {
        // Trimmed so a box of only spaces counts as empty and clears the list instead of
        // searching.
        String key = this.searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(key)) {
            // Results arrive later through onSearchResult, not as a return value.
            this.noteManager.searchPages(key, UserSession.getAppToken());
        } else {
            this.adapter.clearItems();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener from the same root view observer it was added to in
        // onActivityCreated, so the activity's layout passes stop reaching this fragment once its
        // view is gone.
        View root = this.requireActivity().getWindow().getDecorView().getRootView();
        ViewTreeObserver vto = root.getViewTreeObserver();
        vto.removeOnGlobalLayoutListener(this.globalLayoutListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = (RecyclerView) this.requireViewInContent(R.id.recycler_view);
        // Only the search action is consumed; other actions return false so the editor handles
        // them as usual.
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    NoteListSearchFragment.this.performSearch();
                    return true;
                } else {
                    return false;
                }
            }
        });
        this.searchInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Searches on every edit, so the search action above usually repeats the query already
            // sent.
            public void afterTextChanged(Editable s) {
                NoteListSearchFragment.this.performSearch();
            }
        });
    }

    @OnClick
    public void cancel() {
        // Hides the keyboard before finishing so it does not linger while the activity closes.
        KeyboardUtils.hideSoftInputFromView(this.searchInput);
        this.getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View root = this.requireActivity().getWindow().getDecorView().getRootView();
        ViewTreeObserver vto = root.getViewTreeObserver();
        // Listens on the window's root view rather than this fragment's view, because the keyboard
        // changes the whole window's visible frame.
        vto.addOnGlobalLayoutListener(this.globalLayoutListener);
        // Focus and keyboard are given at once so the user can type straight away.
        this.searchInput.requestFocus();
        KeyboardUtils.showSoftInput(this.getActivity(), this.searchInput);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Held in a field so the very same instance can be removed in onDestroyView.
        this.globalLayoutListener = () -> {
            this.updateBottomMargin();
        };
    }


    @Override
    public void onSearchResult(String message, List<Page> items) {
        // An answer for text no longer in the box is dropped; the presenter answers with the
        // keyword trimmed and its runs of spaces collapsed.
        if (!TextUtils.equals(message, NotePagePresenter.normalizeSpaces(this.searchInput.getText().toString()))) {
            return;
        }
        this.adapter.setNewData(items);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notes_search;
    }

    @Override
    protected void refreshList() {
        // A refresh re-runs the current query instead of loading the full list.
        this.performSearch();
    }

    @Override
    protected boolean shouldLoadOnStart() {
        // Nothing loads on start; the list stays empty until text is entered.
        return false;
    }
}
