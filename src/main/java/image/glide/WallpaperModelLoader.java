/*
 * Lets Glide load the device wallpaper as a Drawable when the string model is exactly "wallpaper".
 * buildLoadData keys the result by that string and hands the loading to WallpaperDataFetcher. The
 * fetcher reads the wallpaper synchronously through WallpaperManager, but only when read-storage
 * permission is granted. It reports either the drawable or a failure to Glide's callback.
 */
package image.glide;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import cn.cynevik.assistant.android.main.WMApplication;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.model.ModelLoader;

/**
 * 绑定壁纸模型, 拦截 String 模型
 */
public final class WallpaperModelLoader implements ModelLoader<String, Drawable> {

    @Override
    public ModelLoader.LoadData<Drawable> buildLoadData(String model, int width, int height, Options options) {
        // The cache key is the model string itself, so every wallpaper load shares one key
        // whatever width, height and options are passed.
        return new ModelLoader.LoadData<>(new com.bumptech.glide.signature.ObjectKey(model), new WallpaperDataFetcher());
    }

    @Override
    public boolean handles(String model) {
        // Exact, case-sensitive match: null or any other string, such as "Wallpaper", returns
        // false and is not handled here.
        return "wallpaper".equals(model);
    }

    /**
     * 加载壁纸数据
     */
    public static final class WallpaperDataFetcher implements DataFetcher<Drawable> {

        @Override
        public Class<Drawable> getDataClass() {
            return Drawable.class;
        }

        /**
         * Nothing is opened or held beyond the callback call, so there is nothing to release.
         */
        @Override
        public void cleanup() {
        }

        /**
         * Loading finishes inside loadData, leaving no running work to stop.
         */
        @Override
        public void cancel() {
        }

        @Override
        public com.bumptech.glide.load.DataSource getDataSource() {
            // LOCAL marks the data as coming from the device, not from a remote source.
            return com.bumptech.glide.load.DataSource.LOCAL;
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super Drawable> callback) {
            WMApplication application = WMApplication.getInstance();

            // Permission is checked first; without it, the fetch fails before WallpaperManager is
            // touched.
            boolean hasReadStoragePermission = ContextCompat.checkSelfPermission(application, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (hasReadStoragePermission) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(application);
                // A missing manager and a null drawable both end in the same failure below; each
                // path calls exactly one of onDataReady or onLoadFailed.
                Drawable wallpaper = wallpaperManager != null ? wallpaperManager.getDrawable() : null;
                if (wallpaper == null) {
                    callback.onLoadFailed(new IllegalStateException("wallpaper not found."));
                } else {
                    callback.onDataReady(wallpaper);
                }
            } else {
                callback.onLoadFailed(new IllegalStateException("no read external storage permission."));
            }
        }

    }

}
