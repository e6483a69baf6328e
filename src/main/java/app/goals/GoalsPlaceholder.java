/*
 * A concrete BaseView that declares nothing of its own and can be passed wherever one is required.
 */
package app.goals;

import app.base2.BaseView;

public final class GoalsPlaceholder implements BaseView {
}
