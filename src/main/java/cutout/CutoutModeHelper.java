package cutout;

import android.os.Build;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

/**
 * Sets how a window's layout treats the display cutout (API 28 and up).
 */
public final class CutoutModeHelper {

    private CutoutModeHelper() {
    }

    /**
     * mode is one of WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_*; the caller
     * writes the attributes back to the window.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams lp, int mode) {
        lp.layoutInDisplayCutoutMode = mode;
    }
}
