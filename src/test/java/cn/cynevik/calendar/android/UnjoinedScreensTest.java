/*
 * Robolectric tests that open single fragments inside a bare activity and drive them by clicks,
 * checking what each fragment stores, posts or starts. open puts the fragment in the static page
 * field and then builds Host, whose createFragment hands that field back, so page must be set
 * before each build. find walks the view tree for an exact text match, and started reads the class
 * of the activity the host launched next. Each test first seeds data through ScheduleManager, the
 * DAO session or SubscriptionPresenter, opens the page, and then polls with Screens.until wherever
 * loading is asynchronous.
 */
package cn.cynevik.calendar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;

import app.base.SingleFragmentActivity;
import app.base.util.UserSession;
import app.schedule.event.TextEvent;
import app.schedule.model.RemindType;
import app.schedule.model.RepeatType;
import app.schedule2.ScheduleManager;
import app.subscription2.SubscriptionPresenter;
import app.time.ReminderUtils;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.account.activity.LoginActivity;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.pay.fragment.UpgradeFragment;
import cn.cynevik.calendar.android.reminder.activity.ReminderDetailActivity;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;
import cn.cynevik.calendar.android.reminder.fragment.ReminderMainFragment;
import cn.cynevik.calendar.android.schedule.activity.ScheduleDetailActivity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import cn.cynevik.calendar.android.schedule.fragment.ScheduleFragment;
import cn.cynevik.calendar.android.schedule.fragment.ScheduleRemindTypeFragment;
import cn.cynevik.calendar.android.schedule.fragment.ScheduleRepeatTypeFragment;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;
import cn.cynevik.calendar.android.subscription.fragment.SubsEventDetailDialogFragment;
import ui.RepositoryHolder;

/**
 * Screens of another version that nothing in the app opens (the README says which): each opens in
 * a plain host, as a screen of the app hosts its page, and does its job.
 */
@RunWith(RobolectricTestRunner.class)
public class UnjoinedScreensTest {

    /**
     * JUnit applies this rule around every test; its static until and toastText helpers are used
     * below to wait for asynchronous loads.
     */
    @Rule public final Screens screens = new Screens();

    /**
     * This is static because Robolectric creates Host by class, so the fragment cannot be passed
     * in through a constructor. Each call to open overwrites it, so Host always shows the most
     * recently opened page.
     */
    private static BaseFragment page;

    /** Hosts the page handed to open. */
    public static class Host extends SingleFragmentActivity<BaseFragment> {
        @Override
        protected BaseFragment createFragment(Intent intent) {
            // Returns the same instance on every call and ignores the intent.
            return page;
        }
    }

