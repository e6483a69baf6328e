/*
 * Hosts the note editor fragment and keeps the window in step with orientation, keyboard and
 * system-bar insets. The static open helpers funnel into launchNoteActivity, and both
 * launchNoteActivity and createIntent write extras (key, create_note_type, id, ext, mode, cate_id,
 * note_tag_id, uuid) that createFragment reads back under the same keys. onCreate must build the
 * two view models before setupInsetsListener, because the insets listener and the layoutWatcher
 * callback write into them. The observed orientation LiveData switches the window between a
 * landscape fullscreen setup and a portrait default. onResume starts layoutWatcher, which exists
 * only after onCreate has run.
 */
package cn.cynevik.assistant.android.notes.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import app.fragment2.BaseFragmentWrapper;
import app.goal.cache.PageCallback;
import app.home.sidebar.ViewRetryPoster;
import app.note.webbridge.EditorUrls;
import app.note2.NoteSettings;
import app.prefs.AppSettings;
import app.socket.SocketManager;
import app.util.AppUtils;
import app.viewmodel2.CountViewModel;
import cutout.CutoutModeHelper;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.fragment.NoteMarkdownPageFragment;

import notes.viewmodel.OrientationViewModel;

import java.util.Objects;

/**
 * Activity for displaying note detail with Markdown support.
 * - 监听横竖屏切换
 * - 监听软键盘显隐
 * - 当页面在 Markdown 编辑/展示界面横屏时，自动进入全屏（隐藏状态栏与导航栏）
 */
public class NoteMarkdownPageActivity extends BaseFragmentWrapper<NoteMarkdownPageFragment> implements PageCallback {

    /**
     * Created in setupInsetsListener during onCreate and started on every onResume; its callback
     * returns whether the root insets were available yet.
     */
    private ViewRetryPoster layoutWatcher;

    /**
     * Receives the status-bar top inset as its first count and the navigation-bar bottom inset as
     * its second count.
     */
    private CountViewModel insetsPadder;
    /**
     * Supplies the orientation LiveData observed in onCreate and receives keyboard visibility and
     * height from each insets dispatch.
     */
    private OrientationViewModel orientationHelper;

    /**
     * Opens an existing note by local id as a "note" page, using the detail mode saved for that
     * id; cate_id falls back to the all-category id because no page is passed, and ext is not
     * null-checked.
     */
    public static void openNoteWithId(@NonNull Context context, long noteId, String ext) {
        Objects.requireNonNull(context);
        NoteSettings settings = new NoteSettings(context);

        launchNoteActivity(context, new EditorUrls().noteUrl(), "note", noteId, ext,
            null, null, settings.getDetailMode(noteId));
    }

    public static void openMarkdown(@NonNull Context context, @NonNull String ext) {
        openMarkdownWithPage(context, ext, null);
    }

    public static void openNote(@NonNull Context context, @NonNull String ext) {
        openNoteWithPage(context, ext, null);
    }

