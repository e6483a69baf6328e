/*
 * Runs end-to-end sync scenarios against the HTTP server of the StandIn rule. Each test logs in
 * through the real login screens, saves items through their own forms, and uses await to wait
 * until every sync task has nothing pending. switchInstall acts as another device: it renames the
 * database files and sets the preferences aside under the outgoing install's name, then restores
 * the incoming install's files and repeats the start-up steps. Before each test, signUp adds the
 * account to the server and calls startProcess, which drops the cached uploader, repository, sync
 * and socket singletons. Those are then made again for the current database and server.
 */
package app.sync;

import static api.callback.AccountTestServer.click;
import static api.callback.AccountTestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import androidx.work.impl.WorkManagerImpl;
import app.dao2.DaoSession2;
import app.note.webbridge.NoteEditorBridge;
import app.permission.StorageQuotaChecker;
import app.prefs.AppSettings;
import app.socket.SocketManager;
import app.sync2.BaseSyncTask;
import app.upload.SyncOssUploader;
import app.base.util.UserSession;
import ui.RepositoryHolder;
import app.userprefs.SidPrefs;
import app.util.HexDigestUtils;
import butterknife.internal.ClickDebounce;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.activity.GoalCreatedActivity;
import cn.cynevik.assistant.android.goals.activity.GoalMainActivity;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.assistant.android.main.MainActivityTest;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.more.PersonalCenterActivity;
import cn.cynevik.assistant.android.notes.activity.NoteHistoryPageActivity;
import cn.cynevik.assistant.android.notes.activity.NoteMarkdownPageActivity;
import cn.cynevik.assistant.android.notes.activity.NoteVoiceAddActivity;
import cn.cynevik.assistant.android.notes.entity.NoteDetail;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageAttachment;
import cn.cynevik.assistant.android.notes.entity.PageText;
import cn.cynevik.assistant.android.notes.fragment.NotesFragment;
import cn.cynevik.assistant.android.notes.webkit.WebViewProxy;
import cn.cynevik.calendar.android.account.activity.LoginMainActivity;
import cn.cynevik.calendar.android.calendar.service.CalendarWorkerHelperTest;
import cn.cynevik.calendar.android.dao.GoalDao;
import cn.cynevik.calendar.android.dao.NoteDetailDao;
import cn.cynevik.calendar.android.dao.PageDao;
import cn.cynevik.calendar.android.dao.PageTextDao;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.dao.RemindEntityDao;
import cn.cynevik.calendar.android.dao.ScheduleEntityDao;
import cn.cynevik.calendar.android.dao.SubscriptItemEventEntityDao;
import cn.cynevik.calendar.android.notice.activity.NoticeClickRouterActivity;
import cn.cynevik.calendar.android.plan.activity.PlanAddActivity;
import cn.cynevik.calendar.android.reminder.activity.ReminderAddActivity;
import cn.cynevik.calendar.android.reminder.fragment.ReminderHomeFragment;
import cn.cynevik.calendar.android.schedule.activity.ScheduleAddActivity;
import cn.cynevik.calendar.android.schedule.activity.ScheduleEditActivity;
import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import cn.cynevik.calendar.android.subscription.activity.CateSubscriptionActivity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;
import okhttp3.Request;
import org.json.JSONObject;
import okhttp3.RequestBody;
import server.StandIn;
import server.User;

