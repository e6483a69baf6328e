/*
 * Declares the Retrofit calls for the messaging service. Most methods post a JSON request object
 * to a fixed absolute endpoint and return an unexecuted Call for the matching result type, and one
 * GET fetches profile info from a different host. Nothing is sent until a caller executes or
 * enqueues the returned Call. The request object becomes the body through whichever converter the
 * Retrofit instance that builds this interface was given. The methods share no state, and several
 * pairs reuse one request type, so changing that type changes what both endpoints receive.
 */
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

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Every path is an absolute URL, so Retrofit resolves it as given and the base URL of the building
 * instance has no effect on where these requests go. Each returned Call is single-use: executing
 * or enqueuing it a second time fails, so a retry needs a clone of the call. sendMessage and
 * sendSecretMessage take the same body and yield the same result. setMessageRead and
 * setSecretMessageRead share MsgRequestSetRead, and acceptShareNote and refuseShareNote both send
 * MsgRequestAcceptShareNote. Most simple actions answer with the base ApiResult rather than a
 * dedicated result type.
 */
public interface MessageApi2 {

    // AppProfile
    @GET("https://passport.calendar.example/api/android/1.0/users/wmid/info")
    Call<UserWmIDInfoResult> getUserWmIdInfo();

    // Messages

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.getSystems")
    Call<MsgSystemListResult> getSystems(@Body MsgRequestGetSystems body);

    // Dialogs

    // 获取/同步会话列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.getDialogs")
    Call<MsgPullDialogListResult> getDialogs(@Body MsgRequestPullDialogList body);

    // 删除会话
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.deleteDialog")
    Call<ApiResult> deleteDialog(@Body MsgRequestDeleteDialog body);


    // Channels

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/channels.createDirectChannel")
    Call<MsgCreateChannelResult> createDirectChannel(@Body MsgRequestCreateChannel body);


    // Messages

    // 消息发送
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.sendMessage")
    Call<MsgSendMessageResult> sendMessage(@Body MsgRequestSendMessage body);

    // 标记消息已读
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.setMessageRead")
    Call<ApiResult> setMessageRead(@Body MsgRequestSetRead body);

    // 拉取消息纪录列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.getChannelHistories")
    Call<MsgGetHistoriesResult> getChannelHistories(@Body MsgRequestPullHistoryList body);


    // 清空消息历史
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.clearChannelHistories")
    Call<MsgClearChannelHistoriesResult> clearChannelHistories(@Body MsgRequestClearChannelHistories body);

    // 删除消息
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.deleteHistories")
    Call<ApiResult> deleteHistories(@Body MsgRequestDeleteHistories body);

    // 消息转发
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.forward")
    Call<ApiResult> forwardMessage(@Body MsgRequestForward body);


    // 消息纪录撤回
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.recall")
    Call<ApiResult> recallMessage(@Body MsgRequestRecall body);

    // 分享消息
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.sendShareNote")
    Call<ApiResult> sendShareNote(@Body MsgRequestShareNote body);

    // 分享消息接收
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.acceptShareNote")
    Call<ApiResult> acceptShareNote(@Body MsgRequestAcceptShareNote body);

    // 分享消息拒绝
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.refuseShareNote")
    Call<ApiResult> refuseShareNote(@Body MsgRequestAcceptShareNote body);

    // 复制笔记接收
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.acceptCopyNote")
    Call<ApiResult> acceptCopyNote(@Body MsgRequestAcceptCopyNote body);

    // 复制笔记
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.copyNote")
    Call<ApiResult> copyNote(@Body MsgRequestSendNote body);

    // Private Channels

    // 私密聊天消息发送
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.sendSecretMessage")
    Call<MsgSendMessageResult> sendSecretMessage(@Body MsgRequestSendMessage body);

    // 获取私密聊天记录
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.getSecretChannelHistories")
    Call<MsgGetHistoriesResult> getSecretChannelHistories(@Body MsgRequestSecretChannelHistories body);

    // 私密消息标记已读
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.setSecretMessageRead")
    Call<ApiResult> setSecretMessageRead(@Body MsgRequestSetRead body);

    // Typing

    // 发送输入状态
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/messages.typing")
    Call<ApiResult> sendTyping(@Body MsgRequestTyping body);


    // Report
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/report")
    Call<ApiResult> report(@Body MsgRequestReport body);

    // 上报push注册或反注册
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/push.register")
    Call<ApiResult> registerPush(@Body MsgRequestPushRegister body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/push.unregister")
    Call<ApiResult> unregisterPush(@Body MsgRequestPushRegister body);

}
