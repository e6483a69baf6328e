/*
 * Shows the user's goal categories in a list where they can add, delete, ungroup, reorder and edit
 * them. Categories load through the presenter when the content is set up, and the presenter
 * answers through the callback methods here, which create or update the adapter, post events and
 * refresh the home-screen widgets. The adapter reports row actions through a three-argument
 * function whose integer code picks a dialog, a presenter call or a change to the add area and the
 * toolbar text. The toolbar's right text switches the edit mode on and off, and the add area swaps
 * between a button and an inline text field.
 */
package app.goal.ui;

import app.goal.CategoryHolder;
import app.goal.CategoryState;
import app.goal.GoalCategoryList;
import app.goal.presenter.GoalDataSourceWrapper;
import app.goal.presenter.GoalRepository;
import app.goal.theme.BaseToolbarFragment;
import app.goals.CategoryListCallback;
import app.goals.CategoryOrderCallback;
import app.goals.CategorySaveCallback;
import app.goals.GoalActions;
import app.goals.GoalCategoryListener;
import app.goals.GoalPresenter;
import app.goals.adapter.GoalCategoryAdapter2;
import app.picker2.DeleteCategoryDialog;
import app.view.util.ResourceExtKt;
import app.view.util.ViewExtKt;

import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMGoalAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMGoalListAppWidgetProvider;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.util.KeyboardUtils;
import app.util.ToastUtils;

import java.util.List;

public final class GoalCategoryManagerFragment extends BaseToolbarFragment implements CategoryListCallback, CategoryOrderCallback, CategorySaveCallback, GoalCategoryListener {

    /**
     * These view fields are assigned in onViewCreated, and initContent and the click handlers use
     * them without null checks, so they need that binding first.
     */
    private TextView addCateText;
    private FrameLayout addRoot;
    private ConstraintLayout cateInputLayout;
    private RecyclerView recycler;
    private TextView confirmButton;
    private TextView cancelButton;
    private LinearLayout cateRoot;

