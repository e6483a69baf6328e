package ids;

import java.util.UUID;

/**
 * Ids for rows the app creates locally, such as the events of a new subscription: a random UUID,
 * unique without asking the server.
 */
public final class IdGenerator {
    private IdGenerator() {
    }

    public static String newId() {
        return UUID.randomUUID().toString();
    }
}
