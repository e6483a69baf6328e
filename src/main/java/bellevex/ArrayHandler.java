/*
 * Converts Java arrays both ways, sending each element through JsonDecoder.fromObject with the
 * component type or through JsonEncoder.toPlain, so nested values recurse through the same handler
 * lists.
 */
package bellevex;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.alipay.a;

/**
 * Handles Java arrays. It decodes only from JSON array (org.json.alipay.a) input and encodes to a
 * List of plain values.
 */
public final class ArrayHandler implements Deserializer, Serializer {
    @Override
    public final boolean supports(final Class<?> type) {
        return type.isArray();
    }

    @Override
    public final Object deserialize(final Object json, final Type type) {
        // Returning null lets JsonDecoder.fromObject try the next registered deserializer.
        if (!json.getClass().equals(a.class)) {
            return null;
        }
        final a instance = (a) json;
        // Only a plain Class has getComponentType, so generic array types are refused.
        if (type instanceof GenericArrayType) {
            throw new IllegalArgumentException("Does not support generic array!");
        }
        final Class<?> component = ((Class<?>) type).getComponentType();
        final int length = instance.a();
        final Object array = Array.newInstance(component, length);
        for (int i = 0; i < length; ++i) {
            // A null decoded element stays null in object arrays, while Array.set throws
            // IllegalArgumentException for a primitive component.
            Array.set(array, i, JsonDecoder.fromObject(instance.a(i), component));
        }
        return array;
    }

    @Override
    public final Object serialize(final Object data) {
        final int length = Array.getLength(data);
        final List<Object> list = new ArrayList<>();
        for (int i = 0; i < length; ++i) {
            // Array.get boxes primitive elements before they are encoded.
            list.add(JsonEncoder.toPlain(Array.get(data, i)));
        }
        return list;
    }
}
