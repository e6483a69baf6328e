/*
 * Each parser owns its own pattern set and cursor, so matching state is never shared between
 * parser instances.
 */
package parser.datetime;

public class TimeExpressionParser {
  private final ChineseDatePatterns patterns = new ChineseDatePatterns();
  private final ParseCursor parseState = new ParseCursor();
}
