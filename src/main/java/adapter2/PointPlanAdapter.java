/*
 * Lists point plans in a RecyclerView, one row per plan with its name, a count and a description,
 * and reports taps to an optional listener. setPlans replaces the whole list and redraws every
 * row. onCreateViewHolder builds rows through PlanViewHolder's static factory, which inflates the
 * row layout and looks up the three text views once per holder. onBindViewHolder fills a holder
 * through bind and attaches the click handler.
 */
package adapter2;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.PointPlan;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class PointPlanAdapter extends RecyclerView.Adapter<PointPlanAdapter.PlanViewHolder> {
    /**
     * Starts empty, so the item count is 0 until setPlans is called.
     */
    private List<? extends PointPlan.Plan> plans = CollectionsKt.emptyList();
    private OnPlanClickListener clickListener;

    @NonNull
    @Override
    public PlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        PlanViewHolder.PlanViewHolderFactory factory = PlanViewHolder.factory;
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        Intrinsics.checkNotNullExpressionValue(from, "from(...)");
        return factory.create(from, parent);
    }

    public void onBindViewHolder(@NonNull PlanViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind(plans.get(position));
        // The tapped plan is looked up by the holder's position when the tap happens, not by the
        // position captured at bind time, so it matches the list as it is then.
        holder.itemView.setOnClickListener(view ->
        {
            OnPlanClickListener it;
            Intrinsics.checkNotNullParameter(this, "this$0");
            Intrinsics.checkNotNullParameter(holder, "$holder");
            OnPlanClickListener onPlanClickListener = clickListener;
            // With no listener set, taps do nothing.
            if (onPlanClickListener != null) {
                it = onPlanClickListener;
                it.onPlanClick(plans.get(holder.getBindingAdapterPosition()));
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void setPlans(List<? extends PointPlan.Plan> plans) {
        Intrinsics.checkNotNullParameter(plans, "plans");
        // The caller's list is kept by reference, and the whole list is redrawn rather than only
        // the changed rows.
        this.plans = plans;
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return this.plans.size();
    }

    public final void setClickListener(OnPlanClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnPlanClickListener {
        void onPlanClick(PointPlan.Plan plan);
    }

    public static final class PlanViewHolder extends RecyclerView.ViewHolder {
        private final TextView description;
        private final TextView count;
        private final TextView title;
        /**
         * A single shared factory creates all holders.
         */
        public static final PlanViewHolderFactory factory = new PlanViewHolderFactory(null);

        public static final class PlanViewHolderFactory {
            private PlanViewHolderFactory() {
            }

            /**
             * This constructor only calls the private one; the marker argument is not used.
             */
            public PlanViewHolderFactory(DefaultConstructorMarker marker) {
                this();
            }

            public final PlanViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                Intrinsics.checkNotNullParameter(inflater, "inflater");
                Intrinsics.checkNotNullParameter(parent, "parent");
                // Passing false leaves the view detached, because RecyclerView attaches rows
                // itself.
                View inflate = inflater.inflate(R.layout.item_point_plan, parent, false);
                Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
                return new PlanViewHolder(inflate);
            }
        }

        public PlanViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View view = itemView.findViewById(R.id.tv_title);
            Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
            this.title = (TextView) view;
            View countView = itemView.findViewById(R.id.tv_count);
            Intrinsics.checkNotNullExpressionValue(countView, "findViewById(...)");
            this.count = (TextView) countView;
            View descriptionView = itemView.findViewById(R.id.tv_description);
            Intrinsics.checkNotNullExpressionValue(descriptionView, "findViewById(...)");
            this.description = (TextView) descriptionView;
        }

        public final void bind(PointPlan.Plan plan) {
            Intrinsics.checkNotNullParameter(plan, "plan");
            this.title.setText(plan.getName());
            String primary = plan.getPrimary();
            Intrinsics.checkNotNullExpressionValue(primary, "getPrimary(...)");
            // Drop trailing '次' characters from the count text
            int index = primary.length() - 1;
            CharSequence countText = "";
            // Scans back from the last character to the first one that is not '次' and keeps
            // everything up to it, so "30次" becomes "30" and "5次次" becomes "5". An empty string,
            // or one made only of '次', leaves the count empty.
            if (index >= 0) {
                do {
                    // Post-decrement: current is the character being tested, and index already
                    // points one to the left.
                    int current = index--;
                    if ((primary.charAt(current) == '次' ? 1 : 0) == 0) {
                        countText = primary.subSequence(0, current + 1);
                        break;
                    }
                } while (index >= 0);
            }
            this.count.setText(countText.toString());
            this.description.setText(plan.getSecondary());
        }
    }
}
