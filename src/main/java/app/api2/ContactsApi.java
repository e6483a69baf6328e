/*
 * Declares contact endpoints as a Retrofit service interface: contact requests (list, send,
 * accept, reject), the contact list, aliases, the blacklist, stranger search and stranger
 * preferences, plus one endpoint that clears a request count. Every method POSTs its single @Body
 * argument as JSON to an absolute URL on one host, so the Retrofit instance's base URL plays no
 * part. Each returns an unexecuted Call, and nothing is sent until the caller executes or enqueues
 * it. A Retrofit Call can run only once, so a retry needs clone().
 */
package app.api2;

import cn.cynevik.calendar.android.api.gson.ContactsAddContactRequestResult;
import cn.cynevik.calendar.android.api.gson.ContactsPullBlacklistResult;
import cn.cynevik.calendar.android.api.gson.ContactsPullContactListResult;
import cn.cynevik.calendar.android.api.gson.ContactsPullContactRequestListResult;
import cn.cynevik.calendar.android.api.gson.ContactsRequestAcceptContact;
import cn.cynevik.calendar.android.api.gson.ContactsRequestAddBlacklist;
import cn.cynevik.calendar.android.api.gson.ContactsRequestAddContact;
import cn.cynevik.calendar.android.api.gson.ContactsRequestDeleteContacts;
import cn.cynevik.calendar.android.api.gson.ContactsRequestPullBlacklist;
import cn.cynevik.calendar.android.api.gson.ContactsRequestPullContactList;
import cn.cynevik.calendar.android.api.gson.ContactsRequestPullContactRequestList;
import cn.cynevik.calendar.android.api.gson.ContactsRequestRejectContact;
import cn.cynevik.calendar.android.api.gson.ContactsRequestRemoveBlacklist;
import cn.cynevik.calendar.android.api.gson.ContactsRequestSearchStrangerUser;
import cn.cynevik.calendar.android.api.gson.ContactsRequestSetContactAlias;
import cn.cynevik.calendar.android.api.gson.ContactsRequestSetStrangerPreference;
import cn.cynevik.calendar.android.api.gson.ContactsSearchStrangerUserResult;
import cn.cynevik.calendar.android.api.gson.ContactsSetStrangerPreferenceResult;
import cn.cynevik.calendar.android.api.gson.MsgClearRequestCount;

import app.base2.ApiResult;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ContactsApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.example/api/v1/contacts.pullContactRequestList")
    Call<ContactsPullContactRequestListResult> pullContactRequestList(@Body ContactsRequestPullContactRequestList params);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.example/api/v1/contacts.pullBlacklist")
    Call<ContactsPullBlacklistResult> pullBlacklist(@Body ContactsRequestPullBlacklist params);

    /**
     * Methods typed Call<ApiResult> get back only the shared result wrapper, with no
     * endpoint-specific payload. These are delete, blacklist add and remove, accept, reject, alias
     * and request-count clear.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.example/api/v1/contacts.deleteContacts")
    Call<ApiResult> deleteContacts(@Body ContactsRequestDeleteContacts params);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.example/api/v1/contacts.setStrangerPreference")
    Call<ContactsSetStrangerPreferenceResult> setStrangerPreference(@Body ContactsRequestSetStrangerPreference params);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.example/api/v1/contacts.removeBlacklist")
    Call<ApiResult> removeBlacklist(@Body ContactsRequestRemoveBlacklist params);

    /**
     * Unlike its neighbours, this posts to the messages namespace rather than contacts, yet it is
     * called through this interface.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.example/api/v1/messages.clearRequestCount")
    Call<ApiResult> clearRequestCount(@Body MsgClearRequestCount params);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.example/api/v1/contacts.acceptContactRequest")
    Call<ApiResult> acceptContactRequest(@Body ContactsRequestAcceptContact params);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.example/api/v1/contacts.searchStrangerUser")
    Call<ContactsSearchStrangerUserResult> searchStrangerUser(@Body ContactsRequestSearchStrangerUser params);

    /**
     * Sending a contact request returns its own result type, whereas accepting or rejecting one
     * returns only ApiResult.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.example/api/v1/contacts.addContactRequest")
    Call<ContactsAddContactRequestResult> addContactRequest(@Body ContactsRequestAddContact params);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.example/api/v1/contacts.addBlacklist")
    Call<ApiResult> addBlacklist(@Body ContactsRequestAddBlacklist params);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.example/api/v1/contacts.rejectContactRequest")
    Call<ApiResult> rejectContactRequest(@Body ContactsRequestRejectContact params);

    /**
     * pullContactList and pullContactRequestList are separate endpoints with separate request and
     * result types; neither shares a parameter object with the other.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.example/api/v1/contacts.pullContactList")
    Call<ContactsPullContactListResult> pullContactList(@Body ContactsRequestPullContactList params);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.example/api/v1/contacts.setContactAlias")
    Call<ApiResult> setContactAlias(@Body ContactsRequestSetContactAlias params);
}
