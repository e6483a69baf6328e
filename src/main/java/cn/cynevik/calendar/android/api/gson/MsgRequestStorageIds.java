package cn.cynevik.calendar.android.api.gson;

/**
 * 申请 len 个存储 id。
 */
public class MsgRequestStorageIds {

    private final int len;

    public MsgRequestStorageIds(int len) {
        this.len = len;
    }
}
