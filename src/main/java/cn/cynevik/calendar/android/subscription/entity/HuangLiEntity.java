/*
 * Holds one record of avoid and suit text for a date. The date is stored in seconds, and getTimeMs
 * converts it to milliseconds for callers.
 */
package cn.cynevik.calendar.android.subscription.entity;

public class HuangLiEntity {
    /**
     * Boxed, so unlike date it can be null.
     */
    private Long id;
    private String avoid;
    private String suit;
    private long date;

    public HuangLiEntity(Long id, String avoid, String suit, long date) {
        this.id = id;
        this.avoid = avoid;
        this.suit = suit;
        this.date = date;
    }

    public HuangLiEntity() {
    }

    public String getAvoid() {
        return avoid;
    }

    public long getDate() {
        return this.date;
    }

    public Long getId() {
        return id;
    }

    public String getSuit() {
        return suit;
    }

    public void setAvoid(String avoid) {
        this.avoid = avoid;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSuit(String suit) {
        this.suit = suit;
    }

    /**
     * Multiplies the stored seconds by 1000, so 1,600,000,000 becomes 1,600,000,000,000. The long
     * product does not overflow at values of this size.
     */
    public long getTimeMs() {
        return date * 1000L;
    }


}
