/*
 * Shows GoalTemplate items as cards with a coloured rounded background, an icon, a name and a
 * remark line. The fl_btn button and the whole card each report the template and its current
 * adapter position to their own callbacks, which are set later through setters. setTemplates
 * replaces the contents of the list given to the constructor in place and redraws every card.
 */
package app.goals.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.goal.theme.MultiTypeAdapter;
import app.goal2.GoalResources;
import app.view.util.ResourceExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.GoalTemplate;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import java.util.List;

public final class TemplateWithRemarkAdapter extends MultiTypeAdapter {

    private final Context context;
    private final List<GoalTemplate> templates;
    /**
     * Both callbacks start as null, and bindTemplate's null checks make clicks do nothing until a
     * setter provides one.
     */
    private Function2<? super GoalTemplate, ? super Integer, Unit> onPrimaryClickListener;
    private Function2<? super GoalTemplate, ? super Integer, Unit> onItemClickListener;

    public TemplateWithRemarkAdapter(Context context, List<GoalTemplate> datas) {
        super(context, R.layout.adapter_goal_templates_item_layout);
        this.context = context;
        this.templates = datas;
    }

    @SuppressLint("WrongConstant")
    private void bindTemplate(RecyclerView.ViewHolder holder, GoalTemplate goal, int position) {
        View rootView = holder.itemView.findViewById(R.id.transition_root);
        ImageView iconView = holder.itemView.findViewById(R.id.iv_goal);
        TextView nameView = holder.itemView.findViewById(R.id.tv_name);
        TextView remarkView = holder.itemView.findViewById(R.id.tv_remark);
        View btnView = holder.itemView.findViewById(R.id.fl_btn);

        // The template's colour fills a rounded rectangle with a corner radius of 6.0.
        rootView.setBackground(ResourceExtKt.createRoundRectDrawable(goal.getColorInt(), 6.0f));
        iconView.setImageResource(GoalResources.INSTANCE.getIconDrawable(goal.getIcon()));
        nameView.setText(goal.getName());
        remarkView.setText(goal.getRemark());

        // A tap on the fl_btn button is handled here and does not reach the item listener on the
        // card.
        btnView.setOnClickListener(view -> {
            if (onPrimaryClickListener != null) {
                // The template object is fixed when the card is bound, and the position is read at
                // click time.
                onPrimaryClickListener.invoke(goal, holder.getAdapterPosition());
            }
        });

        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.invoke(goal, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int viewType, int position) {
        // bindItem only picks the template for this position and hands it to bindTemplate.
        GoalTemplate goal = templates.get(position);
        bindTemplate(holder, goal, position);
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    public void setOnPrimaryClickListener(Function2<? super GoalTemplate, ? super Integer, Unit> onPrimaryClickListener) {
        this.onPrimaryClickListener = onPrimaryClickListener;
    }

    /**
     * The caller's list is the one held, so it is cleared and refilled too; every card is then
     * redrawn.
     */
    public void setTemplates(List<? extends GoalTemplate> datas) {
        templates.clear();
        templates.addAll(datas);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(Function2<? super GoalTemplate, ? super Integer, Unit> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
