/*
 * Receives category results from DataPresenter, one callback per operation, each with the emitted
 * list and the caller's tag.
 */
package app.category;

import app.model10.Category;

import java.util.List;

public interface CategoryListener extends DataView{

    void onCategoriesQueried(List<? extends Category> categories, String tag);

    void onCategoriesUpdated(List<? extends Category> categories, String tag);

    void onCategoriesInserted(List<? extends Category> categories, String tag);

    void onCategoriesDeleted(List<? extends Category> categories, String tag);
}
