/*
 * Holds one note as a row for the local greenDAO store, together with display-only state, and
 * derives values from its fields: type checks, edit permission, tags and editor settings parsed
 * from the JSON in property. The setModified* methods stamp times and the modified flag, then
 * raise the sync manager's pending-note flag through onModuleChange. Attachment rows are built
 * from this note's ids and written through the application-wide DAO session. Lookups for
 * attachments, the preview path, delta and OT records query that same session by user id plus note
 * id or share id. The active-entity calls delete, refresh, update and getCategory only work after
 * __setDaoSession has attached a session.
 */
package cn.cynevik.assistant.android.notes.entity;

import android.text.TextUtils;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.NoteAttachmentEntityDao;
import cn.cynevik.calendar.android.dao.NoteDeltaEntityDao;
import cn.cynevik.calendar.android.dao.NoteDetailDao;
import cn.cynevik.calendar.android.dao.NoteOTEntityDao;

import app.base.util.UserSession;
import app.dao2.DaoSession2;
import app.file.util.DeviceInfo;
import app.mindmap.style.NodeLabels;
import app.note.webbridge.EditorCommands;
import app.sync.SyncManager;
import app.voice.AudioFileUtils;

import annotation.TransientField;
import attachment.AttachmentItem;

import files.FileExtensions;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persisted note entity; fields marked TransientField and the transient fields are not part of the
 * constructor or copy() and exist only for display, caching and DAO wiring.
 */
@Deprecated
public class NoteDetail {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_MARKDOWN = 1;
    public static final int MODE_SOURCE = 2;// source view

    /**
     * Values stored in type; setVoice and setVoiceShort switch between these, and isTypeNormal,
     * isVoice and isVoiceShort compare against them.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_VOICE = 1;// 语音
    public static final int TYPE_VOICE_FLASH = 2;// 语音闪记
    public static final int TYPE_OUTLINE = 5;//大纲样式

    public static final String OUTLINE_MODE_OUTLINE = "outline";
    public static final String OUTLINE_MODE_MIND_MAP = "mind-map";

    private Long id;
    /**
     * Preformatted text for list display, filled by callers through setDateTime; nothing in this
     * class computes it.
     */
    @TransientField
    private String dateTime;// 时间字符串,用于页面显示,不用存数据库
    private Long categoryId;
    /**
     * sid, title and content start as empty strings, so a note built with the no-arg constructor
     * can call getTitle without a null check.
     */
    private String sid = "";
    private String title = "";
    private String content = "";
    private String subTitle;

    /**
     * 格式文本，是一个json对象列表
     */
    private String formatJson;
    /**
     * 是否加星
     */
    private boolean favorite;
    /**
     * 是否加锁
     */
    private boolean lock;
    /**
     * 是否删除
     */
    private boolean delete;
    /**
     * 笔记类型，0普通，1语音 ... etc
     */
    private int type;


    /**
     * 预览文件，id | url
     */
    private String preview;


    /**
     * 是否置顶
     */
    private boolean isToped;
    private boolean isTrash;
    private int textSize;
    /**
     * 附件大小
     */
    private long attachmentSize;
    private long noteSize;
    /**
     * 服务端笔记id
     */
    private long server_id;
    /**
     * 服务端用
     */
    private long modify_id;

    private boolean is_modified;
    private boolean is_dirty;
    /**
     * 用户ID
     */
    private long user_id;

    private int sort;//本地排序
    private boolean is_markdown;
    private Date createTime;
    private Date updateTime;
    private Date deleteTime;
    private Date toppedTime;
    private Date modifyTime;
    private Date lastReadTime;
    private String md_content;
    private long server_notebook_id;

    /**
     * JSON object text; getVoiceDuration, getLineMode, getDirectionMode and getOutlineMode read
     * the keys voice_duration, line_mode, direction_mode and mode from it, and addVoiceAttachment
     * replaces it wholesale.
     */
    private String property;//json

    private boolean is_conflict;
    private boolean is_default;
    //是否有协作关系
    private boolean is_shared;
    private String share_id;
    /**
     * Read as a flag by isShareUpdated, where only the value 1 counts as updated.
     */
    private int share_updated;
    private int share_owner_id;
    /**
     * canEdit treats only the value 1 as read-only; 0, the default, and any other value allow
     * editing.
     */
    private int share_permission;

