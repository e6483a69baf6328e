/*
 * Holds one note as a plain mutable object, with a full constructor and an empty one for filling
 * in through setters; the image accessors have no field of their own and alias the summary field.
 */
package app.model5;

import java.util.Date;

public class NoteItem {
    /**
     * The id is a boxed Long and stays null until set, unlike count, which defaults to 0.
     */
    private Long id;

    /**
     * The tagId argument is stored in the tag field and read back through getTag.
     */
    public NoteItem(Long id, String title, Date date, String content, String summary, String description, int count, String tagId, String subtitle, Double latitude, Double longitude) {
        this.id = id;
        this.title = title;
        this.date = date;
        this.content = content;
        this.summary = summary;
        this.description = description;
        this.count = count;
        this.tag = tagId;
        this.subtitle = subtitle;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    private String title;
    private Date date;
    private String content;
    private String summary;

    private String description;

    private int count;

    private String tag;
    private String subtitle;

    /**
     * The coordinates are boxed, so they stay null when never set, which callers can tell apart
     * from 0.0.
     */
    private Double latitude;
    private Double longitude;

    public NoteItem() {

    }

    public String getTitle() {
        return title;
    }

    public Date getDate() {
        return date;
    }

    public Long getId() {
        return id;
    }

    public String getSummary() {
        return summary;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTag() {
        return tag;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * This also changes what getImages returns, since both read the summary field.
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The comma-separated image paths of a time note, stored in the summary column (IMAGES).
     */
    public String getImages() {
        return summary;
    }

    /**
     * Writes the same field as setSummary, so whichever of the two runs last wins, and getSummary
     * then returns the image list.
     */
    public void setImages(String images) {
        this.summary = images;
    }
}
