/*
 * Hosts a web page that shows a note's history and exposes a JsBridge to the page under the name
 * "appApi". The page URL is either the one passed in the arguments or one built from recoverUrl
 * with the user id, page id and conflict flag. Bridge callbacks that touch views move to the UI
 * thread through runOnUiThread. Database work, such as resetting a page delta or listing
 * attachments, runs on the RxJava io scheduler and delivers its results on the main thread. A
 * finished recovery or a close-all request posts a HistoryRecoverEvent, which any registered
 * instance of this fragment handles by finishing its activity.
 */
package app.notes.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.base.util.UserSession;
import app.dialog3.CustomAlertDialog;
import app.language.ThemeAttrs;
import app.note.event.HistoryRecoverEvent;
import app.note.event.HistoryRefreshEvent;
import app.note.webbridge.EditorUrls;
import app.note.webbridge.PageWebBridge;
import app.prefs.AppSettings;
import app.sync.NoteSyncHelper;
import app.sync.SyncType;
import app.util.DeviceUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.activity.NoteHistoryPageActivity;
import cn.cynevik.assistant.android.notes.entity.NoteOTEntity;
import cn.cynevik.assistant.android.notes.entity.PageAttachment;
import cn.cynevik.assistant.android.notes.entity.PageDelta;
import cn.cynevik.calendar.android.base.BaseWebFragment;
import cn.cynevik.calendar.android.dao.NoteOTEntityDao;
import cn.cynevik.calendar.android.dao.PageAttachmentDao;
import cn.cynevik.calendar.android.dao.PageDeltaDao;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.AbstractDao;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteHistoryFragment extends BaseWebFragment {
    /**
     * The bridge is an inner class instance, so its callbacks read and change this fragment's
     * isConflict and theme and use its web view.
     */
    private final PageWebBridge bridge = new JsBridge();

    private long noteId;
    private long pageId;
    private boolean isConflict;
    private String url;
    /**
     * Starts as "light" and only ever becomes "dark". sendAppInfo turns it into the darkmode flag
     * sent to the page.
     */
    private String theme = "light";

    /**
     * Adds the query parameters to the recover URL. For example, pageId 12 with isConflict true
     * gives ...?user_id=<app user id>&page_id=12&is_conflict=1.
     */
    private String buildUrl() {
        StringBuilder sb = new StringBuilder(new EditorUrls().recoverUrl());
        sb.append("?");
        sb.append("user_id=").append(UserSession.getAppUserId()).append("&");
        sb.append("page_id=").append(pageId).append("&");
        sb.append("is_conflict=").append(isConflict ? 1 : 0);
        return sb.toString();
    }

    /**
     * An attachment with no storage id gets an empty path instead of a preview URL.
     */
    private String getAttachmentUrl(PageAttachment it) {
        if (TextUtils.isEmpty(it.getStorageId())) {
            return "";
        }
        return NoteSyncHelper.INSTANCE.pagePreviewUrl(
                it.getStorageId(), it.getStorageBucket(),
                it.getStorageType(), it.getFileExt(),
                SyncType.ATTACHMENT_FETCH.getCode(), "m");

    }

    /**
     * The keys "id", "sid", "ext" and "url" must match the reads in onCreate.
     */
    public static NoteHistoryFragment newInstance(long noteId, long pageId, boolean isConflict, String url) {
        NoteHistoryFragment fragment = new NoteHistoryFragment();
        Bundle args = new Bundle();
        args.putLong("id", noteId);
        args.putLong("sid", pageId);
        args.putBoolean("ext", isConflict);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in onActivityCreated, so a destroyed view no longer
        // receives recover events.
        EventBusHelper.unregisterSafely(this);
    }

    @Override
    protected void registerJsBridge() {
        super.registerJsBridge();
        // Page scripts reach the bridge through the global object named appApi.
        getWebView().addJavascriptInterface(bridge, "appApi");
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String url) {
        // Only the dark theme switches to "dark"; other ids leave the current value.
        if (themeAttrs.getThemeId() == AppSettings.THEME_MODE_DARK) {
            theme = "dark";
        }
        return super.handleFragmentResult(themeAttrs, url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteHistoryRecoverEvent(HistoryRecoverEvent event) {
        // The bridge posts this event after a recovery or on close-all; any registered instance
        // finishes its host activity when it arrives.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration comes before the page loads, so recover events triggered by the page are
        // received.
        EventBusHelper.registerSafely(this);
        // A null or empty url argument falls back to the built recover URL.
        if (TextUtils.isEmpty(url)) {
            loadUrl(buildUrl());
        } else {
            loadUrl(url);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before onActivityCreated, so pageId, isConflict and url are set before the page
        // loads. Missing arguments leave 0, false and null, which makes buildUrl send page_id=0.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            noteId = args.getLong("id");
            pageId = args.getLong("sid");
            isConflict = args.getBoolean("ext");
            url = args.getString("url");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_history;
    }

    /**
     * Receives calls from the history page. Replies go back through callJavascript using the
     * callback id the page supplied.
     */
    public class JsBridge extends PageWebBridge {


        @Override
        public void onOpenPage(String url) {
            // requireActivity throws if the fragment is no longer attached.
            requireActivity().runOnUiThread(() -> openHistoryPage(url));
        }

        @Override
        public void onClosePage() {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public void onCloseAllPages() {
            // The activity is not finished here directly; the posted event is handled by
            // onNoteHistoryRecoverEvent in every registered instance.
            EventBusHelper.postEvent(new HistoryRecoverEvent());
        }

        @Override
        public void onClearConflict(String empty) {
            // Only the local flag changes, and it can only go from true to false; nothing is sent
            // back to the page.
            if (!isConflict) return;
            isConflict = false;
        }

        @Override
        public void onRecoverNote(String json) {
            // Empty input is treated as a recovery with nothing to write and posts the same two
            // events as a successful one.
            if (TextUtils.isEmpty(json)) {
                EventBusHelper.postEvent(new HistoryRefreshEvent());
                EventBusHelper.postEvent(new HistoryRecoverEvent());
                return;
            }
            // resetNoteDelta runs off the main thread. Its result goes to onRecoverSuccess, and
            // any exception goes to onRecoverError, which shows the message as an error toast.
            io.reactivex.Observable.just(json)
                    .map(this::resetNoteDelta)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            this::onRecoverSuccess,
                            this::onRecoverError);
        }

        @Override
        public void onGetNoteFiles(String id, String pageId) {
            // id is the page's callback id and is passed through unchanged as the first element of
            // the result. pageId selects attachments of the current session user.
            io.reactivex.Observable.just(id)
                    .map(it -> {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        final List<PageAttachment> list = WMApplication.getInstance().getDaoSession()
                                .getPageAttachmentDao().queryBuilder()
                                .where(PageAttachmentDao.Properties.UserId.eq(UserSession.getUserIdLong()))
                                .where(PageAttachmentDao.Properties.PageId.eq(pageId))
                                .list();
                        for (PageAttachment attachment : list) {
                            // Voice attachments are left out of the list.
                            if (attachment.getVoice()) continue;
                            JSONObject fileObject = new JSONObject();
                            String fileId = attachment.getFileId();
                            String fileUrl = getAttachmentUrl(attachment);
                            String fileExt = attachment.getFileExt();
                            fileObject.put("file_id", fileId);
                            fileObject.put("path", fileUrl);
                            fileObject.put("ext", fileExt);
                            jsonArray.put(fileObject);
                        }
                        jsonObject.put("files", jsonArray);
                        // The result is {"files":[{"file_id":...,"path":...,"ext":...}, ...]},
                        // paired with the callback id. A JSON failure inside this step goes to
                        // ignoreError, and then the page gets no reply.
                        return new String[]{it, jsonObject.toString()};
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            this::sendFilesResult,
                            this::ignoreError);
        }

        @Override
        public void onGetConfig(String callbackId) {
            requireActivity().runOnUiThread(() -> sendAppInfo(callbackId));
        }

        /**
         * The Boolean is ignored, so a recovery JSON without note_delta also fires both events.
         */
        private void onRecoverSuccess(Boolean aBoolean) throws Exception {
            EventBusHelper.postEvent(new HistoryRefreshEvent());
            EventBusHelper.postEvent(new HistoryRecoverEvent());
        }

        private void onRecoverError(Throwable throwable) throws Exception {
            ToastUtils.showErrorToast(getActivity(), throwable.getMessage());
        }

        private void sendAppInfo(String callbackId) {
            JSONObject jsonObject = new JSONObject();
            try {
                // darkmode is 1 only after the dark theme was applied in handleFragmentResult.
                jsonObject.put("darkmode", "dark".equals(theme) ? 1 : 0);
                jsonObject.put("user_id", UserSession.getUserIdString());
                jsonObject.put("username", WMApplication.getInstance().getPrefs().getUserName());
                jsonObject.put("device_name", DeviceUtils.getBluetoothName());
                jsonObject.put("release", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If a put fails, whatever fields were already added are still sent.
            callJavascript(getWebView(), callbackId, jsonObject.toString());
        }

        @Override
        public void onShowMessage(String status, String message) {
            Activity activity = getActivity();
            if (activity == null) return;
            // Toasts must be shown on the UI thread, and nothing is shown once the fragment is
            // detached.
            activity.runOnUiThread(() -> showResultToast(status, message));
        }

        @Override
        public void onShowConfirm(String message, String callbackId) {
            Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(() -> showConflictDialog(message, callbackId));
        }


        @Override
        public void onOtRecover(String recoverJson) {
            // Expects JSON with client, base, server and page_id. A missing or non-positive
            // page_id stops the update. Malformed JSON and database errors are caught and only
            // printed. Only an existing, non-deleted record for the session user is updated; none
            // is created.
            try {
                JSONObject jsonObject = new JSONObject(recoverJson);
                String client = jsonObject.optString("client");
                String base = jsonObject.optString("base");
                String server = jsonObject.optString("server");
                long noteId = jsonObject.optLong("page_id");
                if (noteId <= 0) return;
                NoteOTEntity entity = (NoteOTEntity) WMApplication.getInstance()
                        .getDaoSession()
                        .getNoteOTEntityDao()
                        .queryBuilder()
                        .where(NoteOTEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                        .where(NoteOTEntityDao.Properties.Note_id.eq(noteId))
                        .where(NoteOTEntityDao.Properties.Is_deleted.eq(false))
                        .limit(1)
                        .unique();
                if (entity != null) {
                    entity.setClient(client);
                    entity.setBase(base);
                    entity.setServer(server);
                    WMApplication.getInstance().getDaoSession().getNoteOTEntityDao().save(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void openHistoryPage(String url) {
            // An empty URL from the page is ignored.
            if (TextUtils.isEmpty(url)) return;
            NoteHistoryPageActivity.startWithUrl(getActivity(), url);
        }

        /**
         * Makes the stored delta match the given server state. The server text is copied into
         * server, base and client, the version goes into both version fields, the changeset is
         * cleared, a fresh uuid is set and modified becomes false. For example,
         * {"note_delta":{"user_id":5,"page_id":"p","server":"S","version":3}} sets row (5, p) to
         * "S"/"S"/"S" with version 3. It returns false only when note_delta is absent, and true
         * even when no row matched. The user id comes from the JSON, not from the session.
         */
        private Boolean resetNoteDelta(String recoverJson) throws Exception {
            JSONObject jsonObject = new JSONObject(recoverJson);
            JSONObject noteDelta = jsonObject.optJSONObject("note_delta");
            if (noteDelta == null) return false;
            int userId = noteDelta.optInt("user_id");
            String pageId = noteDelta.optString("page_id");
            String server = noteDelta.optString("server");
            int version = noteDelta.optInt("version");
            AbstractDao abstractDao = WMApplication.getInstance().getDaoSession().getPageDeltaDao();
            PageDelta pageDelta = (PageDelta) abstractDao.queryBuilder()
                    .where(PageDeltaDao.Properties.UserId.eq(userId))
                    .where(PageDeltaDao.Properties.PageId.eq(pageId))
                    .limit(1)
                    .unique();
            if (pageDelta != null) {
                pageDelta.setServer(server);
                pageDelta.setBase(server);
                pageDelta.setClient(server);
                pageDelta.setVersion((long) version);
                pageDelta.setClientVersion((long) version);
                pageDelta.setChangeset("");
                pageDelta.setUuid(UUID.randomUUID().toString());
                pageDelta.setModified(false);
                abstractDao.update(pageDelta);
            }
            return true;
        }

        private void sendFilesResult(String[] pair) throws Exception {
            callJavascript(getWebView(), pair[0], pair[1]);
        }

        /**
         * Errors from the attachment lookup are dropped, so the page never gets a callback in that
         * case.
         */
        private void ignoreError(Throwable throwable) throws Exception {
        }

        /**
         * The positive button answers the page's confirm with value 1, and onConflictKeepLocal
         * answers with 0.
         */
        private void onConflictUseRemote(String callbackId, DialogInterface dialog, int which) {
            dialog.dismiss();
            try {
                JSONObject object = new JSONObject();
                object.put("value", 1);
                callJavascript(getWebView(), callbackId, object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        private void onConflictKeepLocal(String callbackId, DialogInterface dialog, int which) {
            dialog.dismiss();
            try {
                JSONObject object = new JSONObject();
                object.put("value", 0);
                callJavascript(getWebView(), callbackId, object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void showConflictDialog(String message, String callbackId) {
            // An empty message shows no dialog, so the page's callback is never answered.
            if (TextUtils.isEmpty(message)) return;
            CustomAlertDialog.newBuilder(getActivity())
                    .setMessageText(message)
                    .setPositiveButtonRes(R.string.ok, (dialog, which) -> onConflictUseRemote(callbackId, dialog, which))
                    .setNegativeButtonRes(R.string.cancel, (dialog, which) -> onConflictKeepLocal(callbackId, dialog, which))
                    .makeNonDismissable()
                    .show();
        }

        /**
         * Status "error" shows an error toast, and any status other than "success" or "error"
         * shows a plain toast.
         */
        private void showResultToast(String status, String message) {
            if ("success".equals(status)) {
                ToastUtils.showFailureToast(getActivity(), message);
            } else if ("error".equals(status)) {
                ToastUtils.showErrorToast(getActivity(), message);
            } else {
                ToastUtils.showToast(getActivity(), message);
            }
        }
    }
}
