/*
 * Turns collections into lists of plain values, and rebuilds them from input of class a by
 * choosing a concrete collection for the declared type. Each element is decoded against the type's
 * first type argument. JsonDecoder consults SetHandler before this handler, while JsonEncoder
 * sends sets here.
 */
package bellevex;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

import org.json.alipay.a;

import typeutil.TypeUtil;

/**
 * Fills the collection chosen by createCollection from JSON array
 * (org.json.alipay.a) input. Element types come from the
 * declared type argument.
 */
public final class CollectionHandler implements Deserializer, Serializer {
    @Override
    public final boolean supports(final Class<?> type) {
        return Collection.class.isAssignableFrom(type);
    }

    @Override
    public final Object deserialize(final Object json, final Type type) {
        // Null for other input lets JsonDecoder.fromObject move on to the next deserializer.
        if (!json.getClass().equals(a.class)) {
            return null;
        }
        final Class<?> implClazz = TypeUtil.getRawClass(type);
        final a instance = (a) json;
        final Collection collection = createCollection(implClazz, type);
        // A raw collection type has no element type to decode against and throws
        // IllegalArgumentException.
        if (type instanceof ParameterizedType) {
            final Type[] params = ((ParameterizedType) type).getActualTypeArguments();
            final Type elementType = params[0];
            final int length = instance.a();
            for (int i = 0; i < length; ++i) {
                final Object element = JsonDecoder.fromObject(instance.a(i), elementType);
                collection.add(element);
            }
            return collection;
        } else {
            throw new IllegalArgumentException("Does not support the implement for generics.");
        }
    }

    @SuppressWarnings("rawtypes,unchecked")
    public static Collection<Object> createCollection(final Class<?> implClazz, final
    Type type) {
        // The checks ask whether the declared type can hold each candidate, so order decides. E.g.
        // a declared Collection or Set gets a HashSet, a SortedSet gets a TreeSet and a List gets
        // an ArrayList. Any class not matched, such as LinkedList, is built by its no-arg
        // constructor.
        if (implClazz == AbstractCollection.class) {
            return new ArrayList<>();
        }
        if (implClazz.isAssignableFrom(HashSet.class)) {
            return new HashSet<>();
        }
        if (implClazz.isAssignableFrom(LinkedHashSet.class)) {
            return new LinkedHashSet<>();
        }
        if (implClazz.isAssignableFrom(TreeSet.class)) {
            return new TreeSet<>();
        }
        if (implClazz.isAssignableFrom(ArrayList.class)) {
            return new ArrayList<>();
        }
        if (implClazz.isAssignableFrom(EnumSet.class)) {
            // A raw EnumSet falls back to Object.class, but noneOf needs an enum class for its
            // element type.
            final Type itemType = type instanceof ParameterizedType ?
                    ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            return EnumSet.noneOf((Class) itemType);
        }
        try {
            // Any failure here, including the cast and abstract classes or classes without a
            // no-arg constructor, becomes IllegalArgumentException with the class name.
            return (Collection) implClazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("create instane error, class " + implClazz
                    .getName());
        }
    }

    @Override
    public final Object serialize(final Object data) {
        final Iterable collection = (Iterable) data;
        final List<Object> list = new ArrayList<>();
        // Iteration order carries into the list, so a HashSet's order is what gets written.
        for (final Iterator i = collection.iterator(); i.hasNext(); ) {
            final Object object = i.next();
            final Object alipay = JsonEncoder.toPlain(object);
            list.add(alipay);
        }
        return list;
    }
}
