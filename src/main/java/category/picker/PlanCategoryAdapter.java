/*
 * Lists plan categories in a picker RecyclerView in the order given, with no sorting or indenting.
 * The row whose id matches the current category gets a check mark, and every row except the last
 * gets a divider underneath. Tapping a row passes its PlanCategory to the dialog's
 * OnPickPlanCategoryListener; the adapter does not move the check mark itself.
 */
package category.picker;

import app.picker.PlanCategoryPickerDialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PlanCategoryAdapter extends RecyclerView.Adapter<PlanCategoryAdapter.PlanCategoryViewHolder> {

    /**
     * The category to show as checked.
     */
    private final PlanCategory planCategory;
    private final List<PlanCategory> planCategoryList;
    private final PlanCategoryPickerDialog.OnPickPlanCategoryListener pickListener;

    public PlanCategoryAdapter(PlanCategory planCategory, List<? extends PlanCategory> planCategoryList, PlanCategoryPickerDialog.OnPickPlanCategoryListener pickListener) {
        Intrinsics.checkNotNullParameter(planCategory, "planCategory");
        Intrinsics.checkNotNullParameter(planCategoryList, "planCategoryList");
        Intrinsics.checkNotNullParameter(pickListener, "pickListener");
        this.planCategory = planCategory;
        // Keeps the caller's list object, not a copy; the cast only narrows the wildcard type.
        this.planCategoryList = (List<PlanCategory>) planCategoryList;
        this.pickListener = pickListener;
    }

    @Override public PlanCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching; RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plan_category_picker, parent, false);
        Intrinsics.checkNotNull(view);
        return new PlanCategoryViewHolder(view);
    }

    @Override public void onBindViewHolder(PlanCategoryViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        PlanCategory item = planCategoryList.get(position);
        holder.getTitleView().setText(item.getName());
        boolean selected = isSelected(item);
        // GONE rather than INVISIBLE, so unchecked rows reserve no space for the check mark.
        holder.getCheckedView().setVisibility(selected ? View.VISIBLE : View.GONE);
        // Hides the divider only at the last position, e.g. index 2 in a three-item list.
        holder.getDivider().setVisibility(position == planCategoryList.size() - 1 ? View.GONE : View.VISIBLE);
        // The lambda captures the PlanCategory bound at this position, so a tap reports that item.
        holder.itemView.setOnClickListener(view -> onItemClick(PlanCategoryAdapter.this, item, view));
    }

    /**
     * Selection is decided by comparing ids through Intrinsics.areEqual, not by object identity.
     */
    private boolean isSelected(PlanCategory item) {
        return Intrinsics.areEqual(item.getId(), planCategory.getId());
    }

    @Override public int getItemCount() {
        return planCategoryList.size();
    }

    public static final class PlanCategoryViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final ImageView checkedView;
        private final View divider;

        public PlanCategoryViewHolder(View itemView) {
            super(itemView);
            // Each view is looked up once here and null-checked, so a row layout missing tv_title,
            // iv_checked or divider fails at holder creation.
            View titleView = itemView.findViewById(R.id.tv_title);
            Intrinsics.checkNotNull(titleView);
            this.titleView = (TextView) titleView;
            View checkedView = itemView.findViewById(R.id.iv_checked);
            Intrinsics.checkNotNull(checkedView);
            this.checkedView = (ImageView) checkedView;
            View divider = itemView.findViewById(R.id.divider);
            Intrinsics.checkNotNull(divider);
            this.divider = divider;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final ImageView getCheckedView() {
            return this.checkedView;
        }

        public final View getDivider() {
            return this.divider;
        }
    }

    /**
     * Receives the adapter and the row's item from the click lambda and forwards the item to
     * pickListener.
     */
    private static void onItemClick(PlanCategoryAdapter this$0, PlanCategory $item, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($item, "$item");
        this$0.pickListener.onPicked($item);
    }
}
