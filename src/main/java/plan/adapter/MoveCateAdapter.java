/*
 * Lists plan categories as rows, each with an icon, a name and a check mark on the row whose id
 * matches selectedId. Tapping a row passes that category to the click callback. The adapter never
 * changes selectedId itself, so the caller sets it with setSelectedId and refreshes the list.
 */
package plan.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;

import java.util.List;
import java.util.Objects;

public final class MoveCateAdapter extends BaseRecyclerAdapter {
    private final Context context;
    private final int viewType;
    private final List<PlanCategory> categories;
    private final Function1<PlanCategory, Unit> onClickListener;
    /**
     * Defaults to 0; a category with a null id never shows the check mark.
     */
    private long selectedId;

    public MoveCateAdapter(Context context, int viewType, List<PlanCategory> cates, Function1<? super PlanCategory, Unit> onClick) {
        super(context, R.layout.adapter_plan_move_cate_item_layout);
        this.context = context;
        this.viewType = viewType;
        this.categories = cates;
        this.onClickListener = (Function1<PlanCategory, Unit>) onClick;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void bindItem(final RecyclerView.ViewHolder holder, int viewType, int position) {
        final ImageView icon = (ImageView) holder.itemView.findViewById(cn.cynevik.android.R.id.icon);
        int res;
        Long id = categories.get(position).getId();
        // The four fixed box ids get their own icons; Objects.equals lets a null id fall through
        // to the icon_type switch without throwing.
        if (Objects.equals(id, PlanCateIds.ID_COLLECT_BOX)) {
            res = R.drawable.todo_icon_inbox;
        } else if (Objects.equals(id, PlanCateIds.ID_NEXT_BOX)) {
            res = R.drawable.todo_icon_next;
        } else if (Objects.equals(id, PlanCateIds.ID_FUTURE_BOX)) {
            res = R.drawable.todo_icon_someday;
        } else if (Objects.equals(id, PlanCateIds.ID_START_BOX)) {
            res = R.drawable.todo_icon_stars;
        } else {
            // icon_type 0 and any value outside 1 to 4 both give the custom icon.
            switch (categories.get(position).getIcon_type()) {
                case 0:
                    res = R.drawable.todo_icon_custom;
                    break;
                case 1:
                    res = R.drawable.todo_icon_book;
                    break;
                case 2:
                    res = R.drawable.todo_icon_shopping;
                    break;
                case 3:
                    res = R.drawable.todo_icon_film;
                    break;
                case 4:
                    res = R.drawable.todo_icon_music;
                    break;
                default:
                    res = R.drawable.todo_icon_custom;
            }
        }
        icon.setImageDrawable(ResourceExtKt.getDrawable$default(res, null, 1, null));

        TextView tvContent = (TextView) holder.itemView.findViewById(R.id.content);
        tvContent.setText(categories.get(position).getName());

        ImageView ivSelected = (ImageView) holder.itemView.findViewById(R.id.iv_selected);
        Long categoryId = categories.get(position).getId();
        // The null check must come first, because comparing a null Long with the primitive
        // selectedId unboxes it and throws NullPointerException.
        if (categoryId == null || selectedId != categoryId) {
            TextViewExtKt.hide(ivSelected);
        } else {
            TextViewExtKt.show(ivSelected);
        }

        holder.itemView.setOnClickListener(v -> {
            // The category is looked up at the holder's adapter position at tap time, not at the
            // position it was bound at.
            onClickListener.invoke(categories.get(holder.getAdapterPosition()));
        });
    }

    public final List<PlanCategory> getCategories() {
        return categories;
    }

    public final void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }
}
