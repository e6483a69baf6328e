/*
 * Receives a loaded list of search sort options, or a failure.
 */
package app.search;

import java.util.List;

import app.model8.SearchSortOption;

public interface DetailListCallback extends ErrorCallback {
    void onDetailsLoaded(List<? extends SearchSortOption> details);
}
