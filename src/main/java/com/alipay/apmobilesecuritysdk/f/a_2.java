/*
 * Stores and loads string values under a config name and key, encrypting each value with
 * SecureCodec's key before it is saved and decrypting it after it is read. Two backends are used:
 * preferences reached through a Context, and a JSON object text that ConfigReader returns for the
 * config name. Blank names or keys, a missing Context and any exception all end in null or no
 * action rather than an error. The two Context-free methods lock on the class, so calls to them
 * never interleave.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import common.StringUtil;
import crypto.SecureCodec;
import store.ConfigReader;
import store.ExternalStorage;
import store.PreferenceStore;

public class a_2 {
    /**
     * Reads the preference under key in configName. A blank stored value returns null without
     * decrypting, and a decryption failure is swallowed, which also leaves null.
     */
    public static String a(Context context, String configName, String key) {
        String result = null;
        if (context == null || StringUtil.isBlank(configName) || StringUtil.isBlank(key)) {
            return null;
        }
        try {
            String value = PreferenceStore.getString(context, configName, key, "");
            if (!StringUtil.isBlank(value)) {
                value = SecureCodec.decrypt(SecureCodec.getKey(), value);
                result = value;
            }
        } catch (Throwable th) {
        }
        return result;
    }

    public static String a(String configName, String key) {
        synchronized (a_2.class) {
            if (StringUtil.isBlank(configName) || StringUtil.isBlank(key)) {
                return null;
            }
            try {
                String stored = ConfigReader.read(configName);
                if (StringUtil.isBlank(stored)) {
                    return null;
                }
                // JSONObject.getString throws when the key is absent, and the catch below turns
                // that into null.
                String value = new JSONObject(stored).getString(key);
                if (StringUtil.isBlank(value)) {
                    return null;
                }
                return SecureCodec.decrypt(SecureCodec.getKey(), value);
            } catch (Throwable th) {
                return null;
            }
        }
    }

    /**
     * The value is encrypted before it goes into the one-entry map handed to
     * PreferenceStore.putAll. Any exception drops the write silently.
     */
    public static void a(Context context, String configName, String key, String value) {
        if (!StringUtil.isBlank(configName) && !StringUtil.isBlank(key) && context != null) {
            try {
                value = SecureCodec.encrypt(SecureCodec.getKey(), value);
                Map<String, String> map = new HashMap<>();
                map.put(key, value);
                PreferenceStore.putAll(context, configName, map);
            } catch (Throwable th) {
            }
        }
    }

    public static void a(String configName, String key, String value) {
        synchronized (a_2.class) {
            if (StringUtil.isBlank(configName) || StringUtil.isBlank(key)) {
            } else {
                try {
                    String stored = ConfigReader.read(configName);
                    JSONObject json = new JSONObject();
                    // Stored text that is not valid JSON is replaced by an empty object instead of
                    // aborting, so the new key can still be added.
                    if (StringUtil.isNotBlank(stored)) {
                        try {
                            json = new JSONObject(stored);
                        } catch (Exception e) {
                            json = new JSONObject();
                        }
                    }
                    json.put(key, SecureCodec.encrypt(SecureCodec.getKey(), value));
                    json.toString();
                    try {
                        System.clearProperty(configName);
                    } catch (Throwable th) {
                    }
                    // Storage availability is checked again inside the try. The file under
                    // .SystemConfig named after configName is deleted only when it exists and is a
                    // regular file.
                    if (ExternalStorage.isAvailable()) {
                        String path = ".SystemConfig" + File.separator + configName;
                        try {
                            if (ExternalStorage.isAvailable()) {
                                File file = new File(Environment.getExternalStorageDirectory(), path);
                                if (file.exists() && file.isFile()) {
                                    file.delete();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (Throwable th) {
                }
            }
        }
    }
}
