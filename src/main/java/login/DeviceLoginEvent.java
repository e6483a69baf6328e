package login;

/**
 * Posted by the login device manager once a device slot is free again; the login screens then
 * close, because the login that was refused for the device limit has gone through.
 */
public class DeviceLoginEvent {
}