    private String tagIds;
    private String localTagIds;

    /**
     * copy() always passes false here, so a copy never carries the backup-complete mark of its
     * source.
     */
    private boolean backupComplete; //本地备份完成标识

    @TransientField
    private List<NoteAttachmentEntity> attachmentEntities;

    @TransientField
    private NoteCategory category;

    /**
     * The categoryId that category was last loaded for; getCategory reloads whenever this differs
     * from the current categoryId.
     */
    private transient Long category__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession2 daoSession;

    /** Used for active entity operations. */
    private transient NoteDetailDao myDao;

    /**
     * Set through setImageAttachment, which also moves preview to the first image's file id.
     */
    @TransientField
    private List<NoteAttachmentEntity> imageAttachment; // 本地预览
    @TransientField
    private NoteAttachmentEntity voiceAttachment;
    @TransientField
    private List<AttachmentItem> attachments = new ArrayList<>(); // 富文本中的图片
    /**
     * Local file path of the preview image, cached by queryPreviewFilePath and returned by
     * getPreviewPath in preference to a remote preview.
     */
    @TransientField
    private String previewFilePath; // 预览图路径
    @TransientField
    private boolean checked;
    /**
     * When set, getAdapterTitle shows this (for example a title with highlighted search hits)
     * instead of the plain title.
     */
    @TransientField
    private CharSequence searchTitle;
    @TransientField
    private CharSequence searchSubtitle;

    public NoteDetail() {
    }

    /**
     * Assigns every persisted field in column order, bypassing setTitle and setSubTitle, so stored
     * values are kept without the default title or whitespace cleanup; transient fields keep their
     * initializers.
     */
    public NoteDetail(Long id, Long categoryId, String sid, String title, String content, String subTitle,
                      String formatJson, boolean favorite, boolean lock, boolean delete, int type, String preview,
                      boolean isToped, boolean isTrash, int textSize, long attachmentSize, long noteSize, long server_id,
                      long modify_id, boolean is_modified, boolean is_dirty, long user_id, int sort, boolean is_markdown,
                      Date createTime, Date updateTime, Date deleteTime, Date toppedTime, Date modifyTime,
                      Date lastReadTime, String md_content, long server_notebook_id, String property, boolean is_conflict,
                      boolean is_default, boolean is_shared, String share_id, int share_updated, int share_owner_id,
                      int share_permission, String tagIds, String localTagIds, boolean backupComplete) {
        this.id = id;
        this.categoryId = categoryId;
        this.sid = sid;
        this.title = title;
        this.content = content;
        this.subTitle = subTitle;
        this.formatJson = formatJson;
        this.favorite = favorite;
        this.lock = lock;
        this.delete = delete;
        this.type = type;
        this.preview = preview;
        this.isToped = isToped;
        this.isTrash = isTrash;
        this.textSize = textSize;
        this.attachmentSize = attachmentSize;
        this.noteSize = noteSize;
        this.server_id = server_id;
        this.modify_id = modify_id;
        this.is_modified = is_modified;
        this.is_dirty = is_dirty;
        this.user_id = user_id;
        this.sort = sort;
        this.is_markdown = is_markdown;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.deleteTime = deleteTime;
        this.toppedTime = toppedTime;
        this.modifyTime = modifyTime;
        this.lastReadTime = lastReadTime;
        this.md_content = md_content;
        this.server_notebook_id = server_notebook_id;
        this.property = property;
        this.is_conflict = is_conflict;
        this.is_default = is_default;
        this.is_shared = is_shared;
        this.share_id = share_id;
        this.share_updated = share_updated;
        this.share_owner_id = share_owner_id;
        this.share_permission = share_permission;
        this.tagIds = tagIds;
        this.localTagIds = localTagIds;
        this.backupComplete = backupComplete;
    }

    /**
     * 将普通文本转为json格式的文本
     *
     * @return 格式文本
     */
    public String buildPlainTextJson() {
        // Wraps content as a one-element array; for content "hi" the result is one object with
        // text "hi" and empty paragraph and character objects.
        try {
            JSONArray root = new JSONArray();
            JSONObject textJson = new JSONObject();
            textJson.put("text", content);
            textJson.put("paragraph", new JSONObject());
            textJson.put("character", new JSONObject());
            root.put(textJson);
            return root.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the JSON gives an empty string rather than null.
            return "";
        }
    }

