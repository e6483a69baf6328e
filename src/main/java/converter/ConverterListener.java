package converter;

/**
 * Tells a converter which text format it works in.
 */
public interface ConverterListener {
    /** The format a conversion writes or reads, handed back with its result. */
    interface ConverterCallback extends ConverterListener {
    }
}
