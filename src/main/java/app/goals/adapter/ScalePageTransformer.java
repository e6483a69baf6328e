/*
 * Scales ViewPager pages by their offset from the centre.
 */
package app.goals.adapter;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.794f;

    @Override
    public void transformPage(View page, float position) {
        // This branch takes every page at or left of position 1. At position 0.5 the scale is
        // 0.794 + 0.206 × 0.5 = 0.897. Alpha always works out to 1 because of the factor of zero.
        if (position <= 1) {
            //修改默认的透明度
            float alpha = 1 + (1 - Math.abs(position)) * 0;

            //修改默认的缩放比例
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));

            page.setScaleX(scale);

            if (position > 0) {
                // Pages are nudged about 2 px toward the centre, the amount scaled by the page's
                // size.
                page.setTranslationX(-scale * 2);
            } else if (position < 0) {
                page.setTranslationX(scale * 2);
            }
            page.setScaleY(scale);
            page.setAlpha(alpha);
        } else {
            // Pages further right than one page width stay at the minimum scale.
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setAlpha(1);
        }
    }
}
