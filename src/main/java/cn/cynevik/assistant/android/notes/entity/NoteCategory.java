/*
 * Models one note category record: local and server IDs, a parent link in local and server form,
 * change and deletion flags, timestamps, colour, sort order, and view state (expand, count, level,
 * levelPath). Four reserved IDs (0, -1, -2, -3) mark built-in categories. The static factories
 * build these with the current session token, the user id, a localized name and a fixed sort, and
 * the isXxx predicates test categoryId against the same IDs. The setModifiedOn* methods stamp
 * timestamps, set is_modified and raise the shared note-pending flag in SyncManager. The plain
 * setters change fields without raising that flag.
 */
package cn.cynevik.assistant.android.notes.entity;

import android.text.TextUtils;

import app.base.util.UserSession;
import app.schedule.model.ThemeColors;
import app.sync.SyncManager;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;

import annotation.TransientField;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Deprecated
public class NoteCategory {

    /**
     * Reserved IDs for the built-in categories; the isXxxCategory checks call equals on these
     * constants, so a null categoryId matches none of them.
     */
    public static final Long ALL_CATEGORY_ID = 0L;
    public static final Long FAV_CATEGORY_ID = -1L;
    public static final Long DEL_CATEGORY_ID = -2L;
    public static final Long FLASH_CATEGORY_ID = -3L;

    /**
     * Boxed Long, so it stays null until set; createVoiceShort leaves it null.
     */
    private Long categoryId; // 本地分类ID
    private String name;
    private String sid;
    private long server_id; // 服务端分类Id
    private boolean is_modified;
    private long modify_id;
    private int sort;
    private boolean is_trash;
    private boolean is_deleted;
    private Date createTime;
    private Date updateTime;
    private Date deleteTime;
    private Date modifyTime;
    private long user_id;
    private boolean is_dirty;
    private int colorType;
    /**
     * Parent link; setServerIDs copies only server_pid, so pid must be kept in step by the caller.
     */
    private long pid;
    private long server_pid;
    private boolean backupComplete;

    /**
     * This and the three fields below are view state filled through their setters (setExpand,
     * setCount, setLevel, getLevelPath); the all-fields constructor never sets them.
     */
    @TransientField
    private boolean expand;
    @TransientField
    private int count;
    @TransientField
    private int level;
    @TransientField
    private List<Long> levelPath;

    public NoteCategory() {
    }

    /**
     * Sort is 0 here, against 10007 for flash, 10008 for fav and 10009 for del; the name comes
     * from the app's string resources at call time.
     */
    public static NoteCategory all() {
        NoteCategory cate = new NoteCategory();
        cate.setId(ALL_CATEGORY_ID);
        cate.setSid(UserSession.getAppToken());
        cate.setUser_id(UserSession.getUserIdInt());
        cate.setName(WMApplication.getInstance().getString(R.string.note_category_all));
        cate.setSort(0);
        return cate;
    }

    public static NoteCategory fav() {
        NoteCategory cate = new NoteCategory();
        cate.setId(FAV_CATEGORY_ID);
        cate.setSid(UserSession.getAppToken());
        cate.setUser_id(UserSession.getUserIdInt());
        cate.setName(WMApplication.getInstance().getString(R.string.note_category_fav));
        cate.setSort(10008);
        return cate;
    }

    public static NoteCategory del() {
        NoteCategory cate = new NoteCategory();
        cate.setId(DEL_CATEGORY_ID);
        cate.setSid(UserSession.getAppToken());
        cate.setUser_id(UserSession.getUserIdInt());
        cate.setName(WMApplication.getInstance().getString(R.string.note_category_del));
        cate.setSort(10009);
        return cate;
    }

    public static NoteCategory flash() {
        NoteCategory cate = new NoteCategory();
        cate.setId(FLASH_CATEGORY_ID);
        cate.setSid(UserSession.getAppToken());
        cate.setUser_id(UserSession.getUserIdInt());
        cate.setName(WMApplication.getInstance().getString(R.string.note_category_flash));
        cate.setSort(10007);
        return cate;
    }

    /**
     * Builds an unsaved category named by getNameForVoiceShort, with is_modified true and all
     * three timestamps on the same instant. Unlike setModifiedOnCreate it does not raise the
     * sync-pending flag, and it leaves categoryId null.
     */
    public static NoteCategory createVoiceShort(String sid, long userId) {
        NoteCategory category = new NoteCategory();

        Date date = new Date();
        category.name = getNameForVoiceShort();
        category.sid = sid;
        category.is_modified = true;
        category.createTime = date;
        category.updateTime = date;
        category.modifyTime = date;
        category.user_id = userId;
        category.colorType = 0;

        return category;
    }

    /**
     * Null-safe: a null categoryId returns false because equals is called on the constant.
     */
    public static boolean isAllCategory(Long categoryId) {
        return ALL_CATEGORY_ID.equals(categoryId);
    }

    public static boolean isFavCategory(Long categoryId) {
        return FAV_CATEGORY_ID.equals(categoryId);
    }

    public static boolean isDelCategory(Long categoryId) {
        return DEL_CATEGORY_ID.equals(categoryId);
    }

    public static boolean isFlashCategory(Long cateId) {
        return FLASH_CATEGORY_ID.equals(cateId);
    }

    /**
     * Fixed name shared by createVoiceShort; it does not come from the localized resources the
     * other built-in names use.
     */
    public static String getNameForVoiceShort() {
        return "\u8bed\u97f3\u95ea\u8bb0";
    }

    /**
     * Creates the list lazily, so this never returns null. It returns the field itself, so edits
     * by the caller persist on this object.
     */
    public List<Long> getLevelPath() {
        if (levelPath == null) {
            levelPath = new ArrayList<>();
        }
        return levelPath;
    }

