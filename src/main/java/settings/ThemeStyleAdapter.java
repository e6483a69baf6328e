/*
 * Binds ThemeItem rows, showing a corner mark for seasonal or premium themes and a rounded,
 * center-cropped preview loaded through Glide. The selection is kept as a theme id rather than a
 * list position.
 */
package settings;

import android.content.Context;
import android.widget.ImageView;

import app.language.ThemeItem;
import app.util.AppUtils;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import image.glide.GlideApp;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class ThemeStyleAdapter extends BaseQuickAdapter<ThemeItem, BaseViewHolder> {

    private final Context context;
    /**
     * Holds a ThemeItem id; getSelectedTheme matches it against getId.
     */
    private int selectedIndex = 0;
    private final int cornerRadius;

    public ThemeStyleAdapter(Context context) {
        super(R.layout.item_theme_style);
        this.context = context;
        this.cornerRadius = AppUtils.dpToPx(4.0F);
    }

    @Override
    protected void convert(BaseViewHolder helper, ThemeItem item) {
        ImageView imageView = helper.getView(R.id.image);
        helper.setGone(R.id.iv_lock, false);

        // Seasonal takes precedence when an item is both, since it is tested first.
        helper.setGone(R.id.iv_mark, item.isSeasonal() || item.isPremium());
        if (item.isSeasonal()) {
            helper.setImageResource(R.id.iv_mark, R.drawable.ic_theme_quest_mark);
        } else if (item.isPremium()) {
            helper.setImageResource(R.id.iv_mark, R.drawable.ic_theme_vip_mark);
        } else {
            // Resource 0 clears the image, so a recycled row doesn't keep an old mark.
            helper.setImageResource(R.id.iv_mark, 0);
        }

        // Colour-only themes load from a drawable object and the others from a resource id; both
        // get the same crop and 4 dp corners.
        if (item.isColorOnly()) {
            GlideApp.with(context)
                    .load(item.getDrawable())
                    .transform(new CenterCrop(), new RoundedCorners(cornerRadius))
                    .into(imageView);
        } else {
            GlideApp.with(context)
                    .load(item.getResId())
                    .transform(new CenterCrop(), new RoundedCorners(cornerRadius))
                    .into(imageView);
        }
    }

    public ThemeItem getSelectedTheme() {
        // Returns null for an empty list or when no item has the stored id; the scan runs in list
        // order, so the first match wins.
        if (mData == null || mData.isEmpty()) {
            return null;
        }
        for (ThemeItem item : mData) {
            if (item.getId() == selectedIndex) {
                return item;
            }
        }
        return null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Neither redraws rows nor checks that the id exists.
        this.selectedIndex = selectedIndex;
    }
}
