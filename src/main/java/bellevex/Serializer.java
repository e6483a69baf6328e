/*
 * JsonEncoder.toPlain scans these in order; a null from serialize passes the value on.
 */
package bellevex;

public interface Serializer {
    public boolean supports(final Class<?> clazz);

    public Object serialize(final Object data);
}