    /**
     * Same test as TextUtils.isEmpty: null and "" both count as empty.
     */
    private boolean isEmpty(String value) {
        if (value == null) return true;
        return value.isEmpty();
    }

    public boolean canEdit() {
        // Editing is refused only for permission 1; every other value, including the unset 0,
        // returns true.
        return share_permission != 1;
    }

    /**
     * 有标签
     *
     * @return 有 / 无
     */
    public boolean hasTag() {
        // True when at least one of tagIds or localTagIds is non-empty; both null or "" gives
        // false.
        return !(isEmpty(tagIds) && isEmpty(localTagIds));
    }

    /**
     * 是否为普通类型
     */
    public boolean isTypeNormal() {
        return type == TYPE_NORMAL;
    }

    /**
     * 是否为语音类型
     */
    public boolean isVoice() {
        return type == TYPE_VOICE;
    }

    /**
     * 是否为语音-闪记
     */
    public boolean isVoiceShort() {
        return type == TYPE_VOICE_FLASH;
    }

    public void setVoice(boolean isVoice) {
        // Passing false always resets type to TYPE_NORMAL, even when the note was TYPE_VOICE_FLASH
        // or TYPE_OUTLINE.
        type = isVoice ? TYPE_VOICE : TYPE_NORMAL;
    }

