// Plain stand-in for Honor's push message (no registry serves it).
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
}
