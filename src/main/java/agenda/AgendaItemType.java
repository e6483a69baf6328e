/*
 * Kinds of agenda rows, one per AgendaItem subclass.
 */
package agenda;

public enum AgendaItemType {
    DAY_HEAD,
    SCHEDULE,
    FESTIVAL,
    SUBSCRIBE,
    REMINDER,
    PLAN
}
