/*
 * Reflective fallback for any class. Serializing collects the non-null, non-static fields of the
 * class and its superclasses, except one named this$0, into a TreeMap keyed by field name.
 * Deserializing creates the object with its no-arg constructor and sets each non-static field for
 * which instance.b(fieldName) is true. Field values pass through JsonEncoder.toPlain, or
 * JsonDecoder.fromObject with the field's generic type, so nested values use the same handler
 * lists.
 */
package bellevex;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

import org.json.alipay.b;

public final class ObjectHandler implements Deserializer, Serializer {
    @Override
    public final boolean supports(final Class<?> type) {
        return true;
    }

    @Override
    public final Object deserialize(final Object json, final Type type) {
        try {
            // As the last deserializer, a null here makes JsonDecoder.fromObject return null.
            if (!json.getClass().equals(b.class)) {
                return null;
            }
            final b instance = (b) json;
            // Needs a plain Class; a parameterized type throws ClassCastException, which is
            // rethrown unchanged.
            Class<?> clazz = (Class<?>) type;
            // Needs an accessible no-arg constructor; interfaces and abstract classes fail here.
            final Object obj = clazz.newInstance();
            // Stops before Object, so inherited fields are filled too. A field name declared in
            // both a subclass and a superclass is set on both from the same entry.
            for (; !clazz.equals(Object.class); clazz = clazz.getSuperclass()) {
                final Field[] fields = clazz.getDeclaredFields();
                if (fields != null && fields.length > 0) {
                    for (final Field field : fields) {
                        final String fieldName = field.getName();
                        final Type fieldType = field.getGenericType();
                        if (instance.b(fieldName) && !Modifier.isStatic(field.getModifiers())) {
                            field.setAccessible(true);
                            field.set(obj, JsonDecoder.fromObject(instance.a(fieldName), fieldType));
                        }
                    }
                }
            }
            return obj;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public final Object serialize(final Object data) {
        try {
            // Keys come out sorted by name. Superclasses are visited later, so a non-null
            // superclass field with the same name replaces the subclass value.
            final Map<String, Object> props = new TreeMap<>();
            Class<?> clazz = data.getClass();
            do {
                final Field[] fields = clazz.getDeclaredFields();
                // Fields are fetched before this test, but Object's own fields are never read.
                // clazz advances here, before the fields of the class just fetched are used.
                if (clazz.equals(Object.class)) {
                    break;
                } else {
                    clazz = clazz.getSuperclass();
                }
                if (fields != null && fields.length > 0) {
                    for (final Field field : fields) {
                        Object value = null;
                        if (field != null) {
                            final String fieldName = field.getName();
                            // this$0 is skipped so that an inner class instance does not serialize
                            // its outer instance.
                            if (!"this$0".equals(fieldName) && !Modifier.isStatic(field.getModifiers())) {
                                final boolean accessible = field.isAccessible();
                                field.setAccessible(true);
                                final Object attrData = field.get(data);
                                if (attrData != null) {
                                    field.setAccessible(accessible);
                                    value = JsonEncoder.toPlain(attrData);
                                }
                            }
                        }
                        // Null field values are left out of the map rather than written as null.
                        if (value != null) {
                            props.put(field.getName(), value);
                        }
                    }
                }
            } while (true);
            return props;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows checked reflection exceptions without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // Callers write throw rethrow(t) so the compiler accepts the method. The unchecked cast
        // lets t leave as its own type, e.g. an IllegalAccessException from field.set, without
        // wrapping.
        throw (T) thrown;
    }
}
