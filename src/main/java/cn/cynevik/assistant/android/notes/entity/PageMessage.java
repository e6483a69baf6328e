/*
 * Carries a page's display data: name, subname, summary, an int type, a property string, folder
 * and backlink flags and a uuid, keyed by a local page id and mapped to JSON through Gson's
 * SerializedName keys. The no-arg constructor sets every String field to an empty string. An
 * instance built that way, or filled by Gson from JSON that lacks those keys, therefore returns
 * empty strings rather than null.
 */
package cn.cynevik.assistant.android.notes.entity;

import cn.cynevik.assistant.android.gson.BooleanJsonAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class PageMessage {

    @SerializedName("_page_id")
    private long localPageId;
    @SerializedName("name")
    private String name;
    @SerializedName("subname")
    private String subname;
    @SerializedName("summary")
    private String summary;
    @SerializedName("type")
    private int type;
    @SerializedName("_property")
    private String property;
    /**
     * Both flags go through BooleanJsonAdapter rather than Gson's default boolean handling.
     */
    @JsonAdapter(BooleanJsonAdapter.class)
    @SerializedName("is_folder")
    private boolean isFolder;
    @JsonAdapter(BooleanJsonAdapter.class)
    @SerializedName("is_backlink")
    private boolean isBacklink;

    @SerializedName("uuid")
    private String uuid;

    /**
     * Stores each argument exactly as given, so a null String passed here stays null, unlike the
     * no-arg constructor's empty defaults.
     */
    public PageMessage(long localPageId, String name, String subname, String summary, int type, String property, boolean isFolder, boolean isBacklink, String uuid) {
        this.localPageId = localPageId;
        this.name = name;
        this.subname = subname;
        this.summary = summary;
        this.type = type;
        this.property = property;
        this.isFolder = isFolder;
        this.isBacklink = isBacklink;
        this.uuid = uuid;
    }

    /**
     * Gson uses this constructor before it fills fields, so keys absent from the JSON keep these
     * empty values. localPageId and type stay 0, and both flags stay false.
     */
    public PageMessage() {
        name = "";
        subname = "";
        summary = "";
        property = "";
        uuid = "";
    }

    public long getLocalPageId() {
        return localPageId;
    }

    public String getName() {
        return name;
    }

    public String getProperty() {
        return property;
    }

    public String getSubname() {
        return subname;
    }

    public String getSummary() {
        return summary;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isBacklink() {
        return isBacklink;
    }

    public boolean isFolder() {
        return isFolder;
    }

    /**
     * The boolean accessors pair an is-prefixed getter with a set-prefixed setter that has no
     * "is", for example isBacklink() and setBacklink().
     */
    public void setBacklink(boolean backlink) {
        isBacklink = backlink;
    }

    public void setFolder(boolean folder) {
        isFolder = folder;
    }

    public void setLocalPageId(long localPageId) {
        this.localPageId = localPageId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
