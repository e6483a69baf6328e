/*
 * Runs a search screen: the user types a keyword, may pick a category, and sees matching results
 * in a list. Typing, the keyboard's search action, the category buttons and category taps inside
 * the list all lead to search(type), which passes the input to SearchPresenter or clears the list
 * when the input is empty. Results come back through onDetailsLoaded and go to TodaySearchAdapter
 * together with the current keyword. Tapping a plan in the list sends it to PlanPresenter, and
 * onPlansBatchUpdated posts a PlanUpdateEvent. Views are found in onViewCreated, while the
 * adapter, presenter, bus registration and button listeners are set up in onActivityCreated, so
 * any search needs both to have run; onDestroyView releases them.
 */
package cn.cynevik.assistant.android.today.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import kotlin.collections.CollectionsKt;

import event.PlanUpdateEvent;

import org.greenrobot.eventbus.Subscribe;

import calendar.home.TodaySearchAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;

import app.model8.SearchSortOption;

import org.greenrobot.eventbus.ThreadMode;

import app.plan.PlanRepositoryImpl;
import app.plan.PlanRepositoryWrapper;

import app.plan.callback.PlanBatchCallback;
import app.plan.callback.PlanPresenter;
import app.util.ToastUtils;

import app.schedule.event.ScheduleReminderEvent;

import app.search.DetailListCallback;
import app.search.SearchPresenter;

import app.analytics.SoundPlayer;

import app.util.EventBusHelper;
import app.util.KeyboardUtils;

/**
 * Serves as the callback for both presenters: search results arrive in onDetailsLoaded, failures
 * are shown by onError, and finished plan updates arrive in onPlansBatchUpdated.
 */
public final class TodaySearchFragment extends BaseFragment implements DetailListCallback, PlanBatchCallback {

    /**
     * Created once per fragment instance, with this fragment as its callback and a
     * PlanRepositoryWrapper around PlanRepositoryImpl as its data source.
     */
    private final PlanPresenter planPresenter = new PlanPresenter(this, new PlanRepositoryWrapper(new PlanRepositoryImpl()));
    private TextView tvTypeNote;
    private TextView tvTypeTodo;
    private TextView tvTypeSch;
    private TextView tvTypeGoal;
    private TextView tvTypeAim;
    private TextView tvTypeReminder;
    private TextView tvTypeSubs;
    private TextView tvTypeAll;
    private RecyclerView recyclerView;
    private TodaySearchAdapter adapter;
    private EditText etInput;
    private SearchPresenter searchPresenter;
    /**
     * The last non-empty input sent to the presenter, or "" after the input was cleared;
     * onDetailsLoaded passes it to the adapter along with the results.
     */
    private String keyword = "";
    /**
     * Category code of the most recent search, starting at 0 (all); the editor action and the text
     * watcher reuse it, so editing the text keeps the chosen category.
     */
    private int searchType;

    /**
     * 重置类型按钮选中状态
     */
    private void resetTypeSelection() {
        // Deselects all eight buttons so the caller can then mark exactly one as selected.
        tvTypeAll.setSelected(false);
        tvTypeNote.setSelected(false);
        tvTypeTodo.setSelected(false);
        tvTypeSch.setSelected(false);
        tvTypeGoal.setSelected(false);
        tvTypeAim.setSelected(false);
        tvTypeReminder.setSelected(false);
        tvTypeSubs.setSelected(false);
    }

    /**
     * Selects All at the start, then gives each button a listener that clears the group, selects
     * the button and searches with its code. The codes do not follow the button order (Aim 7,
     * Reminder 5, Subs 6), and they must match the cases in the adapter's category listener in
     * onActivityCreated.
     */
    private void bindTypeClicks() {
        tvTypeAll.setSelected(true);
        final TodaySearchFragment self = this;
        tvTypeAll.setOnClickListener(v -> {
            self.resetTypeSelection();
            v.setSelected(true);
            self.search(0);
        });
        tvTypeNote.setOnClickListener(v -> {
            self.resetTypeSelection();
            v.setSelected(true);
            self.search(1);
        });
        tvTypeTodo.setOnClickListener(v -> {
            self.resetTypeSelection();
            v.setSelected(true);
            self.search(2);
        });
        tvTypeSch.setOnClickListener(v -> {
            self.resetTypeSelection();
            v.setSelected(true);
            self.search(3);
        });
        tvTypeGoal.setOnClickListener(v -> {
            self.resetTypeSelection();
            v.setSelected(true);
            self.search(4);
        });
        tvTypeAim.setOnClickListener(v -> {
            self.resetTypeSelection();
            v.setSelected(true);
            self.search(7);
        });
        tvTypeReminder.setOnClickListener(v -> {
            self.resetTypeSelection();
            v.setSelected(true);
            self.search(5);
        });
        tvTypeSubs.setOnClickListener(v -> {
            self.resetTypeSelection();
            v.setSelected(true);
            self.search(6);
        });
    }

