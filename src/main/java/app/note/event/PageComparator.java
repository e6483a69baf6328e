/*
 * Tells whether another Page is the same page as the held one.
 */
package app.note.event;

import androidx.annotation.Nullable;

import cn.cynevik.assistant.android.notes.entity.Page;

import java.util.Objects;

public class PageComparator {
    @Nullable
    public final Page page;

    public PageComparator() {
        this.page = null;
    }

    public PageComparator(@Nullable Page page) {
        this.page = page;
    }

    public boolean isSamePage(@Nullable Page newPage) {
        if (newPage != null && page != null) {
            // If either pageId is 0, the getId values are compared instead with Objects.equals, so
            // two null ids count as equal. A null on either side always gives false.
            if (newPage.getPageId() == 0 || page.getPageId() == 0) {
                return Objects.equals(newPage.getId(), page.getId());
            } else {
                return newPage.getPageId() == page.getPageId();
            }
        }
        return false;
    }

}
