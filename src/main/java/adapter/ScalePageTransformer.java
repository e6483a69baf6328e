/*
 * Scales and fades ViewPager pages by their distance from the centre, and nudges side pages
 * slightly toward it.
 */
package adapter;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (position >= -1.0f && position <= 1.0f) {
            // At position 0 the scale is about 1.0 and alpha 1.0; at ±0.5 the scale is about 0.897
            // and alpha 0.75; at ±1 they reach 0.794 and 0.5.
            float scale = (1.0f - Math.abs(position)) * ((float) 0.20599997f) + ((float) 0.794f);
            float alpha = (1.0f - Math.abs(position)) * 0.5f + 0.5f;
            page.setScaleX(scale);
            if (position > 0.0f) {
                //这里很容易理解，当position > 0.0F时说明页面在右边，需要向左偏移。
                page.setTranslationX((-scale) * 2.0f);
            } else if (position < 0.0f) {
                //这里很容易理解，当position < 0.0F时说明页面在左边，需要向右偏移。
                page.setTranslationX(2.0f * scale);
            }
            page.setScaleY(scale);
            page.setAlpha(alpha);
        } else {
            // Pages farther than one page away keep the edge values, so nothing jumps when a page
            // crosses ±1.
            page.setScaleX((float) 0.794f);
            page.setScaleY((float) 0.794f);
            page.setAlpha(0.5f);
        }
    }
}
