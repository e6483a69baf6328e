/*
 * Shows a tree of note category pages as a flat, indented list. setPages builds two indexes: pages
 * by id, and sibling lists keyed by local parent id, with 0 for the top level. It sorts each
 * sibling list by sort value, works out each page's level and ancestor path, then flattens the
 * tree from the top, descending only into expanded pages. Expand and collapse splice rows in or
 * out with range notifications, while moveItem and addPage edit the sibling lists and usually
 * rebuild the flat list. moveItem returns the pages whose sort value changed.
 */
package app.note.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

import app.util.AppUtils;

public class CateAdapter extends BaseQuickAdapter<Page, BaseViewHolder> {
    /**
     * Only pages with a positive id are indexed here, and collectAncestorIds walks parent chains
     * through it.
     */
    private final HashMap<Long, Page> pageById = new HashMap<>();
    /**
     * Sibling lists in display order, keyed by local parent id, with key 0 holding the top-level
     * pages; setPages puts every page it receives into one of these lists.
     */
    private final HashMap<Long, List<Page>> childrenByParentId = new HashMap<>();
    /**
     * Row indent: each level adds 23dp on top of a 6dp base, converted to pixels once per adapter.
     */
    private final int indentStepPx = AppUtils.dpToPx(23.0F);
    private final int basePaddingPx = AppUtils.dpToPx(6.0F);

    public CateAdapter() {
        super(R.layout.item_note_cate_multi_layout);
    }

    public final List<Page> moveItem(int fromPosition, int toPosition, boolean asChild) {
        ArrayList<Page> updateList = new ArrayList<>();
        // Only the upper bound is checked; a position past the end returns an empty list and
        // changes nothing.
        if (fromPosition >= mData.size() || toPosition >= mData.size()) {
            return updateList;
        }

        Page fromItem = this.mData.get(fromPosition);
        Page toItem = this.mData.get(toPosition);

        // Refused moves: onto one of the source's own descendants (the target's ancestor path
        // holds the source id), moving a system category, or nesting under a system category other
        // than the all item.
        if (toItem.folder().getLevelPath().contains(fromItem.getId())
                || fromItem.folder().isSystemCate()
                || (asChild && toItem.folder().isSystemCate() && !toItem.folder().isAll())) {
            return updateList;
        }

        // 先切换 父子目录
        if (asChild) {
            // 切走的 列表排序
            if (true) {
                // Detach the source from its old siblings and renumber them 1..n in list order.
                // System categories keep their value but still use up a number, so in [system, A,
                // B] A gets 2 and B gets 3. Only pages whose value changes go into the result.
                List<Page> list = childrenByParentId.get(fromItem.getLocalParentId());
                if (list != null) {
                    list.remove(fromItem);
                    int sort = 0;
                    for (Page page : list) {
                        sort++;
                        if (page.getSort() != sort && !page.folder().isSystemCate()) {
                            page.setSort(sort);
                            updateList.add(page);
                        }
                    }
                }
            }

            // 更新 并 加到 切入的列表
            if (true) {
                // The target may have no children yet, so its list is created on demand.
                if (childrenByParentId.get(toItem.getId()) == null) {
                    childrenByParentId.put(toItem.getId(), new ArrayList<>());
                }
                List<Page> list = childrenByParentId.get(toItem.getId());
                if (list != null) {
                    fromItem.setLocalParentId(toItem.getId());
                    fromItem.setParentId(toItem.getPageId());
                    // Under the all item the source is inserted three places before the end of
                    // that list rather than appended.
                    if (toItem.folder().isAll()) {
                        fromItem.folder().setLevel(0);
                        list.add(list.size() - 3, fromItem);
                    } else {
                        fromItem.folder().setLevel(toItem.folder().getLevel() + 1);
                        list.add(fromItem);
                    }

                    int sort = 0;
                    for (Page page : list) {
                        sort++;
                        if (page.getSort() != sort && !page.folder().isSystemCate()) {
                            page.setSort(sort);
                            updateList.add(page);
                        }
                    }
                }
            }

            // The rebuild recomputes every level from the new parent chain before re-flattening.
            rebuildFlatList();

        } else {

            // 移到同一列表 重新排序
            if (fromItem.getLocalParentId() == toItem.getLocalParentId()) {
                List<Page> list = childrenByParentId.get(fromItem.getLocalParentId());
                if (list != null) {
                    int fromIndex = list.indexOf(fromItem);
                    int toIndex = list.indexOf(toItem);

                    // 往上移
                    if (fromIndex > toIndex) {
                        list.remove(fromIndex);
                        list.add(toIndex, fromItem);
                    } else {
                        list.add(toIndex, fromItem);
                        list.remove(fromIndex);
                    }
                    int sort = 0;
                    for (Page page : list) {
                        sort++;
                        if (page.getSort() != sort && !page.folder().isSystemCate()) {
                            page.setSort(sort);
                            updateList.add(page);
                        }
                    }

                    rebuildFlatList();
                }

                // 移到另外一个列表
            } else {
                // Moving into another sibling list: leave the old list and renumber it, then join
                // the target's list just before the target, taking the target's parent ids, and
                // renumber that list too.
                List<Page> list = childrenByParentId.get(fromItem.getLocalParentId());
                if (list != null) {
                    list.remove(fromItem);
                    int sort = 0;
                    for (Page page : list) {
                        sort++;
                        if (page.getSort() != sort && !page.folder().isSystemCate()) {
                            page.setSort(sort);
                            updateList.add(page);
                        }
                    }
                }

                List<Page> toList = childrenByParentId.get(toItem.getLocalParentId());
                if (toList != null) {
                    fromItem.setLocalParentId(toItem.getLocalParentId());
                    fromItem.setParentId(toItem.getParentId());
                    fromItem.folder().setLevel(toItem.folder().getLevel());
                    int index = toList.indexOf(toItem);
                    toList.add(index, fromItem);

                    int sort = 0;
                    for (Page page : toList) {
                        sort++;
                        if (page.getSort() != sort && !page.folder().isSystemCate()) {
                            page.setSort(sort);
                            updateList.add(page);
                        }
                    }
                }

                rebuildFlatList();
            }
        }

        return updateList;
    }

