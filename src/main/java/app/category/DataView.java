/*
 * View type with no members, shared by both listener interfaces.
 */
package app.category;

import app.base2.BaseView;

public interface DataView extends BaseView {

}
