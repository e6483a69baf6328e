/*
 * Crops an image given as the intent's data Uri and returns the result as a JPEG file Uri. Each
 * time the activity resumes, the source is checked for readability: an exit-only dialog appears if
 * it is unreadable, otherwise it is loaded into the ClipViewLayout. OK clips the bitmap, writes it
 * to the cache directory at quality 90 and sets RESULT_OK with the file Uri; cancel just finishes.
 * A failure to clip or write shows a toast and leaves the screen open.
 */
package cn.cynevik.assistant.android.more.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.widget.crop.ClipViewLayout;
import cn.cynevik.calendar.android.base.BaseActivity;

import java.io.File;
import java.io.OutputStream;

import app.util.FileUtils;
import app.util.ToastUtils;

import app.dialog3.CustomAlertDialog;

public class ClipImageActivity extends BaseActivity {
    @BindView(R.id.clipViewLayout)
    ClipViewLayout clipViewLayout;

    @OnClick
    public void onCancel() {
        finish();
    }

    @OnClick
    public void onOK() {
        saveCroppedImage();
    }

    private void saveCroppedImage() {
        Bitmap bitmap = clipViewLayout.clip();
        if (bitmap==null) {
            ToastUtils.showToast(this, "裁剪失败");
            return;
        }
        // The timestamp gives each crop its own cache file, named like cropped_<millis>.jpg.
        Uri uri = Uri.fromFile(new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg"));
        if (uri == null) {
            ToastUtils.showToast(this, "裁剪失败");
            return;
        }
        OutputStream outputStream = null;
        boolean saved = false;
        try {
            // The file Uri is opened through the content resolver. Any exception here is only
            // logged and leaves saved false, so the failure toast below covers it.
            outputStream = getContentResolver().openOutputStream(uri);
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        } catch (Exception e) {
            Log.e("android", "Cannot open file: " + uri, e);
        } finally {
            // Runs on every path. When opening failed, closeQuietly receives null.
            FileUtils.closeQuietly(outputStream);
        }
        if (!saved) {
            ToastUtils.showToast(this, "裁剪失败");
            return;
        }
        Intent intent = new Intent();
        intent.setData(uri);
        // The caller receives the cropped file as the data of the result intent.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // The check and the image load run on every resume, so the image is set again each time
        // the activity returns to the foreground.
        Uri uri = intent.getData();
        if (isUriInaccessible(uri)) {
            showNoPermissionDialog();
            return;
        }
        clipViewLayout.setImageSrc(uri);
    }

    private void showNoPermissionDialog() {
        ClipImageActivity that = this;
        CustomAlertDialog dialog = CustomAlertDialog.newBuilder(this)
                .setDialogTitle("提示")
                .setMessageText("无图片访问权限！")
                .setGravity(Gravity.CENTER)
                .setOneButton(true)
                .setPositiveButton("退出", (dialog1, which) -> that.onNoPermissionExit(dialog1, which));

        // Neither back nor an outside tap dismisses the dialog, so its exit button, which finishes
        // the activity, is the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void onNoPermissionExit(DialogInterface dialog, int which) {
        finish();
    }

    // A content uri without a resolvable type is treated as not readable
    private boolean isUriInaccessible(Uri uri) {
        // File uris are accepted as they are. Content uris need a non-empty MIME type from the
        // resolver. Any other scheme, such as http, counts as inaccessible.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return false;
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return TextUtils.isEmpty(getContentResolver().getType(uri));
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clip_image;
    }
}
