package imagepicker;

import android.content.Intent;

/**
 * The system pickers that the note editor inserts images from: a picture from the gallery or any
 * file. The screen starts them for a result under these request codes; MediaPickerHelper reads
 * the results.
 */
public final class ImagePicker {
    public static final int REQUEST_GALLERY = 9101;
    public static final int REQUEST_FILE = 9102;

    private ImagePicker() {
    }

    public static Intent galleryIntent() {
        return new Intent(Intent.ACTION_PICK).setType("image/*");
    }

    public static Intent fileIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
    }

    /** Told when a picked or photographed file can't be used. */
    public interface ImagePickerListener {
        void onShowMessage(String message);
    }
}
