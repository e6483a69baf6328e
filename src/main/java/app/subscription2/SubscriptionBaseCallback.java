/*
 * Empty class implementing BaseView that declares no members of its own.
 */
package app.subscription2;

import app.base2.BaseView;

public class SubscriptionBaseCallback  implements BaseView {
}
