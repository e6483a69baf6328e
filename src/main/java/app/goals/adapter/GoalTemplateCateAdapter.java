/*
 * Lists template categories by name and highlights the selected one through the text view's
 * selected state. A tap records the holder's adapter position as the selection and passes the
 * category and that position to the callback given at construction. It then rebinds every row, so
 * the old highlight is cleared. replaceCates clears and refills the list passed to the
 * constructor, so that list is shared with the caller.
 */
package app.goals.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.android.R.WidgetViewIds;
import cn.cynevik.assistant.android.goals.entity.GoalTemplate;

import kotlin.jvm.functions.Function2;

import app.goal.theme.MultiTypeAdapter;

import java.util.List;

import kotlin.Unit;

public final class GoalTemplateCateAdapter extends MultiTypeAdapter {
    private final Context context;
    private final List<GoalTemplate> cates;
    private final Function2<GoalTemplate, Integer, Unit> onItemClick;
    private int selectedPosition;

    public GoalTemplateCateAdapter(Context context, List<GoalTemplate> cates, Function2<? super GoalTemplate, ? super Integer, Unit> onItemClick) {
        super(context, R.layout.adapter_goal_templates_cate_layout);
        this.context = context;
        this.cates = cates;
        this.onItemClick = (Function2<GoalTemplate, Integer, Unit>) onItemClick;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int viewType, int position) {
        TextView tvName = holder.itemView.findViewById(WidgetViewIds.tv_name);
        TextView textView = (TextView) tvName;
        textView.setText((cates.get(position)).getCategory_name());
        textView.setSelected(selectedPosition == holder.getAdapterPosition());
        // The lambda captures position as it was at bind time. onCategoryClicked uses that
        // captured position to look up the category, while the selection and the index given to
        // the callback come from the holder's current adapter position.
        holder.itemView.setOnClickListener(e -> onCategoryClicked(this, holder, position, e));
    }

    public final void replaceCates(List<? extends GoalTemplate> cates) {
        this.cates.clear();
        this.cates.addAll(cates);
        notifyDataSetChanged();
    }

    private static final void onCategoryClicked(GoalTemplateCateAdapter adapter, RecyclerView.ViewHolder holder, int position, View it) {
        adapter.selectedPosition = holder.getAdapterPosition();
        adapter.onItemClick.invoke((adapter.cates.get(position)), holder.getAdapterPosition());
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (cates.size());
    }
}
