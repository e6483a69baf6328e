/*
 * Tracks a match position, which starts at -1 for no match, and a match count, which starts at
 * zero.
 */
package parser.datetime;

public class ParseCursor extends TimeParseBase {
  private int matchIndex = -1;
  private int matchCount = 0;
}
