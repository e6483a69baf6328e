/*
 * Shows repeat options as rows through BaseQuickAdapter, with a shared description line under
 * every row, a check icon on the checked position, and a divider on all but the last row. A tap
 * only reports the adapter position to the callback. The caller updates the check through
 * setCheckedPosition and must refresh the list itself, because neither setter notifies.
 */
package plan.adapter;

import android.view.View;
import android.widget.TextView;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.view.util.TextViewExtKt;

import java.util.List;

public final class RepeatOptionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private final List<String> items;
    private final Function1<Integer, Unit> onItemClickListener;
    private String description;
    private int checkedPosition;

    public RepeatOptionAdapter(List<String> datas, Function1<? super Integer, Unit> onclick) {
        super(R.layout.adapter_edit_plan_repeat_layout, datas);
        items = datas;
        onItemClickListener = (Function1<Integer, Unit>) onclick;
        description = "";
        // -1 means no row is checked at first.
        checkedPosition = -1;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final String item) {
        if (holder == null) {
            return;
        }
        TextView tvItem = (TextView) holder.getView(R.id.tv_item);
        tvItem.setText(item);
        ((TextView) holder.getView(R.id.tv_description)).setText(description);

        if (holder.getAdapterPosition() == checkedPosition) {
            View v = holder.getView(R.id.iv_check);
            TextViewExtKt.show(v);
        } else {
            View v2 = holder.getView(R.id.iv_check);
            TextViewExtKt.hide(v2);
        }
        holder.itemView.setOnClickListener(v -> {
            onItemClickListener.invoke(holder.getAdapterPosition());
        });

        if (holder.getAdapterPosition() == items.size() - 1) {
            View v3 = holder.getView(R.id.divider);
            TextViewExtKt.hide(v3);
        } else {
            // Rows are recycled, so the divider must be shown again on rows that are not last.
            View v4 = holder.getView(R.id.divider);
            TextViewExtKt.show(v4);
        }
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }
}
