/*
 * Shows user categories as an indented, collapsible tree inside one CompositeAdapter section.
 * setCategories rebuilds two lookups, pages by id and child lists by local parent id, and computes
 * each page's depth. It then flattens the tree depth-first into items, descending only into
 * expanded folders. Expand and collapse clicks splice a parent's descendants into or out of items
 * and notify just that range. addCategory slots one new category into both lookups and, when it
 * should be visible, into the rows. items is kept as the visible rows in display order, in step
 * with each folder's expand flag.
 */
package app.note.tag;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.calendar.android.schedule.view.RoundedColorView;

import app.ui.adapter.CompositeAdapter;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

public final class CategoryAdapter extends CompositeAdapter.Section {
    /**
     * Visible rows in display order; bound positions index straight into this list.
     */
    private List<Page> items;
    /**
     * Holds only pages with a positive id; used to walk up parent links.
     */
    private final HashMap<Long, Page> pageById;
    /**
     * Child lists keyed by local parent id, each sorted by sort value. Key 0 holds the top-level
     * categories where flattening starts.
     */
    private final HashMap<Long, List<Page>> childrenByParentId;
    /**
     * Left padding per tree level: 23dp, converted to pixels once per adapter.
     */
    private final int indentPx = AppUtils.dpToPx(23.0f);
    private final int spacingPx = AppUtils.dpToPx(6.0f);
    private Function1<? super Page, Unit> onItemClickListener;
    private Function2<? super Page, ? super View, Boolean> onItemLongClickListener;

    public CategoryAdapter(CompositeAdapter adapter) {
        super(adapter);

        this.items = new ArrayList<Page>();
        this.pageById = new HashMap<Long, Page>();
        this.childrenByParentId = new HashMap<Long, List<Page>>();
    }

    /**
     * Depth-first pre-order walk: each page is followed by its children's rows only when it is
     * expanded. For example, top level [A, D] with A expanded and children [B, C] yields A, B, C,
     * D. A null list adds nothing.
     */
    private final void collectExpanded(List<Page> list, List<Page> out) {
        if (list != null) {
            for (Page page : list) {
                out.add(page);
                if (page.folder().isExpand()) {
                    collectExpanded(this.childrenByParentId.get(page.getId()), out);
                }
            }
        }
    }

    /**
     * Level is the number of ancestors found by walking local parent ids, and levelPath receives
     * that chain root-first. For example, a page with parent 5, whose parent is 2 with parent 0,
     * gets chain [5, 2], level 2, and [2, 5] appended to levelPath. parentChain is reused, hence
     * the clear per page.
     */
    private final void computeLevels(List<Page> list) {
        List parentChain = new ArrayList();
        for (Page page : list) {
            parentChain.clear();
            collectParentIds(page.getLocalParentId(), parentChain);
            page.folder().setLevel(parentChain.size());
            page.folder().getLevelPath().addAll(CollectionsKt.reversed(parentChain));
        }
    }

    /**
     * Removes every visible descendant of the parent and reports the block just after parentPos as
     * removed. For example, a parent at 3 with 2 children, one of them expanded with 1 child,
     * removes 3 rows starting at 4. Does nothing when the parent has no children.
     */
    private final void collapseChildren(long parentId, int parentPos) {
        int size;
        List<Page> list = this.childrenByParentId.get(Long.valueOf(parentId));
        if (list != null && !list.isEmpty()) {
            ArrayList removed = new ArrayList();
            collectAndCollapse(list, removed);
            this.items.removeAll(removed);
            size = parentPos + 1;
            getAdapter().notifySectionRangeRemoved(this, size, removed.size());
        }
    }

    /**
     * Gathers the direct children plus the rows under any expanded child. Clearing those expand
     * flags on the way down means a later expand of the same parent only has to insert direct
     * children.
     */
    private final void collectAndCollapse(List<Page> list, List<Page> out) {
        if (list != null) {
            for (Page page : list) {
                out.add(page);
                if (page.folder().isExpand()) {
                    page.folder().setExpand(false);
                    collectAndCollapse(this.childrenByParentId.get(page.getId()), out);
                }
            }
        }
    }

