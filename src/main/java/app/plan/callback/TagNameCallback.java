/*
 * View callback that receives a list of name strings once they load.
 */
package app.plan.callback;

import app.base2.BaseView;

import java.util.List;

public interface TagNameCallback extends BaseView {
    void onNamesLoaded(List<String> names);
}
