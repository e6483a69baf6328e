/*
 * Handles two user actions: exporting a backup zip into a folder the user picks, and downloading a
 * standalone APK through DownloadManager and then offering to install it. An export runs from the
 * folder picker's result to exportOfflineData, which runs exportToDirectory off the main thread
 * and shows the outcome in a tip dialog. A download runs from the confirm dialog to startDownload,
 * which enqueues the request and registers DownloadCompleteReceiver. That receiver posts a
 * TimeEvent carrying the id, and the EventBus subscriber here matches it against downloadId before
 * showing the install dialog. The picker launcher must be registered in onCreate, and EventBus
 * registration in onViewCreated is paired with unregistration in onRelease.
 */
package app.offlinemode

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.documents.TreeDocument
import app.backup.BackupExporter
import app.dialog3.CustomAlertDialog
import com.kongzue.dialogx.DialogX
import com.kongzue.dialogx.dialogs.TipDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import app.util.EventBusHelper
import app.util.ToastUtils
import cn.cynevik.android.R
import cn.cynevik.calendar.android.base.BaseFragment
import event.TimeEvent
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import io.reactivex.Single
import io.reactivex.SingleEmitter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OfflineModeFragment : BaseFragment() {

    private lateinit var backupView: TextView
    private lateinit var downloadView: TextView

    private var loadSubscription: Disposable? = null

    /**
     * Registered in onCreate because registerForActivityResult must be called before the fragment
     * starts. Launching with null opens the folder picker with no initial location.
     */
    private lateinit var exportLauncher: ActivityResultLauncher<Uri?>

    /**
     * -1L means nothing has been enqueued yet. startDownload checks it to refuse a second enqueue,
     * and both the event subscriber and the installer match on it.
     */
    private var downloadId: Long = -1L

    override fun getLayoutId(): Int {
        return R.layout.fragment_about_offline_mode
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backupView = findViewByIdNoNull(R.id.tv_backup) as TextView
        downloadView = findViewByIdNoNull(R.id.tv_download) as TextView
        bindClicks()
        // Without this registration, onOfflineApkDownloadSuccessEvent never receives the
        // receiver's post. It is undone in onRelease.
        EventBusHelper.registerSafely(this)
    }

    private fun bindClicks() {
        backupView.setOnClickListener { v -> onBackupClick(v) }
        downloadView.setOnClickListener { v -> onDownloadClick(v) }
    }

    private fun onBackupClick(view: View?) {
        ToastUtils.showPlainToast(requireContext(), "请选择导出文件夹", true)

        exportLauncher.launch(null)
    }

    private fun createExportFileName(): String {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(System.currentTimeMillis())
        return "wm_offline_export_" + timeStamp + ".zip"
    }

    private fun onDownloadClick(view: View?) {
        showDownloadConfirm()
    }

    private fun startDownload() {
        // While an id is held, the method returns early so that a second copy of the same download
        // is not enqueued.
        if (downloadId != -1L) {
            ToastUtils.showToast(requireContext(), "下载中，请稍后...")
            return
        }
        ToastUtils.showToast(requireContext(), "开始下载...")
        val manager = requireContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse("https://download.example/standalone/app.android.offline.1.0.apk")
        val request = DownloadManager.Request(uri)
            .setTitle("云记本地版.apk")
            .setMimeType("application/vnd.android.package-archive")
            .setDescription("正在下载云记本地版...")
        downloadId = manager.enqueue(request)
        // The receiver is registered on the given context rather than tied to the view, and it
        // unregisters itself once its own id finishes.
        registerDownloadReceiver(requireContext(), downloadId)
    }

    private fun exportOfflineData(context: Context, exportDirUri: Uri) {
        DialogX.init(requireContext())
        WaitDialog.show("导出中...")
        // The export runs on the io scheduler, and delay postpones a successful result by two
        // seconds before it reaches the main thread, where TipDialog replaces the wait dialog.
        // Errors raised by exportToDirectory go to the error handler and show the same failure tip
        // as a false result. The Disposable is kept so that onRelease can drop these callbacks.
        loadSubscription = Single.create<Boolean> { emitter -> exportToDirectory(context, exportDirUri, emitter) }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .delay(2L, TimeUnit.SECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { success -> if (success) TipDialog.show("导出成功", WaitDialog.TYPE.SUCCESS) else TipDialog.show("导出失败", WaitDialog.TYPE.ERROR) },
                { throwable -> TipDialog.show("导出失败", WaitDialog.TYPE.ERROR) }
            )
    }

    private fun exportToDirectory(context: Context, exportDirUri: Uri, emitter: SingleEmitter<Boolean>) {
        // Each early return reports through onError, so the Single never stays pending.
        val treeDoc = TreeDocument.fromTreeUri(context, exportDirUri)
        if (treeDoc == null) {
            emitter.onError(Exception("无法访问导出目录"))
            return
        }
        val fileDoc = treeDoc.createChild("application/zip", createExportFileName())
        if (fileDoc == null) {
            emitter.onError(Exception("文件创建失败"))
            return
        }
        // The Boolean returned by exportBackup becomes the success value that picks between the
        // two tips.
        emitter.onSuccess(BackupExporter.exportBackup(context, 0L, false, fileDoc))
    }

    /**
     * Filters the system-wide completion broadcast by the id it was constructed with.
     */
    class DownloadCompleteReceiver(private val id: Long) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
            // Posts only when the broadcast names this id and the query reports an end state. A
            // null context skips the query entirely.
            if (id == downloadId && (context == null || isDownloadFinished(context, id))) {
                // The id travels inside TimeEvent so that the fragment's subscriber can compare it
                // with downloadId.
                TimeEvent.FACTORY.post(id)
                context?.unregisterReceiver(this)
            }
        }

        private fun isDownloadFinished(context: Context, id: Long): Boolean {
            val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager ?: return false
            manager.query(DownloadManager.Query().setFilterById(id))?.use { cursor ->
                if (!cursor.moveToFirst()) return false
                val index = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                if (index < 0) return false
                val status = cursor.getInt(index)
                // Both success and failure count as finished, so a failed download also posts the
                // event. installDownloadedApk then gets no file uri for it and shows its failure
                // toast.
                return status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED
            }
            return false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOfflineApkDownloadSuccessEvent(event: TimeEvent) {
        // Events carrying other ids are ignored. context is null once the fragment is detached, in
        // which case no dialog is shown.
        if (event.timeMs == downloadId) {
            context?.let { ctx -> showInstallConfirm(ctx) }
        }
    }

    private fun registerExportLauncher() {
        exportLauncher = registerForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
            onExportDirPicked(uri)
        }
    }

    private fun onExportDirPicked(uri: Uri?) {
        // Null means the user backed out of the picker without choosing a folder.
        if (uri == null) return
        val context = this.context ?: return
        exportOfflineData(context, uri)
    }

    private fun showDownloadConfirm() {
        CustomAlertDialog.newBuilder(requireContext())
            .setDialogTitle("下载")
            .setMessageText("是否下载云记单机版（约52MB）?")
            .setPositiveColor(R.color.colorBlueLight)
            .setNegativeButton("取消", null)
            .setPositiveButton("立即下载") { dialog, which ->
                dialog.dismiss()
                startDownload()
            }
            .show()
    }

    private fun registerDownloadReceiver(context: Context, id: Long) {
        val receiver = DownloadCompleteReceiver(id)
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O this overload takes flags. RECEIVER_EXPORTED lets the completion
            // broadcast, which is sent by the system download provider outside this app, reach the
            // receiver.
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }

    private fun showInstallConfirm(context: Context) {
        CustomAlertDialog.newBuilder(context)
            .setDialogTitle("下载完成")
            .setMessageText("下载完成，是否立即安装？")
            .setPositiveColor(R.color.colorBlueLight)
            .setNegativeButton("取消", null)
            .setPositiveButton("安装") { dialog, which ->
                dialog.dismiss()
                installDownloadedApk(context)
            }
            .show()
    }

    private fun installDownloadedApk(context: Context) {
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Resolves the finished file from the download id. A null uri ends in a failure toast
        // instead of an install attempt.
        val uri = manager.getUriForDownloadedFile(downloadId)
        if (uri == null) {
            ToastUtils.showFailureToast(context, "安装失败")
            return
        }
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // Lets the activity that handles the install read the content uri.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            ToastUtils.showFailureToast(context, "安装失败")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerExportLauncher()
    }

    override fun onRelease() {
        super.onRelease()
        // Disposing stops a pending export result from showing dialogs after the fragment is
        // released.
        loadSubscription?.dispose()
        EventBusHelper.unregisterSafely(this)
    }
}
