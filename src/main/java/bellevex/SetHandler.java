/*
 * Decodes input of class a into a HashSet for any declared Set type. Elements are decoded against
 * the first type argument, or Object.class when the type is raw. JsonDecoder consults it before
 * CollectionHandler, and other input returns null.
 */
package bellevex;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.alipay.a;

public final class SetHandler implements Deserializer {
    @Override
    public final boolean supports(final Class<?> type) {
        return Set.class.isAssignableFrom(type);
    }

    @Override
    public final Object deserialize(final Object json, final Type type) {
        if (!json.getClass().equals(a.class)) {
            return null;
        }
        final a instance = (a) json;
        // Duplicate decoded elements collapse, so the set can hold fewer entries than the input
        // has.
        final Collection<Object> collection = new HashSet<>();
        final Type[] params = type instanceof ParameterizedType ? ((ParameterizedType) type)
                .getActualTypeArguments() : null;
        final Type elementType = params == null ? Object.class : params[0];
        final int length = instance.a();
        for (int i = 0; i < length; ++i) {
            final Object element = JsonDecoder.fromObject(instance.a(i), elementType);
            collection.add(element);
        }
        return collection;
    }
}
