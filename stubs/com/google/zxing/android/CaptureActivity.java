// Plain stand-in for the camera QR scanner screen of the ZXing Android port the app bundles (a
// device; no registry serves this screen): there is no camera, so it "sees" the code that
// CaptureActivity.seeCode gave it (for a run or a test, as a code held before the camera) and hands
// its text to the callback that ScanLauncher holds, as the scanner does with a decoded code, then
// closes; with no code given it closes at once.
package com.google.zxing.android;

import android.app.Activity;
import android.os.Bundle;

import scan.ScanLauncher;

public class CaptureActivity extends Activity {

    /** The text of the code that the next scan sees; seen once. */
    private static String code;

    /** Holds a code before the camera: the next scan sees its text. */
    public static void seeCode(String text) {
        code = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = code;
        code = null;
        if (text != null) {
            ScanLauncher.getInstance().getCallback().onCodeScanned(this, text);
        }
        finish();
    }
}
