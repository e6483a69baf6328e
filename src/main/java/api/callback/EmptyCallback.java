/*
 * Extends BaseView and declares no methods of its own.
 */
package api.callback;

import app.base2.BaseView;

public interface EmptyCallback extends BaseView {

}
