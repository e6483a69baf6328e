/*
 * Holds regular expressions for Chinese relative-day words, month-day dates and weekdays. In the
 * date pattern, group 2 is an optional month and group 3 is the day, written in digits or Chinese
 * numerals and ending in 号 or 日. The suffix variants require trailing text after the match. The
 * range pattern places two dates in one string.
 */
package parser.datetime;

public class ChineseDatePatterns extends TimeParseBase {
  public ChineseDatePatterns() {
  }

  /**
   * 相对日期的正则表达式
   */
  private final String relativeDayPattern = "(今天|今日|明天|明日|明早|明晚|听日|听朝|听晚|后天|后日|大后天|大后日)";
  /**
   * 日期的正则表达式
   * 1月9日,一月九日
   */
  private final String datePattern = "(([0-9一二三四五六七八九十]{1,2})月)?([0-9一二三四五六七八九十]{1,3})([号日])";
  /**
   * 日期的正则表达式,在后面有字符的情况
   * 1月9日,一月九日
   */
  private final String datePatternWithSuffix = datePattern + ".+";
  /**
   * 表示日期范围的模式
   * 1号到3号
   */
  private final String dateRangePattern = "(.*?)" + datePattern + "(.*?)" + datePattern + "(.*?)";
  /**
   * 星期的正则表达式 星期三,周五,下周二
   */
  private final String weekPattern = "(下)?(周|星期|礼拜)([一二三四五六日天])";
  /**
   * 星期的正则表达式,在后面有字符的情况
   */
  private final String weekPatternWithSuffix = weekPattern + ".+";
}