    public void setVoiceShort(boolean isVoiceShort) {
        // Like setVoice, false resets type to TYPE_NORMAL whatever the previous type was.
        type = isVoiceShort ? TYPE_VOICE_FLASH : TYPE_NORMAL;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getSid() {
        return this.sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTitle() {
        // Trims on read as well, since the constructor can store an untrimmed title.
        return this.title.trim();
    }

    public void setTitle(String title) {
        // Null or empty input stores a fixed default title instead, so a saved note never has a
        // blank title set through here.
        if (TextUtils.isEmpty(title)) {
            this.title = "新建笔记";
        } else {
            // Every run of whitespace, including newlines and tabs, becomes one space before
            // trimming; "  a\n\tb  " becomes "a b".
            this.title = title.replaceAll("\\s+", " ").trim();
        }
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubTitle() {
        // Never returns null: a null subtitle reads as "".
        return this.subTitle == null ? "" : this.subTitle.trim();
    }

    public void setSubTitle(String subTitle) {
        // Keeps null as null, so getSubTitle's "" fallback still applies; other values are
        // trimmed.
        this.subTitle = subTitle == null ? null : subTitle.trim();
    }

    public String getFormatJson() {
        return this.formatJson;
    }

    public void setFormatJson(String formatJson) {
        this.formatJson = formatJson;
    }

    public boolean getFavorite() {
        return this.favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean getLock() {
        return this.lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public boolean getDelete() {
        return this.delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPreview() {
        return this.preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public boolean getIsToped() {
        return this.isToped;
    }

    public void setIsToped(boolean isToped) {
        this.isToped = isToped;
    }

    public boolean getIsTrash() {
        return this.isTrash;
    }

    public void setIsTrash(boolean isTrash) {
        this.isTrash = isTrash;
    }

    public int getTextSize() {
        return this.textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public long getAttachmentSize() {
        return this.attachmentSize;
    }

    public void setAttachmentSize(long attachmentSize) {
        this.attachmentSize = attachmentSize;
    }

    public long getNoteSize() {
        return this.noteSize;
    }

    public void setNoteSize(long noteSize) {
        this.noteSize = noteSize;
    }

    public long getServer_id() {
        return this.server_id;
    }

    public void setServer_id(long server_id) {
        this.server_id = server_id;
    }

    public long getModify_id() {
        return this.modify_id;
    }

    public void setModify_id(long modify_id) {
        this.modify_id = modify_id;
    }

    public boolean getIs_modified() {
        return this.is_modified;
    }

    public void setIs_modified(boolean is_modified) {
        this.is_modified = is_modified;
    }

    public boolean getIs_dirty() {
        return this.is_dirty;
    }

    public void setIs_dirty(boolean is_dirty) {
        this.is_dirty = is_dirty;
    }

    public long getUser_id() {
        return this.user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getSort() {
        return this.sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean getIs_markdown() {
        return this.is_markdown;
    }

    public void setIs_markdown(boolean is_markdown) {
        this.is_markdown = is_markdown;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getDeleteTime() {
        return this.deleteTime;
    }

    public void setDeleteTime(Date deleteTime) {
        this.deleteTime = deleteTime;
    }

    public Date getToppedTime() {
        return this.toppedTime;
    }

    public void setToppedTime(Date toppedTime) {
        this.toppedTime = toppedTime;
    }

    public Date getModifyTime() {
        return this.modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Date getLastReadTime() {
        return this.lastReadTime;
    }

    public void setLastReadTime(Date lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public String getMd_content() {
        return this.md_content;
    }

    public void setMd_content(String md_content) {
        this.md_content = md_content;
    }

    public long getServer_notebook_id() {
        return this.server_notebook_id;
    }

    public void setServer_notebook_id(long server_notebook_id) {
        this.server_notebook_id = server_notebook_id;
    }

    public String getProperty() {
        return this.property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public boolean getIs_conflict() {
        return this.is_conflict;
    }

    public void setIs_conflict(boolean is_conflict) {
        this.is_conflict = is_conflict;
    }

    public boolean getIs_default() {
        return this.is_default;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }

    public boolean getIs_shared() {
        return this.is_shared;
    }

    public void setIs_shared(boolean is_shared) {
        this.is_shared = is_shared;
    }

    public String getShare_id() {
        return this.share_id;
    }

    public void setShare_id(String share_id) {
        this.share_id = share_id;
    }

    public int getShare_updated() {
        return this.share_updated;
    }

    public boolean isShareUpdated() {
        // Only 1 means updated; 0 and any other value give false.
        return this.share_updated == 1;
    }

    public void setShare_updated(int share_updated) {
        this.share_updated = share_updated;
    }

    public int getShare_owner_id() {
        return this.share_owner_id;
    }

    public void setShare_owner_id(int share_owner_id) {
        this.share_owner_id = share_owner_id;
    }

    public int getShare_permission() {
        return this.share_permission;
    }

    public void setShare_permission(int share_permission) {
        this.share_permission = share_permission;
    }

    public String getTagIds() {
        return this.tagIds;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public String getLocalTagIds() {
        return this.localTagIds;
    }

    public void setLocalTagIds(String localTagIds) {
        this.localTagIds = localTagIds;
    }

    public boolean getBackupComplete() {
        return this.backupComplete;
    }

    public void setBackupComplete(boolean backupComplete) {
        this.backupComplete = backupComplete;
    }

    /**
     * 获得语音时长
     */
    public int getVoiceDuration() {
        // Returns 0 when property is empty or is not valid JSON.
        if (!TextUtils.isEmpty(this.property)) {
            try {
                JSONObject jsonObject = new JSONObject(this.property);
                // optInt gives 0 when voice_duration is missing or not numeric, so callers cannot
                // tell a missing duration from a zero-second one.
                return jsonObject.optInt("voice_duration");
            } catch (JSONException ignored) {
            }
        }
        return 0;
    }

    public int getLineMode() {
        if (TextUtils.isEmpty(property)) {
            // With no property the default line mode of the editor is used; malformed JSON and a
            // missing line_mode key fall back to the same value.
            return EditorCommands.LineMode.LINE.getValue();
        }
        try {
            JSONObject jsonObject = new JSONObject(property);
            return jsonObject.optInt("line_mode", EditorCommands.LineMode.LINE.getValue());
        } catch (Exception e) {
            return EditorCommands.LineMode.LINE.getValue();
        }
    }

    public int getDirectionMode() {
        if (TextUtils.isEmpty(property)) {
            // Same fallback pattern as getLineMode: empty property, bad JSON or no direction_mode
            // key all give LEFT_AND_RIGHT.
            return EditorCommands.LayoutDirection.LEFT_AND_RIGHT.getValue();
        }
        try {
            JSONObject jsonObject = new JSONObject(property);
            return jsonObject.optInt("direction_mode", EditorCommands.LayoutDirection.LEFT_AND_RIGHT.getValue());
        } catch (Exception e) {
            return EditorCommands.LayoutDirection.LEFT_AND_RIGHT.getValue();
        }
    }

    public String getOutlineMode() {
        if (TextUtils.isEmpty(property)) {
            // Returns the raw mode string, or "" when property is empty, unparsable or has no mode
            // key.
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(property);
            return jsonObject.optString("mode", "");
        } catch (Exception e) {
            return "";
        }
    }

    public CharSequence getAdapterTitle() {
        // A search-highlighted title wins; otherwise the trimmed plain title is shown.
        return this.searchTitle == null ? getTitle() : this.searchTitle;
    }

    public CharSequence getSearchSubtitle() {
        return this.searchSubtitle;
    }

    public void setSearchSubtitle(CharSequence searchSubtitle) {
        this.searchSubtitle = searchSubtitle;
    }

    public void setSearchTitle(CharSequence searchTitle) {
        this.searchTitle = searchTitle;
    }

    public String getDateTime() {
        return this.dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Flips the list selection state; it is transient and never stored.
     */
    public void toggleChecked() {
        this.checked = !this.checked;
    }

    /**
     * 将附件插入到数据库
     */
    public void insertImageSaveAttachment(NodeLabels nodeLabels) {
        // Builds one attachment row that copies this note's local and server ids and sharing
        // fields, so the attachment follows the note in sync and sharing.
        NoteAttachmentEntity attachmentEntity = new NoteAttachmentEntity();
        attachmentEntity.setNote_id(this.getId());
        attachmentEntity.setNotebook_id(this.getCategoryId());
        attachmentEntity.setSid(this.getSid());
        attachmentEntity.setUser_id((int) this.getUser_id());
        attachmentEntity.setIs_shared(this.getIs_shared());
        attachmentEntity.setShare_id(this.getShare_id());
        attachmentEntity.setShare_owner_id(this.getShare_owner_id());
        attachmentEntity.setServer_note_id(this.getServer_id());
        attachmentEntity.setServer_notebook_id(this.getServer_notebook_id());
        File imageFile = new File(nodeLabels.getLabel());
        attachmentEntity.setFile_id(nodeLabels.getSummary()); // file id
        // The size is read from the file at the label path; a missing file gives a length of 0.
        attachmentEntity.setFile_size((int) imageFile.length());
        attachmentEntity.setFile_ext(nodeLabels.getTitle()); // file ext
        attachmentEntity.setFile_name(nodeLabels.getNote()); // file name
        attachmentEntity.setFile_path(nodeLabels.getLabel()); // file path
        attachmentEntity.setIs_attachment(true);
        attachmentEntity.setIs_voice(false);
        // Stamps the attachment as newly modified before it is written, so it is picked up like
        // other new rows.
        attachmentEntity.setModifiedOnCreate();
        // Writes immediately through the application's DAO session, not through this entity's
        // attached daoSession, so it works on a detached note too.
        WMApplication.getInstance().getDaoSession().getNoteAttachmentEntityDao().insert(attachmentEntity);
    }

    public void insertImageSaveAttachment(List<NodeLabels> nodeLabelsList) {
        // Same row layout as the single-item overload, but all rows are collected first and
        // written in one batch.
        List<NoteAttachmentEntity> attachmentEntityList = new ArrayList<>(nodeLabelsList.size());
        for (NodeLabels nodeLabels : nodeLabelsList) {
            NoteAttachmentEntity attachmentEntity = new NoteAttachmentEntity();
            attachmentEntity.setNote_id(this.getId());
            attachmentEntity.setNotebook_id(this.getCategoryId());
            attachmentEntity.setSid(this.getSid());
            attachmentEntity.setUser_id((int) this.getUser_id());
            attachmentEntity.setIs_shared(this.getIs_shared());
            attachmentEntity.setShare_id(this.getShare_id());
            attachmentEntity.setShare_owner_id(this.getShare_owner_id());
            attachmentEntity.setServer_note_id(this.getServer_id());
            attachmentEntity.setServer_notebook_id(this.getServer_notebook_id());
            File imageFile = new File(nodeLabels.getLabel());
            attachmentEntity.setFile_id(nodeLabels.getSummary()); // file id
            attachmentEntity.setFile_size((int) imageFile.length());
            attachmentEntity.setFile_ext(nodeLabels.getTitle()); // file ext
            attachmentEntity.setFile_name(nodeLabels.getNote()); // file name
            attachmentEntity.setFile_path(nodeLabels.getLabel()); // file path
            attachmentEntity.setIs_attachment(true);
            attachmentEntity.setIs_voice(false);
            attachmentEntity.setModifiedOnCreate();
            attachmentEntityList.add(attachmentEntity);
        }
        // insertInTx writes the whole list in one transaction; an empty input list inserts
        // nothing.
        WMApplication.getInstance().getDaoSession().getNoteAttachmentEntityDao().insertInTx(attachmentEntityList);
    }

    public void setModifiedOnCreate() {
        // One timestamp is shared by every field set here, so modifyTime, updateTime and
        // createTime match exactly on a new note.
        final Date now = new Date();
        this.is_modified = true;
        this.modifyTime = now;
        // createTime and updateTime are set only the first time; calling this again on an existing
        // note moves modifyTime but keeps the creation and update times.
        if (this.createTime == null) {
            this.updateTime = now;
            this.createTime = now;
        }
        // Every create marks notes as pending for the next sync.
        onModuleChange();
    }

    public void setModifiedOnUpdate(boolean updateTime) {
        // Defaults flushSync to true, so the note is always marked modified and queued for sync.
        setModifiedOnUpdate(updateTime, true);
    }

    /**
     * updateTime controls the visible edit time and flushSync controls sync marking; (true, false)
     * moves updateTime only, leaving is_modified, modifyTime and the pending flag untouched.
     */
    public void setModifiedOnUpdate(boolean updateTime, boolean flushSync) {
        final Date now = new Date();
        if (updateTime) {
            this.updateTime = now;
        }
        // Only this branch raises the pending flag, so local-only changes can skip sync.
        if (flushSync) {
            this.is_modified = true;
            this.modifyTime = now;
            onModuleChange();
        }
    }

    public void setModifiedOnDelete(boolean toTrash) {
        // modifyTime and deleteTime share one timestamp so the delete and its sync mark line up.
        final Date now = new Date();
        this.is_modified = true;
        this.modifyTime = now;
        this.deleteTime = now;
        // Moving to trash clears delete and sets isTrash, so the note can still be restored from
        // the trash.
        if (toTrash) {
            this.delete = false;
            this.isTrash = true;
        } else {
            // A permanent delete sets delete and leaves isTrash as it was, so a note removed from
            // the trash keeps isTrash true.
            this.delete = true;
        }
        onModuleChange();
    }

    public void setImageAttachment(List<NoteAttachmentEntity> imageAttachmentList) {
        // Also keeps preview consistent: the first image's file id becomes the preview, and an
        // empty list clears it to null.
        this.imageAttachment = imageAttachmentList;
        // update preview file id
        if (!imageAttachmentList.isEmpty()) {
            this.setPreview(imageAttachmentList.get(0).getFile_id());
        } else {
            this.setPreview(null);
        }
    }

    public void setVoiceAttachment(NoteAttachmentEntity voiceAttachment) {
        this.voiceAttachment = voiceAttachment;
    }

    public List<NoteAttachmentEntity> getImageAttachment() {
        return this.imageAttachment;
    }

    public NoteAttachmentEntity getVoiceAttachment() {
        return this.voiceAttachment;
    }

    /** The pictures of the rich text as the editor last saved them; their sizes make the attachment size. */
    public void setAttachments(List<AttachmentItem> attachments) {
        // Keeps the list and recomputes attachmentSize as the sum of item sizes; three items of
        // 100, 200 and 50 give 350, and an empty list gives 0.
        this.attachments = attachments;
        long size = 0;
        for (AttachmentItem item : attachments) {
            size += item.getSize();
        }
        this.attachmentSize = size;
    }

    public void addVoiceAttachment(File imgFile) {
        // A missing file leaves both voiceAttachment and property unchanged.
        if (imgFile.exists()) {
            NoteAttachmentEntity attachmentEntity = new NoteAttachmentEntity();
            // Ids come from the current user session, not from this note, and no note or notebook
            // id is set; the entity is only held in voiceAttachment, not inserted.
            attachmentEntity.setSid(UserSession.getAppToken());
            attachmentEntity.setUser_id(UserSession.getUserIdInt());
            attachmentEntity.setIs_voice(true);
            attachmentEntity.setFile_path(imgFile.getAbsolutePath());
            attachmentEntity.setFile_name(imgFile.getName()); // file name
            attachmentEntity.setFile_ext(FileExtensions.getExtension(imgFile.getName())); // file ext
            attachmentEntity.setFile_size((int) imgFile.length());
            attachmentEntity.setFile_id(DeviceInfo.generateFileId()); // file id
            // Replaces any previous voice attachment held by this note.
            this.voiceAttachment = attachmentEntity;
            try {
                JSONObject jsonObject = new JSONObject();
                int duration = AudioFileUtils.getAudioDurationSeconds(imgFile);
                jsonObject.put("voice_duration", duration);
                // property is overwritten with a new object holding only voice_duration, so keys
                // such as line_mode, direction_mode and mode are dropped.
                this.setProperty(jsonObject.toString());
            } catch (JSONException e) {
            }
        }
    }

    /**
     * 查找preview file path
     */
    public String queryPreviewFilePath() {
        // Clears the cache first, so a failed or skipped lookup leaves previewFilePath null
        // instead of a stale path.
        this.previewFilePath = null;
        if (!TextUtils.isEmpty(this.preview)) {
            // Values starting with "http" are remote previews and need no database lookup;
            // anything else is treated as a file id of this note's attachments.
            if (!this.preview.startsWith("http")) {
                NoteAttachmentEntity pre = WMApplication.getInstance().getDaoSession().getNoteAttachmentEntityDao().queryBuilder()
                        .where(NoteAttachmentEntityDao.Properties.User_id.eq(this.user_id))
                        .where(NoteAttachmentEntityDao.Properties.Note_id.eq(this.id))
                        .where(NoteAttachmentEntityDao.Properties.File_id.eq(this.preview))
                        .where(NoteAttachmentEntityDao.Properties.Is_deleted.eq(false))
                        .limit(1).unique();
                // Only a live, not-deleted attachment of this user and note with that file id
                // provides a path.
                if (pre != null) {
                    this.previewFilePath = pre.getFile_path();
                }
            }
        }
        return this.previewFilePath;
    }

    /**
     * 获取预览路径（本地文件路径或网络链接）
     */
    public String getPreviewPath() {
        // Relies on queryPreviewFilePath having run first: without it a local file-id preview has
        // no cached path and the method returns "".
        if (!TextUtils.isEmpty(preview)) {
            // A cached local path wins over the stored value; an http preview is returned as-is,
            // and any other case gives "".
            if (!TextUtils.isEmpty(this.previewFilePath)) {
                return this.previewFilePath;
            } else if (this.preview.startsWith("http")) {
                return this.preview;
            }
        }
        return "";
    }

    public NoteDeltaEntity queryDeltaEntity() {
        Long noteId = this.getId();
        // A null or non-positive id means the note is not stored yet, so no delta row can belong
        // to it.
        if (noteId == null || noteId <= 0) {
            return null;
        }
        return WMApplication.getInstance().getDaoSession().getNoteDeltaEntityDao().queryBuilder()
                .where(NoteDeltaEntityDao.Properties.User_id.eq(this.getUser_id()))
                .where(NoteDeltaEntityDao.Properties.Note_id.eq(noteId))
                .where(NoteDeltaEntityDao.Properties.Is_deleted.eq(false)).limit(1).unique();
    }

    public NoteOTEntity queryOtEntity() {
        // OT rows are keyed by share id, so a note without one has none to find.
        if (TextUtils.isEmpty(this.share_id)) return null;
        return WMApplication.getInstance().getDaoSession().getNoteOTEntityDao().queryBuilder()
                .where(NoteOTEntityDao.Properties.User_id.eq(this.getUser_id()))
                .where(NoteOTEntityDao.Properties.Share_id.eq(this.getShare_id()))
                .where(NoteOTEntityDao.Properties.Is_deleted.eq(false)).limit(1).unique();
    }

    public void setServerIDs(NoteDetail detail) {
        // Copies only server-side identity and sharing fields from another copy of the note; a
        // null argument changes nothing, and the modified flags and times stay as they are.
        if (detail != null) {
            this.setServer_id(detail.getServer_id());
            this.setServer_notebook_id(detail.getServer_notebook_id());
            this.setModify_id(detail.getModify_id());
            this.setIs_shared(detail.getIs_shared());
            this.setShare_id(detail.getShare_id());
            this.setShare_owner_id(detail.getShare_owner_id());
            this.setShare_permission(detail.getShare_permission());
        }
    }

    public NoteDetail copy() {
        // Date objects are passed by reference, so the copy and the original share the same Date
        // instances; transient state such as attachments and search titles is not carried over.
        return new NoteDetail(this.id, this.categoryId, this.sid, this.title, this.content, this.subTitle,
                this.formatJson, this.favorite, this.lock, this.delete, this.type, this.preview,
                this.isToped, this.isTrash, this.textSize, this.attachmentSize, this.noteSize, this.server_id,
                this.modify_id, this.is_modified, this.is_dirty, this.user_id, this.sort, this.is_markdown,
                this.createTime, this.updateTime, this.deleteTime, this.toppedTime, this.modifyTime,
                this.lastReadTime, this.md_content, this.server_notebook_id, this.property, this.is_conflict,
                this.is_default, this.is_shared, this.share_id, this.share_updated, this.share_owner_id,
                this.share_permission, this.tagIds, this.localTagIds, false);
    }

    /**
     * 按文件id查找附件，第一个参数不参与查找
     */
    public NoteAttachmentEntity findAttachment(String sid, String fileId) {
        // An empty file id never matches, so it returns null without loading attachments.
        if (TextUtils.isEmpty(fileId)) {
            return null;
        }
        // May trigger the lazy database load of this note's attachments.
        List<NoteAttachmentEntity> attachmentEntities = getAttachmentEntities();
        if (attachmentEntities != null && !attachmentEntities.isEmpty()) {
            for (NoteAttachmentEntity attachmentEntity : attachmentEntities) {
                if (fileId.equals(attachmentEntity.getFile_id())) {
                    return attachmentEntity;
                }
            }
        }
        return null;
    }

    /**
     * To-Many Relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted,
     * make changes to the target entity.
     */
    public List<NoteAttachmentEntity> getAttachmentEntities() {
        // The query runs outside the lock, and only the first thread to enter the synchronized
        // block stores its list; a later result is discarded so all callers see one list.
        if (attachmentEntities == null) {
            List<NoteAttachmentEntity> attachmentEntitiesNew = WMApplication.getInstance().getDaoSession().getNoteAttachmentEntityDao().queryBuilder()
                    .where(NoteAttachmentEntityDao.Properties.User_id.eq(this.user_id))
                    .where(NoteAttachmentEntityDao.Properties.Note_id.eq(this.id))
                    .list();
            // Unlike getCategory, this relation uses the application's DAO session and works on a
            // detached note.
            synchronized (this) {
                if (attachmentEntities == null) {
                    attachmentEntities = attachmentEntitiesNew;
                }
            }
        }
        return attachmentEntities;
    }

    public synchronized void resetAttachmentEntities() {
        // The next getAttachmentEntities call queries the database again and picks up inserts made
        // since the last load.
        attachmentEntities = null;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public NoteCategory getCategory() {
        Long __key = this.categoryId;
        // Reloads on first use and whenever categoryId has changed since the last load.
        if (category__resolvedKey == null || !category__resolvedKey.equals(__key)) {
            final DaoSession2 daoSession = this.daoSession;
            if (daoSession == null) {
                // Needs the session set by __setDaoSession; a note built by hand and never
                // attached throws here.
                throw new DaoException("Entity is detached from DAO context");
            }
            // A key with no matching row stores null as the category.
            NoteCategory categoryNew = daoSession.getNoteCategoryDao().load(__key);
            synchronized (this) {
                category = categoryNew;
                category__resolvedKey = __key;
            }
        }
        return category;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void setCategory(NoteCategory category) {
        synchronized (this) {
            this.category = category;
            // Keeps categoryId and the resolved key in step with the new category, so getCategory
            // returns it without another load; null clears both.
            categoryId = category == null ? null : category.getId();
            category__resolvedKey = categoryId;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an
     * entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so update, refresh and delete need an attached
        // entity.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an
     * entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an
     * entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession2 daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity by clearing both daoSession and myDao.
        myDao = daoSession != null ? daoSession.getNoteDetailDao() : null;
    }

    private void onModuleChange() {
        // Only marks that notes have pending changes; the sync manager decides when to run.
        SyncManager.getInstance().getPendingFlags().setNotePending(true);
    }
}