    private static FragmentActivity open(BaseFragment fragment) {
        // This must be assigned before buildActivity, because setup() runs onCreate, which is
        // where createFragment reads page.
        page = fragment;
        // setup() takes the activity through create, start and resume, so the fragment's views
        // exist when this returns.
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    /** The shown text view that reads text, or null. */
    private static TextView find(View view, String text) {
        // The view itself is checked before its children, and children are searched in index
        // order, so the first match in depth-first order wins. Text is compared via toString, so
        // styling spans do not matter.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // A leaf that is not a matching TextView, or a group with no match below it, yields null;
        // callers wrap this in Screens.until for that reason.
        return null;
    }

    private static String started(Activity activity) {
        // Robolectric removes the intent from its queue when it returns it, so each started
        // activity can be read only once. If nothing was started, this throws a
        // NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void scheduleListShowsAStoredScheduleWhichOpensItsDetail() throws Exception {
        ScheduleEntity schedule = new ScheduleEntity();
        schedule.setSid("s1");
        schedule.setContent("周会");
        // The start is 3,600,000 ms (one hour) ahead and the end 7,200,000 ms (two hours) ahead,
        // so the schedule lies in the future when the list loads.
        schedule.setStartTime(System.currentTimeMillis() + 3_600_000L);
        schedule.setEndTime(System.currentTimeMillis() + 7_200_000L);
        // blockingFirst waits until the insert emits, so the row is stored before the fragment
        // queries for it.
        new ScheduleManager().insertRx(schedule, new ArrayList<>()).blockingFirst();
        ScheduleFragment list = new ScheduleFragment();
        FragmentActivity host = open(list);
        // Its pager made it visible; that starts the first load.
        list.setUserVisibleHint(true);
        View root = host.findViewById(R.id.recycler_view);
        // The load runs asynchronously, so the test polls until the row's text view has been
        // bound.
        assertTrue(Screens.until(() -> find(root, "周会") != null));
        ((View) find(root, "周会").getParent()).performClick();
        assertEquals(ScheduleDetailActivity.class.getName(), started(host));
    }

    @Test
    public void remindPickerReturnsThePickedType() {
        // The current type is 1 and the tag is "add"; this test checks only the returned result,
        // not the tag.
        FragmentActivity host = open(ScheduleRemindTypeFragment.newInstance(RemindType.ofType(1), "add"));
        RecyclerView list = host.findViewById(R.id.recycler_view);
        // getChildAt counts laid-out rows, so index 2 matches adapter position 2 only while the
        // list is scrolled to the top.
        list.getChildAt(2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        RemindType picked = shadowOf(host).getResultIntent().getParcelableExtra("model");
        // The expected value is RemindType.loadAll().get(2), so this holds only while the picker
        // lists types in loadAll order.
        assertEquals(RemindType.loadAll().get(2).getType(), picked.getType());
        assertTrue(host.isFinishing());
    }

    public static class Picks {
        final java.util.List<TextEvent> events = new ArrayList<>();

        @Subscribe
        public void onPick(TextEvent event) {
            events.add(event);
        }
    }

    @Test
    public void repeatPickerPostsThePickedTypeWithItsTag() {
        Picks picks = new Picks();
        // The default bus is process-wide, so registration is undone in the finally block;
        // otherwise a failed assertion would leave this subscriber receiving events in later
        // tests.
        EventBus.getDefault().register(picks);
        try {
            FragmentActivity host = open(ScheduleRepeatTypeFragment.newInstance(RepeatType.ofType(0), "edit"));
            RecyclerView list = host.findViewById(R.id.recycler_view);
            list.getChildAt(1).performClick();
            // Exactly one event shows that a single click posts once.
            assertEquals(1, picks.events.size());
            assertEquals(RepeatType.loadAll().get(1).getType(), picks.events.get(0).getItem().getType());
            // The "edit" tag given to newInstance comes back as the event's text, which lets
            // listeners tell the callers apart.
            assertEquals("edit", picks.events.get(0).getText());
            assertTrue(host.isFinishing());
        } finally {
            EventBus.getDefault().unregister(picks);
        }
    }

    @Test
    public void reminderPageShowsTheFirstReminderOnItsTopCard() throws Exception {
        RepositoryHolder.getInstance().reset(); // the held data source outlives each test's app
        RemindEntity reminder = new RemindEntity();
        reminder.setSid("r1");
        reminder.setContent("妈妈生日");
        // 5 × 86,400,000 ms is five days ahead. The long literal keeps the product in long
        // arithmetic.
        reminder.setContentDate(new Date(System.currentTimeMillis() + 5 * 86_400_000L));
        reminder.setCreated_on(new Date());
        // The row is written straight through the DAO, so the fragment must pick it up by its own
        // query.
        WMApplication.getInstance().getDaoSession().getRemindEntityDao().insert(reminder);
        FragmentActivity host = open(new ReminderMainFragment());
        TextView content = host.findViewById(R.id.first_content);
        // The top card is filled after an asynchronous load, so the test polls the text view
        // rather than reading it once.
        assertTrue(Screens.until(() -> "妈妈生日".equals(content.getText().toString())));
        host.findViewById(R.id.top_card_view).performClick();
        assertEquals(ReminderDetailActivity.class.getName(), started(host));
    }

    @Test
    public void scheduleListOpensASubscriptionEventWhoseSwitchStoresItsReminder() throws Exception {
        WMApplication app = WMApplication.getInstance();
        SubscriptItemEntity holidays = new SubscriptItemEntity();
        // The current session's user id is used so that the rows belong to whichever user the list
        // queries.
        holidays.setUser_id(UserSession.getUserIdInt());
        // Item id 77 is shared with the event below, which is how the detail dialog can show the
        // item's name 节假日 next to the event.
        holidays.setItemId(77);
        holidays.setPName("节假日");
        app.getDaoSession().getSubscriptItemEntityDao().insert(holidays);
        SubscriptItemEventEntity day = new SubscriptItemEventEntity();
        day.setUser_id(UserSession.getUserIdInt());
        day.setItemId(77);
        day.setEvent("元宵节");
        // This time is in seconds, not milliseconds: current millis / 1000 + 86,400 puts the event
        // one day ahead.
        day.setTime(System.currentTimeMillis() / 1000 + 86_400);
        app.getDaoSession().getSubscriptItemEventEntityDao().insert(day);
        SubscriptionPresenter reminders = new SubscriptionPresenter(null);
        // blockingGet stores the enabled reminder before the list opens, so the dialog's switch
        // has a stored state to load.
        reminders.observeReminderEnabled(day, true).blockingGet();

        ScheduleFragment list = new ScheduleFragment();
        FragmentActivity host = open(list);
        list.setUserVisibleHint(true);
        View rows = host.findViewById(R.id.recycler_view);
        assertTrue(Screens.until(() -> find(rows, "元宵节") != null));
        ((View) find(rows, "元宵节").getParent()).performClick();
        // The dialog is added by a fragment transaction under the tag "event_detail", so the test
        // waits until the transaction has committed.
        assertTrue(Screens.until(() -> host.getSupportFragmentManager().findFragmentByTag("event_detail") != null));
        View dialog = ((SubsEventDetailDialogFragment) host.getSupportFragmentManager().findFragmentByTag("event_detail"))
                .getDialog().getWindow().getDecorView();
        assertTrue(find(dialog, "元宵节") != null && find(dialog, "节假日") != null);
        // The switch takes the stored reminder once the event is loaded; turned off, it stores that.
        CompoundButton remind = dialog.findViewById(R.id.remind_switch);
        // The switch becomes checked only after the event and its stored reminder have loaded, so
        // the test polls before clicking.
        assertTrue(Screens.until(remind::isChecked));
        remind.performClick();
        // The reminder is read back through the same presenter, which shows that the click wrote
        // the disabled state to storage and not only to the view.
        assertFalse(ReminderUtils.isEnabled(reminders.observeReminder(day).blockingGet()));
    }

    @Test
    public void upgradeAsksAGuestToLogInBeforePaying() {
        // No user is logged in here, so the page is opened as a guest.
        FragmentActivity host = open(new UpgradeFragment());
        assertEquals("升级会员", ((TextView) host.findViewById(R.id.btn_upgrade)).getText().toString());
        host.findViewById(R.id.btn_upgrade).performClick();
        // The upgrade button starts LoginActivity instead of a payment flow.
        assertEquals(LoginActivity.class.getName(), started(host));
    }
}
