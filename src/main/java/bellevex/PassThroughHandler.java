/*
 * Hands values of TypeUtil.isSimpleType classes through unchanged in both directions; both
 * JsonDecoder and JsonEncoder consult it first.
 */
package bellevex;

import java.lang.reflect.Type;

import typeutil.TypeUtil;

public final class PassThroughHandler implements Deserializer, Serializer {
    @Override
    public final boolean supports(final Class<?> type) {
        return TypeUtil.isSimpleType(type);
    }

    @Override
    public final Object deserialize(Object json, final Type type) {
        return json;
    }

    @Override
    public final Object serialize(final Object data) {
        return data;
    }
}