    /**
     * Inserts only the direct children right after parentPos and notifies that range; rows below
     * them stay hidden. A missing or empty child list changes nothing.
     */
    private final void expandChildren(long parentId, int parentPos) {
        int size;
        List<Page> list = this.childrenByParentId.get(Long.valueOf(parentId));
        if (list != null) {
            Collection collection = list;
            if (!collection.isEmpty()) {
                size = parentPos + 1;
                this.items.addAll(size, collection);
                getAdapter().notifySectionRangeInserted(this, size, list.size());
            }
        }
    }

    /**
     * Adds each ancestor id from the given one upward. It stops at an id of 0 or less, or at an id
     * not in pageById; an unknown id is still added, so it counts as one level.
     */
    private final void collectParentIds(long longValue, List<Long> list) {
        if (longValue <= 0) {
            return;
        }
        list.add(longValue);
        Page page = this.pageById.get(longValue);
        if (page != null) {
            collectParentIds(page.getLocalParentId(), list);
        }
    }

    /**
     * The page is looked up through getPosition when the click happens, and the listener is read
     * then too, so a listener set after binding is still used.
     */
    private static final void handleItemClick(CategoryAdapter this$0, CategoryViewHolder myHolder, View view) {
        Function1<? super Page, Unit> listener;
        Page page = this$0.items.get(this$0.getPosition(myHolder));
        if (!(this$0.onItemClickListener == null || (listener = this$0.onItemClickListener) == null)) {
            listener.invoke(page);
        }
    }

    /**
     * Returns the listener's answer, which tells the view whether the long press was consumed;
     * false when no listener is set.
     */
    private static final boolean handleItemLongClick(CategoryAdapter this$0, CategoryViewHolder myHolder, View v) {
        Function2<? super Page, ? super View, Boolean> listener;
        Page page = this$0.items.get(this$0.getPosition(myHolder));
        boolean result = false;
        if (!(this$0.onItemLongClickListener == null || (listener = this$0.onItemLongClickListener) == null)) {
            result = (boolean) listener.invoke(page, v);
        }
        return result;
    }

    /**
     * Flips the expand flag before splicing rows, because collectAndCollapse and later binds read
     * it. The parent's row position comes from the holder at click time, and the arrow's selected
     * state then mirrors the new flag.
     */
    private static final void handleExpandClick(Page cate, CategoryAdapter this$0, CategoryViewHolder myHolder, View v) {
        long longValue;
        if (!cate.folder().isExpand()) {
            cate.folder().setExpand(true);
            Long id = cate.getId();
            longValue = id.longValue();
            this$0.expandChildren(longValue, this$0.getPosition(myHolder));
        } else {
            cate.folder().setExpand(false);
            Long id2 = cate.getId();
            longValue = id2.longValue();
            this$0.collapseChildren(longValue, this$0.getPosition(myHolder));
        }
        myHolder.getArrowView().setSelected(cate.folder().isExpand());
    }

