/*
 * Hosts the voice-note detail fragment with the same insets handling as the markdown page.
 * onCreate adds translucent navigation, reconnects the socket, builds the two view models and then
 * installs the insets listener on the decor root view, and onResume starts layoutWatcher.
 * Status-bar top and navigation-bar bottom go into insetsPadder, and keyboard visibility and
 * height go into orientationHelper. No orientation LiveData is observed here, so the window is
 * never switched to a landscape fullscreen setup.
 */
package cn.cynevik.assistant.android.notes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.fragment2.BaseFragmentWrapper;
import app.goal.cache.PageCallback;
import app.home.sidebar.ViewRetryPoster;
import app.note.webbridge.EditorUrls;
import app.prefs.AppSettings;
import app.socket.SocketManager;
import app.util.AppUtils;
import app.viewmodel2.CountViewModel;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.fragment.NoteMdVoiceDetailFragment;

import notes.viewmodel.OrientationViewModel;

import java.util.Objects;

public class NoteVoiceDetailActivity extends BaseFragmentWrapper<NoteMdVoiceDetailFragment> implements PageCallback {

    private ViewRetryPoster layoutWatcher;

    private CountViewModel insetsPadder;
    private OrientationViewModel orientationHelper;

    /**
     * A null id opens nothing; only id and ext are bundled, so createFragment gets a null type and
     * uuid and 0 for cate_id and mode.
     */
    public static void startVoiceDetail(Context context, Long id, String ext) {
        if (id == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putString("ext", ext);
        AppUtils.launchActivity(context, NoteVoiceDetailActivity.class, bundle);
    }

    /**
     * Opens a voice note by uuid in mode 0 under the all-category id; no id extra is set, so
     * createFragment reads id 0.
     */
    public static Intent createIntent(Context context, String key, String uuid, String ext) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(key);
        Objects.requireNonNull(uuid);
        Objects.requireNonNull(ext);
        Intent intent = new Intent(context, NoteVoiceDetailActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("uuid", uuid);
        intent.putExtra("ext", ext);
        intent.putExtra("mode", 0);
        intent.putExtra("cate_id", Page.Folder.ALL_CATEGORY_ID);
        return intent;
    }

    /**
     * The editor note URL is always the URL argument, whatever extras the intent carries; missing
     * long and int extras become 0.
     */
    @Override
    protected NoteMdVoiceDetailFragment createFragment(Intent intent) {
        return NoteMdVoiceDetailFragment.newInstance(
            new EditorUrls().noteUrl(), intent.getStringExtra("create_note_type"),
            intent.getLongExtra("id", 0), intent.getStringExtra("uuid"),
            intent.getStringExtra("ext"), intent.getLongExtra("cate_id", 0),
            intent.getIntExtra("mode", 0));
    }

    /**
     * Empty and without a super call, so the base window setup does not run.
     */
    @Override
    protected void setupWindow() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        SocketManager.getInstance().reconnectNow();

        // initial helpers
        orientationHelper = OrientationViewModel.create(this);
        // Created before setupInsetsListener because the insets callbacks write into both.
        insetsPadder = CountViewModel.obtain(this);

        // The decor view's root is used directly as the inset target.
        View target = window.getDecorView().getRootView();
        setupInsetsListener(target);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Needs layoutWatcher, which setupInsetsListener creates during onCreate.
        layoutWatcher.start();
    }

    private void initLayoutHelper(View root) {
        layoutWatcher = new ViewRetryPoster(root, () -> onLayoutChanged(root));
    }

    private boolean onLayoutChanged(View rootView) {
        return applyViewInsets(rootView);
    }

    private void setupInsetsListener(View target) {
        initLayoutHelper(target);

        // 使用 View 自带 listener
        ViewCompat.setOnApplyWindowInsetsListener(target, (v, insets) -> {
            applyInsets(insets);
            applyViewInsets(target);
            // CONSUMED stops these insets from being dispatched on to child views.
            return WindowInsetsCompat.CONSUMED;
        });
    }

    private void applyInsets(WindowInsetsCompat insets) {
        boolean visible = insets.isVisible(WindowInsetsCompat.Type.ime());
        Insets kbInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
        // Keyboard height is the absolute bottom ime inset.
        orientationHelper.setFullscreen(visible, Math.abs(kbInsets.bottom));
    }

    private boolean applyViewInsets(View target) {
        // Null until the view is attached to a window; the false result is what the layoutWatcher
        // callback reports.
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(target);
        if (insets == null) {
            return false;
        }
        Insets sb = insets.getInsets(WindowInsetsCompat.Type.statusBars());
        insetsPadder.setFirstCount(sb.top);
        Insets nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        insetsPadder.setSecondCount(nav.bottom);
        return true;
    }

    @Override
    public void onChanged() {
        // The dark theme mode gets the dark level-2 background; every other mode gets white.
        if (getThemeMode() == AppSettings.THEME_MODE_DARK) {
            getWindow().getDecorView().setBackgroundResource(R.color.colorBgLevel2_Dark);
        } else {
            getWindow().getDecorView().setBackgroundResource(R.color.white);
        }
    }

    @Override
    public void onCleared() {
        // Always the dark level-2 background, whatever the theme mode.
        getWindow().getDecorView().setBackgroundResource(R.color.colorBgLevel2_Dark);
    }
}