    /**
     * Clears focus before hiding the soft keyboard; throws if etInput has not been bound yet.
     */
    private void hideKeyboard() {
        if (etInput == null) {
            Intrinsics.throwUninitializedPropertyAccessException("et_input");
        }
        etInput.clearFocus();
        KeyboardUtils.hideSoftInputFromView(etInput);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_today_search;
    }

    @Override
    protected View getTitleBar() {
        return null;
    }

    /**
     * Bound to tv_cancel by the view binding; it finishes the whole host activity.
     */
    @OnClick
    public final void onCancelClick() {
        requireActivity().finish();
    }

    private void resetSearchState() {
    }

    private void clearResults() {
    }

    /**
     * Example: with input "gym" and type 2, searchType becomes 2, keyword becomes "gym", and
     * searchByType("gym", 2) runs. With empty input, keyword becomes "" and the adapter's search
     * is cleared whatever the type, though searchType is still updated. Reads etInput directly, so
     * it needs onViewCreated to have run.
     */
    private void search(int type) {
        searchType = type;
        String input = etInput.getText().toString();
        if (!TextUtils.isEmpty(input)) {
            resetSearchState();
            keyword = input;
            // 类型 0 表示搜索全部
            if (type == 0) {
                final SearchPresenter presenter = searchPresenter;
                // The presenter is null until onActivityCreated creates it, so a search before then
                // is silently dropped.
                if (presenter != null) {
                    presenter.search(input);
                }
            } else {
                final SearchPresenter presenter = searchPresenter;
                if (presenter != null) {
                    presenter.searchByType(input, type);
                }
            }
        } else {
            keyword = "";
            // Requires the adapter, which onActivityCreated creates.
            adapter.clearSearch();
        }
    }

