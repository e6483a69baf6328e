package ad;

/**
 * Stand-in for the ad service's switch, plain: no ad SDK is in this build, so ads are never on
 * and the day lists leave their ad slot out.
 */
public final class AdConfig {

    public boolean isAdEnabled() {
        return false;
    }
}
