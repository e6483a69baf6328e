package festival;

import app.calendar2.FestivalItem;

/**
 * A festival day worked out locally from the lunar calendar, stored by LocalFestivalEntityDao.
 * fDay is in seconds; mark is the display priority of the festival.
 */
public class AnniversaryEntity {

    private Long id;
    private int year;
    private String fName;
    private long fDay;
    private int mark;

    public AnniversaryEntity(Long id, int year, String fName, long fDay, int mark) {
        this.id = id;
        this.year = year;
        this.fName = fName;
        this.fDay = fDay;
        this.mark = mark;
    }

    public AnniversaryEntity() {
    }

    /**
     * Builds an unsaved row for one festival of the day that starts at daySec (seconds).
     */
    public static AnniversaryEntity fromFestivalItem(FestivalItem item, long daySec) {
        return new AnniversaryEntity(null, item.getYear(), item.getName(), daySec, item.getMark());
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getFName() {
        return fName;
    }

    public void setFName(String fName) {
        this.fName = fName;
    }

    public long getFDay() {
        return fDay;
    }

    public void setFDay(long fDay) {
        this.fDay = fDay;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    /** The day in milliseconds. */
    public long getTimeMs() {
        return fDay * 1000L;
    }

    /** The festival's name, as lists show it. */
    public String getContent() {
        return fName;
    }
}
