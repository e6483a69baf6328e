/*
 * Describes one festival with its name, solar date, type code and display priority mark, and
 * orders festivals through compareTo so that an ascending sort puts the one to show first at the
 * front. encodeFlags turns flags into a mark: 8 for major, 4 for a solar term only, and 0
 * otherwise. Major takes precedence when both flags are set.
 */
package app.calendar2;

public class FestivalItem implements Comparable<FestivalItem> {
    /**
     * 名称
     */
    private String name;
    /**
     * 公历年月日
     */
    private int year, month, day;
    /**
     * 节日类型 0:公历  1:农历  2:节气
     */
    private int type;
    /**
     * 重要标志
     */
    private boolean major;

    /**
     * 显示优先级
     */
    private int mark;

    public FestivalItem(String name, int year, int month, int day, int type, int mark, boolean major) {
        this.name = name;
        this.year = year;
        this.month = month;
        this.day = day;
        this.type = type;
        this.mark = mark;
        this.major = major;
    }


    /**
     * The tie-breakers apply only when the marks are equal; otherwise the larger mark sorts first.
     * For example, this mark 8 against other mark 4 gives compare(4, 8) = -1. Equal marks that
     * pass every tie-breaker reach the final compare and return 0.
     */
    @Override
    public int compareTo(FestivalItem o) {
        if (o.mark == mark) {
            //如果优先级一致，则判断节日类型（公历、农历、节气）
            if (o.type == 2 || type == 2) {
                //节气排在前面
                return Integer.compare(o.type == 2 ? 1 : 0, type == 2 ? 1 : 0);
            } else if (o.major && major
                    && (o.type == 1 || type == 1)) {
                //都是重要节日，其中有农历节日时，非农历的排在前面
                return Integer.compare(o.type == 1 ? 0 : 1, type == 1 ? 0 : 1);
            } else if (o.major || major) {
                //重要标志不一致，则重要的排在前面
                return Integer.compare(o.major ? 1 : 0, major ? 1 : 0);
            }
        }
        //其余情况按照 mark 优先级排列，值大的在前
        return Integer.compare(o.mark, mark);
    }

    /**
     * 将重要标志、节日类型标志转换为优先级
     */
    public static int encodeFlags(boolean major, boolean solarTerm) {
        // 1000b 为重要标志, 100b 为节气标志
        return major ? 2 << 2 : solarTerm ? 2 << 1 : 0;
    }

    public int getMark() {
        return mark;
    }

    public String getName() {
        return name;
    }


    public int getType() {
        return type;
    }

    public int getYear() {
        return year;
    }

    @Override
    public String toString() {
        return "FestivalItem" +
                "[" + name +
                ":" + year + "-" + month + "-" + day +
                " ,type=" + type +
                ",mark=" + mark +
                ']';
    }
}
