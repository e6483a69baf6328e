/*
 * Request body for one page of owner_id's dialogs: at most limit entries after version.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 从 version 之后分页拉取会话列表。
 */
public class MsgRequestPullDialogList {

    private final int owner_id;
    private final long version;
    private final int limit;

    public MsgRequestPullDialogList(int ownerId, long version, int limit) {
        this.owner_id = ownerId;
        this.version = version;
        this.limit = limit;
    }
}