    /**
     * Copies only when given a different list, since clearing items and then adding from the same
     * instance would leave it empty. The whole composite adapter is refreshed, not just this
     * section.
     */
    public final void setData(List<? extends Page> list) {
        if (list != this.items) {
            this.items.clear();
            this.items.addAll(list);
        }
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Finds the row by equals and sends the page itself as the change payload; a page that is not
     * currently a row is ignored.
     */
    public final void updateItem(Page cate) {
        int index = this.items.indexOf(cate);
        if (index >= 0) {
            getAdapter().notifySectionItemPayloadChanged(this, index, cate);
        }
    }

    @Override // app.ui.adapter.CompositeAdapter.Section
    public void bindViewHolder(RecyclerView.ViewHolder holder, int relativePosition) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        Page page = this.items.get(relativePosition);
        // Indent is indentPx times the level, e.g. level 2 gives 46dp of left padding; the other
        // paddings are kept.
        viewHolder.itemView.setPadding(this.indentPx * page.folder().getLevel(), viewHolder.itemView.getPaddingTop(), viewHolder.itemView.getPaddingRight(), viewHolder.itemView.getPaddingBottom());
        viewHolder.bind(page);
        viewHolder.getNameView().setText(page.getName());
        viewHolder.getCountView().setText(String.valueOf(page.folder().getCount()));
        viewHolder.getArrowView().setEnabled(page.folder().getCount() > 0);
        viewHolder.getArrowView().setSelected(page.folder().isExpand());
        // Final enabled state: only non-system categories with at least one child get an active
        // arrow.
        viewHolder.getArrowView().setEnabled(!page.folder().isSystemCate() && hasChildren(page));
        // Only the last row hides its divider.
        if (relativePosition >= this.items.size() - 1) {
            viewHolder.getDividerView().setVisibility(View.GONE);
        } else {
            viewHolder.getDividerView().setVisibility(View.VISIBLE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                CategoryAdapter.handleItemClick(CategoryAdapter.this, viewHolder, view);
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override // android.view.View.OnLongClickListener
            public final boolean onLongClick(View view) {
                return CategoryAdapter.handleItemLongClick(CategoryAdapter.this, viewHolder, view);
            }
        });
        // The expand toggle is wired to the menu view and captures this bind's page; the row
        // position is still taken from the holder at click time.
        viewHolder.getMenuView().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                CategoryAdapter.handleExpandClick(page, CategoryAdapter.this, viewHolder, view);
            }
        });
    }

    @Override // app.ui.adapter.CompositeAdapter.Section
    public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_note_category, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    /**
     * Registers a new category in both lookups and keeps its sibling list sorted by sort value. A
     * top-level category is inserted into items. A child of a known parent gets its level set and,
     * when that parent is a row, is shown in place.
     */
    public final void addCategory(Page cate) {
        this.pageById.put(cate.getId(), cate);
        // Creates the sibling list the first time this parent id is seen.
        if (this.childrenByParentId.get(cate.getLocalParentId()) == null) {
            this.childrenByParentId.put(cate.getLocalParentId(), new ArrayList<Page>());
        }
        List<Page> list = this.childrenByParentId.get(cate.getLocalParentId());
        if (list != null) {
            list.add(cate);
            if (list.size() > 1) {
                CollectionsKt.sortWith(list, new PageSortComparator());
            }
            if (cate.getLocalParentId() == 0) {
                // Top-level categories go three rows before the end of items, e.g. at index 7 when
                // 10 rows are shown. With three rows or fewer, nothing is inserted.
                int index = this.items.size() - 3;
                if (index > 0) {
                    this.items.add(index, cate);
                    getAdapter().notifySectionItemInserted(this, index);
                }
            }
            Page parentPage = this.pageById.get(Long.valueOf(cate.getLocalParentId()));
            // A child of a known category is placed one level below its parent. If the parent is
            // visible, it is marked expanded, rebound, and the missing child rows are inserted after it.
            if (parentPage != null && cate.getLocalParentId() > 0) {
                cate.folder().setLevel(parentPage.folder().getLevel() + 1);
                int parentIndex = this.items.indexOf(parentPage);
                if (parentIndex >= 0) {
                    if (parentPage.folder().isExpand()) {
                        ArrayList<Page> visible = new ArrayList<Page>();
                        collectExpanded(this.childrenByParentId.get(parentPage.getId()), visible);
                        // The offset comes from the parent's visible descendants, which already
                        // include cate because it was added to the sibling list above. For
                        // example, a parent at 4 with visible descendants [X, cate, Y] puts cate
                        // at 4 + 1 + 1 = 6.
                        int childIndex = parentIndex + 1 + visible.indexOf(cate);
                        this.items.add(childIndex, cate);
                        getAdapter().notifySectionItemInserted(this, childIndex);
                        return;
                    }
                    parentPage.folder().setExpand(true);
                    getAdapter().notifySectionItemChanged(this, parentIndex);
                    long parentId = parentPage.getId();
                    expandChildren(parentId, parentIndex);
                }
            }
        }
    }

    /**
     * Rebuilds the whole tree from list and replaces every row. When earlier data exists, each
     * page takes its expand flag from the previous page with the same id, so a new or collapsed
     * page starts collapsed. On the first load, flags stay as delivered.
     */
    public final void setCategories(List<Page> list) {
        Iterator iterator = list.iterator();
        while (true) {
            boolean expand = true;
            if (!iterator.hasNext()) {
                break;
            }
            Page page = (Page) iterator.next();
            if (!this.pageById.isEmpty()) {
                Page.Folder folder = page.folder();
                Page previousPage = this.pageById.get(page.getId());
                Page.Folder previousFolder = previousPage != null ? previousPage.folder() : null;
                if (previousFolder == null || !previousFolder.isExpand()) {
                    expand = false;
                }
                folder.setExpand(expand);
            }
            Long id = page.getId();
            // A category that names itself as its parent is moved to the top level.
            if (((long) id) > 0 && page.getId().equals(Long.valueOf(page.getLocalParentId()))) {
                page.setLocalParentId(0L);
                page.setParentId(0L);
            }
        }
        // The lookups are cleared only after the first loop, because that loop reads the previous
        // pages from pageById.
        this.pageById.clear();
        this.childrenByParentId.clear();
        for (Page page : list) {
            Long id = page.getId();
            if (((long) id) > 0) {
                this.pageById.put(id, page);
            }
        }
        // Every page is grouped under its local parent id, including pages with an id of 0 or
        // less. A page whose parent chain never reaches 0 is not reached by the walk from key 0,
        // so it gets no row.
        for (Page page : list) {
            if (this.childrenByParentId.get(page.getLocalParentId()) == null) {
                this.childrenByParentId.put(page.getLocalParentId(), new ArrayList<Page>());
            }
            List<Page> children = this.childrenByParentId.get(page.getLocalParentId());
            if (children != null) {
                children.add(page);
            }
        }
        for (List item : this.childrenByParentId.values()) {
            if (item.size() > 1) {
                CollectionsKt.sortWith(item, new PageSortComparatorAlt());
            }
        }
        // Levels are computed after pageById is complete, since the parent walk needs every
        // ancestor present.
        computeLevels(list);
        ArrayList sortedList = new ArrayList();
        // Flattening starts from the top-level group and follows only expanded folders.
        collectExpanded(this.childrenByParentId.get(0L), sortedList);
        setData(sortedList);
    }

    /**
     * True when at least one page names this category's id as its local parent; a missing entry
     * counts as none.
     */
    private final boolean hasChildren(Page cate) {
        int size;
        List<Page> list = this.childrenByParentId.get(cate.getId());
        if (list != null) {
            size = list.size();
        } else {
            size = 0;
        }
        return size > 0;
    }

    public final void setOnItemClickListener(Function1<? super Page, Unit> listener) {
        this.onItemClickListener = listener;
    }

    public final void setOnItemLongClickListener(Function2<? super Page, ? super View, Boolean> listener) {
        this.onItemLongClickListener = listener;
    }

    @Override // app.ui.adapter.CompositeAdapter.Section
    public int getItemCount() {
        return this.items.size();
    }

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final ImageView arrowView;
        private final RoundedColorView colorDotView;
        private final TextView countView;
        private final View dividerView;
        private final ImageView iconView;
        private final View menuView;
        private final TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(cn.cynevik.android.R.id.icon);
            this.colorDotView = (RoundedColorView) itemView.findViewById(R.id.cate_color);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            this.countView = (TextView) itemView.findViewById(R.id.tv_count);
            this.arrowView = (ImageView) itemView.findViewById(R.id.iv_sort_arrow);
            this.menuView = itemView.findViewById(R.id.item_menu);
            this.dividerView = itemView.findViewById(R.id.divider);
        }

        /**
         * Colour type 7 shows the icon and hides the colour dot. Any other type shows the dot,
         * filled with the folder's colour value, and hides the icon.
         */
        public final void bind(Page cate) {
            if (cate.folder().getColorType() == 7) {
                this.colorDotView.setVisibility(View.GONE);
                this.iconView.setVisibility(View.VISIBLE);
                return;
            }
            this.colorDotView.setVisibility(View.VISIBLE);
            this.iconView.setVisibility(View.GONE);
            this.colorDotView.setBackgroundColor(cate.folder().getColorValue());
        }

        public final ImageView getArrowView() {
            return this.arrowView;
        }

        public final TextView getCountView() {
            return this.countView;
        }

        public final View getDividerView() {
            return this.dividerView;
        }

        public final View getMenuView() {
            return this.menuView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }
    }
}
