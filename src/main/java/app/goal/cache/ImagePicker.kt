/*
 * Lets the user pick images through the system photo picker or, when no launcher is registered or
 * the picker is unavailable, an open-document intent, then copies each chosen content URI into the
 * directory from LogPaths.getLogImageDir and reports the copied file paths. Results from
 * onActivityResult or the launcher callbacks go to checkLimit, then checkLimitedImages, then
 * processImages, and each stage works on the io scheduler and answers on the main thread. Each
 * stage keeps its own Disposable, so a new run cancels that stage's previous run. The launching
 * and released flags gate the launch methods and onActivityResult.
 */
package app.goal.cache

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcelable
import android.provider.OpenableColumns
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.base.util.LogPaths
import app.permission.StorageQuotaChecker
import heic.HeicConverter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.UUID
import kotlin.math.min
import kotlinx.coroutines.runBlocking
import kotlinx.parcelize.Parcelize

class ImagePicker(context: Context, private val requestCode: Int, private val maxCount: Int,
                  private val resultCallback: ResultCallback? = null,
                  private val emptyCallback: EmptyCallback? = null,
                  private val resultListener: PathsCallback) {
    /**
     * Receives the final outcome; cancelled is true only for a non-OK result code in
     * onActivityResult, and hasMore is true when more URIs were picked than were processed.
     */
    interface PathsCallback {
        fun onPathsSelected(paths: List<String>, cancelled: Boolean, maxCount: Int, hasMore: Boolean)
    }
    interface ResultCallback {
        fun onLargeImages(images: List<LimitedImageMessage>)
    }
    interface EmptyCallback {
        fun onEmpty()
    }
    /**
     * Holds the processImages run; disposable2 holds the checkLimit run and disposable3 holds the
     * checkLimitedImages run.
     */
    private var disposable: Disposable? = null
    private var disposable2: Disposable? = null
    private var disposable3: Disposable? = null
    private val appContext: Context = context.applicationContext
    private var launcher: ActivityResultLauncher<PickVisualMediaRequest>? = null
    /**
     * Set by the launch methods and cleared when a result arrives, so a second launch is refused
     * while one is pending.
     */
    private var launching = false
    private var released = false

    /**
     * Reports 0 when the query returns no cursor, no row or no size column, so an unknown size
     * adds nothing to the quota total and is never flagged as large.
     */
    private fun getSizeFromUri(uri: Uri): Long {
        return appContext.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val idx = cursor.getColumnIndex(OpenableColumns.SIZE)
                    if (idx != -1) cursor.getLong(idx) else 0L
                } else 0L
            } ?: 0L
    }

    /**
     * Blocks the calling io thread on the converter, then re-encodes its bitmap as a JPEG at
     * quality 100; returns null when the result map holds no bitmap under that key.
     */
    private fun convertHeicToJpg(uri: Uri, cacheDir: File, baseName: String): String? {
        return BufferedInputStream(appContext.contentResolver.openInputStream(uri)).use { inputStream ->
            val result = runBlocking {
                HeicConverter.context(appContext).fromInputStream(inputStream).outputFormat(".jpg").outputQuality(100).saveResultImage(false).convert()
            }
            val bitmap = result["converted_bitmap_heic"] as? Bitmap ?: return null
            val outputFile = File(cacheDir, "$baseName.jpg")
            BufferedOutputStream(FileOutputStream(outputFile)).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            }
            // The bitmap is recycled only after compress has written it out.
            bitmap.recycle()
            outputFile.absolutePath
        }
    }

    /**
     * When emptyCallback is null, the quota check is skipped and the size check runs directly.
     */
    private fun checkLimit(uris: List<Uri>) {
        disposable2?.dispose()
        if (emptyCallback == null) {
            checkLimitedImages(uris)
            return
        }
        disposable2 = Single.create { emitter: SingleEmitter<Boolean> ->
            var totalSize = 0L
            for (uri in uris) {
                // Once disposed, the remaining URIs are skipped rather than queried.
                if (emitter.isDisposed) continue
                totalSize += getSizeFromUri(uri)
            }
            // A true result continues to checkLimitedImages and a false one calls
            // emptyCallback.onEmpty; an error reports an empty, non-cancelled selection.
            emitter.onSuccess(StorageQuotaChecker.canStoreBytes(totalSize))
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ delete ->
            if (delete!!) {
                checkLimitedImages(uris)
            } else {
                emptyCallback.onEmpty()
            }
        }, { _ -> resultListener.onPathsSelected(emptyList(), false, maxCount, false) })
    }

    private fun canUseActivityResultLauncher(): Boolean {
        // Both a registered launcher and an available photo picker are needed; otherwise the
        // launch methods fall back to the open-document intent.
        return launcher != null && ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable()
    }

    private fun buildFallbackOpenIntent(maxSelectCount: Int): Intent {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        // Multiple selection is requested only for counts above 1, so a maxCount of 0 or 1 opens a
        // single-choice chooser.
        if (maxSelectCount > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        // The wildcard type is narrowed by EXTRA_MIME_TYPES to the list in the companion object.
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, ImagePicker.MIME_TYPES)
        return intent
    }

    private fun checkLimitedImages(uris: List<Uri>) {
        disposable3?.dispose()
        // When storage is reported full, the per-image size check is skipped and the images are
        // processed at once.
        if (StorageQuotaChecker.isStorageFull()) {
            processImages(uris)
            return
        }
        // Collects the images larger than 1 MB; any found are reported instead of being processed
        disposable3 = Single.create { emitter: SingleEmitter<List<LimitedImageMessage>> ->
            val result = ArrayList<LimitedImageMessage>()
            for (uri in uris) {
                if (emitter.isDisposed) continue
                val size = getSizeFromUri(uri)
                // The limit is 1048576 bytes, so an image of exactly that size is not flagged.
                if (size > 1 * 1024 * 1024) {
                    val name = getDisplayName(uri)
                    result.add(LimitedImageMessage(name, uri.toString(), size))
                }
            }
            if (emitter.isDisposed) return@create
            emitter.onSuccess(result)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ limitedImages ->
            if (limitedImages!!.isNotEmpty()) {
                // The flow ends here without processImages or resultListener being called.
                resultCallback?.onLargeImages(limitedImages)
                return@subscribe
            }
            processImages(uris)
        }, { _ -> resultListener.onPathsSelected(emptyList(), false, maxCount, false) })
    }

    private fun copyUriToFile(uri: Uri, cacheDir: File, name: String): String {
        val file = File(cacheDir, name)
        // Copies in 1024-byte chunks until read returns 0 or -1, and returns the absolute path of
        // the copy.
        BufferedInputStream(appContext.contentResolver.openInputStream(uri)).use { input: InputStream ->
            BufferedOutputStream(FileOutputStream(file)).use { output ->
                val buffer = ByteArray(1024)
                var read = input.read(buffer)
                while (read > 0) {
                    output.write(buffer, 0, read)
                    read = input.read(buffer)
                }
                output.flush()
            }
        }
        return file.absolutePath
    }

    private fun processImages(uris: List<Uri>) {
        // This local shadows the field: with maxCount 5 and 8 URIs it is 5, and with maxCount 0
        // every URI is processed.
        val maxCount = if (maxCount > 0) min(uris.size, maxCount) else uris.size
        // With the example above, 8 > 5 makes hasMore true; when maxCount is 0 the local equals
        // uris.size, so hasMore is false.
        val hasMore = maxCount > 0 && uris.size > maxCount
        disposable?.dispose()
        disposable = Single.create { emitter: SingleEmitter<List<String>> ->
            val paths = ArrayList<String>()
            for (i in 0 until maxCount) {
                if (emitter.isDisposed) return@create
                val uri = uris[i]
                // Taking File.name drops any path separators in the display name before it is used
                // in a cache file name.
                val filename = File(getDisplayName(uri)).name
                val extension = getExtension(filename)
                // HEIF files are skipped but still use one of the maxCount slots.
                if (extension.endsWith(".heif", ignoreCase = true)) {
                    continue
                }
                val cacheDir = File(LogPaths.getLogImageDir())
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs()
                }
                if (extension.endsWith(".heic", ignoreCase = true)) {
                    val baseName = getBaseName(filename)
                    // The random UUID prefix keeps two picks with the same name from overwriting
                    // each other.
                    val convertedPath = convertHeicToJpg(uri, cacheDir, UUID.randomUUID().toString() + "_" + baseName)
                    if (convertedPath != null) {
                        paths.add(convertedPath)
                    }
                } else {
                    val newFilename = "${UUID.randomUUID()}_$filename"
                    val path = copyUriToFile(uri, cacheDir, newFilename)
                    paths.add(path)
                }
            }
            if (emitter.isDisposed) return@create
            // The subscriber reports the constructor's maxCount, not the clamped local value.
            emitter.onSuccess(paths)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ paths -> this@ImagePicker.resultListener.onPathsSelected(paths, false, this@ImagePicker.maxCount, hasMore) },
            { _ -> this@ImagePicker.resultListener.onPathsSelected(emptyList(), false, this@ImagePicker.maxCount, false) })
    }

    private fun getDisplayName(uri: Uri): String {
        return appContext.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (idx != -1) cursor.getString(idx) else ""
                } else ""
            } ?: ""
    }

    private fun getExtension(name: String): String {
        // Splits at the first dot, so "a.b.heic" gives ".b.heic"; the callers therefore test with
        // endsWith.
        val idx = name.indexOf('.')
        return if (idx >= 0) name.substring(idx) else ""
    }

    private fun getBaseName(name: String): String {
        val idx = name.indexOf('.')
        // A leading dot (idx 0) keeps the whole name, so ".heic" stays ".heic"; "photo.x.heic"
        // gives "photo".
        return if (idx > 0) name.substring(0, idx) else name
    }

    /**
     * Only the fallback intent path reaches here, so the host Activity or Fragment has to forward
     * its onActivityResult calls.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != this.requestCode || released) {
            return
        }
        launching = false
        // -1 is Activity.RESULT_OK; any other code is reported as a cancellation.
        if (resultCode != -1) {
            resultListener.onPathsSelected(emptyList(), true, maxCount, false)
            return
        }
        if (data == null) {
            resultListener.onPathsSelected(emptyList(), false, maxCount, false)
            return
        }
        val uris = ArrayList<Uri>()
        // Multiple picks arrive as clipData, and a single pick arrives in data.data.
        val clipData = data.clipData
        if (clipData != null) {
            for (i in 0 until clipData.itemCount) {
                uris.add(clipData.getItemAt(i).uri)
            }
        } else {
            data.data?.let { uris.add(it) }
        }
        checkLimit(uris)
    }

    /**
     * Returns false without launching if released or already launching, and true once either
     * picker has been started.
     */
    fun launchFromFragment(fragment: Fragment): Boolean {
        if (released || launching) {
            return false
        }
        launching = true
        if (canUseActivityResultLauncher()) {
            launcher!!.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            return true
        }
        fragment.startActivityForResult(buildFallbackOpenIntent(maxCount), requestCode)
        return true
    }

    /**
     * Same flow as launchFromFragment, with the Activity starting the fallback intent.
     */
    fun launchFromActivity(activity: FragmentActivity): Boolean {
        if (released || launching) {
            return false
        }
        launching = true
        if (canUseActivityResultLauncher()) {
            launcher!!.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            return true
        }
        activity.startActivityForResult(buildFallbackOpenIntent(maxCount), requestCode)
        return true
    }

    /**
     * After this, launches return false and onActivityResult is ignored, and every running stage
     * is disposed.
     */
    fun release() {
        released = true
        launching = false
        disposable?.dispose()
        disposable2?.dispose()
        disposable3?.dispose()
    }

    /**
     * AndroidX requires this registration before the fragment is started; a maxCount of 1 or less
     * uses the single-image contract.
     */
    fun registerLauncher(fragment: Fragment) {
        if (maxCount <= 1) {
            launcher = fragment.registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri -> onSingleResult(uri) }
        } else {
            launcher = fragment.registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(maxCount)) { uris -> onMultiResult(uris) }
        }
    }

    private fun onSingleResult(uri: Uri?) {
        launching = false
        // A null URI means nothing was chosen, and no callback is called.
        if (uri == null) {
            return
        }
        checkLimit(listOf(uri))
    }

    /**
     * An empty list still runs through every stage and ends as an empty path list.
     */
    private fun onMultiResult(uris: List<Uri>) {
        launching = false
        checkLimit(uris)
    }

    companion object {
        /**
         * Used only by the fallback open-document intent; the photo picker path filters by
         * ImageOnly instead.
         */
        private val MIME_TYPES = arrayOf(
                "image/jpeg",
                "image/png",
                "image/webp",
                "image/bmp",
                "image/gif",
                "image/tiff",
                "image/tiff",
                "image/heic"
        )
    }

    /**
     * Describes one image over the size limit: display name, URI string and size in bytes,
     * parcelable so it can travel in a Bundle.
     */
    @Parcelize
    data class LimitedImageMessage(val name: String, val url: String, val size: Long) : Parcelable
}
