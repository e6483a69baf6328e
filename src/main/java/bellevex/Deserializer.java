/*
 * JsonDecoder scans these in order; a null from deserialize passes the input on.
 */
package bellevex;

import java.lang.reflect.Type;

public interface Deserializer {
    public boolean supports(final Class<?> clazz);

    public Object deserialize(final Object json, final Type type);
}