    public final void setPages(List<Page> list) {
        for (Page page : list) {
            // On a reload, each page's expand flag is copied from the previously indexed page with
            // the same id, and pages not seen before start collapsed; on the first load the
            // incoming flags are kept.
            if (!pageById.isEmpty()) {
                boolean expand = false;
                Page p = pageById.get(page.getId());
                if (p != null && p.folder() != null) {
                    expand = p.folder().isExpand();
                }
                page.folder().setExpand(expand);
            }
            Long id = page.getId();
            // a page that is its own parent is moved to the root
            if (id != null && id.longValue() > 0L && id.longValue() == page.getLocalParentId()) {
                page.setLocalParentId(0L);
                page.setParentId(0L);
            }
        }

        // Both indexes are rebuilt from scratch, so pages absent from the new list drop out.
        pageById.clear();
        childrenByParentId.clear();


        for (Page p : list) {
            Long id = p.getId();
            if (id == null || id.longValue() <= 0L) {
                continue;
            }
            pageById.put(id, p);
        }

        // Every page, including one without a positive id, is grouped under its local parent id.
        for (Page p : list) {
            if (childrenByParentId.get(p.getLocalParentId()) == null) {
                childrenByParentId.put(p.getLocalParentId(), new ArrayList<>());
            }
            List<Page> children = childrenByParentId.get(p.getLocalParentId());
            if (children != null) {
                children.add(p);
            }

        }


        // Siblings are ordered by ascending sort value; lists of one page need no sort.
        for (List<Page> pageList : childrenByParentId.values()) {
            if (pageList.size() <= 1) {
                continue;
            }
            CollectionsKt.sortWith(pageList, new CateSortComparatorB<>());
        }

        // Levels come from the ancestor chain: C under B under top-level A gets level 2 and path
        // [A, B].
        computeLevels(list);

        ArrayList<Page> newList = new ArrayList<>();
        // Only the top-level list and the children of expanded pages are shown, depth first.
        collectVisibleChildren(childrenByParentId.get(0L), newList);
        replaceData(newList);
    }

