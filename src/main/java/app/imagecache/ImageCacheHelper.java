package app.imagecache;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;

import hh.c_2;

import java.io.File;

import ug.g_2;

public class ImageCacheHelper {

    /**
     * 获取图片文件缓存
     */
    public static File getCachedImageFile(Context context, String url) {
        // Any exception while opening or reading the cache is swallowed, so the caller gets null
        // just as for a miss.
        try {
            t1.a_2 dataCacheKey = new t1.a_2(new g_2(url), c_2.c());
            final t1.b_2 signatureCache = new t1.b_2();
            String safeKey = signatureCache.a(dataCacheKey);
            int appVersion = 1;
            int valueCount = 1;
            // 250 × 1024 × 1024 = 262144000 bytes.
            long maxSize = 262144000L; // glide中读取文件夹大小默认250M
            lg.b_2 diskLruCache = lg.b_2.Q(
                    new File(context.getCacheDir(), "image_manager_disk_cache"),
                    appVersion,
                    valueCount,
                    maxSize);
            // A null entry means nothing is stored under this key.
            lg.b_2.e_2 value = diskLruCache.J(safeKey);
            if (value != null) {
                File file = value.a(0); // 得到图片的缓存文件
                if (file != null) {
                    return file;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除内存缓存
     */
    public static void clearImageMemory(Activity activity) {
        Glide.c(activity.getApplicationContext()).b();
    }
}
