package media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * An image attached to a note: its local file and the id the server knows it by.
 */
public class Attachment implements IconSet {
    private final String path;
    private String fileId;

    public Attachment(String path) {
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }

    public String getFileName() {
        return new File(path).getName();
    }

    /** The file's size in bytes; 0 when it is missing. */
    public long getSize() {
        return new File(path).length();
    }

    /** The picture's width in pixels, or -1 when the file is no readable picture. */
    public int getWidth() {
        return bounds().outWidth;
    }

    public int getHeight() {
        return bounds().outHeight;
    }

    private BitmapFactory.Options bounds() {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return bounds;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * Decodes the file, halving the sample size until the width fits. A missing or unreadable
     * file gives a 1x1 bitmap, so the span still has something to draw.
     */
    @Override
    public Bitmap imageAt(int maxWidth) {
        BitmapFactory.Options bounds = bounds();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (maxWidth > 0 && bounds.outWidth / options.inSampleSize > maxWidth) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap != null ? bitmap : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
}
