/*
 * Holds one record that can act as a note folder, a note or a backlink, plus two views of it:
 * Folder and Note. Gson annotations map each field to a JSON key. The factory methods set the
 * folder flag, a type code and a random UUID, and folder() or note() then lazily build a cached
 * view whose constructor rejects the wrong kind of record. The views read and write the record's
 * private fields directly, so changes made through a view show up on the Page. The timestamp
 * helpers mark the record as locally modified and raise the sync manager's note-pending flag. The
 * Note view's database helpers call AppUtils.checkNotMainThread before querying or loading data
 * through the application's DAO session.
 */
package cn.cynevik.assistant.android.notes.entity;

import android.content.Context;
import android.text.TextUtils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.gson.BooleanJsonAdapter;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.NoteOTEntityDao;
import cn.cynevik.calendar.android.dao.PageAttachmentDao;
import cn.cynevik.calendar.android.dao.PageDeltaDao;

import app.base.util.UserSession;
import app.note.webbridge.EditorCommands;
import app.sync.SyncManager;
import app.mindmap.style.NodeLabels;
import app.note2.NoteSettings;
import app.schedule.model.ThemeColors;
import app.voice.AudioFileUtils;
import app.file.util.DeviceInfo;
import app.util.AppUtils;

import annotation.TransientField;

import files.FileExtensions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.greendao.query.QueryBuilder;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * 笔记数据实体。
 *
 * <p>统一表示三类对象：
 * <li>目录（Folder）：笔记分类</li>
 * <li>笔记正文</li>
 * <li>反向链接</li>
 *
 * <p>注意：
 * <li>{@link Folder} 和 {@link Note} 是同一对象的两种视角，切记不要混用</li>
 */
public class Page {

    /**
     * Type code that newFolder gives folders, which carry no note type.
     */
    public static final int TYPE_NONE = -1;
    /**
     * 笔记通常的笔记类型。
     */
    public static final int TYPE_TEXT = 0;
    /**
     * Plain voice note; getDisplayIconRes gives it the voice icon, and Note.setVoice switches
     * between this code and TYPE_TEXT.
     */
    public static final int TYPE_VOICE = 1;
    /**
     * 快速记录的语音
     */
    public static final int TYPE_VOICE_SHORTHAND = 2;

    /**
     * getDisplayIconRes has no branch of its own for this code, so it takes the final branch,
     * which reads the outline mode from property.
     */
    public static final int TYPE_PAGE = 3;

    /**
     * newBacklink sets this code together with the backlink flag.
     */
    public static final int TYPE_BACK_LINK = 4;

    /**
     * 大纲笔记
     */
    public static final int TYPE_OUTLINE = 5;

    /**
     * Display modes. getDisplayIconRes compares them with the value NoteSettings stores per local
     * id; they are not kept in any Page field.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_MARKDOWN = 1;
    public static final int MODE_SOURCE = 2;

    /**
     * Values for iconFormat, telling whether icon holds an emoji or a URL.
     */
    public static final int ICON_FORMAT_EMOJI = 0;
    public static final int ICON_FORMAT_URL = 1;

    /**
     * Note.canEdit only tests for PERMISSION_READ_ONLY, so any other value, including the default
     * 0, counts as editable.
     */
    public static final int PERMISSION_READ_ONLY = 1;
    public static final int PERMISSION_READ_WRITE = 2;
    public static final int PERMISSION_MANAGE = 3;

    /**
     * Title that Note.getDisplayName falls back to when no usable name or subname exists.
     */
    public static final String DEFAULT_PAGE_NAME = "无标题";

    /**
     * Values of the "mode" key inside the property JSON, read by getOutlineMode and matched in
     * getDisplayIconRes.
     */
    public static final String OUTLINE_MODE_OUTLINE = "outline";
    public static final String OUTLINE_MODE_MIND_MAP = "mind-map";

    /**
     * Builds an unsaved backlink: the record is not a folder, has the backlink type and flag, and
     * gets a new random UUID. localId stays null and the numeric ids stay 0 until assigned.
     */
    public static Page newBacklink() {
        Page page = new Page();
        page.setFolder(false);
        page.setType(TYPE_BACK_LINK);
        page.setBacklink(true);
        page.setUuid(UUID.randomUUID().toString());
        return page;
    }

    /**
     * Builds an unsaved folder with TYPE_NONE. The folder flag is what allows folder() and forbids
     * note() later.
     */
    public static Page newFolder() {
        Page page = new Page();
        page.setType(TYPE_NONE);
        page.setFolder(true);
        page.setUuid(UUID.randomUUID().toString());
        return page;
    }

    /**
     * Builds an unsaved plain text note with a new random UUID; note() may be called on it, but
     * folder() throws.
     */
    public static Page newNote() {
        Page page = new Page();
        page.setType(TYPE_TEXT);
        page.setFolder(false);
        page.setUuid(UUID.randomUUID().toString());
        return page;
    }