    /**
     * Markdown entry points always launch with mode 1, while the note, mind-map and outline entry
     * points that take a tag or page use local id 0 and mode 0.
     */
    public static void openMarkdownWithTag(@NonNull Context context, @NonNull String ext, @Nullable NoteTag tag) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(ext);
        launchNoteActivity(context, new EditorUrls().noteUrl(), "markdown", 0L, ext,
            null, tag, 1);
    }

    public static void openMarkdownWithPage(@NonNull Context context, @NonNull String ext, @Nullable Page page) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(ext);
        launchNoteActivity(context, new EditorUrls().noteUrl(), "markdown", 0L, ext,
            page, null, 1);
    }

    /**
     * The page's id is sent as the note id, not as a folder, so cate_id still becomes the
     * all-category id; a null page id throws before anything is launched.
     */
    public static void openNoteForPage(@NonNull Context context, @NonNull Page page, String ext) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(page);

        NoteSettings settings = new NoteSettings(context);

        launchNoteActivity(context, new EditorUrls().noteUrl(), "note", page.getId(), ext,
            null, null, settings.getDetailMode(Objects.requireNonNull(page.getId())));
    }

    public static void openNoteWithTag(@NonNull Context context, @NonNull String ext, @Nullable NoteTag noteTag) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(ext);
        launchNoteActivity(context, new EditorUrls().noteUrl(), "note", 0L, ext,
            null, noteTag, 0);
    }

    public static void openNoteWithPage(@NonNull Context context, @NonNull String ext, @Nullable Page page) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(ext);
        launchNoteActivity(context, new EditorUrls().noteUrl(), "note", 0L, ext,
            page, null, 0);
    }

    public static void openMindMapWithTag(@NonNull Context context, @NonNull String ext, @Nullable NoteTag noteTag) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(ext);
        launchNoteActivity(context, new EditorUrls().noteUrl(), "mind-map", 0L, ext,
            null, noteTag, 0);
    }

    public static void openMindMapWithPage(@NonNull Context context, @NonNull String ext, @Nullable Page page) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(ext);
        launchNoteActivity(context, new EditorUrls().noteUrl(), "mind-map", 0L, ext,
            page, null, 0);
    }

    public static void openOutlineWithPage(@NonNull Context context, @NonNull String ext, @Nullable Page page) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(ext);
        launchNoteActivity(context, new EditorUrls().noteUrl(), "outline", 0L, ext,
            page, null, 0);
    }

    public static void openOutlineWithTag(@NonNull Context context, @NonNull String ext, @Nullable NoteTag noteTag) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(ext);
        launchNoteActivity(context, new EditorUrls().noteUrl(), "outline", 0L, ext,
            null, noteTag, 0);
    }

    /**
     * Builds an intent for opening a note by uuid in mode 0 under the all-category id; no
     * create_note_type or id is set, so createFragment sees a null type and id 0.
     */
    public static Intent createIntent(Context context, String key, String uuid, String ext) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(key);
        Objects.requireNonNull(uuid);
        Objects.requireNonNull(ext);
        Intent intent = new Intent(context, NoteMarkdownPageActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("uuid", uuid);
        intent.putExtra("ext", ext);
        intent.putExtra("mode", 0);
        intent.putExtra("cate_id", Page.Folder.ALL_CATEGORY_ID);
        return intent;
    }

    /**
     * Every launch carries the editor note URL as key, while type selects the editor kind and mode
     * is forwarded unchanged.
     */
    private static void launchNoteActivity(@NonNull Context context, String key, String type, Long localId, String ext,
                                           Page page, @Nullable NoteTag noteTag, int mode) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("create_note_type", type);
        bundle.putLong("id", localId);
        bundle.putString("ext", ext);
        bundle.putInt("mode", mode);
        // A page with a positive id, say 42, gives cate_id 42 and its folder name replaces the
        // caller's ext; a page id of 0 or below, or no page, gives the all-category id and keeps
        // ext, and a null page id throws.
        if (page != null) {
            Long pageId = page.getId();
            Objects.requireNonNull(pageId);
            if (pageId > 0) {
                bundle.putLong("cate_id", page.getId());
                bundle.putString("ext", page.folder().getNameSafe());
            } else {
                bundle.putLong("cate_id", Page.Folder.ALL_CATEGORY_ID);
            }
        } else {
            bundle.putLong("cate_id", Page.Folder.ALL_CATEGORY_ID);
        }
        // note_tag_id is written only when a tag is given, so createFragment otherwise reads 0.
        if (noteTag != null) {
            bundle.putLong("note_tag_id", noteTag.getLocalId());
        }
        AppUtils.launchActivity(context, NoteMarkdownPageActivity.class, bundle);
    }

    /**
     * An intent whose action is the NEW_NOTE action ignores any key extra and uses the editor note
     * URL; every missing long or int extra defaults to 0.
     */
    @Override
    protected NoteMarkdownPageFragment createFragment(Intent intent) {
        long newNote = intent.getLongExtra("id", 0);
        return NoteMarkdownPageFragment.newInstance(
            "cn.cynevik.assistant.android.notes.activity.action.NEW_NOTE".equals(intent.getAction())
                ? new EditorUrls().noteUrl() : intent.getStringExtra("key"),
            intent.getStringExtra("create_note_type"),
            newNote, intent.getStringExtra("uuid"),
            intent.getStringExtra("ext"),
            intent.getLongExtra("cate_id", 0),
            intent.getLongExtra("note_tag_id", 0),
            intent.getIntExtra("mode", 0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViewById below runs after super.onCreate; if R.id.container is not found,
        // getRootView throws on the null container.
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Translucent navigation lets content draw behind the navigation bar, which is why the
        // bottom navigation inset is tracked.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        SocketManager.getInstance().reconnectNow();

        // initial helpers
        orientationHelper = OrientationViewModel.create(this);
        // Both helpers must exist before setupInsetsListener, because the insets callbacks write
        // into them.
        insetsPadder = CountViewModel.obtain(this);

        View container = findViewById(R.id.container);
        // The container's root view is the view whose insets are listened to and measured.
        View target = container.getRootView();
        setupInsetsListener(target);
        observeOrientation();
    }

    /**
     * Overrides the base window setup with nothing and without calling super, so window flags here
     * come only from onCreate and the orientation handlers.
     */
    @Override
    protected void setupWindow() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // layoutWatcher is assigned in onCreate, so this relies on onCreate having run first.
        layoutWatcher.start();
    }

    private void initLayoutHelper(View root) {
        layoutWatcher = new ViewRetryPoster(root, () -> onLayoutChanged(root));
    }

    /**
     * Returns false while the root has no window insets; this is the result the layoutWatcher
     * callback reports.
     */
    private boolean onLayoutChanged(View rootView) {
        return applyViewInsets(rootView);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void observeOrientation() {
        orientationHelper.getOrientation().observe(this, this::onOrientationChanged);
    }

    /**
     * Orientation values other than these two leave the window as it is.
     */
    private void onOrientationChanged(OrientationViewModel.Orientation orientation) {
        switch (orientation) {
            case LANDSCAPE:
                enterLandscape();
                break;
            case PORTRAIT:
                exitLandscape();
                break;
        }
    }

    private void setupInsetsListener(View target) {
        initLayoutHelper(target);

        // 使用 View 自带 listener
        ViewCompat.setOnApplyWindowInsetsListener(target, (v, insets) -> {
            applyInsets(insets);
            applyViewInsets(target);
            return WindowInsetsCompat.CONSUMED;
        });
    }

    private void applyInsets(WindowInsetsCompat insets) {
        // Keyboard height is the absolute bottom ime inset, so a 900px keyboard gives
        // setFullscreen(true, 900).
        boolean visible = insets.isVisible(WindowInsetsCompat.Type.ime());
        Insets kbInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
        orientationHelper.setFullscreen(visible, Math.abs(kbInsets.bottom));
    }

    private boolean applyViewInsets(View target) {
        // Reads the root insets afresh instead of using the dispatched ones; null means the view
        // is not attached to a window yet.
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(target);
        if (insets == null) {
            return false;
        }
        // Only the status bar's top and the navigation bar's bottom are kept, e.g. 72 and 48
        // pixels; side insets, as in landscape, are dropped.
        Insets sb = insets.getInsets(WindowInsetsCompat.Type.statusBars());
        insetsPadder.setFirstCount(sb.top);
        Insets nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        insetsPadder.setSecondCount(nav.bottom);
        return true;
    }

    /**
     * Locks to either landscape direction via the sensor, adds the translucent-status and
     * fullscreen flags, and on Android P and later lets content extend into short-edge cutouts
     * before hiding the navigation bar.
     */
    private void enterLandscape() {
        // 设置全屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        Window window = getWindow();
        // FLAG_FULLSCREEN hides the status bar, so hideSystemBars only needs to hide the
        // navigation bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            CutoutModeHelper.setLayoutInDisplayCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            window.setAttributes(lp);
        }
        hideSystemBars();
    }

    /**
     * Undoes enterLandscape step by step, but forces portrait rather than following the sensor and
     * restores the default cutout mode.
     */
    private void exitLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            CutoutModeHelper.setLayoutInDisplayCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT);
            window.setAttributes(lp);
        }
        showSystemBars();
    }

    private void hideSystemBars() {
        // Uses the decor root view for the insets controller; only navigation bars are hidden here
        // and showSystemBars shows only them again.
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView().getRootView())
            .hide(WindowInsetsCompat.Type.navigationBars());
    }

    private void showSystemBars() {
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView().getRootView())
            .show(WindowInsetsCompat.Type.navigationBars());
    }

    /**
     * The dark theme mode gets the dark level-2 background; every other mode gets white.
     */
    @Override
    public void onChanged() {
        if (getThemeMode() == AppSettings.THEME_MODE_DARK) {
            getWindow().getDecorView().setBackgroundResource(R.color.colorBgLevel2_Dark);
        } else {
            getWindow().getDecorView().setBackgroundResource(R.color.white);
        }
    }

    /**
     * Sets the dark level-2 background regardless of the current theme mode.
     */
    @Override
    public void onCleared() {
        getWindow().getDecorView().setBackgroundResource(R.color.colorBgLevel2_Dark);
    }
}
