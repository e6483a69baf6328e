/*
 * Handles a scanned code: Base64-decodes the text, parses it as "code:content", and opens
 * ScanLoginActivity only when the code is 100. It finishes the scanning activity in that case.
 * Empty text, undecodable text, a wrong shape or a different code all return false. Decoding and
 * parsing exceptions are caught and printed rather than thrown.
 */
package scanlogin;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import cn.cynevik.assistant.android.more.scan.activity.ScanLoginActivity;
import scan.CodeScanCallback;

/**
 * Handles scan results related to QR code login and delegates navigation to {@link ScanLoginActivity}.
 */
public class ScanLoginHandler implements CodeScanCallback {

    private ScanPayload parsePayload(String text) {
        // The text must split into exactly two parts. Example: "100:abc" gives code 100 and
        // content "abc", while "100:a:b" gives three parts and returns null.
        String[] codeContent = text.split(":");
        if (codeContent.length == 2) {
            // A non-numeric prefix throws NumberFormatException, which is caught in onCodeScanned,
            // so the scan is reported as not handled.
            int code = Integer.valueOf(codeContent[0]);
            String content = codeContent[1];
            return new ScanPayload(code, content);
        }
        return null;
    }

    private boolean launchLoginIfConfirmed(Activity activity, ScanPayload payload) {
        // Only code 100 launches the login screen. A null payload or any other code leaves the
        // current activity open.
        if (payload != null && payload.getCode() == 100) {
            ScanLoginActivity.start(activity, payload);
            activity.finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean onCodeScanned(Activity activity, String text) {
        boolean handled = false;
        if (!TextUtils.isEmpty(text)) {
            try {
                // Invalid Base64 throws IllegalArgumentException, which the catch below handles.
                byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
                if (bytes != null && bytes.length > 0) {
                    // Bytes are converted using the platform default charset.
                    text = new String(bytes);
                    handled = launchLoginIfConfirmed(activity, parsePayload(text));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return handled;
    }
}