    /**
     * Falls back only when name is null or empty. A reserved ID gets its localized name, for
     * example id -1 with a null name gives note_category_fav, and any other ID gets "unknown". A
     * non-empty name is returned unchanged, even for reserved IDs.
     */
    public String getNameSafe() {
        if (TextUtils.isEmpty(name)) {
            if (isAll()) {
                return WMApplication.getInstance().getString(R.string.note_category_all);
            } else if (isFlash()) {
                return WMApplication.getInstance().getString(R.string.note_category_flash);
            } else if (isFav()) {
                return WMApplication.getInstance().getString(R.string.note_category_fav);
            } else if (isDel()) {
                return WMApplication.getInstance().getString(R.string.note_category_del);
            }
            return "unknown";
        }
        return name;
    }

    /**
     * All three timestamps share one Date instance, so createTime, updateTime and modifyTime start
     * equal.
     */
    public void setModifiedOnCreate() {
        Date date = new Date();
        is_modified = true;
        updateTime = date;
        modifyTime = date;
        createTime = date;

        onModuleChange();
    }

    /**
     * Same as setModifiedOnCreate except that createTime is kept.
     */
    public void setModifiedOnUpdate() {
        Date date = new Date();
        is_modified = true;
        updateTime = date;
        modifyTime = date;

        onModuleChange();
    }

    /**
     * Marks a soft delete. It sets is_deleted, deleteTime and modifyTime, leaves updateTime as it
     * was and does not touch is_trash.
     */
    public void setModifiedOnDelete() {
        Date date = new Date();
        is_modified = true;
        modifyTime = date;
        is_deleted = true;
        deleteTime = date;

        onModuleChange();
    }

    /**
     * A null argument is ignored. Only server_id, modify_id and server_pid are copied; categoryId,
     * pid and the flags stay as they are.
     */
    public void setServerIDs(NoteCategory serverIdObject) {
        if (serverIdObject != null) {
            setServer_id(serverIdObject.getServer_id());
            setModify_id(serverIdObject.getModify_id());
            setServer_pid(serverIdObject.getServer_pid());
        }
    }

    /**
     * Sets a process-wide flag on the SyncManager singleton, not state on this object; every
     * setModifiedOn* method ends here.
     */
    private void onModuleChange() {
        SyncManager.getInstance().getPendingFlags().setNotePending(true);
    }

    /**
     * Assigns every persisted field in declaration order. Date references are stored as given, not
     * copied.
     */
    public NoteCategory(Long categoryId, String name, String sid, long server_id, boolean is_modified, long modify_id, int sort, boolean is_trash, boolean is_deleted, Date createTime, Date updateTime, Date deleteTime, Date modifyTime, long user_id, boolean is_dirty, int colorType, long pid, long server_pid, boolean backupComplete) {
        this.categoryId = categoryId;
        this.name = name;
        this.sid = sid;
        this.server_id = server_id;
        this.is_modified = is_modified;
        this.modify_id = modify_id;
        this.sort = sort;
        this.is_trash = is_trash;
        this.is_deleted = is_deleted;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.deleteTime = deleteTime;
        this.modifyTime = modifyTime;
        this.user_id = user_id;
        this.is_dirty = is_dirty;
        this.colorType = colorType;
        this.pid = pid;
        this.server_pid = server_pid;
        this.backupComplete = backupComplete;
    }

    public boolean getBackupComplete() {
        return this.backupComplete;
    }

    public void setBackupComplete(boolean backupComplete) {
        this.backupComplete = backupComplete;
    }

    /**
     * Resolves colorType through ThemeColors into a colour int; setColorType stores only the type
     * index.
     */
    public int getColor() {
        return ThemeColors.getThemeColor(colorType);
    }

    public int getColorType() {
        return this.colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    public int getCount() {
        return count;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getDeleteTime() {
        return this.deleteTime;
    }

    public void setDeleteTime(Date deleteTime) {
        this.deleteTime = deleteTime;
    }

    public Long getId() {
        return this.categoryId;
    }

    public void setId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public boolean getIs_deleted() {
        return this.is_deleted;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public boolean getIs_dirty() {
        return this.is_dirty;
    }

    public void setIs_dirty(boolean is_dirty) {
        this.is_dirty = is_dirty;
    }

    public boolean getIs_modified() {
        return this.is_modified;
    }

    public void setIs_modified(boolean is_modified) {
        this.is_modified = is_modified;
    }

    public boolean getIs_trash() {
        return this.is_trash;
    }

    public void setIs_trash(boolean is_trash) {
        this.is_trash = is_trash;
    }

    public int getLevel() {
        return level;
    }

    public Date getModifyTime() {
        return this.modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getModify_id() {
        return this.modify_id;
    }

    public void setModify_id(long modify_id) {
        this.modify_id = modify_id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getPid() {
        return this.pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getServer_id() {
        return this.server_id;
    }

    public void setServer_id(long server_id) {
        this.server_id = server_id;
    }

    public long getServer_pid() {
        return this.server_pid;
    }

    public void setServer_pid(long server_pid) {
        this.server_pid = server_pid;
    }

    public String getSid() {
        return this.sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSort() {
        return this.sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public Date getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public long getUser_id() {
        return this.user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isAll() {
        return isAllCategory(categoryId);
    }

    public boolean isFav() {
        return isFavCategory(categoryId);
    }

    public boolean isDel() {
        return isDelCategory(categoryId);
    }

    public boolean isFlash() {
        return isFlashCategory(categoryId);
    }

    /**
     * True when categoryId is any of the four reserved IDs; false for null or any user-created
     * category.
     */
    public boolean isSystemCate() {
        return isAll() || isFav() || isFlash() || isDel();
    }

}
