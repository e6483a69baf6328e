/*
 * Carries a list of Pages as an event posted through EventBusHelper, either one page or a whole
 * list. matchesFirst tells whether a given page is the list's first entry.
 */
package app.note.event;

import cn.cynevik.assistant.android.notes.entity.Page;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.util.EventBusHelper;

public final class PageListEvent {
    private final List<Page> pages;
    public static final Companion Companion = new Companion();

    @SuppressWarnings("unchecked")
    public PageListEvent(List<? extends Page> noteCategoryList) {
        // This is a cast, not a copy, so the event shares the caller's list.
        this.pages = (List<Page>) noteCategoryList;
    }

    /**
     * Only the first element is checked. A null page or an empty list gives false.
     */
    public final boolean matchesFirst(Page page) {
        if (page == null) {
            return false;
        } else {
            Iterator<Page> iterator = pages.iterator();
            if (iterator.hasNext()) {
                Page first = iterator.next();
                // Both pageIds must be nonzero to be compared. Otherwise it falls back to getId;
                // for example, first pageId 7 and page pageId 0 compares their getId values.
                if (first.getPageId() != 0L && page.getPageId() != 0L) {
                    return first.getPageId() == page.getPageId();
                } else {
                    return Objects.equals(first.getId(), page.getId());
                }
            } else {
                return false;
            }
        }
    }

    public static final void post(Page page) {
        Companion.post(page);
    }

    public static final void postList(List<? extends Page> list) {
        Companion.postList(list);
    }

    public static final class Companion {
        public final void post(Page noteCategory) {
            EventBusHelper.postEvent(new PageListEvent(kotlin.collections.CollectionsKt.listOf(noteCategory)));
        }

        public final void postList(List<? extends Page> noteCategoryList) {
            EventBusHelper.postEvent(new PageListEvent(noteCategoryList));
        }

        private Companion() {
        }
    }
}
