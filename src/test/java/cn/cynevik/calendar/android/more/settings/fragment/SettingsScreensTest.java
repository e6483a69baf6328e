/*
 * Opens activities of the settings area and checks where their rows lead, the title each page
 * shows, and that its back arrow finishes it. It also covers how the language page applies a
 * choice and which URLs the about, agreement and contact pages use. open builds and resumes an
 * activity and drains the main looper. clickAndNext clicks a view and takes the next intent the
 * activity started. findWebView searches a view tree for the agreement page's WebView.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.AppSettings;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.calendar.android.account.activity.UserAgreementActivity;
import cn.cynevik.calendar.android.more.settings.activity.AboutActivity;
import cn.cynevik.calendar.android.more.settings.activity.AboutMainActivity;
import cn.cynevik.calendar.android.more.settings.activity.AppLanguageActivity;
import cn.cynevik.calendar.android.more.settings.activity.CalendarSettingsActivity;
import cn.cynevik.calendar.android.more.settings.activity.ContactActivity;
import cn.cynevik.calendar.android.more.settings.activity.MessageSettingActivity;
import cn.cynevik.calendar.android.more.settings.activity.SettingsActivity;
import cn.cynevik.calendar.android.more.settings.activity.TextSizeManagerActivity;
import cn.cynevik.calendar.android.more.settings.activity.ThemeSettingActivity;
import cn.cynevik.assistant.android.more.ThemeActivity;
import cn.cynevik.assistant.android.more.readlock.activity.ReadLockSettingActivity;
import cn.cynevik.calendar.android.more.backup.activity.BackupActivity;
import cn.cynevik.calendar.android.more.backup.activity.RestoreActivity;

/** Settings, language (saving restarts the main screen), about, contact and agreement pages: what they save, open and load. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Rule public final Screens screens = new Screens();

    /**
     * Returns null if the click started nothing; the getComponent call in each caller then throws,
     * failing the test on that row.
     */
    private static Intent clickAndNext(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent it returns, so successive calls on one
        // activity each see the intent of their own click.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        // A null intent picks the overload without one, which gives the activity a default intent.
        Activity activity = (intent == null ? Robolectric.buildActivity(screen) : Robolectric.buildActivity(screen, intent))
                .setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void settingsRowsOpenTheirPages() {
        Activity settings = open(SettingsActivity.class, null);
        assertEquals(AppLanguageActivity.class.getName(), clickAndNext(settings, R.id.rl_language).getComponent().getClassName());
        assertEquals(ReadLockSettingActivity.class.getName(), clickAndNext(settings, R.id.rl_read_lock).getComponent().getClassName());
        assertEquals(BackupActivity.class.getName(), clickAndNext(settings, R.id.rl_backup).getComponent().getClassName());
        assertEquals(RestoreActivity.class.getName(), clickAndNext(settings, R.id.rl_restore).getComponent().getClassName());
        assertEquals(AboutMainActivity.class.getName(), clickAndNext(settings, R.id.rl_about).getComponent().getClassName());
        assertEquals(MessageSettingActivity.class.getName(), clickAndNext(settings, R.id.rl_message_setting).getComponent().getClassName());
    }

    @Test
    public void settingsPagesShowTheirTitleAndGoBack() {
        // titles and screens are parallel arrays: titles[i] is the title of screens[i], so a page
        // must be added to both at the same index.
        String[] titles = {"设置", "个性化", "字体大小", "主题", "日历设置", "消息通知", "关于我们", "联系我们"};
        Class<?>[] screens = {SettingsActivity.class, ThemeActivity.class, TextSizeManagerActivity.class, ThemeSettingActivity.class,
                CalendarSettingsActivity.class, MessageSettingActivity.class, AboutActivity.class, ContactActivity.class};
        for (int i = 0; i < screens.length; i++) {
            Activity page = open(screens[i].asSubclass(Activity.class), null);
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.title)).getText().toString());
            page.findViewById(R.id.iv_left).performClick();
            // titles[i] is the assertion message, so a failure names the page whose back arrow did
            // not finish it.
            assertTrue(titles[i], page.isFinishing());
        }
    }

    @Test
    public void languagePickedIsStoredBySaveAndRestartsTheMainScreen() {
        // The main screen is opened first so that saving a language has a live MainActivity to
        // finish and start again.
        Activity main = open(MainActivity.class, null);
        Activity activity = open(AppLanguageActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Picking row 2 stores nothing yet; the index stays 0 until the save button in the title
        // bar is clicked.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(0, new AppSettings(activity).getLanguageIndex());
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals(2, new AppSettings(activity).getLanguageIndex());
        assertTrue(main.isFinishing());
        // The restart is recorded on the old main activity's shadow as a new intent for
        // MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A freshly opened settings page must show the label for index 2.
        assertEquals("繁體中文", ((TextView) open(SettingsActivity.class, null).findViewById(R.id.tv_language_desc)).getText().toString());
    }

    @Test
    public void aboutRowsOpenVersionPageAndAgreementWhichLoadsItsPage() {
        Activity about = open(AboutMainActivity.class, null);
        assertEquals(AboutActivity.class.getName(), clickAndNext(about, R.id.rl_about).getComponent().getClassName());
        Intent agreement = clickAndNext(about, R.id.rl_privacy);
        assertEquals(UserAgreementActivity.class.getName(), agreement.getComponent().getClassName());

        Activity page = open(UserAgreementActivity.class, agreement);
        // The WebView is found by walking the window from its decor view rather than by an id.
        WebView web = findWebView(page.getWindow().getDecorView());
        // getLastLoadedUrl gives the URL of the WebView's last loadUrl call, here the one picked
        // by the privacy row's intent.
        assertEquals("https://app.example/terms/privacy.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void contactRowsOpenTheWebsiteAndAMail() {
        Activity contact = open(ContactActivity.class, null);
        Intent web = clickAndNext(contact, R.id.contact_web);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The website row sends ACTION_VIEW with the URL string resource as its data; the email
        // row's data is that address with the mailto: scheme.
        assertEquals(contact.getString(R.string.about_web_value), web.getDataString());
        assertEquals("mailto:" + contact.getString(R.string.about_email_value),
                clickAndNext(contact, R.id.contact_email).getDataString());
    }

    /**
     * Depth-first in child order: returns the view itself if it is a WebView, else the first match
     * found among its children, or null when the tree holds none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
