package cn.cynevik.calendar.android.schedule.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.picker.BasePickerDialog;
import app.schedule3.CategoryViewModel;
import category.picker.ScheduleCategoryAdapter;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Bottom list of the user's schedule categories ("日历") with the current one checked. The
 * categories come from the CategoryViewModel of the owner that opens it; picking one dismisses the
 * dialog and then reports the pick.
 */
public final class ScheduleCategorySelectDialog extends BasePickerDialog<ScheduleCategoryEntity> {
    private final CategoryViewModel viewModel;
    /** The current category as (local id, server id); (0, 0) when there is none. */
    private final Pair<Long, Long> selected;
    private final Function1<ScheduleCategoryEntity, Unit> listener;
    private View loadingView;
    private RecyclerView recyclerView;

    private ScheduleCategorySelectDialog(Context context, ViewModelStoreOwner owner, Pair<Long, Long> selected,
                                         Function1<ScheduleCategoryEntity, Unit> listener) {
        super(context);
        this.viewModel = new ViewModelProvider(owner).get(CategoryViewModel.class);
        this.selected = selected;
        this.listener = listener;
    }

    public static ScheduleCategorySelectDialog newInstance(Context context, ViewModelStoreOwner owner, Pair<Long, Long> selected,
                                                           Function1<ScheduleCategoryEntity, Unit> listener) {
        return new ScheduleCategorySelectDialog(context, owner, selected, listener);
    }

    /**
     * Shows the dialog with the categories as they load, and closes it when the owner is
     * destroyed.
     */
    public void bindLifecycle(LifecycleOwner owner) {
        // Shown first: show() runs onCreate, which finds the list the data goes into.
        showForOwner(owner);
        viewModel.getCategories().observe(owner, this::setData);
    }

    private boolean isSelected(ScheduleCategoryEntity category) {
        long serverId = selected.getSecond() == null ? 0 : selected.getSecond();
        if (serverId > 0) {
            return category.getServerId() == serverId;
        }
        return category.getId() != null && category.getId().equals(selected.getFirst());
    }

    private void onPicked(ScheduleCategoryEntity category) {
        dismiss();
        listener.invoke(category);
    }

    @Override
    public void renderData(List<? extends ScheduleCategoryEntity> data) {
        if (recyclerView == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        int position = -1;
        for (int i = 0; i < data.size(); i++) {
            if (isSelected(data.get(i))) {
                position = i;
                break;
            }
        }
        recyclerView.setAdapter(new ScheduleCategoryAdapter(data, position, R.layout.item_schedule_category_select, null, this::onPicked));
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingView = findViewById(R.id.loading_view);
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_plan_category_picker;
    }
}
