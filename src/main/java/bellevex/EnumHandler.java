/*
 * Writes an enum as its constant name and reads it back by name.
 */
package bellevex;

import java.lang.reflect.Type;

public final class EnumHandler implements Deserializer, Serializer {
    @Override
    public final boolean supports(final Class<?> type) {
        return Enum.class.isAssignableFrom(type);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public final Object deserialize(final Object json, final Type type) {
        // A string naming no constant throws IllegalArgumentException rather than returning null,
        // ending the decode.
        final Object element = Enum.valueOf((Class) type, json.toString());
        return element;
    }

    @Override
    public final Object serialize(final Object data) {
        final Enum<?> enumItem = (Enum<?>) data;
        return enumItem.name();
    }
}
