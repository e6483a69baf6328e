package app.calendar2;

/**
 * The colours and switches of one calendar style, filled from the app theme by the calendar screen
 * and handed to the month pages and the day lists.
 */
public class CalendarTheme {
    public int backgroundColor;
    public boolean backgroundIsTransparent;
    public int mainTextNormalColor;
    public int mainTextSelectColor;
    public int mainTextCurrentColor;
    public int mainTextWeekendColor;
    public int secondTextNormalColor;
    public int secondTextSelectColor;
    public int secondTextCurrentColor;
    public int selectCellBgColor;
    public int currentCellBgColor;
    public int selectTodayCellBgColor;
    public int selectTodayTextColor;
    public int selectTodayLunarTextColor;
    public int lineColor;
    public int festivalTextColor;
    public int secondFestivalTextColor;
    public int bookInfoTextColor;
    public boolean hasShadow;
    /**
     * 0 the day style, 1 the week style.
     */
    public int calendarStyle;
    /**
     * Whether the day lists draw the logo under their last item.
     */
    public boolean drawLogo;
    /**
     * 1 hides the almanac card of the day lists.
     */
    public int almanacStyle;
    public int primaryTextColor;
    public int secondaryTextColor;
    public int infoTextColor;
    public int timeTextColor;
    public int dividerColor;
    public boolean showShadow;
}
