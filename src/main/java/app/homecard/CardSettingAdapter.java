package app.homecard;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kyleduo.switchbutton.SwitchButton;

import cp.Function0;

import dp.Intrinsics;

import oo.Unit;

public final class CardSettingAdapter extends BaseQuickAdapter<HomeCardItem, BaseViewHolder> {

    private Function0<Unit> onChangedListener;

	public CardSettingAdapter() {
	    super(cn.cynevik.android.R.layout.item_home_card_setting);
    }

	@Override
	protected void w(BaseViewHolder helper, HomeCardItem item) {
        Intrinsics.f(helper, "helper");
        Intrinsics.f(item, "item");
        View itemView = helper.itemView;
        helper.setText(R.id.text, item.getTitle());
        SwitchButton btn = (SwitchButton)helper.getView(cn.cynevik.android.R.id.switch_btn);
        btn.setCheckedImmediately(item.isEnabled());
        btn.setOnCheckedChangeListener((button, z) ->
                onSwitchChanged(item, this, button, z
        ));
    }

    private static final void onSwitchChanged(HomeCardItem item, CardSettingAdapter adapter, CompoundButton button, boolean z) {
        Intrinsics.f(item, "$item");
        Intrinsics.f(adapter, "this$0");
        item.setEnabled(z);
        Function0<Unit> onChangedListener = adapter.onChangedListener;
        if (onChangedListener != null) {
            onChangedListener.c();
        }
    }

    public final void setChangeListener(Function0<Unit> callback) {
        onChangedListener = callback;
    }
}
