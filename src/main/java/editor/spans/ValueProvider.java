/*
 * Exposes the formatting value a span carries, such as color or URL.
 */
package editor.spans;

public interface ValueProvider<V> {
    public V getValue();
}
