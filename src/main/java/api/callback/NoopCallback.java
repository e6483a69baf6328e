/*
 * A concrete class implementing BaseView that adds no members of its own.
 */
package api.callback;

import app.base2.BaseView;

public class NoopCallback implements BaseView {
}
