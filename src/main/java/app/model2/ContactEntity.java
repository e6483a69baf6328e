/*
 * Mutable contact record that serves as a CalendarItem row and can be sent through an Android
 * Parcel. Its interface methods draw on stored fields: getName prefers alias over fullName,
 * getDescription yields an upper-cased section label, getIconUrl reads remark and isChecked tests
 * state. writeToParcel and the Parcel constructor must keep the same field order, with readDate
 * undoing writeDate for each nullable Date.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Date;

import message.model.CalendarItem;

public class ContactEntity implements CalendarItem, Parcelable {

    /**
     * rowId is a boxed Long so it can be null until a row id is set; writeToParcel uses writeValue
     * so that null survives the round trip.
     */
    private Long rowId;
    private long rank;
    private int type;
    private String key;
    private int state;
    private String nickname;
    private String remark;
    private String fullName;
    private String pinyin;
    private String email;
    private String address;
    private String alias;
    private String sectionKey;
    private String note;
    private String avatarUrl;
    private boolean starred;
    private boolean pinned;
    private boolean hidden;
    /**
     * updatedAt is a plain long, while each of the four Dates below may be null and is parcelled
     * as a nullable millisecond value.
     */
    private long updatedAt;
    private Date createdDate;
    private Date expireDate;
    private Date modifiedDate;
    private Date deletedDate;

    /**
     * Argument order matches the field order, not the parcel order; every value is stored as
     * given, with no null checks, and the Date references are kept rather than copied.
     */
    public ContactEntity(Long rowId, long rank, int type, String key, int state, String nickname, String remark, String fullName, String pinyin, String email, String address, String alias, String sectionKey, String note, String avatarUrl, boolean starred, boolean pinned, boolean hidden, long updatedAt, Date createdDate, Date expireDate, Date modifiedDate, Date deletedDate) {
        this.rowId = rowId;
        this.rank = rank;
        this.type = type;
        this.key = key;
        this.state = state;
        this.nickname = nickname;
        this.remark = remark;
        this.fullName = fullName;
        this.pinyin = pinyin;
        this.email = email;
        this.address = address;
        this.alias = alias;
        this.sectionKey = sectionKey;
        this.note = note;
        this.avatarUrl = avatarUrl;
        this.starred = starred;
        this.pinned = pinned;
        this.hidden = hidden;
        this.updatedAt = updatedAt;
        this.createdDate = createdDate;
        this.expireDate = expireDate;
        this.modifiedDate = modifiedDate;
        this.deletedDate = deletedDate;
    }

    /**
     * Leaves every field at its default (null, zero or false) for callers that fill it through
     * setters.
     */
    public ContactEntity() {
    }

    /**
     * Falls back from sectionKey to pinyin to a literal "#", upper-casing with the default locale;
     * for example sectionKey "" and pinyin "li" gives "LI", and both null or empty gives "#".
     */
    @Override
    public String getDescription() {
        if (!TextUtils.isEmpty(sectionKey)) {
            return sectionKey.toUpperCase();
        }
        if (!TextUtils.isEmpty(pinyin)) {
            return pinyin.toUpperCase();
        }
        return "#";
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here, with alias and the two flags right after fullName and before pinyin,
     * is the order the Parcel constructor reads; the two must change together or every later field
     * shifts. Booleans go as one byte each, 1 or 0, and the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.rowId);
        dest.writeLong(this.rank);
        dest.writeInt(this.type);
        dest.writeString(this.key);
        dest.writeInt(this.state);
        dest.writeString(this.nickname);
        dest.writeString(this.remark);
        dest.writeString(this.fullName);
        dest.writeString(this.alias);
        dest.writeByte(this.starred ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pinned ? (byte) 1 : (byte) 0);
        dest.writeString(this.pinyin);
        dest.writeString(this.email);
        dest.writeString(this.address);
        dest.writeString(this.sectionKey);
        dest.writeString(this.note);
        dest.writeString(this.avatarUrl);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        dest.writeLong(this.updatedAt);
        writeDate(dest, this.createdDate);
        writeDate(dest, this.expireDate);
        writeDate(dest, this.modifiedDate);
        writeDate(dest, this.deletedDate);
    }

    /**
     * Stores a Date as its epoch millis boxed into a Long, or a null value when the date is
     * absent, so the slot is written either way.
     */
    private static void writeDate(Parcel dest, Date date) {
        dest.writeValue(date != null ? date.getTime() : null);
    }

    /**
     * Mirror of writeDate: a null value comes back as a null Date, otherwise a new Date is built
     * from the millis; a value that is not a Long would fail the cast.
     */
    private static Date readDate(Parcel in) {
        Long time = (Long) in.readValue(Long.class.getClassLoader());
        return time != null ? new Date(time) : null;
    }

    /**
     * Reads fields in exactly the sequence writeToParcel wrote them; any nonzero byte reads as
     * true.
     */
    protected ContactEntity(Parcel in) {
        this.rowId = (Long) in.readValue(Long.class.getClassLoader());
        this.rank = in.readLong();
        this.type = in.readInt();
        this.key = in.readString();
        this.state = in.readInt();
        this.nickname = in.readString();
        this.remark = in.readString();
        this.fullName = in.readString();
        this.alias = in.readString();
        this.starred = in.readByte() != 0;
        this.pinned = in.readByte() != 0;
        this.pinyin = in.readString();
        this.email = in.readString();
        this.address = in.readString();
        this.sectionKey = in.readString();
        this.note = in.readString();
        this.avatarUrl = in.readString();
        this.hidden = in.readByte() != 0;
        this.updatedAt = in.readLong();
        this.createdDate = readDate(in);
        this.expireDate = readDate(in);
        this.modifiedDate = readDate(in);
        this.deletedDate = readDate(in);
    }

    /**
     * Parcelable factory used to rebuild instances through the Parcel constructor and to size
     * typed arrays.
     */
    public static final Parcelable.Creator<ContactEntity> CREATOR = new Parcelable.Creator<ContactEntity>() {
        @Override
        public ContactEntity createFromParcel(Parcel source) {
            return new ContactEntity(source);
        }

        @Override
        public ContactEntity[] newArray(int size) {
            return new ContactEntity[size];
        }
    };

    /**
     * type is also read as the owner id by getOwnerId, so setting it changes that value too.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSectionKey() {
        return this.sectionKey;
    }

    /**
     * state feeds isChecked, where only 0 means checked.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public long getRank() {
        return this.rank;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Date getExpireDate() {
        return this.expireDate;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Date getDeletedDate() {
        return this.deletedDate;
    }

    public Long getRowId() {
        return this.rowId;
    }

    public boolean isStarred() {
        return this.starred;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public Date getCreatedDate() {
        return this.createdDate;
    }

    public long getUpdatedAt() {
        return this.updatedAt;
    }

    public int getType() {
        return this.type;
    }

    public Date getModifiedDate() {
        return this.modifiedDate;
    }

    public String getKey() {
        return this.key;
    }

    public int getState() {
        return this.state;
    }

    @Override
    public String getIconUrl() {
        // The avatar column is kept in remark (ContactEntityDao, toEntity); avatarUrl holds alias_pinyin_short.
        return this.remark;
    }

    public String getFullName() {
        return this.fullName;
    }

    public String getEmail() {
        return this.email;
    }

    public String getAlias() {
        return this.alias;
    }

    public String getPinyin() {
        return this.pinyin;
    }

    public String getAddress() {
        return this.address;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * An alias that is null or empty falls through to fullName, which may itself be null; an alias
     * of "Bo" with fullName "Robert" returns "Bo".
     */
    @Override
    public String getName() {
        if (alias != null && !alias.isEmpty())
            return alias;
        return fullName;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * sectionKey takes priority over pinyin in getDescription.
     */
    public void setSectionKey(String sectionKey) {
        this.sectionKey = sectionKey;
    }

    /**
     * Only a state of 0 counts as checked; any other value, including negatives, returns false.
     */
    @Override
    public boolean isChecked() {
        return this.state == 0;
    }

    /**
     * avatarUrl is not what getIconUrl returns; see the note on that method.
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * remark is what getIconUrl returns, so setting it changes the icon value.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * rank is also read as the contact id by getContactId.
     */
    public void setRank(long rank) {
        this.rank = rank;
    }

    /**
     * Fixed item type of 1 for every contact, whatever its type or state.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public void setDeletedDate(Date deletedDate) {
        this.deletedDate = deletedDate;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public String getNote() {
        return this.note;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    // Names the contact manager reads a contact row by: contact_id and owner_id are stored in
    // rank and type.

    public long getContactId() {
        return rank;
    }

    public int getOwnerId() {
        return type;
    }
}
