/*
 * Exposes the raw resource id of the beep sound as a constant.
 */
package scan;

import cn.cynevik.android.R;

public final class SoundIds {

    public static final int beep;

    static {
        beep = R.raw.beep;
    }


}
