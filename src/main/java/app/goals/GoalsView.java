/*
 * An interface that adds nothing to BaseView; it declares no methods.
 */
package app.goals;

import app.base2.BaseView;

public interface GoalsView extends BaseView {
}
