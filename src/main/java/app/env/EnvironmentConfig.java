/*
 * Holds the process-wide deployment stage, which defaults to ONLINE; PRE_SANDBOX and SANDBOX both
 * count as test environments.
 */
package app.env;

public class EnvironmentConfig {

    public static Stage current = Stage.ONLINE;

    public static boolean isSandbox() {
        return current == Stage.SANDBOX;
    }

    public static boolean isPreSandbox() {
        return current == Stage.PRE_SANDBOX;
    }

    public static boolean isTestEnvironment() {
        return isPreSandbox() || isSandbox();
    }

    public enum Stage {
        ONLINE,
        PRE_SANDBOX,
        SANDBOX
    }
}
