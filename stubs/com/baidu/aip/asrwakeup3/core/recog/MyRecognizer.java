// Plain stand-in for Baidu's speech recognizer (no registry serves it): there is no speech engine, so start recognizes nothing.
package com.baidu.aip.asrwakeup3.core.recog;

import android.content.Context;

import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;

import java.util.Map;

public class MyRecognizer {
    private static MyRecognizer instance;
    private boolean released;

    private MyRecognizer() {
    }

    /** The one live recognizer; a released one is replaced. */
    public static synchronized MyRecognizer requireInstance(Context context, IRecogListener listener) {
        if (instance == null || instance.released) {
            instance = new MyRecognizer();
        }
        return instance;
    }

    public void start(Map<String, Object> params) {
    }

    public void stop() {
    }

    public void cancel() {
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
