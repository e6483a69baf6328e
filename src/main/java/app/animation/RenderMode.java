/*
 * Chooses per mode whether to draw in software: SOFTWARE always does, HARDWARE never does, and
 * AUTOMATIC decides by platform and content.
 */
package app.animation;

public enum RenderMode {
    AUTOMATIC, HARDWARE, SOFTWARE;

    public boolean useSoftwareRendering(int sdkVersion, boolean hasDashedPath, int maskCount) {
        switch (this) {
            case SOFTWARE:
                return true;
            case HARDWARE:
                return false;
            default:
                // Under AUTOMATIC, SDK 30 with five masks returns true, while SDK 30 with no
                // dashes and two masks returns false.
                if (hasDashedPath && sdkVersion < 28) {
                    return true;
                }
                if (maskCount > 4) {
                    return true;
                }
                return sdkVersion <= 25;
        }
    }
}
