// Stand-in for the HEIC converter library the goal image picker calls (HeicConverter builder
// with a suspend convert()). No registry serves it; the platform's BitmapFactory decodes HEIF
// images (Android 9 and later), so this decodes the stream into a bitmap and, when asked to save,
// writes it in the chosen format next to the app's cache.
package heic

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

class HeicConverter private constructor(private val context: Context) {
    private var input: InputStream? = null
    private var format = ".jpg"
    private var quality = 100
    private var saveResult = true

    fun fromInputStream(inputStream: InputStream) = apply { input = inputStream }

    fun outputFormat(extension: String) = apply { format = extension }

    fun outputQuality(value: Int) = apply { quality = value }

    fun saveResultImage(save: Boolean) = apply { saveResult = save }

    /**
     * The decoded bitmap under "converted_bitmap_heic" (absent when the stream can't be decoded)
     * and, when saving, the written file's path under "converted_path".
     */
    suspend fun convert(): Map<String, Any?> {
        val bitmap: Bitmap = input?.let { BitmapFactory.decodeStream(it) } ?: return emptyMap()
        val result = mutableMapOf<String, Any?>("converted_bitmap_heic" to bitmap)
        if (saveResult) {
            val png = format.endsWith("png", ignoreCase = true)
            val file = File(context.cacheDir, "heic_${System.currentTimeMillis()}$format")
            FileOutputStream(file).use {
                bitmap.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, quality, it)
            }
            result["converted_path"] = file.absolutePath
        }
        return result
    }

    companion object {
        fun context(context: Context) = HeicConverter(context)
    }
}
