/*
 * Renders suggested reminders as cards with a background from a URL or a fallback color, content,
 * the absolute day count, target date, category and repeat text, plus an add button. Clicks on
 * that button go to the listener set by setClickListener, with the row's item and the button view.
 */
package reminder2;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.ReminderGuideResult;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.util.DateUtils;

import image.glide.GlideApp;

import app.reminder3.ReminderType;
import app.reminder3.RepeatOption;

import app.view.util.ResourceExtKt;
import app.ext.CommonExtKt;

public final class ReminderGuideAdapter extends BaseQuickAdapter<ReminderGuideResult.DataBeanX.DataBean, BaseViewHolder> {

    /**
     * Read at click time, so a listener set after rows are bound still receives their clicks;
     * while it is null, clicks do nothing.
     */
    private Function2<? super ReminderGuideResult.DataBeanX.DataBean, ? super View, Unit> clickListener;

    @Override
    @SuppressLint("SetTextI18n")
    protected void convert(BaseViewHolder helper, ReminderGuideResult.DataBeanX.DataBean item) {
        ImageView bgView = helper.getView(R.id.iv_bg);
        // Null and empty URLs both fall back to a colorPrimary rounded rectangle with radius 4.
        if (item.getBackground() == null || item.getBackground().isEmpty()) {
            bgView.setBackground(ResourceExtKt.createRoundRectDrawable(ResourceExtKt.getColor(R.color.colorPrimary), 4.0F));
        } else {
            // Center-crop runs before RoundedCorners, so the 4 dp corners are cut on the cropped
            // bitmap that fills the view.
            GlideApp.with(bgView.getContext())
                    .load(item.getBackground())
                    .transform(
                            new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            new com.bumptech.glide.load.resource.bitmap.RoundedCorners(CommonExtKt.dpToPx(4))
                    )
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(bgView);
        }
        ((TextView) helper.getView(R.id.tv_content)).setText(item.getContent());
        ((TextView) helper.getView(R.id.tv_day)).setText(Math.abs(item.getReminder().getDay()) + "天");
        ((TextView) helper.getView(R.id.tv_date_time)).setText(item.getIs_allday() == 1 ? DateUtils.formatYearMonthDay(item.getReminder().getTargetDate()) : DateUtils.formatDateTimeSeconds(item.getReminder().getTargetDate()));
        ((TextView) helper.getView(R.id.tv_cate_repeat)).setText(ReminderType.labelOf(item.getType()) + " " + RepeatOption.getRepeatTypeDesc(item.getRepeat_type()));
        ImageView addView = helper.getView(R.id.tv_add);
        // A new listener is set on each bind, so a recycled button always reports the item it
        // currently shows.
        addView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.invoke(item, addView);
            }
        });
    }

    public ReminderGuideAdapter(List<? extends ReminderGuideResult.DataBeanX.DataBean> data) {
        super(R.layout.item_reminder_add_guide_data, (List<ReminderGuideResult.DataBeanX.DataBean>) data);
    }

    public final void setClickListener(Function2<? super ReminderGuideResult.DataBeanX.DataBean, ? super View, Unit> clickListener) {
        this.clickListener = clickListener;
    }

}
