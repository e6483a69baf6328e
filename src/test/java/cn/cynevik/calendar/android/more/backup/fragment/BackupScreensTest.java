/*
 * Drives the backup pages end to end. A backup is written from BackupActivity and chosen on
 * BackupFilesActivity, which is reached from RestoreActivity. It is then restored after a confirm
 * dialog. A second test takes the offline-version download from its dialog through the shadow
 * DownloadManager to the install intent. RxJava's io scheduler is replaced by trampoline around
 * each test, so disk work runs inline with the click. ShadowLooper.idleMainLooper then runs what
 * that work posted to the main thread.
 */
package cn.cynevik.calendar.android.more.backup.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import cn.cynevik.calendar.android.more.backup.activity.AboutOfflineModeActivity;
import cn.cynevik.calendar.android.more.backup.activity.BackupActivity;
import cn.cynevik.calendar.android.more.backup.activity.BackupFilesActivity;
import cn.cynevik.calendar.android.more.backup.activity.RestoreActivity;

/** A backup made on the backup page is listed on the files page, and the restore page restores it. */
@RunWith(RobolectricTestRunner.class)
public class BackupScreensTest {

    @Before
    public void enableClicks() {
        // Trampoline makes subscribeOn(io()) chains run on the calling thread, so a click's disk
        // work is done when performClick returns and the toasts asserted below exist.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        // Removes the handler so other test classes get the normal io scheduler.
        RxJavaPlugins.reset();
    }

    /**
     * setup() takes the activity through create, start and resume; draining the looper then runs
     * work its first frames posted.
     */
    private static Activity open(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void backupIsListedAndRestored() {
        // Robolectric reports dangerous permissions as denied until granted on the application
        // shadow, so this is set before the backup page checks it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity backup = open(BackupActivity.class);
        backup.findViewById(R.id.btn_backup).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(backup.getString(R.string.backup_finish), Screens.toastText());

        Activity restore = open(RestoreActivity.class);
        restore.findViewById(R.id.btn_bak_choose).performClick();
        ShadowLooper.idleMainLooper();
        // The chooser intent built by RestoreActivity is passed unchanged to BackupFilesActivity,
        // so any extras the files page reads arrive as in the app.
        Intent choose = shadowOf(restore).getNextStartedActivity();
        assertEquals(BackupFilesActivity.class.getName(), choose.getComponent().getClassName());
        Activity files = Robolectric.buildActivity(BackupFilesActivity.class, choose).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = files.findViewById(R.id.recycler_view);
        // Exactly one file: the backup just written on this test's fresh file system.
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking a file finishes the files page and returns control to the restore page, which is
        // still alive.
        assertTrue(files.isFinishing());

        ShadowLooper.idleMainLooper();
        // Draining the looper delivers the pick to the restore page; the restore button must be
        // visible afterwards.
        assertEquals(View.VISIBLE, restore.findViewById(R.id.btn_bak_restore).getVisibility());
        restore.findViewById(R.id.btn_bak_restore).performClick();
        ShadowLooper.idleMainLooper();
        // The restore waits for confirmation; the positive button of the latest dialog runs it,
        // and with trampoline the finish toast is already shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals(restore.getString(R.string.backup_restore_finish), Screens.toastText());
    }

    /** The offline version's download, once complete, goes to the installer with a read grant on its file. */
    @Test
    public void downloadedOfflineVersionGoesToTheInstaller() {
        Activity about = open(AboutOfflineModeActivity.class);
        about.findViewById(R.id.tv_download).performClick();
        // The download asks for confirmation before anything is queued.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        ShadowLooper.idleMainLooper();
        DownloadManager manager = (DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE);
        // The broadcast below carries id 0, matching the first request the shadow recorded;
        // marking it successful lets the app's status query see a finished download.
        shadowOf(shadowOf(manager).getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast is sent from the test so that the app's receiver gets it with
        // that id.
        about.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        ShadowLooper.idleMainLooper();
        // Completion raises another dialog; confirming it is what starts the installer.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        Intent install = shadowOf(about).getNextStartedActivity();
        // The intent must carry the package-archive MIME type and FLAG_GRANT_READ_URI_PERMISSION,
        // so that the installer may read the file URI handed to it.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