/** Sync through the server stand-in: data of one install on another, a subscription's push there, a login from the personal centre, note history, cloud backup. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    /**
     * Holds the server all app requests go to here. Its users, and their backups, are created and
     * read by the tests.
     */
    @Rule public final StandIn standIn = new StandIn();
    /**
     * Supplies closeAll, which switchInstall calls before the database files are swapped.
     */
    @Rule public final Screens screens = new Screens();

    /**
     * The account signUp adds. Tests set its initialized flag and read its id and backups.
     */
    private User user;

    @Before
    public void signUp() throws Exception {
        user = standIn.server.users.add();
        user.mobile = "13800000000";
        // The server keeps HexDigestUtils.sha1 of the plain password, which must stay equal to the
        // text logIn types.
        user.password = HexDigestUtils.sha1("abc123");
        // Runs after the account exists, so the singletons are dropped before any screen of the
        // test is built.
        startProcess();
    }

    /** What a new process starts with: the sync and socket managers are made anew for the app's database, the storage client for its server. */
    public static void startProcess() throws Exception {
        SyncOssUploader.getInstance().reset();
        RepositoryHolder.getInstance().reset();
        // SyncManager and SocketManager each keep a private static field named instance. Setting
        // it to null drops the cached object, and renaming that field makes this loop throw
        // NoSuchFieldException.
        for (Class<?> type : new Class<?>[]{SyncManager.class, SocketManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        MainActivityTest.barWithoutCalendar();
    }

    /** Whether done holds within thirty seconds (a sync runs every few seconds), running the main looper meanwhile. */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        // 1500 rounds with a 20 ms sleep give about thirty seconds, plus the time the looper and
        // the check take. The looper is idled before each check, so work posted by sync callbacks
        // is seen.
        for (int i = 0; i < 1500; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    private static FragmentActivity open(Class<? extends Activity> screen) {
        // Takes the next activity the application started, removing it from the queue. The
        // caller's last action must have started this screen first, or the cast or the built
        // screen is wrong.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(screen, sent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static MainActivity logIn() throws Exception {
        // Ticks the privacy agreement, types the account and password that signUp stored, and taps
        // login. The main screen is then built from the intent the login started.
        Activity login = click(Robolectric.buildActivity(LoginMainActivity.class).setup().get(), R.id.iv_privacy_agreement);
        click(type(type(login, R.id.input_account, "13800000000"), R.id.input_password, "abc123"), R.id.login_btn);
        return (MainActivity) open(MainActivity.class);
    }

    /** Whether the note's text stored is this one, in sync with the server. */
    private static boolean synced(String markdown) {
        PageTextDao dao = WMApplication.getInstance().getDaoSession().getPageTextDao();
        // detachAll drops greenDAO's cached entities, so the query returns the row as stored now,
        // not an object kept from an earlier read.
        dao.detachAll();
        PageText text = dao.queryBuilder().where(PageTextDao.Properties.UserId.eq(UserSession.getUserIdInt())).unique();
        // The row must exist, have a page id above zero, not be flagged modified, and hold exactly
        // this markdown. unique() throws if the user has more than one text row.
        return text != null && text.getPageId() > 0 && !text.getModified() && markdown.equals(text.getMarkdown());
    }

    /** What the page's script needs of a browser beyond its view: requests, sent as the app sends its own. */
    public static final class Browser {
        /**
         * Called by the script's XMLHttpRequest. POST sends an empty body, and any other method
         * goes out as a GET. The call goes through the application's own HTTP client and returns
         * the whole response body as text.
         */
        public String fetch(String method, String url) throws IOException {
            Request.Builder request = new Request.Builder().url(url);
            if (method.equals("POST")) request.post(RequestBody.create(new byte[0]));
            return WMApplication.getInstance().getHttpClient().newCall(request.build()).execute().body().string();
        }
    }

    /**
     * Evaluates the history page's script in a Rhino scope. It reads the page's HTML from the
     * assets, keeps the text between the first script tags, and prefixes it with minimal browser
     * objects. Those are window, a location hash taken from the URL the WebView last loaded, one
     * view element that every getElementById returns, URLSearchParams, and an XMLHttpRequest whose
     * send calls Browser.fetch synchronously and then onload. A Rhino Context must already be
     * entered.
     */
    private static Scriptable runPage(WebView webView) throws IOException {
        String html;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("md/index.html")) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String url = shadowOf(webView).getLastLoadedUrl();
        // The loaded URL must contain a '#'. Otherwise indexOf gives -1 and substring throws.
        String browser = "var window = this, location = {hash: '" + url.substring(url.indexOf('#')) + "'}, view = {style: {}, innerHTML: ''},"
                + " document = {body: {style: {}}, getElementById: function () { return view; }};"
                + "function URLSearchParams(s) { this.get = function (k) { var m = s.match(new RegExp('(^|&)' + k + '=([^&]*)')); return m ? m[2] : null; }; }"
                + "function XMLHttpRequest() {} XMLHttpRequest.prototype.open = function (m, u) { this.m = m; this.u = u; };"
                + "XMLHttpRequest.prototype.send = function () { this.responseText = String(browser.fetch(this.m, this.u)); this.onload(); };\n";
        Scriptable page = Context.getCurrentContext().initStandardObjects();
        // appApi is the JavaScript interface the app added to the WebView, so the script's calls
        // to it reach the app's bridge object.
        ScriptableObject.putProperty(page, "appApi", Context.javaToJS(shadowOf(webView).getJavascriptInterface("appApi"), page));
        ScriptableObject.putProperty(page, "browser", Context.javaToJS(new Browser(), page));
        Context.getCurrentContext().evaluateString(page, browser + html.substring(html.indexOf("<script>") + 8, html.indexOf("</script>")), "index.html", 1, null);
        return page;
    }

    /** The preferences of each install not running, by file. */
    private final Map<String, Map<String, Map<String, ?>>> installs = new HashMap<>();

    /**
     * The app's process ends and starts again on another install's data, a fresh one the first
     * time its name comes: the database and preferences of the install that ran are kept aside.
     */
    @SuppressWarnings("unchecked")
    private void switchInstall(String from, String to) throws Exception {
        // Screens close and the socket disconnects before the database is closed, so nothing is
        // still using the files renamed below.
        screens.closeAll();
        SocketManager.getInstance().disconnect();
        WMApplication app = WMApplication.getInstance();
        // The database is closed first, so all its files, including any that share the
        // wm_android.db prefix such as journal files, are complete when renamed.
        app.getDaoSession().getDatabase().close();
        File dir = app.getDatabasePath("wm_android.db").getParentFile();
        for (File file : dir.listFiles()) {
            // Each file with the wm_android.db prefix takes the outgoing name instead. For
            // example, wm_android.db-wal becomes first.db-wal when leaving install first.
            if (file.getName().startsWith("wm_android.db")) assertTrue(file.renameTo(new File(dir, file.getName().replace("wm_android", from))));
        }
        for (File file : dir.listFiles()) {
            // The incoming install's files, if any, take the wm_android name. The first time a
            // name is switched to there are none, so the app starts on an empty database.
            if (file.getName().startsWith(to + ".db")) assertTrue(file.renameTo(new File(dir, file.getName().replace(to, "wm_android"))));
        }
        Map<String, Map<String, ?>> kept = new HashMap<>();
        // Each preference file's values are copied aside under the file's name, and the file is
        // emptied. commit writes synchronously, before the incoming values are put.
        for (String file : new File(app.getDataDir(), "shared_prefs").list()) {
            SharedPreferences prefs = app.getSharedPreferences(file.replace(".xml", ""), 0);
            kept.put(file.replace(".xml", ""), new HashMap<>(prefs.getAll()));
            prefs.edit().clear().commit();
        }
        installs.put(from, kept);
        // An install seen for the first time has no entry, so getOrDefault gives an empty map and
        // every preference file stays cleared.
        installs.getOrDefault(to, Map.of()).forEach((file, values) -> {
            SharedPreferences.Editor prefs = app.getSharedPreferences(file, 0).edit();
            values.forEach((key, value) -> {
                // Values are put back by their runtime type. Anything that is not a String,
                // Integer, Long, Boolean or Float is taken to be a string set, the remaining type
                // SharedPreferences stores.
                if (value instanceof String) prefs.putString(key, (String) value);
                else if (value instanceof Integer) prefs.putInt(key, (Integer) value);
                else if (value instanceof Long) prefs.putLong(key, (Long) value);
                else if (value instanceof Boolean) prefs.putBoolean(key, (Boolean) value);
                else if (value instanceof Float) prefs.putFloat(key, (Float) value);
                else prefs.putStringSet(key, (Set<String>) value);
            });
            prefs.commit();
        });
        // What the application does as its process starts.
        app.getPrefs().clear();
        new SidPrefs(app).ensureSid();
        app.initAppData();
        // The checker gets the session that getDaoSession returns after initAppData, so it works
        // on the database just swapped in.
        StorageQuotaChecker.setDaoSession(app.getDaoSession());
        // The server address is a stored setting, and the preferences were just replaced, so it is
        // pointed at the StandIn server again.
        new AppSettings(app).setServerAddress(standIn.server.url("/"));
        // Called last, so the managers made afterwards see the new database, preferences and
        // server address.
        startProcess();
    }

    /** Answers OK to the last dialog asking for it (others, such as the VIP tip, may show meanwhile). */
    private static void confirm() {
        Dialog asking = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Later dialogs in the list replace earlier ones. If no showing dialog has a positive
            // button, asking stays null and the click below throws NullPointerException.
            if (dialog.isShowing() && dialog.findViewById(R.id.positive) != null) asking = dialog;
        }
        asking.findViewById(R.id.positive).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The device is on a working Wi-Fi network. */
    private static void onWifi() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Sets both the older NetworkInfo and the active network's capabilities with VALIDATED, so
        // a check through either API sees a connected Wi-Fi.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), capabilities);
    }

    private static void save(FragmentActivity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
        // ClickDebounce.reset runs right before each tap, here and in recordVoiceNote.
        ClickDebounce.reset();
        form.findViewById(R.id.tv_right).performClick();
        // Idling after the tap lets the form's save and finish run before the next form is opened.
        ShadowLooper.idleMainLooper();
    }

    /** Records a voice note: the recognizer (the stand-in microphone) hears the words and records them. */
    private static void recordVoiceNote(Activity from, String words) throws IOException {
        NoteVoiceAddActivity.startWithPage(from, null);
        FragmentActivity voice = open(NoteVoiceAddActivity.class);
        ClickDebounce.reset();
        voice.findViewById(R.id.iv_voice).performClick();
        MyRecognizer.hear(words);
        // The clock is advanced by CHAR_MILLIS for each character plus two more, so three
        // characters give five times CHAR_MILLIS before the second tap.
        ShadowLooper.idleMainLooper((words.length() + 2) * MyRecognizer.CHAR_MILLIS, TimeUnit.MILLISECONDS);
        ClickDebounce.reset();
        // The second tap on the same voice button comes after the words were heard. tv_done then
        // saves the note.
        voice.findViewById(R.id.iv_voice).performClick();
        ShadowLooper.idleMainLooper();
        ClickDebounce.reset();
        voice.findViewById(R.id.tv_done).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Whether the install has pushed all its changes and moved all its files. */
    private static boolean inSync() {
        // Returns false as soon as one task reports pending changes. An empty task list counts as
        // in sync.
        for (BaseSyncTask task : SyncManager.getInstance().getActions()) {
            if (task.hasPendingChanges()) return false;
        }
        return true;
    }

    /** Whether the attachment's file is on this install. */
    private static boolean downloaded(PageAttachment attachment) {
        // A missing file has length 0, so it counts only when the stored size is 0. A file shorter
        // than the stored size fails.
        return attachment != null && attachment.getFilePath() != null && new File(attachment.getFilePath()).length() == attachment.getFileSize();
    }

    /** Whether one row of the table has the value, as stored now. */
    private static boolean stored(AbstractDao<?, ?> table, Property property, Object value) {
        // Exactly one matching row is required, so a duplicate row fails the check just as a
        // missing one does.
        table.detachAll();
        return table.queryBuilder().where(property.eq(value)).count() == 1;
    }

    @Test
    public void secondInstallShowsWhatTheFirstAddedAndItsChangesComeBack() throws Exception {
        // Voice recordings go up and down on Wi-Fi only, unless the settings allow mobile data.
        onWifi();
        // Logs in on the first install, saves each item through its own form, records the voice
        // note last, and then waits for every sync task to be idle.
        MainActivity main = logIn();
        ScheduleAddActivity.launchForDay(main, System.currentTimeMillis());
        save(open(ScheduleAddActivity.class), R.id.et_title, "看牙医");
        // The second schedule is placed one day later, 86,400,000 ms after now.
        ScheduleAddActivity.launchForDay(main, System.currentTimeMillis() + 86_400_000L);
        save(open(ScheduleAddActivity.class), R.id.et_title, "周会");
        PlanAddActivity.companion.start(main, null);
        save(open(PlanAddActivity.class), R.id.et_content, "交房租");
        main.startActivity(new Intent(main, ReminderAddActivity.class));
        save(open(ReminderAddActivity.class), R.id.reminder_content_tv, "妈妈生日");
        main.startActivity(new Intent(main, GoalCreatedActivity.class));
        save(open(GoalCreatedActivity.class), R.id.et_title, "晨跑");
        recordVoiceNote(main, "买牛奶");
        // The first install must have pushed everything before switchInstall closes its database.
        assertTrue(await(CloudSyncTest::inSync));

        // The second install starts with an empty database and empty preferences, so everything
        // found after this login came through sync.
        switchInstall("first", "second");
        main = logIn();
        DaoSession2 db = WMApplication.getInstance().getDaoSession();
        // All conditions are polled together. The voice note counts once its text row exists and
        // its attachment's file is fully on this install.
        assertTrue(await(() -> stored(db.getScheduleEntityDao(), ScheduleEntityDao.Properties.Content, "看牙医")
                && stored(db.getScheduleEntityDao(), ScheduleEntityDao.Properties.Content, "周会")
                && stored(db.getPlanEntityDao(), PlanEntityDao.Properties.Content, "交房租")
                && stored(db.getRemindEntityDao(), RemindEntityDao.Properties.Content, "妈妈生日")
                && stored(db.getGoalDao(), GoalDao.Properties.Name, "晨跑")
                && stored(db.getPageTextDao(), PageTextDao.Properties.Text, "买牛奶")
                && downloaded(db.getPageAttachmentDao().queryBuilder().unique())));
        // Its pages show them: the reminder tab and the goal page of the signed-in user.
        assertTrue(Screens.showsTexts(main.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof ReminderHomeFragment).findFirst().get().getView(), "妈妈生日"));
        // Built with no intent on the second install, once the goal row is already stored.
        FragmentActivity goals = Robolectric.buildActivity(GoalMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.showsTexts(goals.getWindow().getDecorView(), "晨跑"));
        // The notes tab lists the voice note that came down.
        View notes = main.getSupportFragmentManager().getFragments()
                .stream().filter(NotesFragment.class::isInstance).findFirst().get().requireView();
        // Polled, because the notes list can fill after the check above has passed.
        assertTrue(await(() -> Screens.showsTexts(notes, "买牛奶")));
        // Each schedule is looked up by content right before it is edited. One is renamed, and the
        // other is deleted with its confirmation dialog answered.
        ScheduleEditActivity.launchEditor(main, db.getScheduleEntityDao().queryBuilder().where(ScheduleEntityDao.Properties.Content.eq("周会")).unique());
        save(open(ScheduleEditActivity.class), R.id.et_title, "周会改期");
        ScheduleEditActivity.launchEditor(main, db.getScheduleEntityDao().queryBuilder().where(ScheduleEntityDao.Properties.Content.eq("看牙医")).unique());
        open(ScheduleEditActivity.class).findViewById(R.id.tv_delete).performClick();
        confirm();
        // Waits for the rename to be stored and for all pending changes, the deletion included, to
        // be pushed.
        assertTrue(await(() -> stored(db.getScheduleEntityDao(), ScheduleEntityDao.Properties.Content, "周会改期") && inSync()));

        // Back on the first install with its own database and preferences, which must now pull
        // both changes.
        switchInstall("second", "first");
        logIn();
        DaoSession2 first = WMApplication.getInstance().getDaoSession();
        // The deleted schedule must still exist as a row flagged deleted. If the row were gone,
        // unique() returns null and getIs_deleted throws NullPointerException.
        assertTrue(await(() -> stored(first.getScheduleEntityDao(), ScheduleEntityDao.Properties.Content, "周会改期")
                && first.getScheduleEntityDao().queryBuilder().where(ScheduleEntityDao.Properties.Content.eq("看牙医")).unique().getIs_deleted()));
    }

    /** The first of the subscribed events of that name stored now, or null. */
    private static SubscriptItemEventEntity subscribedEvent(String name) {
        SubscriptItemEventEntityDao events = WMApplication.getInstance().getDaoSession().getSubscriptItemEventEntityDao();
        // limit(1) before unique() keeps several events of the same name from making unique throw.
        return events.queryBuilder().where(SubscriptItemEventEntityDao.Properties.Event.eq(name)).limit(1).unique();
    }

    @Test
    public void aSubscriptionsEventPushOnTheSecondInstallOpensTheEvent() throws Exception {
        // Called before login, so work scheduled from here on uses the WorkManager this helper
        // sets.
        CalendarWorkerHelperTest.useOwnWorkManager();
        CateSubscriptionActivity.launch(logIn(), 101, "节日");
        RecyclerView items = open(CateSubscriptionActivity.class).findViewById(R.id.recycler_view);
        // Laying out the list creates its rows. Only the row showing that label gets its subscribe
        // button tapped.
        items.measure(0, 0);
        items.layout(0, 0, 1080, 2000);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (Screens.showsTexts(items.getChildAt(i), "节气")) items.getChildAt(i).findViewById(R.id.btn_subs).performClick();
        }
        // Waits for the subscription to be pushed and for the named event to be stored on this
        // install.
        assertTrue(await(() -> inSync() && subscribedEvent("春分") != null));

        // The subscription comes down with the sync; its events come from the calendar data.
        switchInstall("first", "second");
        logIn();
        assertTrue(await(() -> subscribedEvent("春分") != null));
        // unique() needs the second install to hold a single subscription row. Its server id goes
        // into the push as text.
        long serverId = WMApplication.getInstance().getDaoSession().getSubscriptItemEntityDao().queryBuilder().unique().getServer_id();
        Intent push = new Intent().putExtra("module_id", "3").putExtra("server_id", String.valueOf(serverId))
                .putExtra("sub_event_id", String.valueOf(subscribedEvent("春分").getItemEventId()));
        // Only created, because what matters here is the intent the router starts, from which the
        // main screen is built.
        Activity router = Robolectric.buildActivity(NoticeClickRouterActivity.class, push).create().get();
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(router).getNextStartedActivity()).setup().get();
        // Polls until a fragment tagged event_detail has been added, then checks its dialog shows
        // the event's name.
        assertTrue(await(() -> main.getSupportFragmentManager().findFragmentByTag("event_detail") != null));
        DialogFragment detail = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("event_detail");
        assertTrue(Screens.showsTexts(detail.getDialog().getWindow().getDecorView(), "春分"));
    }

    @Test
    public void aGuestWhoLogsInFromThePersonalCentreSyncsOnceTheSocketIsOpen() throws Exception {
        user.initialized = true;
        // First enters as a guest: ticks the agreement, taps the not-logged-in label, and follows
        // the screen that starts.
        Screens.next(click(click(Robolectric.buildActivity(LoginMainActivity.class).setup().get(), R.id.iv_privacy_agreement), R.id.label_unlogin));
        Activity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // The personal centre's login row starts the login screen, which is built through
        // Screens.next and then has its agreement ticked.
        Activity login = click(Screens.next(click(centre, R.id.ll_login_info)), R.id.iv_privacy_agreement);
        click(type(type(login, R.id.input_account, "13800000000"), R.id.input_password, "abc123"), R.id.login_btn);
        TextView progress = centre.findViewById(R.id.tv_sync_progress);
        // The progress label must reach the full percentage within await's limit of about thirty
        // seconds.
        assertTrue(await(() -> progress.getText().toString().equals("同步数据中…100%")));
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // No toast whose view shows the network-connection text may have appeared during the
            // login and sync.
            assertFalse(toast.getView() != null && Screens.showsTexts(toast.getView(), "网络连接"));
        }
    }

    @Test
    public void notesOfTheOlderVersionGoToTheCloudBackupAfterLogIn() throws Exception {
        // Notes as an install of the older version left them, never synced.
        NoteDetail note = new NoteDetail();
        note.setSid("sid");
        note.setTitle("旧笔记");
        note.setContent("旧笔记的内容");
        note.setSubTitle("旧笔记的内容");
        note.setUser_id(user.id);
        // The note row is written straight into the database with setModifiedOnCreate and no
        // backup flag set.
        note.setModifiedOnCreate();
        NoteDetailDao notes = WMApplication.getInstance().getDaoSession().getNoteDetailDao();
        notes.insert(note);
        // The backup job waits for a working network.
        onWifi();
        CalendarWorkerHelperTest.useOwnWorkManager();
        try {
            logIn();
            // The delegate is cleared in finally, so it is undone even if login or the wait
            // throws.
            assertTrue(await(() -> new AppSettings(WMApplication.getInstance()).isNoteBackupDone()));
        } finally {
            WorkManagerImpl.setDelegate(null);
        }
        notes.detachAll();
        // Loaded again after detachAll, so the backup flag is the stored one rather than the one
        // on the cached object.
        assertTrue(notes.load(note.getId()).getBackupComplete());
        // The user's first backup batch holds the note as a JSON string under data, and that
        // JSON's title must be the note's title.
        assertEquals("旧笔记", new JSONObject(user.backups.values().iterator().next().get(0).get("data").getAsString()).getString("title"));
    }

    @Test
    public void noteHistoryListsItsVersionsAndRestoresOne() throws Exception {
        logIn();
        NoteMarkdownPageActivity.openNote(RuntimeEnvironment.getApplication(), "笔记");
        FragmentActivity editor = open(NoteMarkdownPageActivity.class);
        // The real WebView is the proxy's first child. The bridge exists only once the page has
        // registered appApi, hence the wait.
        WebView editorView = (WebView) ((WebViewProxy) editor.findViewById(R.id.web_view)).getChildAt(0);
        assertTrue(await(() -> shadowOf(editorView).getJavascriptInterface("appApi") != null));
        NoteEditorBridge bridge = (NoteEditorBridge) shadowOf(editorView).getJavascriptInterface("appApi");
        // The new note goes to the server first; each text written after it is a version.
        assertTrue(await(() -> synced("")));
        // Saves go through the bridge as the editor script's calls would. Waiting for sync after
        // each save keeps them as separate versions.
        bridge.run("note_editor_save", "{\"markdown\":\"# 购物\\n牛奶\",\"text\":\"购物\\n牛奶\"}", "saved");
        assertTrue(await(() -> synced("# 购物\n牛奶")));
        bridge.run("note_editor_save", "{\"markdown\":\"# 购物\\n牛奶\\n面包\",\"text\":\"购物\\n牛奶\\n面包\"}", "saved");
        assertTrue(await(() -> synced("# 购物\n牛奶\n面包")));

        Page page = WMApplication.getInstance().getDaoSession().getPageDao().queryBuilder().where(PageDao.Properties.UserId.eq(user.id)).unique();
        // Opens the history screen for the stored page, by its local id and its server page id.
        NoteHistoryPageActivity.start(editor, page.getId(), page.getPageId(), false);
        FragmentActivity history = open(NoteHistoryPageActivity.class);
        WebView historyView = (WebView) ((WebViewProxy) history.findViewById(R.id.web_view)).getChildAt(0);
        assertTrue(await(() -> shadowOf(historyView).getLastLoadedUrl() != null));
        // Enters a Rhino context in interpreted mode, level -1. It must be exited in finally,
        // because runPage and the evaluations use the current context.
        Context.enter().setOptimizationLevel(-1);
        try {
            Scriptable script = runPage(historyView);
            String shown = String.valueOf(Context.getCurrentContext().evaluateString(script, "view.innerHTML", "view", 1, null));
            // Version 3 holds the lines of both saves, and version 2 holds only the first. The '<'
            // right after version 2's text rules out a match on a longer text.
            assertTrue(shown, shown.contains("版本 3：购物 牛奶 面包") && shown.contains("版本 2：购物 牛奶<"));

            // Calls the script's V.onclick with an event whose target has a data-v of 2, as a tap
            // on version 2's restore link would.
            Context.getCurrentContext().evaluateString(script, "V.onclick({target: {dataset: {v: '2'}, getAttribute: function () {}}, preventDefault: function () {}})", "click", 1, null);
            ShadowLooper.idleMainLooper();
            confirm();
            // The app replied by evaluating JavaScript in the WebView. substring(11) drops an
            // eleven-character prefix, and the rest is run in the page's scope.
            Context.getCurrentContext().evaluateString(script, shadowOf(historyView).getLastEvaluatedJavascript().substring(11), "reply", 1, null);
        } finally {
            Context.exit();
        }
        // After the restore the history screen closes, and the note's text goes back to version
        // 2's markdown and syncs.
        assertTrue(await(history::isFinishing));
        assertTrue(await(() -> synced("# 购物\n牛奶")));
    }
}
