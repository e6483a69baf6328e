// Plain stand-in for the Oppo (Heytap) push SDK's data message (no registry serves it).
package com.heytap.msp.push.mode;

public class DataMessage {
}
