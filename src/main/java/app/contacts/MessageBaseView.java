package app.contacts;

import app.base2.BaseView;

/**
 * The view a SystemMessagePresenter reports to.
 */
public interface MessageBaseView extends BaseView {
}
