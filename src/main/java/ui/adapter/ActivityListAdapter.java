/*
 * Binds each ActivityListResult.DataBean to an item_activity_list row by loading the item's image
 * URL into the row's image view through GlideApp, with the load tied to the context passed to the
 * constructor.
 */
package ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.ActivityListResult;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import image.glide.GlideApp;

public class ActivityListAdapter extends BaseQuickAdapter<ActivityListResult.DataBean, BaseViewHolder> {

    private final Context context;

    public ActivityListAdapter(Context context) {
        super(R.layout.item_activity_list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityListResult.DataBean item) {
        ImageView imageView = helper.getView(R.id.image);
        // BaseQuickAdapter calls convert for each bound row; into() on a reused view replaces that
        // view's earlier request, so a row does not keep a stale image.
        GlideApp.with(context)
                .load(item.getImg_url())
                .into(imageView);
    }

}
