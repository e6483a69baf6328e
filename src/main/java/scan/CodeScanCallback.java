/*
 * Callback that receives the text decoded from a scanned code, together with the activity it came
 * from.
 */
package scan;

import android.app.Activity;

// 扫描二维码监听接口
public interface CodeScanCallback {
    boolean onCodeScanned(Activity from, String text);
}
