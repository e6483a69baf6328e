/*
 * Contract for objects whose held resources end with one release call.
 */
package app.base2;

public interface Releasable {
    void release();
}
