/*
 * Finds the file that Glide's disk cache holds for an image URL, and clears Glide's in-memory
 * cache. The lookup opens the cache directory directly, derives an entry key from the URL and an
 * empty signature, reads that entry and closes the cache again. It returns null when the entry is
 * missing or when any step throws.
 */
package app.imagecache;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;

import com.bumptech.glide.signature.EmptySignature;

import java.io.File;

import com.bumptech.glide.load.model.GlideUrl;

public class ImageCacheHelper {

    /**
     * 获取图片文件缓存
     */
    public static File getCachedImageFile(Context context, String url) {
        try {
            t1.a_2 dataCacheKey = new t1.a_2(new GlideUrl(url), EmptySignature.obtain());
            final t1.b_2 signatureCache = new t1.b_2();
            String safeKey = signatureCache.a(dataCacheKey);
            int appVersion = 1;
            // With one value per entry, index 0 passed to getFile below is the only file.
            int valueCount = 1;
            long maxSize = 262144000L; // glide中读取文件夹大小默认250M
            com.bumptech.glide.disklrucache.DiskLruCache diskLruCache = com.bumptech.glide.disklrucache.DiskLruCache.open(
                    new File(context.getCacheDir(), "image_manager_disk_cache"),
                    appVersion,
                    valueCount,
                    maxSize);
            com.bumptech.glide.disklrucache.DiskLruCache.Value value;
            try {
                value = diskLruCache.get(safeKey);
            } finally {
                // The cache is closed before the value is used. Only the entry's File is kept, and
                // it stays usable after close.
                diskLruCache.close();
            }
            if (value != null) {
                File file = value.getFile(0); // 得到图片的缓存文件
                if (file != null) {
                    return file;
                }
            }
        } catch (Exception e) {
            // Any failure, such as the cache directory failing to open, is logged and ends in the
            // null return below.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除内存缓存
     */
    public static void clearImageMemory(Activity activity) {
        Glide.get(activity.getApplicationContext()).clearMemory();
    }
}
