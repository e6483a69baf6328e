/*
 * View that shows the matching rows for a search key.
 */
package app.note;

import app.base2.BaseView;
import app.model.item.ItemInfo;

import java.util.List;

public interface SearchResultView extends BaseView {

    void showSearchResults(String key, List<? extends ItemInfo> items);

}
