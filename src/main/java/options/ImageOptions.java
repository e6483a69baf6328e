package options;

import com.bumptech.glide.request.RequestOptions;

/**
 * The Glide options the widget configuration screens load their wallpaper and card backgrounds
 * with: the image is cropped to fill its view.
 */
public final class ImageOptions {

    private static final RequestOptions DEFAULT_OPTIONS = new RequestOptions().centerCrop();

    private ImageOptions() {
    }

    public static RequestOptions getDefaultOptions() {
        return DEFAULT_OPTIONS;
    }

    public static RequestOptions defaultOptions() {
        return DEFAULT_OPTIONS;
    }

    public static RequestOptions defaults() {
        return DEFAULT_OPTIONS;
    }
}
