/*
 * Binds home card settings to rows that each hold a title and a switch. Flipping a switch writes
 * the new state into its HomeCardItem and then calls a single no-argument change callback, which
 * leaves the caller to read the items itself.
 */
package app.homecard;

import android.view.View;
import android.widget.CompoundButton;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kyleduo.switchbutton.SwitchButton;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class CardSettingAdapter extends BaseQuickAdapter<HomeCardItem, BaseViewHolder> {

    /**
     * Optional; when it is null, switch changes only update the items.
     */
    private Function0<Unit> onChangedListener;

	public CardSettingAdapter() {
	    super(cn.cynevik.android.R.layout.item_home_card_setting);
    }

	@Override
	protected void convert(BaseViewHolder helper, HomeCardItem item) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(item, "item");
        View itemView = helper.itemView;
        helper.setText(R.id.text, item.getTitle());
        SwitchButton btn = (SwitchButton)helper.getView(cn.cynevik.android.R.id.switch_btn);
        // Sets the state without the toggle animation, so a recycled row shows the new item's
        // value at once.
        btn.setCheckedImmediately(item.isEnabled());
        btn.setOnCheckedChangeListener((button, checked) ->
                onSwitchChanged(item, this, button, checked
        ));
    }

    /**
     * Uses the item captured when convert ran. The callback carries no data, so listeners must
     * re-read isEnabled from their own list.
     */
    private static final void onSwitchChanged(HomeCardItem item, CardSettingAdapter adapter, CompoundButton button, boolean checked) {
        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        item.setEnabled(checked);
        Function0<Unit> onChangedListener = adapter.onChangedListener;
        if (onChangedListener != null) {
            onChangedListener.invoke();
        }
    }

    public final void setChangeListener(Function0<Unit> callback) {
        onChangedListener = callback;
    }
}
