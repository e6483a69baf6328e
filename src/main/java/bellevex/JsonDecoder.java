/*
 * Decodes parsed JSON into Java objects by asking each registered Deserializer, in list order,
 * whether it supports the type's raw class. The first supporting one to return non-null wins, and
 * null comes back if none does. fromString trims the text and picks the input form from its outer
 * characters.
 */
package bellevex;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.alipay.a;
import org.json.alipay.b;

import typeutil.TypeUtil;

public final class JsonDecoder {
    /**
     * Public and mutable. ObjectHandler supports every class, so any handler added after it runs
     * only when it returns null.
     */
    public static List<Deserializer> deserializers = new ArrayList<>();

    static {
        deserializers.add(new PassThroughHandler());
        deserializers.add(new EnumHandler());
        deserializers.add(new DateHandler());
        deserializers.add(new PlanCategoryData());
        deserializers.add(new SetHandler());
        deserializers.add(new CollectionHandler());
        deserializers.add(new ArrayHandler());
        deserializers.add(new ObjectHandler());
    }

    public final static <T> T fromObject(final Object json, final Type type) {
        for (Deserializer deserializer : deserializers) {
            if (deserializer.supports(TypeUtil.getRawClass(type))) {
                final Object result = deserializer.deserialize(json, type);
                if (result != null) {
                    return (T) result;
                }
            }
        }
        return null;
    }

    /**
     * 从JSON格式的字符串获取对象
     */
    public final static Object fromString(final String response, final Type type) {
        // Null or empty responses give null without consulting any deserializer.
        if (response == null || response.length() == 0) {
            return null;
        }
        final String resp = response.trim();
        Object convertTarget;
        // Only the first and last characters are checked. E.g. "[1]" becomes a, "{}" becomes b,
        // and a bare 42 stays a String when it reaches the deserializers.
        if (resp.startsWith("[") && resp.endsWith("]")) {
            convertTarget = new a(resp);
        } else if (resp.startsWith("{") && resp.endsWith("}")) {
            convertTarget = new b(resp);
        } else {
            convertTarget = resp;
        }
        return fromObject(convertTarget, type);
    }
}
