package app.image;

import android.graphics.BitmapFactory;

/**
 * Image helpers for message attachments.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Width at index 0 and height at index 1, read from the file's header without decoding the
     * pixels; both 0 when the file is not an image.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}
