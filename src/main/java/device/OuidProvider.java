/*
 * Checks once whether the device supports the OUID identifier and keeps the answer in the shared
 * static OuidState flags. init must run first: isInitialized and getOuid both throw a
 * RuntimeException until it has, and both pass the application context to the single OuidSupport
 * instance.
 */
package device;

import android.content.Context;

import identifier.OuidState;
import identifier.OuidSupport;

public class OuidProvider {
    /**
     * 初始化ouid
     *
     * @param context context
     */
    public static void init(Context context) {
        // supported is written before initialized, so in this thread the stored result is already
        // in place once the flag reads true.
        OuidState.supported = OuidSupport.Holder.INSTANCE.isSupported(context.getApplicationContext());
        OuidState.initialized = true;
    }

    /**
     * 返回初始化时的检测结果,若未完成初始化将抛出异常
     *
     * @return 初始化时的检测结果
     */
    public static boolean isInitialized() {
        if (OuidState.initialized) {
            // Returns the result of the support check stored by init, not the initialized flag
            // itself.
            return OuidState.supported;
        } else {
            throw new RuntimeException("SDK Need Init First!");
        }
    }

    /**
     * 以同步方式获取OUID,若未完成初始化将抛出异常
     *
     * @param context app context
     * @return OUID
     */
    public static String getOuid(Context context) {
        if (!OuidState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        return OuidSupport.Holder.INSTANCE.getId(context.getApplicationContext(), "OUID");
    }

}
