package scratch;

import static scratch.Ui.*;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.HexDigestUtils;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.calendar.android.account.activity.LoginMainActivity;
import server.StandIn;
import server.User;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MiscScratch {
    @Rule public final StandIn standIn = new StandIn();
    @Rule public final Screens screens = new Screens();

    void logIn() throws Exception {
        User u = standIn.server.users.add();
        u.mobile = "13800000001"; u.name = "Ann"; u.password = HexDigestUtils.sha1("abc123");
        Activity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        click(login, R.id.iv_privacy_agreement);
        type(login, R.id.input_account, "13800000001");
        type(login, R.id.input_password, "abc123");
        click(login, R.id.login_btn);
        login.finish();
        while (org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    }

    @Test
    public void ai() throws Exception {
        logIn();
        FragmentActivity chat = Robolectric.buildActivity(cn.cynevik.assistant.android.ai.chat.activity.AiChatActivity.class).setup().get();
        idle(500);
        print(chat);
        for (androidx.fragment.app.Fragment f : chat.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f);
        for (String q : new String[]{"明天下雨吗", "今天星期几", "第三个问题"}) {
            type(chat, R.id.et_input, q);
            click(chat, R.id.btn_send);
            idle(1500);
        }
        print(chat);
        for (androidx.fragment.app.Fragment f : chat.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f);
    }

    @Test
    public void weather() throws Exception {
        Activity w = Robolectric.buildActivity(cn.cynevik.assistant.android.today.activity.TodayWeatherActivity.class).setup().get();
        idle(800);
        print(w);
    }

    @Test
    public void guide() throws Exception {
        Activity g = Robolectric.buildActivity(cn.cynevik.calendar.android.reminder.activity.ReminderAddGuideActivity.class).setup().get();
        idle(800);
        print(g);
    }

    @Test
    public void subscribe() throws Exception {
        logIn();
        FragmentActivity pager = Robolectric.buildActivity(cn.cynevik.calendar.android.subscription.activity.SubscriptionPagerActivity.class).setup().get();
        idle(800);
        java.util.List<androidx.fragment.app.Fragment> pages = pager.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
        androidx.recyclerview.widget.RecyclerView more = null;
        for (androidx.fragment.app.Fragment f : pages) {
            System.out.println("PAGE " + f);
            if (f instanceof cn.cynevik.calendar.android.subscription.fragment.MoreSubscriptionFragment) more = list(f.getView(), R.id.recycler_view);
        }
        print(more, "");
        clickRow(more, 1);
        Activity cate = next(pager);
        print(cate);
        clickRow(list(cate.getWindow().getDecorView(), R.id.recycler_view), 0);
        Activity next = next(cate);
        print(next);
        click(next, R.id.btn_subs);
        idle(2000);
        print(next);
        System.out.println("EVENTS " + cn.cynevik.assistant.android.main.WMApplication.getInstance().getDaoSession().getSubscriptItemEventEntityDao().loadAll().size());
        System.out.println("FESTIVALS " + cn.cynevik.assistant.android.main.WMApplication.getInstance().getDaoSession().getFestivalEntityDao().loadAll().size());
        Activity cal = Robolectric.buildActivity(cn.cynevik.calendar.android.calendar.activity.CalendarActivity.class).setup().get();
        idle(2000);
        print(cal);
        System.out.println("FESTIVALS after " + cn.cynevik.assistant.android.main.WMApplication.getInstance().getDaoSession().getFestivalEntityDao().loadAll().size());
        androidx.viewpager.widget.ViewPager vp = cal.findViewById(R.id.calendar_viewpager);
        vp.setCurrentItem(vp.getCurrentItem() + 1, false);
        idle(2000);
        android.view.View root = cal.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(2200, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2200);
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(1080, 2200, android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bm));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/scratch-cal.png")) { bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out); }
        print(cal);
        java.util.List<com.wm.calendar.view.CalendarView> views = new java.util.ArrayList<>();
        collect(vp, views);
        for (com.wm.calendar.view.CalendarView cv : views) {
            java.lang.reflect.Field f = com.wm.calendar.view.CalendarView.class.getDeclaredField("weeks");
            f.setAccessible(true);
            app.calendar2.WeekDays[] weeks = (app.calendar2.WeekDays[]) f.get(cv);
            StringBuilder sb = new StringBuilder("CV:");
            if (weeks != null) for (app.calendar2.WeekDays w : weeks) for (app.calendar2.DayState d : w.days) if (d != null) sb.append(" ").append(d.getDateText()).append("/").append(d.getText()).append(d.isHoliday() ? "[休]" : "").append(d.getTag() != null ? "{" + d.getTag() + "}" : "");
            System.out.println(sb);
            cv.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1200, android.view.View.MeasureSpec.EXACTLY));
            cv.layout(0, 0, 1080, 1200);
            android.graphics.Bitmap b2 = android.graphics.Bitmap.createBitmap(1080, 1200, android.graphics.Bitmap.Config.ARGB_8888);
            cv.draw(new android.graphics.Canvas(b2));
            try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/scratch-cv" + views.indexOf(cv) + ".png")) { b2.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out); }
        }
    }

    static void collect(android.view.View v, java.util.List<com.wm.calendar.view.CalendarView> out) {
        if (v instanceof com.wm.calendar.view.CalendarView) out.add((com.wm.calendar.view.CalendarView) v);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
    }
}
