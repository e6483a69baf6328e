/*
 * The four frequencies that the factory maps a parsed rule onto.
 */
package recurrence;

public enum Frequency {
    DAILY, WEEKLY, MONTHLY, YEARLY
}
