/*
 * Searches note pages as the user types and lets them pick one for the hosting choice screen.
 * Every edit and the keyboard's search action run search(), which either asks the presenter for
 * pages matching the box's text or clears the list when the box is empty. The presenter reports
 * back through onSearchResult, which drops answers whose keyword no longer matches the box, so a
 * slow reply cannot overwrite newer results. Clicking a result marks it checked and hands its Page
 * to NoteChoiceActivity, and the presenter is released when the view goes away.
 */
package app.notes.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.base.util.UserSession;
import app.note.adapter.NoteChoiceAdapter;
import app.notes.mvp.NotePagePresenter;
import app.notes.mvp.SearchResultView;
import app.util.KeyboardUtils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.activity.NoteChoiceActivity;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.calendar.android.base.BaseFragment;

import java.util.Collection;
import java.util.List;

public final class NoteSearchFragment extends BaseFragment implements SearchResultView {

    /**
     * The presenter is given this fragment as its view and answers each query through
     * onSearchResult.
     */
    private final NotePagePresenter presenter = new NotePagePresenter(this);
    private final NoteChoiceAdapter resultAdapter = new NoteChoiceAdapter();

    private EditText inputText;
    private RecyclerView resultList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choice_note_search;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        inputText = (EditText) findViewByIdNoNull(R.id.et_input);
        resultList = (RecyclerView) findViewByIdNoNull(R.id.recycler_view);
        // Returning true consumes the search action; any other action returns false and is left to
        // the default handling.
        inputText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A search runs on every edit, so typing "abc" one key at a time sends three
                // queries: "a", "ab" and "abc".
                search();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    private void search() {
        String text = inputText.getText().toString();
        // Only an empty box skips the query; text made only of spaces is not empty here and is
        // still sent.
        if (!TextUtils.isEmpty(text)) {
            presenter.searchPages(text, UserSession.getAppToken());
        } else {
            resultAdapter.clearData();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resultAdapter.bindToRecyclerView(resultList);
        resultAdapter.setOnItemClickListener((adapter, view, position) -> {
            resultAdapter.checkItem(view, position);
            Object item = adapter.getItem(position);
            if (item instanceof Page) {
                Page page = (Page) item;
                FragmentActivity activity = getActivity();
                // The Page reaches the activity only when the host is NoteChoiceActivity; under
                // any other host the click just checks the item.
                if (activity instanceof NoteChoiceActivity) {
                    ((NoteChoiceActivity) activity).setSelectedPage(page);
                }
            }
            KeyboardUtils.hideSoftInputFromView(inputText);
        });

        inputText.requestFocus();
        KeyboardUtils.showSoftInput(getActivity(), inputText);
        // Returning false lets the list still scroll and handle the touch after the keyboard is
        // hidden.
        resultList.setOnTouchListener((v, event) -> {
            KeyboardUtils.hideSoftInputFromView(inputText);
            return false;
        });
    }

    @Override
    public void onSearchResult(String queryText, List<Page> queryResult) {
        // An answer for text no longer in the box is dropped. The presenter answers with the
        // keyword trimmed and its runs of spaces collapsed, so both sides are compared that way.
        if (!TextUtils.equals(NotePagePresenter.normalizeSpaces(queryText),
                NotePagePresenter.normalizeSpaces(inputText.getText().toString()))) {
            return;
        }
        resultAdapter.replaceData((Collection) queryResult);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter was built with this fragment, so it is released together with the view it
        // reports to.
        presenter.release();
    }
}
