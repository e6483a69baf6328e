package media;

import android.graphics.Bitmap;

/**
 * A picture that a note shows inline, kept as a file.
 */
public interface IconSet {
    /** The file the picture is stored in; the note delta refers to the picture by this path. */
    String getPath();

    /** The picture decoded for display, no wider than maxWidth pixels when that is above 0. */
    Bitmap imageAt(int maxWidth);
}
