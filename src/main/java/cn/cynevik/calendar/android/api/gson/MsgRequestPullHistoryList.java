/*
 * Request body for one page of channel_id's messages for owner_id: at most limit of them, starting
 * after local_seq.
 */
package cn.cynevik.calendar.android.api.gson;

/**
 * 从 local_seq 之后分页拉取频道消息。
 */
public class MsgRequestPullHistoryList {

    private final String channel_id;
    private final String owner_id;
    private final long local_seq;
    private final int limit;

    public MsgRequestPullHistoryList(String channelId, String ownerId, long localSeq, int limit) {
        this.channel_id = channelId;
        this.owner_id = ownerId;
        this.local_seq = localSeq;
        this.limit = limit;
    }
}