    /**
     * 本地 ID
     */
    @SerializedName(value = "_page_id")
    private Long localId;
    /**
     * 服务端 ID
     */
    @SerializedName(value = "page_id")
    private long pageId;
    /**
     * Server space id; nothing in this class reads it apart from the getter and copy().
     */
    @SerializedName(value = "space_id")
    private long spaceId;
    /**
     * Local and server ids of the parent folder. Both insertImageSaveAttachment overloads copy
     * them into the attachment's notebook ids.
     */
    @SerializedName(value = "_parent_id")
    private long localParentId;
    @SerializedName(value = "parent_id")
    private long parentId;
    /**
     * Picks which view is allowed: folder() needs true and note() needs false. BooleanJsonAdapter
     * handles its JSON conversion, like the other boolean flags here.
     */
    @SerializedName(value = "is_folder")
    @JsonAdapter(BooleanJsonAdapter.class)
    private boolean folder;
    /**
     * Local and server tag id strings; hasTag returns true when either one is non-empty.
     */
    @SerializedName(value = "_tag_ids")
    private String localTagIds;
    @SerializedName(value = "tag_ids")
    private String tagIds;
    @SerializedName(value = "backlink_id")
    private String backlinkId;
    @SerializedName(value = "is_backlink")
    @JsonAdapter(BooleanJsonAdapter.class)
    private boolean backlink;
    @SerializedName(value = "user_id")
    private long userId;
    /**
     * Random UUID from the factories. The list overload of insertImageSaveAttachment copies it
     * into each attachment.
     */
    @SerializedName(value = "uuid")
    private String uuid;
    @SerializedName(value = "type") // 类型，见 TYPE_* 常量
    private int type;
    @SerializedName(value = "icon")
    private String icon;
    @SerializedName(value = "icon_format")
    private int iconFormat;
    /**
     * setName and getName both turn null into "", although the all-argument constructor can still
     * store null; Folder.getNameSafe reads the raw field.
     */
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "name_hash")
    private String nameHash;
    @SerializedName(value = "subname")
    private String subname;
    @SerializedName(value = "summary")
    private String summary;
    /**
     * Holds either an address that starts with "http" or an attachment file id.
     * queryPreviewFilePath resolves the file id to a local path.
     */
    @SerializedName(value = "preview")
    private String preview;
    @SerializedName(value = "sort")
    private int sort;
    /**
     * Folder colour index stored as text. Folder.setColorType writes "0" to "7", and getColorType
     * parses it.
     */
    @SerializedName(value = "color")
    private String color;
    @SerializedName(value = "last_edit_id")
    private long lastEditId;
    @SerializedName(value = "last_edit_name")
    private String lastEditName;
    @SerializedName(value = "is_topped")
    @JsonAdapter(BooleanJsonAdapter.class)
    private boolean topped;
    /**
     * Timestamp paired with the topped flag.
     */
    @SerializedName(value = "topped_on")
    private long toppedOn;
    @SerializedName(value = "is_shared")
    @JsonAdapter(BooleanJsonAdapter.class)
    private boolean shared;
    @SerializedName(value = "is_updated")
    @JsonAdapter(BooleanJsonAdapter.class)
    private boolean updated;
    /**
     * Compared against the PERMISSION_* constants; setServerIDs overwrites it from the server
     * copy.
     */
    @SerializedName(value = "permission")
    private int permission;
    @SerializedName(value = "owner_id")
    private long ownerId;
    /**
     * Free-form JSON text. Readers look for direction_mode, line_mode, mode and voice_duration and
     * treat missing or unparsable JSON as absent. addVoiceAttachment replaces the whole string.
     */
    @SerializedName(value = "property")
    private String property;
    @SerializedName(value = "attachment_size")
    private long attachmentSize;
    @SerializedName(value = "block_count")
    private int blockCount;
    @SerializedName(value = "is_trash")
    @JsonAdapter(BooleanJsonAdapter.class)
    private boolean trash;
    @SerializedName(value = "is_starred")
    @JsonAdapter(BooleanJsonAdapter.class)
    private boolean starred;
    @SerializedName(value = "is_locked")
    @JsonAdapter(BooleanJsonAdapter.class)
    private boolean locked;
    @SerializedName(value = "is_default")
    @JsonAdapter(BooleanJsonAdapter.class)
    private boolean defaultData;
    @SerializedName(value = "text_size")
    private long textSize;
    @SerializedName(value = "share_id")
    private String shareId;
    /**
     * Stored and copied as given; no method here parses it.
     */
    @SerializedName(value = "child_uuids")
    private String childUuids;
    @SerializedName(value = "full_width")
    private int fullWidth;
    /**
     * Server revision id, overwritten by setServerIDs.
     */
    @SerializedName(value = "modify_id")
    private long modifyId;
    /**
     * Local dirty flag. setModifiedOnCreate, setModifiedOnDelete and setModifiedOnUpdate(…, true)
     * set it; nothing in this class clears it.
     */
    @SerializedName(value = "_is_modified")
    @JsonAdapter(BooleanJsonAdapter.class)
    private boolean modified;
    @SerializedName(value = "modified_on")
    private long modifiedOn;
    @SerializedName(value = "created_on")
    private long createdOn;
    @SerializedName(value = "updated_on")
    private long updatedOn;
    /**
     * Final deletion flag, separate from trash. setModifiedOnDelete chooses between the two.
     */
    @SerializedName(value = "is_deleted")
    @JsonAdapter(BooleanJsonAdapter.class)
    private boolean deleted;
    @SerializedName(value = "deleted_on")
    private long deletedOn;
    /**
     * Marked with TransientField, yet the all-argument constructor and copy() still carry it.
     */
    @TransientField
    private long lastReadTime;

    /**
     * Assigns every persisted field in parameter order. copy() passes its arguments in this same
     * order, so adding a field means updating both.
     */
    public Page(Long localId, long pageId, long spaceId, long localParentId, long parentId,
                boolean folder, String localTagIds, String tagIds, String backlinkId, boolean backlink, long userId,
                String uuid, int type, String icon, int iconFormat, String name, String nameHash, String subname,
                String summary, String preview, int sort, String color, long lastEditId, String lastEditName, boolean topped,
                long toppedOn, boolean shared, boolean updated, int permission, long ownerId, String property,
                long attachmentSize, int blockCount, boolean trash, boolean starred, boolean locked, boolean defaultData,
                long textSize, String shareId, String childUuids, int fullWidth, long modifyId, boolean modified,
                long modifiedOn, long createdOn, long updatedOn, boolean deleted, long deletedOn, long lastReadTime) {
        this.localId = localId;
        this.pageId = pageId;
        this.spaceId = spaceId;
        this.localParentId = localParentId;
        this.parentId = parentId;
        this.folder = folder;
        this.localTagIds = localTagIds;
        this.tagIds = tagIds;
        this.backlinkId = backlinkId;
        this.backlink = backlink;
        this.userId = userId;
        this.uuid = uuid;
        this.type = type;
        this.icon = icon;
        this.iconFormat = iconFormat;
        this.name = name;
        this.nameHash = nameHash;
        this.subname = subname;
        this.summary = summary;
        this.preview = preview;
        this.sort = sort;
        this.color = color;
        this.lastEditId = lastEditId;
        this.lastEditName = lastEditName;
        this.topped = topped;
        this.toppedOn = toppedOn;
        this.shared = shared;
        this.updated = updated;
        this.permission = permission;
        this.ownerId = ownerId;
        this.property = property;
        this.attachmentSize = attachmentSize;
        this.blockCount = blockCount;
        this.trash = trash;
        this.starred = starred;
        this.locked = locked;
        this.defaultData = defaultData;
        this.textSize = textSize;
        this.shareId = shareId;
        this.childUuids = childUuids;
        this.fullWidth = fullWidth;
        this.modifyId = modifyId;
        this.modified = modified;
        this.modifiedOn = modifiedOn;
        this.createdOn = createdOn;
        this.updatedOn = updatedOn;
        this.deleted = deleted;
        this.deletedOn = deletedOn;
        this.lastReadTime = lastReadTime;
    }

    /**
     * Leaves every field at its Java default: localId null, strings null, numbers 0 and flags
     * false.
     */
    public Page() {
    }

    /**
     * Field-by-field shallow copy through the all-argument constructor. The folderCache and
     * noteCache are not passed on, so the copy builds its own views; view state such as Note
     * content or Folder level does not carry over.
     */
    public Page copy() {
        return new Page(this.localId, this.pageId, this.spaceId, this.localParentId, this.parentId,
                this.folder, this.localTagIds, this.tagIds, this.backlinkId, this.backlink, this.userId, this.uuid,
                this.type, this.icon, this.iconFormat, this.name, this.nameHash, this.subname, this.summary,
                this.preview, this.sort, this.color, this.lastEditId, this.lastEditName, this.topped, this.toppedOn,
                this.shared, this.updated, this.permission, this.ownerId, this.property, this.attachmentSize,
                this.blockCount, this.trash, this.starred, this.locked, this.defaultData, this.textSize, this.shareId,
                this.childUuids, this.fullWidth, this.modifyId, this.modified, this.modifiedOn, this.createdOn,
                this.updatedOn, this.deleted, this.deletedOn, this.lastReadTime);
    }

    public long getAttachmentSize() {
        return attachmentSize;
    }

    public boolean getBacklink() {
        return backlink;
    }

    public String getBacklinkId() {
        return this.backlinkId;
    }

    public int getBlockCount() {
        return this.blockCount;
    }

    public String getChildUuids() {
        return this.childUuids;
    }

    public String getColor() {
        return this.color;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a record with tagIds null and localTagIds ""
     * has no tag.
     */
    public boolean hasTag() {
        return !TextUtils.isEmpty(tagIds) || !TextUtils.isEmpty(localTagIds);
    }

    public long getCreatedOn() {
        return this.createdOn;
    }

    public boolean getDefaultData() {
        return this.defaultData;
    }

    public boolean getDeleted() {
        return this.deleted;
    }

    public long getDeletedOn() {
        return this.deletedOn;
    }

    public boolean getFolder() {
        return this.folder;
    }

    public int getFullWidth() {
        return this.fullWidth;
    }

    public String getIcon() {
        return this.icon;
    }

    public int getIconFormat() {
        return this.iconFormat;
    }

    /**
     * Returns the local id, not the server pageId. It is null on unsaved records, and the Folder
     * system categories use 0 or negative values here.
     */
    public Long getId() {
        return this.localId;
    }

    public long getLastEditId() {
        return this.lastEditId;
    }

    public String getLastEditName() {
        return this.lastEditName;
    }

    public long getLastReadTime() {
        return this.lastReadTime;
    }

    public long getLocalParentId() {
        return this.localParentId;
    }

    public String getLocalTagIds() {
        return this.localTagIds;
    }

    public boolean getLocked() {
        return this.locked;
    }

    public boolean getModified() {
        return this.modified;
    }

    public long getModifiedOn() {
        return this.modifiedOn;
    }

    public long getModifyId() {
        return this.modifyId;
    }

    /**
     * Never returns null; a null field reads as "".
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public String getNameHash() {
        return this.nameHash;
    }

    public long getOwnerId() {
        return this.ownerId;
    }

    public long getPageId() {
        return this.pageId;
    }

    public long getParentId() {
        return this.parentId;
    }

    public int getPermission() {
        return this.permission;
    }

    public String getPreview() {
        return this.preview;
    }

    public String getProperty() {
        return this.property;
    }

    public String getShareId() {
        return this.shareId;
    }

    public boolean getShared() {
        return this.shared;
    }

    public int getSort() {
        return this.sort;
    }

    public long getSpaceId() {
        return this.spaceId;
    }

    public boolean getStarred() {
        return this.starred;
    }

    /**
     * Never returns null.
     */
    public String getSubname() {
        return subname == null ? "" : subname;
    }

    /**
     * Never returns null.
     */
    public String getSummary() {
        return summary == null ? "" : summary;
    }

    public String getTagIds() {
        return this.tagIds;
    }

    public long getTextSize() {
        return this.textSize;
    }

    public boolean getTopped() {
        return this.topped;
    }

    public long getToppedOn() {
        return this.toppedOn;
    }

    public boolean getTrash() {
        return this.trash;
    }

    public int getType() {
        return this.type;
    }

    public boolean getUpdated() {
        return this.updated;
    }

    public long getUpdatedOn() {
        return this.updatedOn;
    }

    public long getUserId() {
        return this.userId;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setAttachmentSize(long attachmentSize) {
        this.attachmentSize = attachmentSize;
    }

    public void setBacklink(boolean backlink) {
        this.backlink = backlink;
    }

    public void setBacklinkId(String backlinkId) {
        this.backlinkId = backlinkId;
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    public void setChildUuids(String childUuids) {
        this.childUuids = childUuids;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public void setDefaultData(boolean defaultData) {
        this.defaultData = defaultData;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDeletedOn(long deletedOn) {
        this.deletedOn = deletedOn;
    }

    /**
     * folder() and note() check this flag on every call, so changing it changes which view may be
     * requested.
     */
    public void setFolder(boolean folder) {
        this.folder = folder;

    }

    public void setFullWidth(int fullWidth) {
        this.fullWidth = fullWidth;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconFormat(int iconFormat) {
        this.iconFormat = iconFormat;
    }

    public void setId(Long id) {
        this.localId = id;
    }

    public void setLastEditId(long lastEditId) {
        this.lastEditId = lastEditId;
    }

    public void setLastEditName(String lastEditName) {
        this.lastEditName = lastEditName;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public void setLocalParentId(long localParentId) {
        this.localParentId = localParentId;
    }

    public void setLocalTagIds(String localTagIds) {
        this.localTagIds = localTagIds;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setModifiedOn(long modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public void setModifyId(long modifyId) {
        this.modifyId = modifyId;
    }

    /**
     * Uses one timestamp for modifiedOn, updatedOn and createdOn so all three start out equal,
     * marks the record as modified and tells the sync manager that note changes are pending.
     */
    public void setModifiedOnCreate() {
        long timestamp = System.currentTimeMillis();
        modified = true;
        modifiedOn = timestamp;
        updatedOn = timestamp;
        createdOn = timestamp;
        SyncManager.getInstance().getPendingFlags().setNotePending(true);
    }

    /**
     * 将当前对象标记为删除。
     * <ul>
     *   <li>showRecycle 为 true：移入回收站</li>
     *   <li>showRecycle 为 false：标记为已删除</li>
     * </ul>
     *
     * @param showRecycle 是否移入回收站
     */
    public void setModifiedOnDelete(boolean showRecycle) {
        // deletedOn and the modified flag are set in both branches. The recycle branch sets
        // deleted explicitly to false so the record stays recoverable; the other branch leaves
        // trash as it was.
        long timestamp = System.currentTimeMillis();
        setModified(true);
        setModifiedOn(timestamp);
        setDeletedOn(timestamp);
        if (showRecycle) {
            setTrash(true); // 移入回收站
            setDeleted(false);
        } else {
            setDeleted(true); // 标记为已删除
        }
    }

    /**
     * A null name is stored as "", so the raw field stays non-null after this setter is used.
     */
    public void setName(String name) {
        if (name == null) {
            this.name = "";
            return;
        }
        this.name = name;
    }

    public void setNameHash(String nameHash) {
        this.nameHash = nameHash;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * Copies the server-side identity from src: page id, optional parent id, modify id, sharing,
     * owner and permission. A null src does nothing. localId, uuid and the local parent are left
     * alone, which keeps the local row linked to its server copy.
     */
    public void setServerIDs(Page src, boolean parentId) {
        if (src != null) {
            setPageId(src.getPageId());
            if (parentId) {
                setParentId(src.getParentId());
            }
            this.modifyId = src.getModifyId();
            setShared(src.getShared());
            setShareId(src.getShareId());
            setOwnerId(src.getOwnerId());
            setPermission(src.getPermission());
        }
    }

    /**
     * 更新修改时间
     *
     * @param updatedOn  是否更新 updatedOn
     * @param modifiedOn 是否标记为已修改并更新 modifiedOn
     */
    public void setModifiedOnUpdate(boolean updatedOn, boolean modifiedOn) {
        // The two flags are independent and each calls currentTimeMillis separately, so the two
        // stamps can differ slightly. Only the modifiedOn branch marks the record dirty and raises
        // the sync manager's pending flag.
        if (updatedOn) {
            this.updatedOn = System.currentTimeMillis();
        }
        if (modifiedOn) {
            this.modified = true;
            this.modifiedOn = System.currentTimeMillis();
            SyncManager.getInstance().getPendingFlags().setNotePending(true);
        }
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSpaceId(long spaceId) {
        this.spaceId = spaceId;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public void setSubname(String subname) {
        if (subname == null) {
            this.subname = "";
            return;
        }
        this.subname = subname;
    }

    public void setSummary(String summary) {
        if (summary == null) {
            this.summary = "";
            return;
        }
        this.summary = summary;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public void setTextSize(long textSize) {
        this.textSize = textSize;
    }

    public void setTopped(boolean topped) {
        this.topped = topped;
    }

    public void setToppedOn(long toppedOn) {
        this.toppedOn = toppedOn;
    }

    public void setTrash(boolean trash) {
        this.trash = trash;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public void setUpdatedOn(long updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Lazily created views, one per Page. They are marked TransientField and are not passed on by
     * copy().
     */
    @TransientField
    private Folder folderCache;
    @TransientField
    private Note noteCache;

    /**
     * 获取 “笔记目录” 角色的视图。<p>
     * <p>
     * 注意：只有当前 Page 确实是目录时才能调用。
     */
    public synchronized Folder folder() {
        // Checks the flag before using the cache. Because the method is synchronized, concurrent
        // callers on one Page get the same Folder instance.
        if (!folder) {
            throw new IllegalStateException("当前 Page 对象表示的是笔记，请不要调用 folder() 方法。");
        }
        if (folderCache == null) {
            folderCache = new Folder(this);
        }
        return folderCache;
    }

    /**
     * Reads "direction_mode" from the property JSON. An empty property, invalid JSON or a missing
     * key all return the LEFT_AND_RIGHT value.
     */
    public int getDirectionMode() {
        if (TextUtils.isEmpty(property)) {
            return EditorCommands.LayoutDirection.LEFT_AND_RIGHT.getValue();
        }
        try {
            JSONObject propertyObj = new JSONObject(property);
            return propertyObj.optInt("direction_mode", EditorCommands.LayoutDirection.LEFT_AND_RIGHT.getValue());
        } catch (Exception e) {
            // ignore
        }
        return EditorCommands.LayoutDirection.LEFT_AND_RIGHT.getValue();
    }

    /**
     * Reads "line_mode" from the property JSON and falls back to the LINE value in the same three
     * cases as getDirectionMode.
     */
    public int getLineMode() {
        if (TextUtils.isEmpty(property)) {
            return EditorCommands.LineMode.LINE.getValue();
        }
        try {
            JSONObject propertyObj = new JSONObject(property);
            return propertyObj.optInt("line_mode", EditorCommands.LineMode.LINE.getValue());
        } catch (Exception e) {
            // ignore
        }
        return EditorCommands.LineMode.LINE.getValue();
    }


    /**
     * Returns the "mode" value from the property JSON, or "" when property is empty, invalid or
     * lacks the key. getDisplayIconRes calls equals on the result, so it must not return null.
     */
    public String getOutlineMode() {
        if (TextUtils.isEmpty(property)) {
            return "";
        }
        try {
            JSONObject propertyObj = new JSONObject(property);
            return propertyObj.optString("mode", "");
        } catch (Exception e) {
            // ignore
        }
        return "";
    }

    /**
     * 获取 “笔记” 角色的视图。<p>
     * <p>
     * 注意：只有当前 Page 不是目录时才能调用。
     */
    public synchronized Note note() {
        // Rejects folders before using the cache; synchronized like folder(), so each Page has at
        // most one Note view.
        if (folder) {
            throw new IllegalStateException("当前 Page 对象表示的是目录（笔记分类），请不要调用 note() 方法。");
        }
        if (noteCache == null) {
            noteCache = new Note(this);
        }
        return noteCache;
    }

    /**
     * 笔记目录（分类）视图，底层复用 Page。
     *
     * <p>负责描述“目录树”相关的数据：层级、路径、颜色、子项数量等。
     */
    public static class Folder {
        /**
         * id： 0：所有分类， -1：收藏，-2：已删除，-3：flash
         */
        public static final Long ALL_CATEGORY_ID = 0L;
        /**
         * Like ALL_CATEGORY_ID, these reserved local ids mark the built-in categories that all(),
         * fav(), flash() and del() create.
         */
        public static final Long FAV_CATEGORY_ID = -1L;
        public static final Long DEL_CATEGORY_ID = -2L;
        public static final Long FLASH_CATEGORY_ID = -3L;

        /**
         * Long.equals is used, so a null id returns false instead of failing on unboxing.
         */
        public static boolean isAllCategory(Long id) {
            return ALL_CATEGORY_ID.equals(id);
        }

        public static boolean isDelCategory(Long id) {
            return DEL_CATEGORY_ID.equals(id);
        }

        public static boolean isFavCategory(Long id) {
            return FAV_CATEGORY_ID.equals(id);
        }

        public static boolean isFlashCategory(Long id) {
            return FLASH_CATEGORY_ID.equals(id);
        }

        private final Page page;

        /**
         * The Folder view relies on this check, since getNameSafe, getColorType and the
         * system-category tests all read the wrapped record.
         */
        public Folder(Page page) {
            if (!page.getFolder()) {
                throw new IllegalArgumentException("参数错误，Page 对象表示的不是目录。");
            }
            this.page = page;
        }

        /**
         * Builds the in-memory "all" category: local id 0, the current user, a localized name and
         * sort 0.
         */
        public static Page all() {
            Page folder = newFolder();
            folder.setId(Folder.ALL_CATEGORY_ID);
            folder.setUserId(UserSession.getUserIdInt());
            folder.setName(WMApplication.getInstance().getString(R.string.note_category_all));
            folder.setSort(0);
            return folder;
        }

        public static Page fav() {
            Page folder = newFolder();
            folder.setId(Folder.FAV_CATEGORY_ID);
            folder.setUserId(UserSession.getUserIdInt());
            folder.setName(WMApplication.getInstance().getString(R.string.note_category_fav));
            // The sort keys 0, 10007, 10008 and 10009 put all, flash, fav and del in that order
            // when sorted ascending.
            folder.setSort(10008);
            return folder;
        }

        public static Page flash() {
            Page folder = newFolder();
            folder.setId(Folder.FLASH_CATEGORY_ID);
            folder.setUserId(UserSession.getUserIdInt());
            folder.setName(WMApplication.getInstance().getString(R.string.note_category_flash));
            folder.setSort(10007);
            return folder;
        }

        public static Page del() {
            Page folder = newFolder();
            folder.setId(Folder.DEL_CATEGORY_ID);
            folder.setUserId(UserSession.getUserIdInt());
            folder.setName(WMApplication.getInstance().getString(R.string.note_category_del));
            folder.setSort(10009);
            return folder;
        }

        /**
         * Tree display state kept only in the view: whether the node is expanded, its depth, the
         * chain of ids above it and a child count. None of it is serialized.
         */
        private boolean expand;
        private int level;
        private List<Long> levelPath;

        private int count;

        /**
         * Creates the list on first use and returns it mutable, so callers build the path by
         * adding to the returned list.
         */
        public List<Long> getLevelPath() {
            if (levelPath == null) {
                levelPath = new ArrayList<>();
            }
            return levelPath;
        }

        /**
         * Reads the raw name field, which may be null. An empty name maps to the localized label
         * of whichever system category the local id matches; any other folder returns "unknown".
         */
        public String getNameSafe() {
            if (TextUtils.isEmpty(page.name)) {
                if (isAll()) {
                    return WMApplication.getInstance().getString(R.string.note_category_all);
                } else if (isFlash()) {
                    return WMApplication.getInstance().getString(R.string.note_category_flash);
                } else if (isFav()) {
                    return WMApplication.getInstance().getString(R.string.note_category_fav);
                } else if (isDel()) {
                    return WMApplication.getInstance().getString(R.string.note_category_del);
                } else {
                    return "unknown";
                }
            }
            return page.name;
        }

        /**
         * A null or non-numeric colour falls back to 7. A numeric value outside 0 to 7, such as
         * "12", is returned unchanged because only setColorType limits the range.
         */
        public int getColorType() {
            try {
                return Integer.parseInt(page.color);
            } catch (NumberFormatException e) {
                return 7;
            }
        }

        public int getColorValue() {
            // Turns the colour index into a theme colour through ThemeColors, so the unparsable
            // fallback 7 also gets a colour.
            return ThemeColors.getThemeColor(getColorType());
        }

        /**
         * Stores in-range indexes as text and replaces anything out of range with "7"; for
         * example, 3 becomes "3" and 9 or -1 becomes "7".
         */
        public void setColorType(int colorType) {
            if (colorType < 0 || colorType > 7) {
                page.color = "7";
            } else {
                page.color = String.valueOf(colorType);
            }
        }

        public int getCount() {
            return count;
        }

        public int getLevel() {
            return level;
        }

        /**
         * The system-category tests compare the local id, so an unsaved folder with a null id
         * matches none of them.
         */
        public boolean isAll() {
            return isAllCategory(page.localId);
        }

        public boolean isDel() {
            return isDelCategory(page.localId);
        }

        public boolean isExpand() {
            return expand;
        }

        public boolean isFav() {
            return isFavCategory(page.localId);
        }

        public boolean isFlash() {
            return isFlashCategory(page.localId);
        }


        /**
         * True for any of the four built-in categories created by all(), fav(), flash() and del().
         */
        public boolean isSystemCate() {
            return isAll() || isFav() || isFlash() || isDel();
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    /**
     * 笔记正文视图，底层同样复用 Page。
     */
    public static class Note {

        private final Page page;
        /**
         * Optional parent record that callers set; nothing in this view loads it.
         */
        private Page parent;
        /**
         * Note body held in memory only; clearContent drops it, and requireContent throws while it
         * is null.
         */
        private PageText content;
        /**
         * Attachments that callers supply for a later update; the setter refuses null.
         */
        private List<PageAttachment> attachmentsForUpdate;
        /**
         * Voice attachment built by addVoiceAttachment or supplied by a caller; it stays in memory
         * here and is not inserted into the database.
         */
        private PageAttachment voiceAttachment;
        /**
         * Cache filled by getAttachmentEntities and cleared by resetAttachmentEntities.
         */
        private List<PageAttachment> attachmentEntities;
        /**
         * Starts as "" and setDateTime keeps it non-null.
         */
        private String dateTime = "";
        private boolean checked;
        /**
         * 搜索结果中显示的标题和副标题
         */
        private CharSequence searchTitle;
        private CharSequence searchSubtitle;
        /**
         * 预览的文件路径
         */
        private String previewFilePath;

        /**
         * Refuses folder records, matching the check in note().
         */
        public Note(Page page) {
            if (page.getFolder()) {
                throw new IllegalArgumentException("参数错误 Page 对象表示的是目录");
            }
            this.page = page;
        }

        /**
         * 构建纯文本内容的 JSON。
         *
         * @param pageText 要保存的内容
         */
        public static String buildPlainTextJson(PageText pageText) {
            // A null argument throws at once. For example, text "hi" gives a one-element array
            // holding an object with text "hi" plus empty paragraph and character objects. If
            // building the JSON fails, the stack trace is printed and "" is returned.
            Objects.requireNonNull(pageText);
            try {
                JSONArray root = new JSONArray();
                JSONObject obj = new JSONObject();
                obj.put("text", pageText.getText());
                obj.put("paragraph", new JSONObject());
                obj.put("character", new JSONObject());
                root.put(obj);
                return root.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * 是否为快速记录的语音
         *
         * @param page page obj
         */
        public static boolean isVoiceShort(Page page) {
            // Static form of isVoiceShort for callers that hold a Page rather than its Note view.
            return page.type == TYPE_VOICE_SHORTHAND;
        }

        /**
         * Passing false always sets TYPE_TEXT, even if the record was a voice or outline note.
         */
        public static void setVoiceShort(Page page, boolean isVoiceShortHand) {
            page.setType(isVoiceShortHand ? TYPE_VOICE_SHORTHAND : TYPE_TEXT);
        }

        /**
         * Does nothing if the file is missing. Otherwise it builds an in-memory voice attachment
         * with a new file id and replaces the whole property JSON with one holding only
         * voice_duration, which removes keys such as mode or line_mode.
         */
        public void addVoiceAttachment(File file) {
            if (!file.exists()) {
                return;
            }
            PageAttachment attachment = new PageAttachment();
            attachment.setUserId(UserSession.getUserIdInt());
            attachment.setVoice(true);
            attachment.setFilePath(file.getAbsolutePath());
            attachment.setFileName(file.getName());
            attachment.setFileExt(FileExtensions.getExtension(file.getName()));
            attachment.setFileSize((int) file.length());
            attachment.setFileId(DeviceInfo.generateId());
            voiceAttachment = attachment;

            try {
                JSONObject propertyObj = new JSONObject();
                propertyObj.put("voice_duration", AudioFileUtils.getAudioDurationSeconds(file));
                page.setProperty(propertyObj.toString());
            } catch (JSONException e) {
                // ignore
            }

        }

        /**
         * 按文件 ID 查找附件
         *
         * @param field    未使用
         * @param fileName 附件的文件 ID
         * @return PageAttachment|null
         */
        public PageAttachment findAttachment(String field, String fileName) {
            // Despite its name, fileName is matched against each attachment's file id, and field
            // is not read. It may load the attachment list from the database and returns the first
            // match, or null when the name is empty or nothing matches.
            AppUtils.checkNotMainThread();
            if (TextUtils.isEmpty(fileName)) {
                return null;
            }
            List<PageAttachment> attachmentEntities = getAttachmentEntities();
            if (attachmentEntities != null && !attachmentEntities.isEmpty()) {
                for (PageAttachment attachmentEntity : attachmentEntities) {
                    if (fileName.equals(attachmentEntity.getFileId())) {
                        return attachmentEntity;
                    }
                }
            }
            return null;
        }

        /**
         * 笔记附件实体集合。
         *
         * @return 返回缓存的实体或重新从数据库查询
         */
        public List<PageAttachment> getAttachmentEntities() {
            // Runs the query outside the lock, so two threads may both query, but only the first
            // result is kept and later calls return that list until resetAttachmentEntities. A row
            // matches on user plus either the local page id or a non-zero server page id. The
            // non-zero guard keeps an unsynced page whose pageId is 0 from matching every other
            // unsynced attachment that also has 0.
            AppUtils.checkNotMainThread();
            if (attachmentEntities == null) {
                QueryBuilder<PageAttachment> builder = WMApplication.getInstance()
                        .getDaoSession().getPageAttachmentDao().queryBuilder();
                builder.where(
                        PageAttachmentDao.Properties.UserId.eq(page.getUserId()),
                        builder.or(
                                PageAttachmentDao.Properties.LocalPageId.eq(page.getId()),
                                builder.and(PageAttachmentDao.Properties.PageId.notEq(0),
                                        PageAttachmentDao.Properties.PageId.eq(page.pageId))
                        )
                );

                List<PageAttachment> attachmentEntities = builder.list();
                synchronized (this) {
                    if (this.attachmentEntities == null) {
                        this.attachmentEntities = attachmentEntities;
                    }
                }
            }
            return this.attachmentEntities;
        }

        /**
         * Unsaved records, with a null or non-positive local id, always get the simple note icon.
         * Text notes choose by the stored display mode, voice types get fixed icons, and every
         * other type uses the outline mode. An outline mode that is neither value falls through to
         * the simple icon.
         */
        public int getDisplayIconRes(Context context) {
            Objects.requireNonNull(context);
            Long pageId = page.getId();
            if (pageId != null && pageId > 0) {
                NoteSettings noteSettings = new NoteSettings(context);
                int displayMode = noteSettings.getDetailMode(pageId);
                if (page.getType() == Page.TYPE_TEXT) {
                    if (displayMode == Page.MODE_MARKDOWN) {
                        return R.drawable.ic_note_list_markdown_mode;
                    }
                    if (displayMode == Page.MODE_SOURCE) {
                        return R.drawable.ic_note_list_source_mode;
                    }
                    return R.drawable.ic_note_list_note_simple_mode;
                } else if (page.getType() == Page.TYPE_VOICE) {
                    return R.drawable.ic_note_list_voice_note;
                } else if (page.getType() == Page.TYPE_VOICE_SHORTHAND) {
                    return R.drawable.ic_note_list_voice_flash;
                } else { // Outline
                    String outlineMode = page.getOutlineMode();
                    if (outlineMode.equals(OUTLINE_MODE_OUTLINE)) {
                        return R.drawable.ic_note_list_outline;
                    } else if (outlineMode.equals(OUTLINE_MODE_MIND_MAP)) {
                        return R.drawable.ic_note_list_mindmap;
                    }
                }
            }
            return R.drawable.ic_note_list_note_simple_mode;
        }

        /**
         * Outline notes use only their name. Other notes try name, then subname, then the default;
         * for example, name "" and subname "abc" give "abc" for a text note but DEFAULT_PAGE_NAME
         * for an outline.
         */
        public String getDisplayName() {
            if (page.getType() == TYPE_OUTLINE) { // 大纲笔记不显示正文
                if (TextUtils.isEmpty(page.getName())) {
                    return DEFAULT_PAGE_NAME;
                }
                return page.getName();
            }
            String name = page.getName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
            String subname = page.getSubname();
            if (!TextUtils.isEmpty(subname)) {
                return subname;
            }
            return DEFAULT_PAGE_NAME;
        }

        /**
         * When a name exists it is already the title, so the subname becomes the summary.
         * Otherwise the stored summary is used, and getSummary already turns null into "".
         */
        public String getDisplaySummary() {
            if (!TextUtils.isEmpty(page.getName())) {
                return page.getSubname();
            }
            String summary = page.getSummary();
            if (TextUtils.isEmpty(summary)) {
                return "";
            }
            return summary;
        }

        /**
         * Prefers the local path that queryPreviewFilePath resolved, then a preview that is itself
         * an "http" address. An unresolved attachment file id gives "", as does an empty preview.
         */
        public String getPreviewPath() {
            if (TextUtils.isEmpty(page.preview)) {
                return "";
            }
            if (!TextUtils.isEmpty(previewFilePath)) {
                return previewFilePath;
            }
            if (page.preview.startsWith("http")) {
                return page.preview;
            }
            return "";
        }

        /**
         * Returns 0 when property is empty, is not valid JSON or has no voice_duration key.
         */
        public int getVoiceDuration() {
            if (!TextUtils.isEmpty(page.property)) {
                try {
                    JSONObject property = new JSONObject(page.property);
                    return property.optInt("voice_duration");
                } catch (JSONException e) {
                    // ignore
                }
            }
            return 0;
        }

        /**
         * 新增保存附件实体数据
         *
         * @param labels data
         */
        public void insertImageSaveAttachment(NodeLabels labels) {
            // Inserts at once without a thread check. NodeLabels fields are reused as follows:
            // label is the file path, summary the file id, title the extension and note the file
            // name. The size comes from the file on disk at that path.
            PageAttachment entity = new PageAttachment();
            entity.setLocalPageId(page.getId());
            entity.setPageId(page.getPageId());
            entity.helper.setNotebookId(page.getLocalParentId());
            entity.setUserId(page.getUserId());
            entity.helper.setServerNotebookId(page.getParentId());
            File file = new File(labels.getLabel());
            entity.setFileId(labels.getSummary());
            entity.setFileSize((int) file.length());
            entity.setFileExt(labels.getTitle());
            entity.setFileName(labels.getNote());
            entity.setFilePath(labels.getLabel());
            entity.setAttachment(true);
            entity.setVoice(false);
            entity.setModifiedOnCreate();
            WMApplication.getInstance().getDaoSession().getPageAttachmentDao().insert(entity);
        }

        /**
         * 查询并返回增量实体数据。
         */
        public PageDelta queryDeltaEntity() {
            // Returns null for unsaved records. Otherwise it returns the first non-deleted delta
            // row for this user and local page id.
            AppUtils.checkNotMainThread();
            Long localId = page.getId();
            if (localId != null && localId > 0) {
                return WMApplication.getInstance()
                        .getDaoSession().getPageDeltaDao()
                        .queryBuilder()
                        .where(PageDeltaDao.Properties.UserId.eq(page.getUserId()))
                        .where(PageDeltaDao.Properties.LocalPageId.eq(localId))
                        .where(PageDeltaDao.Properties.Deleted.eq(false))
                        .limit(1).unique();
            }
            return null;
        }

        /**
         * Looked up by share id, so records that have never been shared return null without a
         * query.
         */
        public NoteOTEntity queryOtEntity() {
            AppUtils.checkNotMainThread();
            if (TextUtils.isEmpty(page.shareId)) {
                return null;
            }
            return WMApplication.getInstance()
                    .getDaoSession().getNoteOTEntityDao()
                    .queryBuilder()
                    .where(NoteOTEntityDao.Properties.User_id.eq(page.getUserId()))
                    .where(NoteOTEntityDao.Properties.Share_id.eq(page.getShareId()))
                    .where(NoteOTEntityDao.Properties.Is_deleted.eq(false))
                    .limit(1).unique();
        }

        /**
         * Clears the old path first so a stale value cannot survive. "http" previews leave it null
         * because getPreviewPath returns the address itself. Other previews are looked up as a
         * non-deleted attachment file id on this local page.
         */
        public void queryPreviewFilePath() {
            AppUtils.checkNotMainThread();
            this.previewFilePath = null;
            if (!TextUtils.isEmpty(page.getPreview())) {
                if (page.getPreview().startsWith("http")) {
                    // 网络地址，无需查询本地附件
                } else {
                    PageAttachment attachment = WMApplication.getInstance()
                            .getDaoSession().getPageAttachmentDao()
                            .queryBuilder()
                            .where(PageAttachmentDao.Properties.UserId.eq(page.getUserId()))
                            .where(PageAttachmentDao.Properties.LocalPageId.eq(page.getId()))
                            .where(PageAttachmentDao.Properties.FileId.eq(page.getPreview()))
                            .where(PageAttachmentDao.Properties.Deleted.eq(false))
                            .limit(1).unique();
                    if (attachment != null) {
                        previewFilePath = attachment.getFilePath();
                    }
                }
            }
        }

        /**
         * Synchronized on the same monitor that getAttachmentEntities uses when storing its cache,
         * so the next read queries again.
         */
        public synchronized void resetAttachmentEntities() {
            this.attachmentEntities = null;
        }

        public void setAttachmentsForUpdate(List<PageAttachment> attachmentsForUpdate) {
            // Throws NullPointerException on null; clearing is not possible through this setter.
            this.attachmentsForUpdate = Objects.requireNonNull(attachmentsForUpdate);
        }

        /**
         * Null is stored as "", so getDateTime never returns null.
         */
        public void setDateTime(String dateTime) {
            if (dateTime == null) {
                this.dateTime = "";
            } else {
                this.dateTime = dateTime;
            }
        }

        public boolean isVoiceShort() {
            return page.type == TYPE_VOICE_SHORTHAND;
        }

        public void setVoiceShort(boolean voiceShort) {
            this.page.setType(voiceShort ? TYPE_VOICE_SHORTHAND : TYPE_TEXT);
        }

        /**
         * The local id must already exist, or requireNonNull throws before anything is built.
         * Unlike the single overload, it also copies the page UUID and checks the thread, and all
         * rows go in through one insertInTx call.
         */
        public void insertImageSaveAttachment(List<NodeLabels> labelsList) {
            AppUtils.checkNotMainThread();
            Objects.requireNonNull(page.getId());
            List<PageAttachment> list = new ArrayList<>(labelsList.size());
            for (NodeLabels labels : labelsList) {
                PageAttachment entity = new PageAttachment();
                entity.setLocalPageId(page.getId());
                entity.setPageId(page.getPageId());
                entity.helper.setNotebookId(page.getLocalParentId());
                entity.setUserId(page.getUserId());
                entity.helper.setServerNotebookId(page.getParentId());
                entity.setPageUuid(page.getUuid());
                File file = new File(labels.getLabel());
                entity.setFileId(labels.getSummary());
                entity.setFileSize((int) file.length());
                entity.setFileExt(labels.getTitle());
                entity.setFileName(labels.getNote());
                entity.setFilePath(labels.getLabel());
                entity.setAttachment(true);
                entity.setVoice(false);
                entity.setModifiedOnCreate();
                list.add(entity);
            }
            WMApplication.getInstance().getDaoSession().getPageAttachmentDao().insertInTx(list);
        }

        /**
         * Same rule as TextUtils.isEmpty: null and "" both count as empty.
         */
        private boolean isEmpty(String text) {
            if (text == null) {
                return true;
            } else {
                return text.isEmpty();
            }
        }


        /**
         * Only PERMISSION_READ_ONLY blocks editing; manage, read-write and the default 0 all allow
         * it.
         */
        public boolean canEdit() {
            return page.permission != Page.PERMISSION_READ_ONLY;
        }

        public void clearContent() {
            this.content = null;
        }

        public List<PageAttachment> getAttachmentsForUpdate() {
            return attachmentsForUpdate;
        }

        public PageText getContent() {
            return content;
        }

        public String getDateTime() {
            return dateTime;
        }

        public Page getParent() {
            return parent;
        }

        public String getPreviewFilePath() {
            return previewFilePath;
        }

        public CharSequence getSearchSubtitle() {
            return searchSubtitle;
        }

        public CharSequence getSearchTitle() {
            return searchTitle;
        }

        public PageAttachment getVoiceAttachment() {
            return voiceAttachment;
        }

        /**
         * Same test as Page.hasTag, written with the local isEmpty helper.
         */
        public boolean hasTag() {
            return !isEmpty(page.tagIds) || !isEmpty(page.localTagIds);
        }

        public boolean isChecked() {
            return checked;
        }

        public boolean isTypeNormal() {
            return page.type == TYPE_TEXT;
        }

        public boolean isVoice() {
            return page.type == TYPE_VOICE;
        }

        /**
         * Throws NullPointerException when no content has been set or after clearContent.
         */
        public PageText requireContent() {
            return Objects.requireNonNull(content);
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setContent(PageText content) {
            this.content = content;
        }

        public void setParent(Page parent) {
            this.parent = parent;
        }

        public void setSearchSubtitle(CharSequence searchSubtitle) {
            this.searchSubtitle = searchSubtitle;
        }

        public void setSearchTitle(CharSequence searchTitle) {
            this.searchTitle = searchTitle;
        }

        /**
         * Passing false always sets TYPE_TEXT, even if the record was a voice shorthand or
         * outline.
         */
        public void setVoice(boolean voice) {
            this.page.setType(voice ? TYPE_VOICE : TYPE_TEXT);
        }

        public void setVoiceAttachment(PageAttachment voiceAttachment) {
            this.voiceAttachment = voiceAttachment;
        }

        /**
         * Flips the in-memory selection flag, which is never serialized.
         */
        public void toggleChecked() {
            checked = !checked;
        }
    }
}
