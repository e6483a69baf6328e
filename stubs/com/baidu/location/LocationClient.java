// Plain stand-in for Baidu's location SDK (no registry serves it): locates nothing.
package com.baidu.location;

public class LocationClient {
    public void stop() {
    }
}
