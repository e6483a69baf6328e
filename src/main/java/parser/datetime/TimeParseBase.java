package parser.datetime;

/**
 * Common base of the pieces of the date-text parser: the pattern set and the match cursor.
 */
public abstract class TimeParseBase {
}
