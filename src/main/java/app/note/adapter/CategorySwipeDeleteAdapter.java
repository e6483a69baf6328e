/*
 * Binds folder pages into swipeable rows whose left swipe reveals edit and delete actions, with
 * swiping turned off for system categories. convert picks an icon by folder kind and wires the
 * click, edit, delete and long-press handlers. Each handler reads the listener fields when the
 * event fires, so the setters can be called before or after rows are bound. A long press is
 * ignored while the swipe library reports a menu open. getThirdLastSort reads a sort value from
 * the loaded list for the caller.
 */
package app.note.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

import app.view.util.ResourceExtKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.util.AppUtils;
import app.util.DrawableUtils;

public final class CategorySwipeDeleteAdapter extends BaseQuickAdapter<Page, BaseViewHolder> {
    private final int iconPadding;
    private PageActionListener actionListener;
    private Function1<? super RecyclerView.ViewHolder, Unit> longClickListener;

    public CategorySwipeDeleteAdapter() {
        super(R.layout.note_item_category_swipe_delete, null);
        iconPadding = AppUtils.dpToPx(16f);
    }

    public final void setLongClickListener(Function1<? super RecyclerView.ViewHolder, Unit> l) {
        this.longClickListener = l;
    }

    /**
     * Returns the sort of the third item from the end, but only when more than three items are
     * loaded. For example, five items give index 5 - 3 = 2. With three or fewer items, or no data,
     * it falls back to 1.
     */
    public final int getThirdLastSort() {
        if (mData != null) {
            if (mData.size() > 3) {
                return mData.get(mData.size() - 3).getSort();
            }
        }
        return 1;
    }

    public final void setActionListener(PageActionListener i) {
        this.actionListener = i;
    }

    @Override
    protected void convert(BaseViewHolder helper, Page item) {
        EasySwipeMenuLayout swipeMenu = helper.getView(R.id.swipe_menu);
        swipeMenu.setCanLeftSwipe(!item.folder().isSystemCate());
        helper.setText(R.id.name_tv, item.folder().getNameSafe());
        helper.setText(R.id.count_tv, String.valueOf(item.folder().getCount()));
        // The count text is filled in but the view is hidden, so rows never show it.
        helper.setVisible(R.id.count_tv, false);
        ImageView iconView = helper.getView(cn.cynevik.android.R.id.icon);

        if (item.folder().isAll()) {
            iconView.setImageResource(R.drawable.slidebar_note_all);
        } else if (item.folder().isFlash()) {
            iconView.setImageResource(R.drawable.slidebar_note_quicknote);
        } else if (item.folder().isFav()) {
            iconView.setImageResource(R.drawable.slidebar_note_like);
        } else if (item.folder().isDel()) {
            Drawable drawable = DrawableUtils.loadTintedDrawable(R.drawable.slidebar_note_delete,
                    ResourceExtKt.getColor(R.color.colorSecondaryText), true);
            iconView.setImageDrawable(drawable);
        } else {
            // User folders get a coloured circle drawable, using the 16dp padding computed once in
            // the constructor.
            int color = item.folder().getColorValue();
            Drawable placeholder = DrawableUtils.createCircle(color, iconPadding);
            iconView.setImageDrawable(placeholder);
        }
        helper.getView(R.id.content).setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onPageClick(item);
            }
        });

        helper.getView(R.id.menu_edit).setOnClickListener(v -> {
            // The menu is closed before the listener runs, so the row does not stay swiped open
            // after the action.
            swipeMenu.resetStatus();
            if (actionListener != null) {
                actionListener.onPageEdit(item);
            }
        });
        helper.getView(R.id.menu_delete).setOnClickListener(v -> {
            swipeMenu.resetStatus();
            if (actionListener != null) {
                actionListener.onPageDelete(item);
            }
        });
        helper.getView(R.id.content).setOnLongClickListener(v -> {
            // Returning false leaves the long press unconsumed and skips the long-click callback
            // while a swipe menu is open.
            if (EasySwipeMenuLayout.isMenuOpen()) {
                return false;
            }
            if (longClickListener != null) {
                // The callback receives this row's view holder itself, not the Page item.
                longClickListener.invoke(helper);
            }
            return true;
        });
    }

    public interface PageActionListener {
        void onPageClick(Page item);

        void onPageEdit(Page item);

        void onPageDelete(Page item);
    }
}
