/*
 * Supplies three fragment pages, events, my subscriptions and more, titled from string resources
 * in that order; getCount follows the title list. Each getItem call builds a new fragment, and
 * only the events fragment is remembered. So getEventsFragment returns null until page 0 has been
 * built, and after that the latest one built.
 */
package app.subscription;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.subscription.fragment.MoreSubscriptionFragment;
import cn.cynevik.calendar.android.subscription.fragment.MySubscriptionFragment;
import cn.cynevik.calendar.android.subscription.fragment.SubscriptEventsFragment;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionPagerAdapter extends FragmentPagerAdapter {

    private final List<String> titles = new ArrayList<>();
    private SubscriptEventsFragment eventsFragment;

    public SubscriptionPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        titles.add(context.getString(R.string.subscription_events));
        titles.add(context.getString(R.string.subscription_my));
        titles.add(context.getString(R.string.subscription_more));
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                eventsFragment = new SubscriptEventsFragment();
                return eventsFragment;
            case 1:
                return new MySubscriptionFragment();
            case 2:
                return new MoreSubscriptionFragment();
        }
        // Positions outside 0 to 2 get null.
        return null;
    }

    public SubscriptEventsFragment getEventsFragment() {
        return eventsFragment;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps positions of 3 or more in range; a negative position still throws.
        return titles.get(position % titles.size());
    }

}
