/*
 * Adds no methods to BaseView; SharePresenter's constructor stores views implementing it in
 * listView.
 */
package app.share.view;

import app.base2.BaseView;

public interface NoteListView extends BaseView {
}
