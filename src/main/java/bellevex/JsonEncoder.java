/*
 * Turns objects into JSON text in two passes. toPlain asks each registered Serializer, in list
 * order, for a non-null plain form, and handlers recurse into it for elements and fields. toJson
 * then renders the plain result.
 */
package bellevex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.alipay.a;
import org.json.alipay.b;

import typeutil.TypeUtil;

/**
 * 对象序列化JSON工具类。
 *
 */
public final class JsonEncoder {
    /**
     * Mirrors JsonDecoder's list without SetHandler, so sets are serialized by CollectionHandler.
     * ObjectHandler supports every class and sits last.
     */
    public static List<Serializer> serializers = new ArrayList<>();

    static {
        serializers.add(new PassThroughHandler());
        serializers.add(new EnumHandler());
        serializers.add(new DateHandler());
        serializers.add(new PlanCategoryData());
        serializers.add(new CollectionHandler());
        serializers.add(new ArrayHandler());
        serializers.add(new ObjectHandler());
    }

    public final static String toJson(final Object data) {
        // Stays null when data is null, so toJson(null) returns null rather than text.
        String result = null;

        if (data != null) {
            final Object plainObject = toPlain(data);
            // Simple values go through b.c, lists through the JSON array a and maps through the
            // JSON object b. Any other
            // plain result throws.
            if (TypeUtil.isSimpleType(plainObject.getClass())) {
                result = b.c(plainObject.toString());
            } else {
                // Collection and array handlers produce an ArrayList, and ObjectHandler produces a
                // TreeMap, so these two branches cover their results.
                if (Collection.class.isAssignableFrom(plainObject.getClass())) {
                    result = new a((List) plainObject).toString();
                } else if (Map.class.isAssignableFrom(plainObject.getClass())) {
                    result = new b((Map) plainObject).toString();
                } else {
                    throw new IllegalArgumentException("Unsupported Class : " + plainObject
                            .getClass());
                }
            }
        }
        return result;
    }

    /**
     * Null maps to null, so null array and collection elements stay null in the plain form.
     */
    public final static Object toPlain(final Object data) {
        if (data == null) {
            return null;
        }
        final Class<?> clazz = data.getClass();
        for (Serializer serializer : serializers) {
            // A supporting serializer that returns null does not end the search; the next one in
            // the list is tried.
            if (serializer.supports(clazz)) {
                final Object result = serializer.serialize(data);
                if (result != null) {
                    return result;
                }
            }
        }
        throw new IllegalArgumentException("Unsupported Class : " + clazz);
    }
}
