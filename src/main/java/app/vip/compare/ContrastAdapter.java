/*
 * Lists comparison rows, each showing a feature description, its non-VIP text and its VIP text.
 * The divider is hidden on the final row. The adapter keeps the caller's list by reference and
 * reads it on every bind and count, so the caller must notify after changing it. Each view holder
 * looks up its four views once, and ContrastItem is an immutable triple of strings.
 */
package app.vip.compare;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;

import java.util.List;

public final class ContrastAdapter extends RecyclerView.Adapter<ContrastAdapter.ContrastViewHolder> {

    private final List<ContrastItem> items;

    public ContrastAdapter(List<ContrastItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ContrastViewHolder holder, int i) {
        ContrastItem item = this.items.get(i);
        holder.getDescriptionView().setText(item.getDescription());
        holder.getNoVipView().setText(item.getNoVipDescription());
        holder.getVipView().setText(item.getVipDescription());
        // Only the last index hides the divider; with 4 items, index 3 has none.
        holder.getDividerView().setVisibility(i == this.items.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public ContrastViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflated with attachToRoot false so RecyclerView can add the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_contrast, parent, false);
        return new ContrastViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public static final class ContrastViewHolder extends RecyclerView.ViewHolder {

        private final TextView descriptionView;

        private final TextView noVipView;

        private final TextView vipView;

        private final View dividerView;

        public ContrastViewHolder(View itemView) {
            super(itemView);
            this.descriptionView = (TextView) itemView.findViewById(R.id.tv_des);
            this.noVipView = (TextView) itemView.findViewById(R.id.tv_no_vip_des);
            this.vipView = (TextView) itemView.findViewById(R.id.tv_vip_des);
            this.dividerView = itemView.findViewById(R.id.divider);
        }

        public final TextView getDescriptionView() {
            return this.descriptionView;
        }

        public final TextView getNoVipView() {
            return this.noVipView;
        }

        public final TextView getVipView() {
            return this.vipView;
        }

        public final View getDividerView() {
            return this.dividerView;
        }
    }

    /**
     * Holds the three strings for one row; the adapter binds them to the description, non-VIP and
     * VIP views in that order.
     */
    public static final class ContrastItem {

        private final String description;

        private final String noVipDescription;

        private final String vipDescription;

        public ContrastItem(String des, String noVipDes, String vipDes) {
            this.description = des;
            this.noVipDescription = noVipDes;
            this.vipDescription = vipDes;
        }

        public final String getDescription() {
            return this.description;
        }

        public final String getNoVipDescription() {
            return this.noVipDescription;
        }

        public final String getVipDescription() {
            return this.vipDescription;
        }
    }
}
