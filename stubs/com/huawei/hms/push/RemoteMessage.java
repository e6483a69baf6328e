// Plain stand-in for Huawei's push message (no registry serves it).
package com.huawei.hms.push;

public class RemoteMessage {
}
