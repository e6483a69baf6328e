/*
 * Describes the note service for Retrofit with RxJava. Each method returns an Observable that
 * issues its HTTP request when subscribed, once per subscription, and reports a failed request
 * through onError. The first group covers initialization, version checks, update polling and
 * fetching storage IDs and configuration, passing arguments as query parameters. The second group
 * manages shared notes, mostly through form-encoded POSTs whose @Field arguments become the form
 * body. The methods keep no state between them, and a share is addressed by note_id in some calls
 * and by the share_id string in others, so callers need to carry both.
 */
package app.api2;

import cn.cynevik.calendar.android.api.gson.NoteGetShareMemberListResult;
import cn.cynevik.calendar.android.api.gson.NoteOpenShareResult;
import cn.cynevik.calendar.android.api.gson.NoteParseShareLinkResult;
import cn.cynevik.calendar.android.api.gson.NoteSearchShareNoteMemberResult;
import cn.cynevik.calendar.android.api.gson.SyncCheckForUpdatesResult;
import cn.cynevik.calendar.android.api.gson.SyncCheckVersionResult;
import cn.cynevik.calendar.android.api.gson.SyncOSSConfigResult;
import cn.cynevik.calendar.android.api.gson.SyncStorageIdsResult;

import app.base2.ApiResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * All endpoints are absolute, so the base URL of the building Retrofit instance does not matter
 * here. In the form-encoded methods, a null String field is left out of the form rather than sent
 * empty, while int and long fields are always sent. For example, openShareNoteAndAddMembers with
 * email and wm_ids null posts share_owner_id, note_id, share_permission and user_ids only. user_id
 * is an int in most methods but a long in readShareUpdated and cancelShareNote. openShareNote
 * posts to the singular openShareNoteAndAddMember path, not the plural one used by
 * openShareNoteAndAddMembers, and takes type, value, server and data fields instead of recipient
 * lists.
 */
public interface NoteApi {

    /*
     * notes
     * */

    // 初始化
    @GET("https://sapi.calendar.example/api/v1/initialize")
    Observable<ApiResult> initialize(@Query("first_time") long firstTime, @Query("preset_data") int forceInit);

    /**
     * Both arguments travel in the query string and Retrofit URL-encodes them, and a null version
     * or platform drops that parameter from the URL instead of sending it empty. Here the query
     * names match the argument names, unlike initialize above, whose forceInit argument is sent
     * under the query name preset_data.
     */
    @GET("https://sapi.calendar.example/api/v1/checkVersion")
    Observable<SyncCheckVersionResult> checkVersion(@Query("version") String version, @Query("platform") String platform);

    // 检测有新笔记笔记列表
    @GET("https://sapi.calendar.example/api/v1/checkForUpdates")
    Observable<SyncCheckForUpdatesResult> checkForUpdates();


    // 拉取OSS存储ID
    @GET("https://sapi.calendar.example/api/v1/oss/getStorageIds")
    Observable<SyncStorageIdsResult> getOssStorageIds(@Query("len") int len);

    // 拉取OSS配置
    @GET("https://sapi.calendar.example/api/v1/oss/getConfig")
    Observable<SyncOSSConfigResult> getOssConfig();

    /*
     * share notes
     * */


    // 添加共享笔记成员
    @POST("https://sapi.calendar.example/api/v1/note/addShareNoteMember")
    @FormUrlEncoded
    Observable<ApiResult> addShareNoteMember(@Field("share_owner_id") int shareOwnerId, @Field("note_id") long noteId,
                                      @Field("share_permission") int sharePermission, @Field("type") String type,
                                      @Field("value") String value);

    // 开启共享并添加共享笔记成员
    @POST("https://sapi.calendar.example/api/v1/note/openShareNoteAndAddMembers")
    @FormUrlEncoded
    Observable<NoteOpenShareResult> openShareNoteAndAddMembers(@Field("share_owner_id") int shareOwnerId, @Field("note_id") long noteId,
                                                        @Field("share_permission") int sharePermission,
                                                        @Field("email") String email,
                                                        @Field("user_ids") String userIds,
                                                        @Field("wm_ids") String wmIds);

    // 更新笔记成员权限
    @POST("https://sapi.calendar.example/api/v1/note/updateShareNoteMember")
    @FormUrlEncoded
    Observable<ApiResult> updateShareNoteMember(@Field("to_uid") int toUid, @Field("note_id") long noteId,
                                         @Field("share_permission") int sharePermission, @Field("share_id") String shareId);


    // 删除笔记成员
    @POST("https://sapi.calendar.example/api/v1/note/deleteShareNoteMember")
    @FormUrlEncoded
    Observable<ApiResult> deleteShareNoteMember(@Field("to_uids") String toUids, @Field("share_id") String shareId);

    // 获取笔记成员列表
    @GET("https://sapi.calendar.example/api/v1/note/getShareNoteMemberList")
    Observable<NoteGetShareMemberListResult> getShareNoteMemberList(@Query("share_owner_id") int shareOwnerId, @Query("share_id") String shareId);

    // 搜索共享笔记成员
    @POST("https://sapi.calendar.example/api/v1/note/searchShareNoteMember")
    @FormUrlEncoded
    Observable<NoteSearchShareNoteMemberResult> searchShareNoteMember(@Field("share_owner_id") int shareOwnerId, @Field("note_id") long noteId,
                                                               @Field("type") String type,
                                                               @Field("value") String value);


    // 接受共享笔记
    @POST("https://sapi.calendar.example/api/v1/note/acceptShareNote")
    @FormUrlEncoded
    Observable<ApiResult> acceptShareNote(@Field("user_id") int userId, @Field("msg_id") long msgId, @Field("share_id") String shareId, @Field("note_id") long noteId);

    // 拒绝共享笔记
    @POST("https://sapi.calendar.example/api/v1/note/refuseShareNote")
    @FormUrlEncoded
    Observable<ApiResult> refuseShareNote(@Field("user_id") int userId, @Field("msg_id") long msgId, @Field("share_id") String shareId, @Field("note_id") long noteId);

    // 解析共享笔记链接
    @POST("https://sapi.calendar.example/api/v1/note/parseShareNoteLink")
    @FormUrlEncoded
    Observable<NoteParseShareLinkResult> parseShareNoteLink(@Field("user_id") int userId, @Field("share_id") String shareId);

    // 开启共享
    @POST("https://sapi.calendar.example/api/v1/note/openShareNoteAndAddMember")
    @FormUrlEncoded
    Observable<NoteOpenShareResult> openShareNote(@Field("user_id") int userId, @Field("note_id") long noteId,
                                           @Field("share_permission") int sharePermission, @Field("type") String type, @Field("value") String value,
                                           @Field("server") String server, @Field("data") String data);


    // 读取共享笔记通知
    @GET("https://sapi.calendar.example/api/v1/note/readShareUpdated")
    Observable<ApiResult> readShareUpdated(@Query("user_id") long userId, @Query("note_id") long noteId);

    // 取消共享
    @POST("https://sapi.calendar.example/api/v1/note/cancelShareNote")
    @FormUrlEncoded
    Observable<ApiResult> cancelShareNote(@Field("user_id") long userId, @Field("share_id") String shareId);

}
