/*
 * Produces a new span instance that carries the same formatting value.
 */
package editor.spans;

public interface Copyable<V> {
    public Copyable<V> copy();
}
