/*
 * Binds each NamedValue to an item_poi_list row, showing its name and its subtitle as the address
 * line.
 */
package app.timenote;

import android.widget.TextView;

import cn.cynevik.android.R;

import app.model.item.NamedValue;
import app.view.util.TextViewExtKt;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class PoiListAdapter extends BaseQuickAdapter<NamedValue, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, NamedValue item) {
        // The address view is hidden when the subtitle is null or empty and shown otherwise. Both
        // branches are needed because a recycled row may have been hidden by an earlier item.
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(item, "item");

        ((TextView) helper.getView(R.id.tv_name)).setText(item.getName());
        TextView addressView = helper.getView(R.id.tv_address);
        addressView.setText(((CharSequence) item.getSubtitle()));
        CharSequence address = item.getSubtitle();
        if (address == null || address.length() == 0) {
            TextViewExtKt.hide(addressView);
        } else {
            TextViewExtKt.show(addressView);
        }
    }

    public PoiListAdapter() {
        super(R.layout.item_poi_list);
    }
}
