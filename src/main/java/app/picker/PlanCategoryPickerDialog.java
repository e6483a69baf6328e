/*
 * A bottom dialog for picking a plan category. onCreate binds the loading view and the list and
 * gives the list a vertical linear layout. renderData swaps the loading view for a
 * PlanCategoryAdapter list scrolled to the current category. A pick dismisses the dialog, then
 * notifies the listener.
 */
package app.picker;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import category.picker.PlanCategoryAdapter;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class PlanCategoryPickerDialog extends BasePickerDialog<PlanCategory> {

    private final PlanCategory planCategory;
    private final OnPickPlanCategoryListener listener;
    private View loadingView;
    private RecyclerView recyclerView;

    public PlanCategoryPickerDialog(Context context, PlanCategory planCategory, OnPickPlanCategoryListener onPickPlanCategoryListener) {
        super(context);
        this.planCategory = planCategory;
        this.listener = onPickPlanCategoryListener;
    }

    public interface OnPickPlanCategoryListener {
        void onPicked(PlanCategory category);
    }

    /**
     * This must run before setLayoutManager and renderData, which both read the fields it sets.
     */
    private final void bindViews() {
        View view = findViewById(R.id.loading_view);
        loadingView = view;
        view = findViewById(R.id.rv_list);
        recyclerView = (RecyclerView) view;
    }

    private static final void onCategoryPicked(PlanCategoryPickerDialog dialog, PlanCategory it) {
        dialog.dismiss();
        dialog.listener.onPicked(it);
    }

    @Override
    public void renderData(List<? extends PlanCategory> data) {
        // This needs onCreate to have run. planCategory must be non-null because its id is read in
        // the search below.
        View loading = loadingView;
        RecyclerView rvList;

        loading.setVisibility(View.GONE);
        PlanCategoryAdapter adapter = new PlanCategoryAdapter(planCategory, data, category -> onCategoryPicked(this, category));
        // index of the currently selected category, -1 if it is not in the list
        int position = 0;
        Iterator it = data.iterator();

        // Counts non-matching items until an id equals the current one, and reaching the end sets
        // -1. Example: ids [x, y] with current y give 1, and with current z give -1.
        while (true) {
            if (it.hasNext()) {
                PlanCategory item = (PlanCategory) it.next();
                if (!Objects.equals(item.getId(), planCategory.getId())) {
                    ++position;
                } else {
                    break;
                }
            } else {
                position = -1;
                break;
            }
        }

        rvList = recyclerView;

        rvList.setAdapter(adapter);
        rvList = recyclerView;

        // The scroll is requested after the adapter is set, so the position refers to the new
        // items.
        rvList.scrollToPosition(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();

        RecyclerView rvList = recyclerView;

        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_plan_category_picker;
    }
}