    /**
     * Created only in onCategoriesLoaded, so the presenter callbacks, the edit-mode switch and the
     * scroll helpers all rely on a load having finished.
     */
    private GoalCategoryAdapter2 adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goal_category_manager_layout;
    }

    /**
     * Looks up the input field in the fragment's root view on first getValue; onViewCreated swaps
     * in a new lazy so the lookup runs against the current view.
     */
    private Lazy<View> editText = LazyKt.lazy(new ViewLookup(this, R.id.et_content));
    /**
     * The presenter gets this fragment as its callback target, so its results come back through
     * the callback methods below.
     */
    private final GoalPresenter presenter = new GoalPresenter(this, new GoalDataSourceWrapper(new GoalRepository()));

    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
        setTitleTextRes(R.string.goal_cate_title);
        setTitleRightTextRes(R.string.edit);
        // Its result arrives in onCategoriesLoaded, which builds the adapter the rest of the class
        // uses.
        presenter.loadCategories(true);
        addCateText.setOnClickListener(this::onAddCateClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = LazyKt.lazy(new ViewLookup(this, R.id.et_content));
        addCateText = (TextView) findViewByIdNoNull(R.id.add_cate);
        addRoot = (FrameLayout) findViewByIdNoNull(R.id.add_root);
        cateInputLayout = (ConstraintLayout) findViewByIdNoNull(R.id.cate_input_layout);
        recycler = (RecyclerView) findViewByIdNoNull(R.id.recycler);
        confirmButton = (TextView) findViewByIdNoNull(R.id.confirm_btn);
        cancelButton = (TextView) findViewByIdNoNull(R.id.cancel_btn);
        cateRoot = (LinearLayout) findViewByIdNoNull(R.id.cate_root);
    }

    /**
     * Posts the category as a CategoryHolder event, which the choose-category screen uses to
     * append it to its own list, then inserts it at index size; with 3 rows it goes to index 3,
     * the new last row.
     */
    @Override
    public void onCategorySelected(@NonNull GoalCategory category, int position) {
        ResourceExtKt.postEvent(new CategoryHolder(category));
        adapter.addCategory(category, adapter.getCategories().size());
        scrollRecyclerToEndDelayed();
    }

    /**
     * The right-hand text is the toggle state: if it reads the edit string, edit mode 1 is turned
     * on, and otherwise mode 0 is restored. setEditMode writes the matching text back.
     */
    @Override
    protected void onRightClick(@NonNull View view) {
        String editText = ResourceExtKt.getStringRes(R.string.edit);
        CharSequence text = titleBarRightTv == null ? null : titleBarRightTv.getText();
        if (Intrinsics.areEqual(editText, text == null ? null : text.toString())) {
            setEditMode(1);
        } else {
            setEditMode(0);
        }
    }

    /**
     * Only the first category and first position update the adapter, while the whole list is
     * published.
     */
    @Override
    public void onCategoriesSaved(@NonNull List<? extends GoalCategory> cates, @NonNull List<Integer> pos) {
        adapter.updateCategory(cates.get(0), pos.get(0));
        GoalCategoryList.companion.publish(cates);
    }

    /**
     * The categories are copied into a mutable list so the adapter can insert and remove rows.
     * Each load replaces the previous adapter.
     */
    @Override
    public void onCategoriesLoaded(@NonNull List<? extends GoalCategory> cates) {
        FragmentActivity activity = requireActivity();
        List<GoalCategory> mutableList = CollectionsKt.toMutableList(cates);

        // The adapter calls this with (category, action, position), and invoke hands the call to
        // onAction.
        class CategoryActionHandler extends Lambda<Unit> implements Function3<GoalCategory, Integer, Integer, Unit> {

            /**
             * Receives the option picked in the delete dialog: 1 deletes the category, and any
             * other value ungroups it, both through the presenter.
             */
            class CategoryChoiceCallback extends Lambda<Unit> implements Function1<Integer, Unit> {


                private final GoalCategory category;
                private final int position;
                private final GoalCategoryManagerFragment fragment;

                CategoryChoiceCallback(GoalCategoryManagerFragment fragment, GoalCategory category, int position) {
                    super(1);
                    this.fragment = fragment;
                    this.category = category;
                    this.position = position;
                }

                public void onChoice(int action) {

                    if (action == 1) {
                        fragment.presenter.deleteCategory(category, position);
                    } else {
                        fragment.presenter.ungroupCategory(category, position);
                    }
                }

                @Override
                public Unit invoke(Integer action) {
                    onChoice(action);
                    return Unit.INSTANCE;
                }
            }

            CategoryActionHandler() {
                super(3);
            }

            @Override
            public Unit invoke(GoalCategory category, Integer action, Integer position) {
                onAction(category, action, position);
                return Unit.INSTANCE;
            }

            /**
             * Codes not listed here, such as 3, do nothing.
             */
            void onAction(@NonNull GoalCategory cate, int action, int position) {
                switch (action) {
                    // Action -1 opens the delete dialog, and the user's choice then goes through
                    // CategoryChoiceCallback.
                    case -1: {
                        DeleteCategoryDialog dialog = new DeleteCategoryDialog();
                        GoalCategoryManagerFragment fragment = GoalCategoryManagerFragment.this;
                        dialog.setOnActionSelectedListener(new CategoryChoiceCallback(fragment, cate, position));
                        dialog.show(fragment.requireFragmentManager(), "");
                        break;
                    }
                    // The presenter gets single-element lists, and its result comes back in
                    // onCategoriesOrdered, which removes the row at that position.
                    case 0: {
                        KeyboardUtils.hideSoftInputFromView(getEditText());
                        presenter.sortCategories(CollectionsKt.listOf(cate), CollectionsKt.listOf(position));
                        break;
                    }
                    case 1: {
                        presenter.addCategory(cate, position);
                        break;
                    }
                    // Hides the add area and shows the cancel text, as edit mode 1 does, but
                    // leaves the adapter's mode unchanged.
                    case 2: {
                        ViewExtKt.hide(addRoot);
                        setTitleRightTextRes(R.string.cancel);
                        break;
                    }
                    // Puts back the add area and the edit text that action 2 changed.
                    case 4: {
                        KeyboardUtils.hideSoftInputFromView(getEditText());
                        ViewExtKt.show(addRoot);
                        setTitleRightTextRes(R.string.edit);
                        break;
                    }
                    // Does the sort request of action 0 together with the restore of action 4.
                    case 5: {
                        presenter.sortCategories(CollectionsKt.listOf(cate), CollectionsKt.listOf(position));
                        KeyboardUtils.hideSoftInputFromView(getEditText());
                        ViewExtKt.show(addRoot);
                        setTitleRightTextRes(R.string.edit);
                        break;
                    }
                }
            }
        }

        // The adapter is stored and attached in one step, and requestLayout makes the container
        // measure again for the new rows.
        recycler.setAdapter(adapter = new GoalCategoryAdapter2(activity, mutableList, new CategoryActionHandler()));
        cateRoot.requestLayout();
    }



    @Override
    public void onCategoriesOrdered(@NonNull List<? extends GoalCategory> cates, @NonNull List<Integer> pos) {
        // Only the first category and position are used. The row is removed before the size check,
        // so going from 6 rows to 5 leaves edit mode, while going from 7 to 6 does not.
        ResourceExtKt.postEvent(new CategoryState(cates.get(0)));
        adapter.removeAt(pos.get(0));
        if (adapter.getCategories().size() == 5)
            setEditMode(0);
        WMGoalAppWidgetProvider.Companion.refresh();
        WMGoalListAppWidgetProvider.Companion.refresh(WMApplication.getInstance());
        WMCalendarTodayAppWidgetProvider.Companion.refresh(WMApplication.getInstance());
    }

    /**
     * A delayed transition animates the swap from the add button to the input layout. Focus and
     * the keyboard are requested after 500 ms and the scroll to the last row after 1000 ms, both
     * posted to run on the main thread.
     */
    private void onAddCateClick(@NonNull View view) {
        TransitionManager.beginDelayedTransition(addRoot);
        ViewExtKt.hide(addCateText);
        ViewExtKt.show(cateInputLayout);
        getEditText().setFocusable(true);
        getEditText().setFocusableInTouchMode(true);
        getEditText().postDelayed(() -> focusCateInput(), 500L);
        recycler.postDelayed(() -> scrollRecyclerToEnd(), 1000L);
    }

    private void onConfirmClick(@NonNull View view) {
        // An empty field shows a toast and adds nothing.
        if (getEditText().getText().length() == 0) {
            ToastUtils.showToastRes(getActivity(), R.string.goal_name_empty_tip);
            return;
        }
        // The name is read into the new GoalCategory before the field is cleared on the next line.
        GoalActions.Companion.addCategory(presenter, new GoalCategory(getEditText().getText().toString()), 0, 2, null);
        getEditText().getText().clear();
    }

    /**
     * Undoes onAddCateClick: clears the text, hides the keyboard and animates back to the add
     * button.
     */
    private void onCancelClick(@NonNull View view) {
        getEditText().getText().clear();
        KeyboardUtils.hideSoftInputFromView(getEditText());
        TransitionManager.beginDelayedTransition(addRoot);
        ViewExtKt.show(addCateText);
        ViewExtKt.hide(cateInputLayout);
    }


    private void focusCateInput() {
        getEditText().requestFocus();
        KeyboardUtils.showSoftInput(requireActivity(), getEditText());
    }

    /**
     * Scrolls to the last index, so with four categories it goes to index 3.
     */
    private void scrollRecyclerToEnd() {
        recycler.smoothScrollToPosition(adapter.getCategories().size() - 1);
    }

    /**
     * Used after an insert, so the scroll runs 300 ms later on the main thread.
     */
    private void scrollRecyclerToEndDelayed() {
        recycler.postDelayed(() -> scrollRecyclerToEnd(), 300);
    }

    private EditText getEditText() {
        return (EditText) editText.getValue();
    }

    /**
     * Mode 1 hides the add area, shows the cancel text and also closes an open input back to the
     * add button. Any other value restores the add area and the edit text.
     */
    private void setEditMode(int mode) {
        adapter.setEditMode(mode);
        if (mode == 1) {
            ViewExtKt.hide(addRoot);
            setTitleRightTextRes(R.string.cancel);
            getEditText().getText().clear();
            KeyboardUtils.hideSoftInputFromView(getEditText());
            TransitionManager.beginDelayedTransition(addRoot);
            ViewExtKt.show(addCateText);
            ViewExtKt.hide(cateInputLayout);
        } else {
            setTitleRightTextRes(R.string.edit);
            ViewExtKt.show(addRoot);
            KeyboardUtils.hideSoftInputFromView(getEditText());
        }
    }

    // Finds a view inside the fragment's root view when first requested.
    public static final class ViewLookup extends Lambda<View> implements Function0<View> {
        public ViewLookup(Fragment fragment, int viewId) {
            super(0);
            this.fragment = fragment;
            this.viewId = viewId;
        }

        final Fragment fragment;
        final int viewId;

        @Override
        public View invoke() {
            View view = fragment.getView();
            return view.findViewById(viewId);
        }
    }
}
