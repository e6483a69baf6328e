/*
 * Builds the appid, key and secret parameters, taking key and secret from native methods. The
 * static block loads the native library when the class is first used, before either native method
 * can run.
 */
package com.baidu.aip.asrwakeup3.core.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class AuthUtil {
    // returns the API secret
    public static native String m();

    // returns the API key
    public static native String o();

    static {
        System.loadLibrary("baidu_ai_core");
    }

    public static Map<String,Object> getParam() {
        // LinkedHashMap keeps the entries in insertion order: appid, key, secret.
        Map<String,Object> map = new LinkedHashMap<String, Object>();
        map.put("appid",getAppId());
        map.put("key", o());
        map.put("secret", m());
        return map;
    }

    public static String getAppId() {
        return "YOUR_APP_ID";
    }
}
