/*
 * Fetches the pager's current page by asking its adapter to instantiate the current position and
 * casting the result to Fragment; a null adapter or a non-Fragment page throws.
 */
package calendar;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

public class ViewPagerUtils {

    public static Fragment getCurrentFragment(ViewPager viewPager) {
        return (Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
    }
}
