/*
 * Lets the user pick a schedule category from a list and writes the choice into a view model
 * obtained from the host activity. initViews looks up the back button, the list and the empty
 * view. onActivityCreated then fetches the view model and wires the back button and the category
 * list, so the views must exist before it runs. Choosing a category sets the view model's category
 * value and pops the back stack; the back button only pops it.
 */
package app.schedule.config;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import category.picker.ScheduleCategoryAdapter;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.shortcuts.viewmodel.ScheduleConfigDialogViewModel;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.Unit;

public final class ScheduleCategoryPickerFragment extends BaseFragment {
    private View backButton;
    private RecyclerView categoryList;
    private View emptyView;
    private ScheduleConfigDialogViewModel viewModel;

    private final void bindCategories() {
        RecyclerView recyclerView = null;
        // Here the empty view is only ever made visible, and the list below is still bound even
        // when it is empty.
        if (viewModel.getScheduleCategoryList().isEmpty()) {
            View view = emptyView;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("emptyView");
                view = null;
            }
            view.setVisibility(View.VISIBLE);
        }
        List<ScheduleCategoryEntity> categories = viewModel.getScheduleCategoryList();
        ScheduleCategoryEntity selected = (ScheduleCategoryEntity) viewModel.getScheduleCategory().getValue();
        // Stays -1 when nothing is selected or no category has the selected id; otherwise it is
        // the first matching position, so ids [3, 7, 9] with selected id 7 give 1.
        int selectedIndex = -1;
        if (selected != null) {
            int index = 0;
            for (Object element : categories) {
                ScheduleCategoryEntity entry = (ScheduleCategoryEntity) element;
                // areEqual compares the ids null-safely, so two null ids count as a match.
                if (Intrinsics.areEqual(entry.getId(), selected.getId())) {
                    selectedIndex = index;
                    break;
                }
                index++;
            }
        }

        RecyclerView recyclerView2 = categoryList;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvList");
            recyclerView2 = null;
        }
        recyclerView2.setLayoutManager(new LinearLayoutManager(requireContext()));
        RecyclerView recyclerView3 = categoryList;
        if (recyclerView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvList");
        } else {
            recyclerView = recyclerView3;
        }
        // The adapter gets the computed selectedIndex to mark the current category, and its
        // selection callback goes to onCategorySelected.
        recyclerView.setAdapter(new ScheduleCategoryAdapter(categories, selectedIndex, 0, null, entity -> onCategorySelected(this, entity), 12, null));
    }

    private static final Unit onCategorySelected(ScheduleCategoryPickerFragment fragment, ScheduleCategoryEntity entity) {
        Intrinsics.checkNotNullParameter(entity, "it");
        // setValue notifies the observers of the category value and, as LiveData requires, must
        // run on the main thread.
        fragment.viewModel.getScheduleCategory().setValue(entity);
        fragment.dismissFragment();
        return Unit.INSTANCE;
    }

    private final void bindListeners() {
        View view = backButton;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("back");
            view = null;
        }
        view.setOnClickListener(view2 -> onBackButtonClick(this, view2));
    }

    private static final void onBackButtonClick(ScheduleCategoryPickerFragment fragment, View ignored) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.dismissFragment();
    }

    /**
     * Does nothing when the fragment is not attached to an activity. Otherwise it pops whatever
     * entry is on top of the activity's back stack, so this fragment must have been shown through
     * a back-stack transaction for this call to close it.
     */
    private final void dismissFragment() {
        FragmentActivity host = getActivity();
        if (host == null) {
            return;
        }
        FragmentManager fragmentManager = host.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        fragmentManager.popBackStack();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_config_calendar_picker;
    }

    @Override
    protected void initViews() {
        View backView = findViewInContent(R.id.back);
        Intrinsics.checkNotNull(backView);
        backButton = backView;
        View listView = findViewInContent(R.id.rv_list);
        Intrinsics.checkNotNull(listView);
        categoryList = (RecyclerView) listView;
        View emptyView2 = findViewInContent(R.id.empty_view);
        Intrinsics.checkNotNull(emptyView2);
        emptyView = emptyView2;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ScheduleConfigDialogViewModel.Companion companion = ScheduleConfigDialogViewModel.Companion;
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
        viewModel = companion.create(activity);
        bindListeners();
        bindCategories();
    }
}
