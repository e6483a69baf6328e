package cn.cynevik.calendar.android.api.gson;

/**
 * 拉取系统消息的请求体；调用方只把它原样交给接口，不读写任何字段。
 */
public class MsgRequestGetSystems {
}