    /**
     * Adds one page without a full reload; a page with a null id is ignored.
     */
    public final void addPage(Page cate) {
        Long categoryId = cate.getId();
        if (categoryId == null) {
            return;
        }
        pageById.put(categoryId, cate);
        if (childrenByParentId.get(cate.getLocalParentId()) == null) {
            childrenByParentId.put(cate.getLocalParentId(), new ArrayList<>());
        }
        List<Page> list = childrenByParentId.get(cate.getLocalParentId());
        if (list == null) {
            return;
        }
        list.add(cate);
        // The new page is placed among its siblings by sort value.
        if (list.size() > 1) {
            CollectionsKt.sortWith(list, new CateSortComparatorA<>());
        }
        // A top-level page is inserted into the shown rows three places before the end, and only
        // when that index is positive.
        if (cate.getLocalParentId() == 0) {
            int index = mData.size() - 3;
            if (index > 0) {
                mData.add(index, cate);
                notifyItemInserted(index);
            }
        }

        // For a nested page whose parent row is shown: an expanded parent triggers a full rebuild,
        // while a collapsed one is marked expanded, its row refreshed, and its children, the new
        // page included, inserted below it.
        Page parentCate = pageById.get(cate.getLocalParentId());
        if (parentCate != null && cate.getLocalParentId() > 0) {
            cate.folder().setLevel(parentCate.folder().getLevel() + 1);
            int index = mData.indexOf(parentCate);
            if (index >= 0) {
                if (parentCate.folder().isExpand()) {
                    rebuildFlatList();
                } else {
                    parentCate.folder().setExpand(true);
                    notifyItemChanged(index);
                    expandChildren(parentCate.getId(), index);
                }
            }
        }
    }

    /**
     * Rebinds the row showing this page, passing the page as payload; a page not currently shown
     * is ignored.
     */
    public final void refreshPage(Page cate) {
        int index = mData.indexOf(cate);
        if (index < 0) {
            return;
        }
        notifyItemChanged(index, cate);
    }

    @Override
    public void replaceData(Collection<? extends Page> data) {
        super.replaceData(data);
    }

    @Override
    protected void convert(BaseViewHolder it, Page item) {
        View marginView = it.getView(R.id.margin_view);
        ViewGroup.LayoutParams params = marginView.getLayoutParams();
        // Indent width, e.g. level 2 gives 23*2+6 = 52dp in pixels.
        params.width = indentStepPx * item.folder().getLevel() + basePaddingPx;

        String cateName = item.folder().getNameSafe();
        it.setText(R.id.tv_name, cateName);
        // The icon shows for system categories and for color types above 6, and the swatch's
        // setGone flag uses the opposite condition. The isAll, isFlash, isFav and isDel categories
        // then get their own drawables.
        it.setVisible(cn.cynevik.android.R.id.icon, item.folder().isSystemCate() || item.folder().getColorType() > 6);
        if (item.folder().getColorType() > 6) {
            it.setImageResource(cn.cynevik.android.R.id.icon, R.drawable.note_slidebar_sort_document_onlight);
        }
        it.setGone(R.id.cate_color, !item.folder().isSystemCate() && item.folder().getColorType() <= 6);
        it.setBackgroundColor(R.id.cate_color, item.folder().getColorValue());
        if (item.folder().isAll()) {
            it.setImageResource(cn.cynevik.android.R.id.icon, R.drawable.note_sliderbar_all_onlight);
        } else if (item.folder().isFlash()) {
            it.setImageResource(cn.cynevik.android.R.id.icon, R.drawable.slidebar_note_quicknote);
        } else if (item.folder().isFav()) {
            it.setImageResource(cn.cynevik.android.R.id.icon, R.drawable.note_sliderbar_like_onlight);
        } else if (item.folder().isDel()) {
            it.setImageResource(cn.cynevik.android.R.id.icon, R.drawable.note_sliderbar_delete_onlight);
        } else {
            it.setBackgroundColor(R.id.cate_color, item.folder().getColorValue());
        }

        TextView countTV = it.getView(R.id.tv_count);
        countTV.setText(String.valueOf(item.folder().getCount()));

        ImageView sortArrowView = it.getView(R.id.iv_sort_arrow);
        sortArrowView.setSelected(item.folder().isExpand());
        // The arrow is selected while expanded and clickable only for non-system pages that have
        // children.
        if (item.folder().isSystemCate() || !hasChildren(item)) {
            sortArrowView.setOnClickListener(null);
            sortArrowView.setEnabled(false);
        } else {
            sortArrowView.setEnabled(true);
            sortArrowView.setOnClickListener(v -> onExpandClick(item, this, it, v));
        }
    }

