/*
 * Holds one festival row for one year as plain data with getters and setters, and has no logic of
 * its own. The empty constructor and the full constructor both build it, and the full one takes
 * every column in field order.
 */
package festival;

/**
 * A festival downloaded from the server for one year, stored in the Festival table by FestivalEntityDao.
 * fDay is in seconds.
 */
public class FestivalEntity {

    /**
     * A boxed Long, so it can be null, unlike the primitive columns.
     */
    private Long id;
    private int year;
    private String fName;
    /**
     * Seconds, so multiply by 1000 for the milliseconds that Java time APIs take.
     */
    private long fDay;
    private String holiday;
    private String workday;
    private long createTime;

    public FestivalEntity(Long id, int year, String fName, long fDay, String holiday, String workday, long createTime) {
        this.id = id;
        this.year = year;
        this.fName = fName;
        this.fDay = fDay;
        this.holiday = holiday;
        this.workday = workday;
        this.createTime = createTime;
    }

    public FestivalEntity() {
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

    public String getHoliday() {
        return holiday;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public String getWorkday() {
        return workday;
    }

    public void setWorkday(String workday) {
        this.workday = workday;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
