/*
 * Executor extended with a single boolean isAvailable query, whose meaning each implementation
 * defines.
 */
package app.concurrent;

import java.util.concurrent.Executor;

public interface CheckableExecutor extends Executor {
    boolean isAvailable();
}
