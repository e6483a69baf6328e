/*
 * Answers parent and ancestor questions between pages held in a list, without any database access.
 * When a page's parent id is non-zero it is matched against the candidate parent's page id;
 * otherwise the local parent id is matched against the candidate's database id. isLinkedTo climbs
 * from a page through the parents it finds in the list until it reaches the target or finds no
 * parent.
 */
package app.goal.cache;

import cn.cynevik.assistant.android.notes.entity.Page;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PageTree {

    /**
     * True when page is child's parent. Example: a child with parent id 0 and local parent id 42
     * matches a page whose database id is 42. A page with no database id never matches through the
     * local link.
     */
    public static final boolean isParentOf(Page page, Page child) {
        Intrinsics.checkNotNullParameter(page, "<this>");
        Intrinsics.checkNotNullParameter(child, "child");
        if (child.getParentId() == 0L) {
            long localParentId = child.getLocalParentId();
            Long id = page.getId();
            return id != null && localParentId == id.longValue();
        }
        return child.getParentId() == page.getPageId();
    }

    /**
     * The same test as isParentOf with the roles swapped: here the receiver is the child.
     */
    public static final boolean hasParent(Page page, Page parent) {
        Intrinsics.checkNotNullParameter(page, "<this>");
        Intrinsics.checkNotNullParameter(parent, "parent");
        if (page.getParentId() == 0L) {
            long localParentId = page.getLocalParentId();
            Long id = parent.getId();
            return id != null && localParentId == id.longValue();
        }
        return page.getParentId() == parent.getPageId();
    }

    /**
     * Returns the first list entry that isParentOf reports as the receiver's parent, or null when
     * no entry matches.
     */
    public static final Page findChild(Page page, List<? extends Page> list) {
        Object next;
        Intrinsics.checkNotNullParameter(page, "<this>");
        Intrinsics.checkNotNullParameter(list, "list");
        Iterator<? extends Page> it = list.iterator();
        while (true) {
            if (it.hasNext()) {
                next = it.next();
                if (isParentOf((Page) next, page)) {
                    break;
                }
            } else {
                next = null;
                break;
            }
        }
        return (Page) next;
    }

    /**
     * True when target is page's parent or, through repeated steps up the list, any of its
     * ancestors. Returns false as soon as a page on the way has no parent in the list.
     */
    public static final boolean isLinkedTo(Page page, Page target, List<? extends Page> list) {
        Intrinsics.checkNotNullParameter(page, "<this>");
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(list, "list");
        if (isParentOf(target, page)) {
            return true;
        }
        Page findChild = findChild(page, list);
        if (findChild == null) {
            return false;
        }
        return isLinkedTo(findChild, target, list);
    }
}
