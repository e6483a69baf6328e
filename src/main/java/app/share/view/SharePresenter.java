/*
 * Drives the note-sharing screens. Most request methods call one NoteApi endpoint on the io
 * scheduler, switch to the Android main thread and pass the result or error to a private notify
 * method, which forwards it to the matching view interface. The one view given to the constructor
 * goes into every view field whose interface it implements, so one screen can receive several
 * kinds of callback, and the null checks drop the rest. Opening a share first looks the page up in
 * the local greenDAO session. A successful cancel can start a background persist of the local
 * page.
 */
package app.share.view;

import app.api2.NoteApi;
import app.base2.ApiResult;
import app.base2.BasePresenter;
import app.base2.BaseView;
import app.mindmap.style.SyncState;
import app.notes.mvp.PageRepository;
import app.prefs2.AppPreferences;
import app.sync.NoteSyncHelper;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.NoteOTEntity;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageText;
import cn.cynevik.calendar.android.api.gson.NoteGetShareMemberListResult;
import cn.cynevik.calendar.android.api.gson.NoteOpenShareResult;
import cn.cynevik.calendar.android.api.gson.NoteParseShareLinkResult;
import cn.cynevik.calendar.android.api.gson.NoteSearchShareNoteMemberResult;
import cn.cynevik.calendar.android.api.gson.SyncCheckForUpdatesResult;
import cn.cynevik.calendar.android.api.gson.SyncCheckVersionResult;
import cn.cynevik.calendar.android.dao.PageDao;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import app.network.ApiClient;

public class SharePresenter extends BasePresenter {
    /**
     * Built once per presenter from the ApiClient singleton; every server request in this class
     * goes through it.
     */
    private final NoteApi noteApi = ApiClient.getInstance().createAdapterService(NoteApi.class);
    /**
     * This and the following view fields hold the constructor's view when it implements that
     * interface and stay null otherwise; the notify methods read them and skip the callback on
     * null.
     */
    private NoteListView listView;
    private NoteDetailView detailView;
    private UpdateCheckView updateView;
    private NoteSaveView saveView;
    private VersionCheckView versionView;
    private PageView pageView;
    private ShareMemberView memberView;
    private ShareLinkView linkView;
    private ShareLinkParseView linkParseView;
    private MemberSearchView searchView;

    /**
     * The checks are independent ifs, not else-ifs, so a view implementing both ShareMemberView
     * and MemberSearchView fills memberView and searchView and receives both kinds of result.
     */
    public SharePresenter(BaseView view) {
        super(view);
        if (view instanceof NoteListView) {
            listView = (NoteListView) castView();
        }
        if (view instanceof NoteDetailView) {
            detailView = (NoteDetailView) castView();
        }
        if (view instanceof UpdateCheckView) {
            updateView = (UpdateCheckView) castView();
        }
        if (view instanceof NoteSaveView) {
            saveView = (NoteSaveView) castView();
        }
        if (view instanceof VersionCheckView) {
            versionView = (VersionCheckView) castView();
        }
        if (view instanceof PageView) {
            pageView = (PageView) castView();
        }
        if (view instanceof ShareMemberView) {
            memberView = (ShareMemberView) castView();
        }
        if (view instanceof ShareLinkView) {
            linkView = (ShareLinkView) castView();
        }
        if (view instanceof ShareLinkParseView) {
            linkParseView = (ShareLinkParseView) castView();
        }
        if (view instanceof MemberSearchView) {
            searchView = (MemberSearchView) castView();
        }
    }

