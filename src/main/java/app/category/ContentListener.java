/*
 * Receives content results from DataPresenter, one callback per operation, each with the emitted
 * list and the caller's tag.
 */
package app.category;

import app.model10.Content;

import java.util.List;

public interface ContentListener extends DataView{

    void onContentsQueried(List<? extends Content> contents, String tag);

    void onContentsInserted(List<? extends Content> contents, String tag);

    void onContentsUpdated(List<? extends Content> contents, String tag);

    void onContentsDeleted(List<? extends Content> contents, String tag);
}
