/*
 * Supplies Glide with a new WallpaperModelLoader on each build call and ignores multiFactory,
 * since that loader delegates to no other loader.
 */
package image.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 * 创建 {@link WallpaperModelLoader}
 */
public final class WallpaperModelLoaderFactory implements ModelLoaderFactory<String, Drawable> {

    @Override
    public ModelLoader<String, Drawable> build(MultiModelLoaderFactory multiFactory) {
        return new WallpaperModelLoader();
    }

    /**
     * The factory holds no state, so teardown has nothing to release.
     */
    @Override
    public void teardown() {
    }

}
