/*
 * Callback view given a search query together with the pages it matched.
 */
package app.notes.mvp;

import app.base2.BaseView;

import cn.cynevik.assistant.android.notes.entity.Page;

import java.util.List;

public interface SearchResultView extends BaseView {
    void onSearchResult(String query, List<Page> pages);
}