    /**
     * For each page, collects its ancestors nearest first, so their count is its level and the
     * reversed list is its path from the top.
     */
    private void computeLevels(List<Page> roots) {
        List<Long> path = new ArrayList<>();
        for (Page root : roots) {
            path.clear();
            collectAncestorIds(root.getLocalParentId(), path);
            root.folder().setLevel(path.size());
            root.folder().getLevelPath().clear();
            root.folder().getLevelPath().addAll(CollectionsKt.reversed(path));
        }
    }

    /**
     * Recursion stops at a parent id of 0 or below, or at a parent missing from pageById; a
     * missing parent's id is still counted.
     */
    private void collectAncestorIds(long parentId, List<Long> ancestorIds) {
        if (parentId <= 0) {
            return;
        }

        ancestorIds.add(parentId);
        Page parentPage = pageById.get(parentId);
        if (parentPage != null) {
            collectAncestorIds(parentPage.getLocalParentId(), ancestorIds);
        }
    }

    private boolean hasChildren(Page item) {
        List<Page> children = childrenByParentId.get(item.getId());
        return (children != null ? children.size() : 0) > 0;
    }

    /**
     * Depth-first flattening: a page is followed by its children only if it is expanded,
     * recursively; a null list adds nothing.
     */
    private void collectVisibleChildren(List<Page> list, List<Page> result) {
        if (list == null) return;
        for (Page item : list) {
            result.add(item);
            if (item.folder().isExpand()) {
                collectVisibleChildren(childrenByParentId.get(item.getId()), result);
            }
        }
    }

    /**
     * Toggles the expand flag and splices the subtree at the row's layout position; a null id
     * falls back to 0L.
     */
    private static void onExpandClick(
            Page item, CateAdapter adapter, BaseViewHolder it, View view
    ) {
        if (!item.folder().isExpand()) {
            item.folder().setExpand(true);
            Number id = item.getId();
            if (id == null) {
                id = 0L;
            }
            adapter.expandChildren(id.longValue(), it.getLayoutPosition());
        } else {
            item.folder().setExpand(false);
            Number id = item.getId();
            if (id == null) {
                id = 0L;
            }
            adapter.collapseChildren(id.longValue(), it.getLayoutPosition());
        }
        view.setSelected(item.folder().isExpand());
    }

    /**
     * Inserts only the direct children, in sibling order, right after the parent row.
     */
    private void expandChildren(long parentId, int parentPosition) {
        List<Page> children = childrenByParentId.get(parentId);
        if (children != null && !children.isEmpty()) {
            int insertPosition = parentPosition + 1;
            mData.addAll(insertPosition, children);
            notifyItemRangeInserted(insertPosition, children.size());
        }
    }

    /**
     * Removes every shown descendant. The range notification counts them as one block right after
     * the parent, which matches the depth-first order of the flat list.
     */
    private void collapseChildren(long parentId, int parentPosition) {
        List<Page> children = childrenByParentId.get(parentId);
        if (children == null || children.isEmpty()) {
            return;
        }

        List<Page> removedItems = new ArrayList<>();
        collectExpandedChildren(children, removedItems);
        mData.removeAll(removedItems);
        notifyItemRangeRemoved(parentPosition + 1, removedItems.size());
    }

    /**
     * Gathers the children and, for each expanded child, its subtree, clearing those expand flags
     * on the way so the subtree reopens collapsed.
     */
    private void collectExpandedChildren(List<Page> children, List<Page> result) {
        if (children == null) {
            return;
        }

        for (Page child : children) {
            result.add(child);
            if (child.folder().isExpand()) {
                child.folder().setExpand(false);
                collectExpandedChildren(childrenByParentId.get(child.getId()), result);
            }
        }
    }

    /**
     * Recomputes levels for every page in any sibling list, then re-flattens from the top level.
     */
    private void rebuildFlatList() {
        ArrayList<Page> allItems = new ArrayList<>();
        Collection<List<Page>> values = childrenByParentId.values();
        for (List<Page> value : values) {
            allItems.addAll(value);
        }
        computeLevels(allItems);

        ArrayList<Page> newList = new ArrayList<>();
        collectVisibleChildren(childrenByParentId.get(0L), newList);
        replaceData(newList);
    }
}
