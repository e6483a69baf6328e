package cn.cynevik.calendar.android.api.gson;

/**
 * 系统消息已读、未读、删除共用的请求体；调用方只把它原样交给接口，不读写任何字段。
 */
public class MsgRequestOptSystems {
}
