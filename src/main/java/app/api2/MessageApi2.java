package app.api2;

import cn.cynevik.calendar.android.api.gson.MsgClearChannelHistoriesResult;
import cn.cynevik.calendar.android.api.gson.MsgCreateChannelResult;
import cn.cynevik.calendar.android.api.gson.MsgGetHistoriesResult;
import cn.cynevik.calendar.android.api.gson.MsgPullDialogListResult;
import cn.cynevik.calendar.android.api.gson.MsgRequestAcceptCopyNote;
import cn.cynevik.calendar.android.api.gson.MsgRequestAcceptShareNote;
import cn.cynevik.calendar.android.api.gson.MsgRequestClearChannelHistories;
import cn.cynevik.calendar.android.api.gson.MsgRequestCreateChannel;
import cn.cynevik.calendar.android.api.gson.MsgRequestDeleteDialog;
import cn.cynevik.calendar.android.api.gson.MsgRequestDeleteHistories;
import cn.cynevik.calendar.android.api.gson.MsgRequestForward;
import cn.cynevik.calendar.android.api.gson.MsgRequestGetSystems;
import cn.cynevik.calendar.android.api.gson.MsgRequestPullDialogList;
import cn.cynevik.calendar.android.api.gson.MsgRequestPullHistoryList;
import cn.cynevik.calendar.android.api.gson.MsgRequestPushRegister;
import cn.cynevik.calendar.android.api.gson.MsgRequestRecall;
import cn.cynevik.calendar.android.api.gson.MsgRequestReport;
import cn.cynevik.calendar.android.api.gson.MsgRequestSecretChannelHistories;
import cn.cynevik.calendar.android.api.gson.MsgRequestSendMessage;
import cn.cynevik.calendar.android.api.gson.MsgRequestSendNote;
import cn.cynevik.calendar.android.api.gson.MsgRequestSetRead;
import cn.cynevik.calendar.android.api.gson.MsgRequestShareNote;
import cn.cynevik.calendar.android.api.gson.MsgRequestTyping;
import cn.cynevik.calendar.android.api.gson.MsgSendMessageResult;
import cn.cynevik.calendar.android.api.gson.MsgSystemListResult;
import cn.cynevik.calendar.android.api.gson.UserWmIDInfoResult;

import app.base2.ApiResult;

import us.b_2;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Every URL here is absolute, so the Retrofit base URL has no effect and each host is edited per
 * method. All calls except getUserWmIdInfo post a JSON body with explicit Content-Type and Accept
 * headers. getUserWmIdInfo is a plain GET on the passport host with no body and no such headers.
 */
public interface MessageApi2 {

    // AppProfile
    @GET("https://passport.calendar.example/api/android/1.0/users/wmid/info")
    b_2<UserWmIDInfoResult> getUserWmIdInfo();

    // Messages

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.getSystems")
    b_2<MsgSystemListResult> getSystems(@Body MsgRequestGetSystems body);

    // Dialogs

    // 获取/同步会话列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.getDialogs")
    b_2<MsgPullDialogListResult> getDialogs(@Body MsgRequestPullDialogList body);

    // 删除会话
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.deleteDialog")
    b_2<ApiResult> deleteDialog(@Body MsgRequestDeleteDialog body);


    // Channels

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/channels.createDirectChannel")
    b_2<MsgCreateChannelResult> createDirectChannel(@Body MsgRequestCreateChannel body);


    // Messages

    // 消息发送
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.sendMessage")
    b_2<MsgSendMessageResult> sendMessage(@Body MsgRequestSendMessage body);

    // 标记消息已读
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.setMessageRead")
    b_2<ApiResult> setMessageRead(@Body MsgRequestSetRead body);

    // 拉取消息纪录列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.getChannelHistories")
    b_2<MsgGetHistoriesResult> getChannelHistories(@Body MsgRequestPullHistoryList body);


    // 清空消息历史
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.clearChannelHistories")
    b_2<MsgClearChannelHistoriesResult> clearChannelHistories(@Body MsgRequestClearChannelHistories body);

    // 删除消息
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.deleteHistories")
    b_2<ApiResult> deleteHistories(@Body MsgRequestDeleteHistories body);

    // 消息转发
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.forward")
    b_2<ApiResult> forwardMessage(@Body MsgRequestForward body);


    // 消息纪录撤回
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.recall")
    b_2<ApiResult> recallMessage(@Body MsgRequestRecall body);

    // 分享消息
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.sendShareNote")
    b_2<ApiResult> sendShareNote(@Body MsgRequestShareNote body);

    // 分享消息接收
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.acceptShareNote")
    b_2<ApiResult> acceptShareNote(@Body MsgRequestAcceptShareNote body);

    // 分享消息拒绝
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.refuseShareNote")
    b_2<ApiResult> refuseShareNote(@Body MsgRequestAcceptShareNote body);

    // 复制笔记接收
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.acceptCopyNote")
    b_2<ApiResult> acceptCopyNote(@Body MsgRequestAcceptCopyNote body);

    // 复制笔记
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.copyNote")
    b_2<ApiResult> copyNote(@Body MsgRequestSendNote body);

    // Private Channels

    // 私密聊天消息发送
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.sendSecretMessage")
    b_2<MsgSendMessageResult> sendSecretMessage(@Body MsgRequestSendMessage body);

    // 获取私密聊天记录
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.getSecretChannelHistories")
    b_2<MsgGetHistoriesResult> getSecretChannelHistories(@Body MsgRequestSecretChannelHistories body);

    // 私密消息标记已读
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.setSecretMessageRead")
    b_2<ApiResult> setSecretMessageRead(@Body MsgRequestSetRead body);

    // Typing

    // 发送输入状态
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.typing")
    b_2<ApiResult> sendTyping(@Body MsgRequestTyping body);


    // Report
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/report")
    b_2<ApiResult> report(@Body MsgRequestReport body);

    // 上报push注册或反注册
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/push.register")
    b_2<ApiResult> registerPush(@Body MsgRequestPushRegister body);

    /**
     * This takes the same MsgRequestPushRegister body as registerPush, and only the path differs.
     * Callers must pick the method, not a field in the body, to choose between registering and
     * unregistering. Swapping the two paths silently inverts the meaning. Both return ApiResult,
     * so the response alone does not show which one ran.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/push.unregister")
    b_2<ApiResult> unregisterPush(@Body MsgRequestPushRegister body);

}
