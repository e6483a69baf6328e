// Plain stand-in for Huawei's SDK error (no registry serves it).
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
