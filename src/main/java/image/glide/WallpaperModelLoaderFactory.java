package image.glide;

import android.graphics.drawable.Drawable;

import ug.n_2;
import ug.o_2;
import ug.r_2;

/**
 * 创建 {@link WallpaperModelLoader}
 */
public final class WallpaperModelLoaderFactory implements o_2<String, Drawable> {

    @Override
    public n_2<String, Drawable> c(r_2 multiFactory) {
        return new WallpaperModelLoader();
    }

    @Override
    public void a() {
    }

}
