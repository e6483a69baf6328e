// Plain stand-in for the Vivo push SDK's notification message (no registry serves it).
package com.vivo.push.model;

public class UPSNotificationMessage {
}
