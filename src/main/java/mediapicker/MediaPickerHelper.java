package mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.EventBusHelper;
import imagepicker.ImagePicker;
import media.Attachment;

/**
 * Brings pictures into the note editor: it takes a photo with the camera and reads the results of
 * the camera, gallery and file pickers (ImagePicker). Each file is copied into the pick folder and
 * posted as a media Attachment, which the screen's RichTextManager inserts at the cursor. Problems
 * go to the listener as a message.
 */
public class MediaPickerHelper {
    public static final int REQUEST_CAMERA = 9103;
    private static File pickDir;
    private MediaPickerListener listener;
    private File cameraFile;

    public interface MediaPickerListener extends ImagePicker.ImagePickerListener {
    }

    /** Sets up the folder that picked and photographed files are kept in. */
    public static void init(Activity activity) {
        pickDir = new File(activity.getFilesDir(), "note_attachments");
        pickDir.mkdirs();
    }

    public MediaPickerHelper(MediaPickerListener listener) {
        this.listener = listener;
    }

    public void openCamera(Activity activity) {
        cameraFile = new File(pickDir, "camera_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            post(cameraFile);
        } else if ((requestCode == ImagePicker.REQUEST_GALLERY || requestCode == ImagePicker.REQUEST_FILE)
                && data != null && data.getData() != null) {
            File file = new File(pickDir, "pick_" + System.currentTimeMillis());
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                post(file);
            } catch (Exception e) {
                showMessage("无法读取所选文件");
            }
        }
    }

    private void post(File file) {
        if (file.length() == 0) {
            showMessage("无法读取所选文件");
            return;
        }
        EventBusHelper.postEvent(new Attachment(file.getPath()));
    }

    private void showMessage(String message) {
        if (listener != null) {
            listener.onShowMessage(message);
        }
    }

    public void release() {
        listener = null;
    }
}