    /**
     * Sends fixed version and platform literals; the result goes to versionView on the main
     * thread, and errors are printed before being forwarded.
     */
    public void requestCheckVersion() {
        addDisposable(noteApi.checkVersion("5.0.1", "android")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> notifyCheckVersionSuccess(result), throwable -> notifyCheckVersionError(throwable)));
    }

    /**
     * Same pattern as requestCheckVersion with no arguments, reporting to updateView instead.
     */
    public void requestCheckUpdates() {
        addDisposable(noteApi.checkForUpdates()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> notifyCheckUpdatesSuccess(result), throwable -> notifyCheckUpdatesError(throwable)));
    }

    /**
     * The check and save error notifiers print the stack trace first, so the failure is logged
     * even when the view field is null.
     */
    private void notifyCheckVersionError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (versionView != null) {
            versionView.onCheckVersionError(throwable);
        }
    }

    private void notifyCheckVersionSuccess(SyncCheckVersionResult result) throws Exception {
        if (versionView != null) {
            versionView.onCheckVersionResult(result);
        }
    }

    private void notifyCheckUpdatesError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (updateView != null) {
            updateView.onCheckUpdatesError(throwable);
        }
    }

    private void notifyCheckUpdatesSuccess(SyncCheckForUpdatesResult result) throws Exception {
        if (updateView != null) {
            updateView.onCheckUpdatesResult(result);
        }
    }

    /**
     * Calls noteApi.initialize with the stored usage time and the vip flag as an int (true sends
     * 1, false sends 0); success and failure go to saveView.
     */
    public void requestSaveNote(boolean vip) {
        long usageTime = AppPreferences.INSTANCE.getUsageTime();
        addDisposable(noteApi.initialize(usageTime, vip ? 1 : 0)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(baseResult -> notifySaveSuccess(baseResult), throwable -> notifySaveError(throwable)));
    }


    private void notifySaveError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (saveView != null) {
            saveView.onSaveError(throwable);
        }
    }

    private void notifySaveSuccess(ApiResult baseResult) throws Exception {
        if (saveView != null) {
            saveView.onSaveSuccess(baseResult);
        }
    }

    /**
     * Success goes to memberView.onShareUpdated and failure to memberView.onError, the same error
     * callback every member-screen request uses.
     */
    public void requestUpdateMemberPermission(int memberUserId, long pageId, int permission, String shareId) {
        addDisposable(noteApi.updateShareNoteMember(memberUserId, pageId, permission, shareId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> notifyShareUpdated(result), throwable -> notifyShareUpdateError(throwable)));
    }

    /**
     * Unlike the check and save error paths, member-list failures are forwarded without printing a
     * stack trace.
     */
    private void notifyMemberListError(Throwable throwable) throws Exception {
        if (memberView != null) {
            memberView.onError(throwable);
        }
    }

    private void notifyMemberListSuccess(NoteGetShareMemberListResult result) throws Exception {
        if (memberView != null) {
            memberView.onMemberListResult(result);
        }
    }

    /**
     * The reply is discarded through ignoreResult and errors are only printed, so no view hears of
     * this call.
     */
    public void requestReadShareUpdated(long userId, long pageId) {
        addDisposable(noteApi.readShareUpdated(userId, pageId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(SharePresenter::ignoreResult, Throwable::printStackTrace));
    }

    /**
     * Empty success consumer for requestReadShareUpdated.
     */
    private static void ignoreResult(ApiResult result) throws Exception {
    }

    /**
     * Runs after a successful cancel. It returns without syncing when userId equals the user id
     * stored in syncState: userId 7 with state user 7 skips, and userId 7 with state user 9 starts
     * the sync.
     */
    private void syncPageIfNeeded(long userId, SyncState syncState) {
        if (userId == syncState.getUserId()) {
            return;
        }
        syncPageIfChangedAsync(userId, syncState);
    }

    /**
     * Not passed to addDisposable, unlike every other request in this class: the share screen
     * closes right after, and its release must not stop the local page sync.
     */
    private void syncPageIfChangedAsync(long userId, SyncState syncState) {
        // Single.create wraps the synchronous database work, and an exception thrown inside it
        // reaches the printStackTrace consumer; there is no observeOn because nothing here touches
        // a view.
        Single.create(emitter -> syncPageToLocal(userId, syncState, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(result -> { }, Throwable::printStackTrace);
    }

    /**
     * The share is identified by syncState's share key, not by a page id; on success the view is
     * told first, and only then may the local sync start.
     */
    public void requestCancelShare(long userId, SyncState syncState) {
        addDisposable(noteApi.cancelShareNote(userId, syncState.getShareKey())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> notifyShareCancelledAndSync(userId, syncState, result), throwable -> notifyCancelShareError(throwable)));
    }

    private void notifyCancelShareError(Throwable throwable) throws Exception {
        if (memberView != null) {
            memberView.onError(throwable);
        }
    }

    /**
     * syncPageIfNeeded runs even when memberView is null, so the local sync does not depend on a
     * screen being attached.
     */
    private void notifyShareCancelledAndSync(long userId, SyncState syncState, ApiResult result) throws Exception {
        if (memberView != null) {
            memberView.onShareCancelled(result);
        }
        syncPageIfNeeded(userId, syncState);
    }

    public void requestRefuseShare(int userId, long messageId, String shareId, long pageId) {
        // The share card's refuse button: its result shows the card as refused.
        addDisposable(noteApi.refuseShareNote(userId, messageId, shareId, pageId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> notifyShareRefused(result), throwable -> notifyRefuseShareError(throwable)));
    }

    private void notifyRefuseShareError(Throwable throwable) throws Exception {
        if (linkView != null) {
            linkView.onError(throwable);
        }
    }

    private void notifyShareRefused(ApiResult result) throws Exception {
        if (linkView != null) {
            linkView.onShareRefused(result);
        }
    }

    private void notifyShareUpdated(ApiResult result) throws Exception {
        if (memberView != null) {
            memberView.onShareUpdated(result);
        }
    }

    private void notifyShareUpdateError(Throwable throwable) throws Exception {
        if (memberView != null) {
            memberView.onError(throwable);
        }

    }

    // 搜索成员
    public void requestSearchMember(int userId, long pageId, String account) {
        // Picks the account kind sent to the server; input matching neither test below stays
        // "user".
        String kind = "user";
        // The '@' test comes first, so an input such as 12345678901@x counts as email even though
        // it starts with eleven digits. A null account throws here, on the caller's thread, before
        // any request is made.
        if (account.contains("@")) {
            kind = "email";
        } else if (account.matches("[0-9]{11}")) {
            kind = "mobile";
        }
        addDisposable(noteApi.searchShareNoteMember(userId, pageId, kind, account)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> notifySearchMemberSuccess(result), throwable -> notifySearchMemberError(throwable)));
    }

    private void notifySearchMemberError(Throwable throwable) throws Exception {
        if (searchView != null) {
            searchView.onError(throwable);
        }
    }

    private void notifySearchMemberSuccess(NoteSearchShareNoteMemberResult result) throws Exception {
        if (searchView != null) {
            searchView.onSearchMemberResult(result);
        }
    }

    /**
     * Success goes to memberView.onMemberListResult and failure to memberView.onError.
     */
    public void requestShareMemberList(int shareOwnerId, String shareId) {
        addDisposable(noteApi.getShareNoteMemberList(shareOwnerId, shareId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> notifyMemberListSuccess(result), throwable -> notifyMemberListError(throwable)));
    }

    /**
     * The account string is captured in the lambda and handed back with the result, so the view
     * can tell which input was parsed.
     */
    public void requestParseShareLink(int userId, String account) {
        addDisposable(noteApi.parseShareNoteLink(userId, account)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> notifyParseLinkSuccess(account, result), throwable -> notifyParseLinkError(throwable)));
    }

    private void notifyParseLinkError(Throwable throwable) throws Exception {
        if (linkParseView != null) {
            linkParseView.onParseLinkError(throwable);
        }
    }

    /**
     * Argument order: the result comes first and the input string second, landing in the
     * interface's code parameter.
     */
    private void notifyParseLinkSuccess(String account, NoteParseShareLinkResult result) throws Exception {
        if (linkParseView != null) {
            linkParseView.onParseLinkResult(result, account);
        }
    }

    /**
     * Checks that the page exists locally under the filters in createShareLink before asking the
     * server to open the share and add the given members.
     */
    public void requestOpenShare(int userId, long pageId, int permission, String memberUserIds) {
        // Starting from Observable.just with flatMap moves the greenDAO lookup in createShareLink
        // onto the io scheduler along with the network call, and an exception it throws reaches
        // notifyOpenShareError.
        addDisposable(Observable.just(pageId)
                .flatMap(id -> createShareLink(userId, permission, memberUserIds, id))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> notifyOpenShareSuccess(result), throwable -> notifyOpenShareError(throwable)));
    }

    private void notifyOpenShareError(Throwable throwable) throws Exception {
        if (memberView != null) {
            memberView.onError(throwable);
        }
    }

    private void notifyOpenShareSuccess(NoteOpenShareResult result) throws Exception {
        if (memberView != null) {
            memberView.onOpenShareResult(result);
        }
    }

    /**
     * Returns the server call only when the filtered query finds a page; unique() gives null when
     * no row matches.
     */
    private ObservableSource<NoteOpenShareResult> createShareLink(int userId, int permission,
                                String memberUserIds,
                                Long pageId) throws Exception {
        // Conditions on the folder flag, on type against TYPE_NONE and TYPE_BACK_LINK, on page id
        // and on user must all match.
        Page page = WMApplication.getInstance().getDaoSession().getPageDao()
                .queryBuilder()
                .where(PageDao.Properties.Folder.eq(false))
                .where(PageDao.Properties.Type.notEq(Page.TYPE_NONE))
                .where(PageDao.Properties.Type.notEq(Page.TYPE_BACK_LINK))
                .where(PageDao.Properties.PageId.eq(pageId))
                .where(PageDao.Properties.UserId.eq(userId))
                .unique();
        // A missing page fails the whole request with a fixed message and no server call is made;
        // the view receives it through onError.
        if (page == null) {
            throw new Exception("共享失败");
        }
        return noteApi.openShareNoteAndAddMembers(userId, pageId, permission, "", memberUserIds, "");
    }

    /**
     * Success goes to memberView.onMembersDeleted and failure to memberView.onError.
     */
    public void requestDeleteMembers(String memberUserIds, String shareId) {
        addDisposable(noteApi.deleteShareNoteMember(memberUserIds, shareId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> notifyMembersDeleted(result), throwable -> notifyDeleteMembersError(throwable)));
    }

    private void notifyAcceptShareError(Throwable throwable) throws Exception {
        if (linkView != null) {
            linkView.onError(throwable);
        }
    }

    private void notifyShareAccepted(String shareId, ApiResult result) throws Exception {
        if (linkView != null) {
            linkView.onShareAccepted(result, shareId);
        }
    }

    /**
     * The share id is passed to linkView.onShareAccepted along with the result.
     */
    public void requestAcceptShare(int userId, long messageId, String shareId, long pageId) {
        // The share card's accept button: its result shows the card as accepted.
        addDisposable(noteApi.acceptShareNote(userId, messageId, shareId, pageId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> notifyShareAccepted(shareId, result), throwable -> notifyAcceptShareError(throwable)));
    }

    /**
     * Success goes to memberView.onMemberAdded and failure to memberView.onError.
     */
    public void requestAddShareMember(int userId, long pageId, int permission, String type, String value) {
        addDisposable(noteApi.addShareNoteMember(userId, pageId, permission, type, value)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> notifyMemberAdded(result), throwable -> notifyAddMemberFailed(throwable)));
    }

    private void notifyMemberAdded(ApiResult result) throws Exception {
        if (memberView != null) {
            memberView.onMemberAdded(result);
        }
    }

    private void notifyAddMemberFailed(Throwable throwable) throws Exception {
        if (memberView != null) {
            memberView.onError(throwable);
        }
    }

    private void notifyDeleteMembersError(Throwable throwable) throws Exception {
        if (memberView != null) {
            memberView.onError(throwable);
        }
    }

    private void notifyMembersDeleted(ApiResult result) throws Exception {
        if (memberView != null) {
            memberView.onMembersDeleted(result);
        }
    }

    /**
     * Shares the page by sending its local content: it looks up the page, its text and its note's
     * server, serializes page and text, and posts them with the share request. Results reach
     * memberView.onOpenShareResult.
     */
    public void requestShareNote(int userId, long pageId, int permission, String type, String value) {
        addDisposable(Observable.just(pageId)
                .flatMap(id -> buildShareContent(userId, permission, type, value, id))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> notifyOpenShareResult(result), throwable -> notifyShareMemberError(throwable)));
    }

    private ObservableSource<NoteOpenShareResult> buildShareContent(int userId,
                                  int permission,
                                  String type,
                                  String value,
                                  Long pageId) throws Exception {
        // Filters only on page id and user, unlike createShareLink, so folders and pages of any
        // type pass this lookup.
        Page page = WMApplication.getInstance().getDaoSession().getPageDao().queryBuilder()
                .where(PageDao.Properties.PageId.eq(pageId))
                .where(PageDao.Properties.UserId.eq(userId))
                .unique();
        if (page == null) {
            throw new Exception("共享失败");
        }
        // The page text is fetched through PageRepository so that it can be serialized together
        // with the page below.
        PageText pageCnt = PageRepository.findPageText(WMApplication.getInstance().getDaoSession().getPageTextDao(), page);

        // The server argument defaults to an empty string when the page's note has no OT entity.
        NoteOTEntity otEntity = page.note().queryOtEntity();
        String server = "";
        if (otEntity != null) {
            server = otEntity.getServer();
        }
        // NoteSyncHelper turns page plus text into a JSON object, sent as a string in the last
        // argument.
        return noteApi.openShareNote(userId, pageId, permission, type, value, server,
                NoteSyncHelper.INSTANCE.toJson(page, pageCnt).toString());
    }

    private void notifyShareMemberError(Throwable throwable) throws Exception {
        if (memberView != null) {
            memberView.onError(throwable);
        }

    }

    private void notifyOpenShareResult(NoteOpenShareResult result) throws Exception {
        if (memberView != null) {
            memberView.onOpenShareResult(result);
        }
    }

    /**
     * Re-reads the page by syncState's page id with the same filters as createShareLink and
     * persists it through PageRepository. Both paths end in onSuccess(true); only an exception
     * thrown along the way turns into an error.
     */
    private static void syncPageToLocal(long userId, SyncState syncState, SingleEmitter emitter) throws Exception {
        Page curPage = WMApplication.getInstance().getDaoSession().getPageDao().queryBuilder()
                .where(PageDao.Properties.UserId.eq(userId))
                .where(PageDao.Properties.Folder.eq(false))
                .where(PageDao.Properties.Type.notEq(Page.TYPE_NONE))
                .where(PageDao.Properties.Type.notEq(Page.TYPE_BACK_LINK))
                .where(PageDao.Properties.PageId.eq(syncState.getPageId()))
                .unique();
        // A page that does not match the filters is not an error: the Single completes with true
        // and nothing is written.
        if (curPage == null) {
            emitter.onSuccess(true);
            return;
        }
        PageRepository.persistPage(curPage, false, WMApplication.getInstance().getDaoSession().getPageDao(),
                WMApplication.getInstance().getDaoSession().getPageTextDao());
        emitter.onSuccess(true);
    }

    public void reset() {
    }
}
