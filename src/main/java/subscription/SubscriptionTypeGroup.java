/*
 * Pairs one category result with the list of type items shown under it; both fields are public and
 * settable.
 */
package subscription;

import java.util.List;

import app.base2.ApiResult;

public class SubscriptionTypeGroup {
    public ApiResult category;
    public List<SubscriptionTypeItem> items;

    public SubscriptionTypeGroup(ApiResult category, List<SubscriptionTypeItem> items) {
        this.category = category;
        this.items = items;
    }
}
