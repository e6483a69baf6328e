package media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (maxWidth > 0 && bounds.outWidth / options.inSampleSize > maxWidth) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap != null ? bitmap : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
}