    /**
     * Delivered on the main thread only while the fragment is registered, from onActivityCreated
     * until onDestroyView; the body only checks that the event is non-null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onScheduleChagneEvnet(ScheduleReminderEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
    }

    /**
     * Releases what onActivityCreated set up: both presenters and the event bus registration.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null if onActivityCreated never ran, so it is checked before release.
        final SearchPresenter presenter = searchPresenter;
        if (presenter != null) {
            presenter.release();
        }
        planPresenter.release();
        EventBusHelper.unregisterSafely(this);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);

        // Every view below is looked up and cast to its type here; onActivityCreated, search and
        // hideKeyboard all depend on these fields.
        View etInputView = findViewByIdNoNull(R.id.et_input);
        Intrinsics.checkNotNullExpressionValue(etInputView, "findViewByIdNoNull(...)");
        etInput = (EditText) etInputView;

        View foundRecyclerView = findViewByIdNoNull(R.id.recycler_view);
        Intrinsics.checkNotNullExpressionValue(foundRecyclerView, "findViewByIdNoNull(...)");
        recyclerView = (RecyclerView) foundRecyclerView;

        View tvTypeNoteView = findViewByIdNoNull(R.id.tv_type_note);
        Intrinsics.checkNotNullExpressionValue(tvTypeNoteView, "findViewByIdNoNull(...)");
        tvTypeNote = (TextView) tvTypeNoteView;

        View tvTypeTodoView = findViewByIdNoNull(R.id.tv_type_todo);
        Intrinsics.checkNotNullExpressionValue(tvTypeTodoView, "findViewByIdNoNull(...)");
        tvTypeTodo = (TextView) tvTypeTodoView;

        View tvTypeSchView = findViewByIdNoNull(R.id.tv_type_sch);
        Intrinsics.checkNotNullExpressionValue(tvTypeSchView, "findViewByIdNoNull(...)");
        tvTypeSch = (TextView) tvTypeSchView;

        View tvTypeGoalView = findViewByIdNoNull(R.id.tv_type_goal);
        Intrinsics.checkNotNullExpressionValue(tvTypeGoalView, "findViewByIdNoNull(...)");
        tvTypeGoal = (TextView) tvTypeGoalView;

        View tvTypeAimView = findViewByIdNoNull(R.id.tv_type_aim);
        Intrinsics.checkNotNullExpressionValue(tvTypeAimView, "findViewByIdNoNull(...)");
        tvTypeAim = (TextView) tvTypeAimView;

        View tvTypeReminderView = findViewByIdNoNull(R.id.tv_type_reminder);
        Intrinsics.checkNotNullExpressionValue(tvTypeReminderView, "findViewByIdNoNull(...)");
        tvTypeReminder = (TextView) tvTypeReminderView;

        View tvTypeSubsView = findViewByIdNoNull(R.id.tv_type_subs);
        Intrinsics.checkNotNullExpressionValue(tvTypeSubsView, "findViewByIdNoNull(...)");
        tvTypeSubs = (TextView) tvTypeSubsView;

        View tvTypeAllView = findViewByIdNoNull(R.id.tv_type_all);
        Intrinsics.checkNotNullExpressionValue(tvTypeAllView, "findViewByIdNoNull(...)");
        tvTypeAll = (TextView) tvTypeAllView;

        final TodaySearchFragment self = this;
        etInput.setOnEditorActionListener((textView, i, keyEvent) -> {
            // 3 即 EditorInfo.IME_ACTION_SEARCH
            if (i != 3) {
                return false;
            }
            // Reruns the search with the current category and returns true to consume the action;
            // any other action returns false and gets the default handling.
            self.search(self.searchType);
            return true;
        });

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Intrinsics.checkNotNullParameter(s, "s");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Intrinsics.checkNotNullParameter(s, "s");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Intrinsics.checkNotNullParameter(s, "s");
                // Runs on every edit, including the setText in onActivityCreated, so typing,
                // deleting and programmatic changes all refresh the results, and an emptied field
                // clears the list.
                TodaySearchFragment.this.search(TodaySearchFragment.this.searchType);
            }
        });
    }

    @Override
    public void onPlansBatchUpdated(List<? extends PlanEntity> plans, List<Integer> result, int field) {
        Intrinsics.checkNotNullParameter(plans, "plans");
        // The plans, result and field arguments are not forwarded; bus subscribers only learn that
        // a plan update happened.
        EventBusHelper.postEvent(new PlanUpdateEvent("", false, true, false, 0L, 16, null));
    }

    @Override
    public void onDetailsLoaded(List<? extends SearchSortOption> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        clearResults();
        // Copies the data into a mutable list before handing it to the adapter, with the keyword
        // of the latest search.
        adapter.setSearchResults(keyword, (Collection) CollectionsKt.toMutableList(data));
    }

    @Override
    public void onError(Throwable error) {
        // Shows the throwable's message in a toast on the current activity.
        ToastUtils.showErrorToast(getActivity(), error.getMessage());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter must exist before any search, since an empty-input search calls
        // adapter.clearSearch.
        adapter = new TodaySearchAdapter();
        adapter.bindToRecyclerView(recyclerView);

        // Plays the done or the cancel sound depending on the plan's done flag, then sends the
        // plan to planPresenter as a one-item batch; completion is reported in
        // onPlansBatchUpdated.
        adapter.setPlanClickListener(o -> {
            PlanEntity planEntity = (PlanEntity) o;
            Intrinsics.checkNotNullParameter(planEntity, "planEntity");
            if (planEntity.getDone()) {
                SoundPlayer.getInstance().playTodoDone();
            } else {
                SoundPlayer.getInstance().playTodoCancel();
            }
            planPresenter.updatePlans(Arrays.asList(planEntity), Arrays.asList(0), 16);
            return Unit.INSTANCE;
        });

        // Codes 1 to 7 select the same buttons that bindTypeClicks maps to those codes, then
        // search. Any other code, including 0, is ignored, and the selection stays unchanged.
        adapter.setCateClickListener(o -> {
            int arg = ((Number) o).intValue();
            switch (arg) {
                case 1:
                    resetTypeSelection();
                    tvTypeNote.setSelected(true);
                    search(arg);
                    break;
                case 2:
                    resetTypeSelection();
                    tvTypeTodo.setSelected(true);
                    search(arg);
                    break;
                case 3:
                    resetTypeSelection();
                    tvTypeSch.setSelected(true);
                    search(arg);
                    break;
                case 4:
                    resetTypeSelection();
                    tvTypeGoal.setSelected(true);
                    search(arg);
                    break;
                case 5:
                    resetTypeSelection();
                    tvTypeReminder.setSelected(true);
                    search(arg);
                    break;
                case 6:
                    resetTypeSelection();
                    tvTypeSubs.setSelected(true);
                    search(arg);
                    break;
                case 7:
                    resetTypeSelection();
                    tvTypeAim.setSelected(true);
                    search(arg);
                    break;
            }
            return Unit.INSTANCE;
        });

        // Created before the setText below, because setText fires afterTextChanged and so search,
        // which drops the query while this is null.
        searchPresenter = new SearchPresenter(this);
        // Paired with unregisterSafely in onDestroyView.
        EventBusHelper.registerSafely(this);

        bindTypeClicks();

        etInput.requestFocus();
        // If a non-empty "key" argument is present, it fills the input, which starts a search in
        // the current category (0 at this point). The cursor moves to the end, and the keyboard is
        // hidden after 300 ms.
        final Bundle arguments = getArguments();
        if (arguments != null) {
            final String initialKeyword = arguments.getString("key");
            if (initialKeyword != null && (initialKeyword.length() > 0 ? 1 : 0) != 0) {
                etInput.setText(initialKeyword);
                etInput.setSelection(etInput.length());
                etInput.postDelayed(() -> hideKeyboard(), 300L);
            }
        }
    }
}
