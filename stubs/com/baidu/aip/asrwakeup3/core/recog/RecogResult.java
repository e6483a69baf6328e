// Plain stand-in for Baidu's speech recognition result (no registry serves it): keeps the result's JSON text.
package com.baidu.aip.asrwakeup3.core.recog;

public class RecogResult {
    private final String origalJson;

    public RecogResult(String origalJson) {
        this.origalJson = origalJson;
    }

    public String getOrigalJson() {
        return origalJson;
    }
}
