/*
 * Presenter behind the account screens. Each public request method calls one UserApi endpoint on
 * an io thread, observes the reply on the main thread and hands it to a private handler. When the
 * reply is ok, that handler updates the stored login state and then forwards the reply to
 * whichever callback the attached view implements. The constructor picks those callbacks once with
 * instanceof checks, so each handler null-checks its field first. Successful logins go through
 * saveLoginSession, which stores the session, starts loadUserInfo and posts login events;
 * logoutLocally undoes that. initAfterLogin seeds default local content, and importLocalData moves
 * rows saved under user id 0 to a real user.
 */
package api.callback;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageText;
import cn.cynevik.calendar.android.account.activity.LoginDeviceManagerActivity;
import cn.cynevik.calendar.android.account.activity.LoginMainActivity;
import cn.cynevik.calendar.android.api.gson.AIGCActiveRequest;
import cn.cynevik.calendar.android.api.gson.AIGCActiveResponse;
import cn.cynevik.calendar.android.api.gson.AIGCActiveState;
import cn.cynevik.calendar.android.api.gson.AIGCQuota;
import cn.cynevik.calendar.android.api.gson.ActivityListResult;
import cn.cynevik.calendar.android.api.gson.AppVersionInfo;
import cn.cynevik.calendar.android.api.gson.DeleteAccountCheckResult;
import cn.cynevik.calendar.android.api.gson.GetCaptchaResult;
import cn.cynevik.calendar.android.api.gson.LoginDeviceResult;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import cn.cynevik.calendar.android.api.gson.PhoneRegisteredResult;
import cn.cynevik.calendar.android.api.gson.PointDetail;
import cn.cynevik.calendar.android.api.gson.PointExchangeRequest;
import cn.cynevik.calendar.android.api.gson.PointPlan;
import cn.cynevik.calendar.android.api.gson.SetInviterCodeRequest;
import cn.cynevik.calendar.android.api.gson.SetInviterCodeResponse;
import cn.cynevik.calendar.android.api.gson.SocialBindStatusResult;
import cn.cynevik.calendar.android.api.gson.UserInfoResult;
import cn.cynevik.calendar.android.api.gson.UserWmIDInfoResult;
import cn.cynevik.calendar.android.dao.AimEntityDao;
import cn.cynevik.calendar.android.dao.EventReminderDao;
import cn.cynevik.calendar.android.dao.GoalAttachmentDao;
import cn.cynevik.calendar.android.dao.GoalCategoryDao;
import cn.cynevik.calendar.android.dao.GoalDao;
import cn.cynevik.calendar.android.dao.GoalDayDao;
import cn.cynevik.calendar.android.dao.GoalIntervalDao;
import cn.cynevik.calendar.android.dao.NoteTagDao;
import cn.cynevik.calendar.android.dao.NoticeEntityDao;
import cn.cynevik.calendar.android.dao.PageAttachmentDao;
import cn.cynevik.calendar.android.dao.PageDao;
import cn.cynevik.calendar.android.dao.PageDeltaDao;
import cn.cynevik.calendar.android.dao.PageTextDao;
import cn.cynevik.calendar.android.dao.PlanCategoryDao;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.dao.PlanTempletEntityDao;
import cn.cynevik.calendar.android.dao.PreferenceEntityDao;
import cn.cynevik.calendar.android.dao.RemindEntityDao;
import cn.cynevik.calendar.android.dao.ScheduleCategoryEntityDao;
import cn.cynevik.calendar.android.dao.ScheduleEntityDao;
import cn.cynevik.calendar.android.dao.SubscriptItemEntityDao;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import app.aim.AimRepository;
import app.api2.MainApi;
import app.api2.UserApi;
import app.base2.ApiResult;
import app.base2.BasePresenter;
import app.base2.BaseView;
import cache.AppCache;
import app.dao2.DaoSession2;
import app.model9.DisplayName;
import app.model9.WmIdHolder;
import app.goals.GoalPresenter;
import app.goals.GoalsPlaceholder;
import login.LoginInfoEvent;
import login.LogoutEvent;
import login.ResetPasswordEvent;
import app.chat.api.MessagePushManager;
import app.network.ApiClient;
import app.notes.mvp.PageRepository;
import app.goal.cache.PageUtils;
import app.plan.PlanRepositoryImpl;
import app.push.PushManager;
import reminder.data.RemindDataSourceProxy;
import app.schedule.category.ScheduleCategoryRepository;
import app.base.util.UserSession;
import app.prefs.AppSettings;
import stats.UsageStats;
import app.activity.ActivityStack;
import app.prefs2.AppPreferences;
import app.userprefs.AccountPrefs;
import app.util.AppUtils;
import app.util.DeviceUtils;
import app.util.EventBusHelper;
import app.util.HexDigestUtils;
import app.goal.presenter.GoalRepository;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

import java.io.IOException;

/**
 * Holds one callback field per view interface. A view may implement any subset of them, and the
 * fields for interfaces it does not implement stay null for the presenter's whole lifetime.
 */
public class UserAccountPresenter extends BasePresenter {
    /**
     * Application context taken from WMApplication, so the settings objects and resources used
     * here do not hold on to the attached activity.
     */
    private final Context appContext;
    /**
     * A MainApi built from its own Retrofit builder; only fetchUserInfo uses it, and it calls it
     * synchronously with execute().
     */
    private MainApi userService;
    private RefreshCallback logoutView;
    private BindCallback syncView;
    private ResponseCallback bindView;
    /**
     * Persisted LoginInfo plus feature and storage info. Several success handlers read it, change
     * one field and write it back, so it stays in step with the app prefs.
     */
    private final AccountPrefs loginStore;
    private DataCallback bindPhoneView;
    private RequestCallback emailView;
    private SocialBindCallback socialView;
    private CaptchaCallback captchaView;
    /**
     * Reactive service behind every network request in this class except the user info fetch.
     */
    private final UserApi apiService;
    private LoginDeviceCallback deviceView;
    private EmptyCallback shareView;
    private DeleteAccountCallback deleteView;
    private SyncCallback passwordView;
    private CancelCallback notifyView;
    private LoginInfoCallback loginView;
    private AppVersionCallback versionView;
    private FollowCallback profileView;
    private ActivityListCallback activityView;
    private UploadCallback verifyView;
    private UserInfoCallback wmIdView;
    private ModifyCallback accountView;
    private LogoutCallback exchangeView;
    private BooleanCallback cleanView;
    private PointPlanCallback pointPlanView;
    private PhoneRegisteredCallback phoneView;
    private AigcQuotaCallback aigcQuotaView;
    private PointDetailCallback pointsView;
    private AigcActiveResponseCallback aigcActivationView;
    private AigcActiveStateCallback aigcStateView;
    private InviterCodeCallback inviterView;
    private AvatarCallback statsView;

    /**
     * Delegates to the view constructor with a NoopCallback instance. Which callback fields end up
     * set depends on the interfaces that class implements.
     */
    public UserAccountPresenter() {
        this(new NoopCallback());
    }

    /**
     * Returns before saving anything when no view implements the callback, so the state is only
     * persisted while such a view is attached. Otherwise it stores the flags for an ok reply and
     * forwards every reply, ok or not.
     */
    private void onAigcActiveStateLoaded(AIGCActiveState response) throws Exception {
        if (aigcStateView == null) {
            return;
        }
        if (response.isOk()) {
            applyAigcActiveState(response);
        }
        aigcStateView.onActiveState(response);
    }

    private void onNotifyFailure(Throwable error) throws Exception {
        if (notifyView != null) {
            notifyView.onFailed(error);
        }
    }

    /**
     * A failed state request is reported through onActiveStart with no error argument, so the view
     * cannot see the cause.
     */
    private void onAigcActiveFailure(Throwable error) throws Exception {
        if (aigcStateView != null) {
            aigcStateView.onActiveStart();
        }
    }

    private void onNotifyResult(ApiResult response) throws Exception {
        if (notifyView != null) {
            notifyView.onSuccess(response);
        }
    }

    /**
     * Passes the quota reply through unchanged; nothing is cached locally.
     */
    private void onAigcQuotaLoaded(AIGCQuota response) throws Exception {
        if (aigcQuotaView == null) {
            return;
        }
        aigcQuotaView.onQuota(response);
    }

    private void onNotifyFailureQuiet(Throwable error) throws Exception {
        if (notifyView != null) {
            notifyView.onFailed(error);
        }
    }

    /**
     * On failure the view is told only that loading failed; the exception is dropped.
     */
    private void onAigcQuotaFailure(Throwable error) throws Exception {
        if (aigcQuotaView != null) {
            aigcQuotaView.onQuotaLoadFailed();
        }
    }

    /**
     * As in onAigcActiveStateLoaded, a missing view skips the save. An ok reply stores activated
     * as true only when the returned active value is exactly 1; for example 0 or 2 both store
     * false.
     */
    private void onAigcActivationResult(AIGCActiveResponse response) throws Exception {
        if (aigcActivationView == null) {
            return;
        }
        if (response.isOk()) {
            saveAigcActive(response.getData().getActive() == 1);
        }
        aigcActivationView.onResponse(response);
    }

    private void onPhoneRegistered(PhoneRegisteredResult response) throws Exception {
        if (phoneView != null) {
            phoneView.onRegistered(response);
        }
    }

    /**
     * Errors end the activation flow through onComplete, with no error passed on.
     */
    private void onAigcActivationFailure(Throwable error) throws Exception {
        if (aigcActivationView != null) {
            aigcActivationView.onComplete();
        }
    }

    private void onPhoneRegisteredFailure(Throwable error) throws Exception {
        if (phoneView != null) {
            phoneView.onRegisteredCheckFailure(error);
        }
    }

    /**
     * Receives the reply of setInviterCode; errors reach the view only as onComplete.
     */
    private void onInviterCodeSet(SetInviterCodeResponse response) throws Exception {
        if (inviterView != null) {
            inviterView.onInviterCode(response);
        }
    }

    /**
     * Result path of bindThirdParty's deleteAccount request, delivered through deleteView.onNext.
     */
    private void onPointExchangeResult(ApiResult response) throws Exception {
        if (deleteView != null) {
            deleteView.onNext(response);
        }
    }

    private void onInviterCodeFailure(Throwable error) throws Exception {
        if (inviterView != null) {
            inviterView.onComplete();
        }
    }

    /**
     * Error path of bindThirdParty; fetchDeleteAccountCheck uses the matching onDeleteFailure, and
     * both call deleteView.onError.
     */
    private void onDeleteCheckFailure(Throwable error) throws Exception {
        if (deleteView != null) {
            deleteView.onError(error);
        }
    }

    /**
     * On ok, marks the account as having a password both in app prefs and in the stored LoginInfo,
     * so the flag is still there when restoreSession rebuilds prefs from loginStore. The view
     * receives every reply.
     */
    private void onPasswordSet(ApiResult response) throws Exception {
        if (response.isOk()) {
            WMApplication.getInstance().getPrefs().setHasPassword(1);
            LoginInfo info = loginStore.getLoginInfo();
            if (info != null && info.hasData()) {
                info.getData().setHas_password(1);
                loginStore.saveLoginInfo(info);
            }
        }
        if (passwordView != null) {
            passwordView.onNext(response);
        }
    }

    private void onDeleteAccountChecked(DeleteAccountCheckResult response) throws Exception {
        if (deleteView != null) {
            deleteView.onCheck(response);
        }
    }

    private void onPasswordFailure(Throwable error) throws Exception {
        if (passwordView != null) {
            passwordView.onFailure(error);
        }
    }

    private void onDeleteFailure(Throwable error) throws Exception {
        if (deleteView != null) {
            deleteView.onError(error);
        }
    }

    /**
     * newWmId is captured by the lambda in setAccountNumber because the reply does not carry it.
     * On ok, prefs and the stored LoginInfo are updated first, and then a WmIdHolder event is
     * posted for other listeners.
     */
    private void onWmIdChanged(String newWmId, ApiResult response) throws Exception {
        if (response.isOk()) {
            WMApplication.getInstance().getPrefs().setWmId(newWmId);
            LoginInfo info = loginStore.getLoginInfo();
            if (info != null && info.hasData()) {
                info.getData().setWm_id(newWmId);
                loginStore.saveLoginInfo(info);
            }
            EventBusHelper.postEvent(new WmIdHolder(newWmId));
        }
        if (accountView != null) {
            accountView.onNext(response);
        }
    }

    private void onExchangeResult(ApiResult response) throws Exception {
        if (exchangeView != null) {
            exchangeView.onNext(response);
        }
    }

    /**
     * Turns a transport error into an ApiResult with code -1 and the exception message. The view
     * then handles success and failure through the same onNext.
     */
    private void onWmIdFailure(Throwable error) throws Exception {
        error.printStackTrace();
        if (accountView != null) {
            accountView.onNext(new ApiResult(-1, error.getMessage()));
        }
    }

    /**
     * Exchange errors reach the view as onExchangeError without the throwable.
     */
    private void onExchangeFailure(Throwable error) throws Exception {
        if (exchangeView != null) {
            exchangeView.onExchangeError();
        }
    }

    /**
     * Result path of bindPhone's unbindMobile request.
     */
    private void onBindPhoneResult(ApiResult response) throws Exception {
        if (bindPhoneView != null) {
            bindPhoneView.onPhoneBindingResult(response);
        }
    }

    private void onCaptchaReceived(GetCaptchaResult response) throws Exception {
        if (captchaView != null) {
            captchaView.onCaptcha(response);
        }
    }

    private void onBindPhoneFailure(Throwable error) throws Exception {
        if (bindPhoneView != null) {
            bindPhoneView.onFailure(error);
        }
    }

    private void onCaptchaFailure(Throwable error) throws Exception {
        if (captchaView != null) {
            captchaView.onCaptchaFailure(error);
        }
    }

    /**
     * Result path of unbindSocial's editPassword request; it shares passwordView with setPassword
     * and sendSmsCode.
     */
    private void onPasswordResult(ApiResult response) throws Exception {
        if (passwordView != null) {
            passwordView.onNext(response);
        }
    }

    /**
     * Runs on an io thread through loadUsageStats. It counts the current user's rows that are not
     * deleted: schedules, plans, activated goals, and pages that are not folders, not in the
     * trash, and not of type -1 or 4.
     */
    private UsageStats buildUsageStats() throws Exception {
        UsageStats stats = new UsageStats();
        stats.setUsedDays(getUsageTime());
        int userId = UserSession.getUserIdInt();
        DaoSession2 daoSession = WMApplication.getInstance().getDaoSession();
        long scheduleCount = daoSession.getScheduleEntityDao().queryBuilder()
                .where(ScheduleEntityDao.Properties.User_id.eq(userId))
                .where(ScheduleEntityDao.Properties.Is_deleted.eq(0))
                .buildCount().count();
        long planCount = daoSession.getPlanEntityDao().queryBuilder()
                .where(PlanEntityDao.Properties.User_id.eq(userId))
                .where(PlanEntityDao.Properties.IsDelete.eq(0))
                .buildCount().count();
        // The page query chains six where conditions, and greenDAO's QueryBuilder joins separate
        // where calls with AND.
        QueryBuilder<Page> pageQuery = daoSession.getPageDao().queryBuilder();
        long pageCount = pageQuery.where(PageDao.Properties.Folder.eq(false))
                .where(PageDao.Properties.Type.notEq(-1))
                .where(PageDao.Properties.Type.notEq(4))
                .where(PageDao.Properties.UserId.eq(userId))
                .where(PageDao.Properties.Deleted.eq(false))
                .where(PageDao.Properties.Trash.eq(false))
                .buildCount().count();
        long goalCount = daoSession.getGoalDao().queryBuilder()
                .where(GoalDao.Properties.IsActivated.eq(1))
                .where(GoalDao.Properties.User_id.eq(userId))
                .where(GoalDao.Properties.IsDelete.eq(0))
                .buildCount().count();
        // The counts are longs cast to int, so a count above Integer.MAX_VALUE would wrap to a
        // negative number.
        stats.setScheduleCount((int) scheduleCount); // 日程
        // Check-in and countdown counts are always reported as zero by this method.
        stats.setCheckInCount(0);
        stats.setCountdownCount(0);
        stats.setTodoCount((int) planCount); // 待办
        stats.setNotesCount((int) pageCount); // 笔记
        stats.setGoalCount((int) goalCount); // 目标
        return stats;
    }

    private void onPasswordUpdateFailure(Throwable error) throws Exception {
        if (passwordView != null) {
            passwordView.onFailure(error);
        }
    }

    /**
     * Delivers the stats on the main thread through the avatar callback.
     */
    private void onStatsLoaded(UsageStats stats) throws Exception {
        if (statsView != null) {
            statsView.onAvatar(stats);
        }
    }

    /**
     * Calls the user info endpoint synchronously, so it must run off the main thread; loadUserInfo
     * arranges that. An IOException or a null body leaves the stored info unchanged.
     */
    private void fetchUserInfo(CompletableEmitter emitter) throws Exception {
        try {
            UserInfoResult result = userService.fetchUserInfo().execute().body();
            if (result != null) {
                applyUserInfo(result);
            }
        } catch (IOException e) {
            // ignore
        }
    }

    private void onBindResult(ApiResult response) throws Exception {
        if (bindView != null) {
            bindView.onData(response);
        }
    }

    /**
     * Receives the device list from fetchDevices.
     */
    private void onDevicesLoaded(LoginDeviceResult response) throws Exception {
        if (deviceView != null) {
            deviceView.onLoginDevice(response);
        }
    }

    private void onBindFailure(Throwable error) throws Exception {
        if (bindView != null) {
            bindView.onFailure(error);
        }
    }

    /**
     * Wraps the error in a LoginDeviceResult with code -1, so the view reads failure from the same
     * onLoginDevice callback.
     */
    private void onDevicesFailure(Throwable error) throws Exception {
        error.printStackTrace();
        if (deviceView != null) {
            deviceView.onLoginDevice(new LoginDeviceResult(-1, error.getMessage()));
        }
    }

    /**
     * Result path of sendSmsCode's verifyPassword request.
     */
    private void onSocialUnbindResult(ApiResult response) throws Exception {
        if (passwordView != null) {
            passwordView.onNext(response);
        }
    }

    private void onPointDetailLoaded(PointDetail response) throws Exception {
        if (pointsView != null) {
            pointsView.onPointDetail(response);
        }
    }

    private void onSocialUnbindFailure(Throwable error) throws Exception {
        if (passwordView != null) {
            passwordView.onFailure(error);
        }
    }

    /**
     * A failed points request is shown as an empty state, not as an error.
     */
    private void onPointDetailFailure(Throwable error) throws Exception {
        if (pointsView != null) {
            pointsView.onEmpty();
        }
    }

    /**
     * Result path of loginWithPassword; bindView gets the raw ApiResult.
     */
    private void onSocialBindResult(ApiResult result) throws Exception {
        if (bindView != null) {
            bindView.onData(result);
        }
    }

    /**
     * Receives the list of exchangeable plans. A Plan taken from it is what exchangePoints
     * expects.
     */
    private void onPointPlanLoaded(PointPlan response) throws Exception {
        if (pointPlanView != null) {
            pointPlanView.onPointPlan(response);
        }
    }

    private void onSocialBindFailure(Throwable error) throws Exception {
        if (bindView != null) {
            bindView.onFailure(error);
        }
    }

    /**
     * Plan load errors end the flow through onComplete without the throwable.
     */
    private void onPointPlanFailure(Throwable error) throws Exception {
        if (pointPlanView != null) {
            pointPlanView.onComplete();
        }
    }

    /**
     * Result path of resetPassword.
     */
    private void onBindDataResult(ApiResult response) throws Exception {
        if (bindView != null) {
            bindView.onData(response);
        }
    }

    /**
     * Caches an ok bind-status reply in AppCache before notifying, so later readers of the cache
     * see it even when no view is attached.
     */
    private void onSocialStatusLoaded(SocialBindStatusResult response) throws Exception {
        if (response.isOk()) {
            AppCache.getInstance().saveSocialBindStatus(response);
        }
        if (socialView != null) {
            socialView.onSocialBindStatus(response);
        }
    }

    private void onBindDataFailure(Throwable error) throws Exception {
        if (bindView != null) {
            bindView.onFailure(error);
        }
    }

    private void onSocialStatusFailure(Throwable error) throws Exception {
        if (socialView != null) {
            socialView.onSocialBindStatusFailure(error);
        }
    }

    /**
     * Receives the reply of fetchWmIdInfo.
     */
    private void onWmIdInfoLoaded(UserWmIDInfoResult response) throws Exception {
        if (wmIdView != null) {
            wmIdView.onUserInfo(response);
        }
    }

    private void onWmIdInfoFailure(Throwable error) throws Exception {
        if (wmIdView != null) {
            wmIdView.onFailure(error);
        }
    }

    /**
     * Runs inside Observable.defer on an io thread. In one transaction it rewrites each listed
     * table's user id column from 0 to userId. Any SQL exception is printed and leaves success
     * false; endTransaction then rolls back, because setTransactionSuccessful was never reached.
     * The outcome is emitted as a Boolean, not as an error.
     */
    private Observable<Boolean> clearLocalData(int userId) throws Exception {
        Database db = WMApplication.getInstance().getDaoSession().getDatabase();
        boolean success = false;
        db.beginTransaction();
        try {
            db.execSQL(buildUpdateSql("AIM_ENTITY", AimEntityDao.Properties.User_id.columnName, userId));
            db.execSQL(buildUpdateSql("Reminder", RemindEntityDao.Properties.User_id.columnName, userId));
            db.execSQL(buildUpdateSql("Schedule", ScheduleEntityDao.Properties.User_id.columnName, userId));
            db.execSQL(buildUpdateSql("ScheduleCategory", ScheduleCategoryEntityDao.Properties.UserId.columnName, userId));
            db.execSQL(buildUpdateSql("SubscriptItem", SubscriptItemEntityDao.Properties.User_id.columnName, userId));
            db.execSQL(buildUpdateSql("GOAL", GoalDao.Properties.User_id.columnName, userId));
            db.execSQL(buildUpdateSql("GOAL_CATEGORY", GoalCategoryDao.Properties.User_id.columnName, userId));
            db.execSQL(buildUpdateSql("GOAL_DAY", GoalDayDao.Properties.User_id.columnName, userId));
            db.execSQL(buildUpdateSql("GOAL_INTERVAL", GoalIntervalDao.Properties.User_id.columnName, userId));
            db.execSQL(buildUpdateSql("goals_attachment", GoalAttachmentDao.Properties.User_id.columnName, userId));
            db.execSQL(buildUpdateSql("PLAN_ENTITY", PlanEntityDao.Properties.User_id.columnName, userId));
            db.execSQL(buildUpdateSql("PLAN_CATEGORY", PlanCategoryDao.Properties.User_id.columnName, userId));
            db.execSQL(buildUpdateSql("PLAN_TEMPLET_ENTITY", PlanTempletEntityDao.Properties.User_id.columnName, userId));
            db.execSQL(buildUpdateSql("PAGE", PageDao.Properties.UserId.columnName, userId));
            db.execSQL(buildUpdateSql("PAGE_TEXT", PageTextDao.Properties.UserId.columnName, userId));
            db.execSQL(buildUpdateSql("PAGE_ATTACHMENT", PageAttachmentDao.Properties.UserId.columnName, userId));
            db.execSQL(buildUpdateSql("PAGE_DELTA", PageDeltaDao.Properties.UserId.columnName, userId));
            db.execSQL(buildUpdateSql("note_tags", NoteTagDao.Properties.UserId.columnName, userId));
            // Preference rows use a stricter statement that leaves the usage_time row at user 0.
            db.execSQL(buildPreferenceClearSql(userId));
            db.execSQL(buildUpdateSql("EventReminder", EventReminderDao.Properties.UserId.columnName, userId));
            db.execSQL(buildUpdateSql("Notice", NoticeEntityDao.Properties.User_id.columnName, userId));
            // Reached only after every statement has run. endTransaction commits only when this
            // flag was set first.
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // Exceptions thrown before the try, such as while getting the database, escape the method
        // and reach onDataClearFailure instead of a false result.
        return Observable.just(success);
    }

    /**
     * Receives true when every table was updated and false when the transaction was rolled back.
     */
    private void onDataCleared(Boolean success) throws Exception {
        if (cleanView != null) {
            cleanView.onResult(success);
        }
    }

    private void onDataClearFailure(Throwable error) throws Exception {
        error.printStackTrace();
        if (cleanView != null) {
            cleanView.onFailure(error);
        }
    }

    /**
     * saveLoginSession runs before the view is told, so the cookie, prefs and events are already
     * in place when the view reacts.
     */
    private void onLoginSucceeded(LoginInfo response) throws Exception {
        saveLoginSession(response);
        if (loginView != null) {
            loginView.onLoginInfo(response);
        }
    }

    private void onLoginFailure(Throwable error) throws Exception {
        error.printStackTrace();
        if (loginView != null) {
            loginView.onFailure(error);
        }
    }

    /**
     * Used by loginByUid; same flow as onLoginSucceeded, with failures going to onRegisterFailure.
     */
    private void onRegisterSucceeded(LoginInfo response) throws Exception {
        saveLoginSession(response);
        if (loginView != null) {
            loginView.onLoginInfo(response);
        }
    }

    /**
     * Re-registers the push alias with the current app user id, then clears the cookie, app prefs
     * and stored LoginInfo and posts a ResetPasswordEvent. Both the server logout path and
     * showKickedDialog use it.
     */
    private void logoutLocally() {
        PushManager.getInstance().registerAlias(UserSession.getAppUserId());
        ApiClient.getInstance().setCookie(null);
        WMApplication.getInstance().getPrefs().clear();
        loginStore.clearLoginInfo();
        ResetPasswordEvent.post();
    }

    private void onRegisterFailure(Throwable error) throws Exception {
        if (loginView != null) {
            loginView.onFailure(error);
        }
    }

    /**
     * Only an ok reply clears local state. The push token is registered with the user id before
     * logoutLocally clears prefs and the stored LoginInfo. The view receives every reply.
     */
    private void onLogoutResult(ApiResult response) throws Exception {
        if (response.isOk()) {
            MessagePushManager.getInstance().registerPushToken(UserSession.getUserIdString());
            logoutLocally();
        }
        if (logoutView != null) {
            logoutView.onNext(response);
        }
    }

    /**
     * On a network error local state is kept, and the view receives code -1 with the message.
     */
    private void onLogoutFailure(Throwable error) throws Exception {
        error.printStackTrace();
        if (logoutView != null) {
            logoutView.onNext(new ApiResult(-1, error.getMessage()));
        }
    }

    /**
     * Stores activated when active equals 1, and status normal when status equals 0. For example,
     * active 1 with status 2 gives activated true and normal false.
     */
    private void applyAigcActiveState(AIGCActiveState response) {
        AIGCActiveState.Data data = response.getDate();
        AppSettings settings = new AppSettings(appContext);
        settings.setAigcActivated(data.getActive() == 1);
        settings.setAigcStatusNormal(data.getStatus() == 0);
    }

    /**
     * isLogin comes from the caller of loginWithCode. The session is saved only when it is true
     * and the reply is ok with data; the view always gets the reply through onNext.
     */
    private void onSessionChecked(boolean isLogin, LoginInfo response) throws Exception {
        if (isLogin && response.isOk() && response.hasData()) {
            saveLoginSession(response);
        }
        if (deviceView != null) {
            deviceView.onNext(response);
        }
    }

    /**
     * Same -1 wrapping as the other failure handlers that feed onNext.
     */
    private void onSessionFailure(Throwable error) throws Exception {
        error.printStackTrace();
        if (deviceView != null) {
            deviceView.onNext(new ApiResult(-1, error.getMessage()));
        }
    }

    /**
     * Result path of changePassword's registerByEmail request; verifyPhoneCode uses the twin
     * onCodeResult.
     */
    private void onVerifyResult(ApiResult response) throws Exception {
        if (verifyView != null) {
            verifyView.onNext(response);
        }
    }

    private void onVerifyFailure(Throwable error) throws Exception {
        if (verifyView != null) {
            verifyView.onRegistrationFailure(error);
        }
    }

    private void onCodeResult(ApiResult response) throws Exception {
        if (verifyView != null) {
            verifyView.onNext(response);
        }
    }

    private void onCodeFailure(Throwable error) throws Exception {
        if (verifyView != null) {
            verifyView.onRegistrationFailure(error);
        }
    }

    /**
     * Writes just the activated flag; the status flag is only updated by applyAigcActiveState.
     */
    private void saveAigcActive(boolean active) {
        new AppSettings(appContext).setAigcActivated(active);
    }

    /**
     * Creates the default schedule categories for the current user id. Only the first-init branch
     * of initAfterLogin calls it.
     */
    private void refreshUsageCache() {
        new ScheduleCategoryRepository(appContext, WMApplication.getInstance().getDaoSession())
                .ensureDefaultCategories(UserSession.getUserIdInt());
    }

    /**
     * Result path of syncData's setForgotPassword request.
     */
    private void onSyncResult(ApiResult response) throws Exception {
        if (syncView != null) {
            syncView.onNext(response);
        }
    }

    private void onSyncFailure(Throwable error) throws Exception {
        if (syncView != null) {
            syncView.onResetPasswordFailure(error);
        }
    }

    /**
     * Result path of requestEmailCode, reported through notifyView.onSuccess.
     */
    private void onProfileResult(ApiResult result) throws Exception {
        if (notifyView != null) {
            notifyView.onSuccess(result);
        }
    }

    /**
     * Builds the welcome note locally. The body holds a plain text and a Markdown version,
     * PageUtils derives the page name and summary from that body, and the created, updated and
     * modified times share one timestamp. The save runs on an io thread with no error handler.
     */
    private void createWelcomeNote() {
        Page page = Page.newNote();
        PageText bodyPayload = new PageText();
        // Plain text version of the welcome note body; the Markdown version follows.
        String plainText = "关于墨书\n\n墨书不仅是出色的笔记与日历应用，更是一款独特的个人及小微团队数字助理。个人可以用它作为笔记、知识库、时间管理器等，还可以用它管理各种个人事务。小微团队使用墨书，可以轻松实现团队沟通和多人在线实时协作。\n\n源于我们想打造一款与众不同的可供个人日常使用的新型效率应用，它必须兼顾智能化、生产力、私密性以及轻协同四个方面。在我们的精心打磨下，一款独特的个人及小微团队数字助理诞生了，我们给它起了一个再贴切不过的名字——墨书。\n\n让个人或小微团队变得更好，是墨书最大的产品愿景。\n\n笔记、日历、待办是目前墨书的三大基础功能，也是其作为生产力工具的基础。从这一层面来看，墨书可以看作是一款笔记与时间管理器，不过墨书的强大远不止于此。\n\n强大从来就不是一蹴而就的，尽管我们心目中已经有着墨书极其美好的模样，并且迫不及待的想将其呈现给大家。\n例如我们从一开始就给笔记制定了支持Markdown、录音、笔记锁、多级分类、多格式导出、模块化、数据库等全能笔记的产品路线——极其美好也极其强大，但最终我们还是决定先从简单易用入手，力求提供移动端与电脑端都有一致出色的使用体验，然后，让用户陆续见证墨书的笔记日趋完善与日渐强大。\n同理，墨书的其他功能如日历、待办、即时消息等亦是如此。\n\n所以，不管是智能化、生产力、私密性还是轻协同，墨书每一个方向的成长都离不开用户的参与。\n\n我们不想也不会将墨书打造成一款大而全的应用，但我们非常看好一站式的个人事务或小微团队事务管理工具。一站式不是大而全，而是以更短的路径将相关的功能快速组合，相比将事务与数据割裂到多个异构系统或应用，一站式提供的是更小的操作开销和相对一致的用户体验，既提升了效率也减轻了心智负担。\n\n为用户提升效率，减轻心智负担，正是墨书的产品设计目标。\n\n无论是作为个人用户，还是小微团队用户，我们非常感谢你可以成为墨书用户的一员，一起见证这款与众不同的产品的成长之旅。\n\n正如前面所说的，墨书的成长离不开用户的参与，如果大家有任何建议或意见，敬请通过以下的方式联系我们。\n\n\n电子邮件：contact@moshu.example\n官方微博：@墨书App (https://weibo.com/moshuapp)\n微信号：moshuapp（加好友，可拉进交流群）\n\n\np.s. \n助记小贴士：墨书的书，是秘书之书，特指数字助理，记住了哦！\n\n";
        bodyPayload.setText(plainText);
        String markdownText = "## 关于墨书\n\n墨书是一款新型的个人数字助理应用，适用于个人管理或作为个人生产力工具，同时墨书还是一个轻量级的在线协作平台。\n\n墨书移动端以笔记、日历、待办三大功能为主，支持智能语音交互，还支持打卡（习惯养成）、小目标等实用功能。\n\n墨书桌面端是一款跨平台生产力工具，主要功能为笔记、日历和待办清单：\n- 全能笔记，简单易用的普通笔记可高度定制的模块化笔记（即回炉改造中的页面），支持Markdown，支持在线实时协作\n- 聚合日历，精心打磨的多视图日历，轻松管理日程安排，支持第三方日历同步（内测中）\n- 待办清单，简洁实用的GTD任务管理器\n\n我们一贯重视用户数据安全，墨书为用户提供数据本地加密、传输加密以及云端存储加密，并支持多平台数据加密同步。\n\n感谢你选择墨书，希望墨书可以成为个人管理或小微团队协同工作的超级利器！\n\n```\n联系我们\n邮件地址：contact@moshu.example\n官方微博：@墨书App (https://weibo.com/moshuapp)\n客服微信：moshuapp（非公众号）\n```\n";
        page.setUserId(UserSession.getUserIdInt());
        // Puts the note in the all-category folder with type 0, the same type value that
        // buildUsageStats counts as a note.
        page.setLocalParentId(Page.Folder.ALL_CATEGORY_ID);
        page.setType(0);
        bodyPayload.setMarkdown(markdownText);
        PageUtils.applyTextName(page, bodyPayload);
        PageUtils.applyTextSummary(page, bodyPayload);
        long now = System.currentTimeMillis();
        page.setCreatedOn(now);
        page.setUpdatedOn(now);
        page.setModified(true);
        page.setModifiedOn(now);
        PageRepository repository = new PageRepository();
        repository.savePageText(page, bodyPayload).subscribeOn(Schedulers.io()).subscribe();
    }

    private void onProfileFailure(Throwable error) throws Exception {
        if (notifyView != null) {
            notifyView.onFailed(error);
        }
    }

    /**
     * titles and levels are paired by index, so plan_init_levels must have at least as many
     * entries as plan_init_array, or the loop throws ArrayIndexOutOfBoundsException. Each plan
     * goes to the collect box with topLevel equal to its index (0, 1, 2, ...) and is saved by its
     * own io subscription.
     */
    private void createDefaultPlans() {
        PlanRepositoryImpl repository = new PlanRepositoryImpl();
        String[] titles = appContext.getResources().getStringArray(R.array.plan_init_array);
        int[] levels = appContext.getResources().getIntArray(R.array.plan_init_levels);
        for (int i = 0; i < titles.length; i++) {
            PlanEntity plan = new PlanEntity();
            plan.setContent(titles[i]);
            plan.setLevel(levels[i]);
            plan.setSid(UserSession.getAppToken());
            plan.setUser_id(UserSession.getUserIdInt());
            plan.setCategoryId(PlanCateIds.ID_COLLECT_BOX);
            plan.setTopLevel(i);
            plan.setModifiedOnCreate();
            repository.savePlan(plan).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    /**
     * Result path of sendVerifyEmail, reported through verifyView.onSuccess, not onNext.
     */
    private void onSettingsResult(ApiResult response) throws Exception {
        if (verifyView != null) {
            verifyView.onSuccess(response);
        }
    }

    /**
     * nextEmail is captured by changeEmail's lambda. On ok it is written to prefs and to the
     * stored LoginInfo before the view is told.
     */
    private void onEmailChanged(String nextEmail, ApiResult response) throws Exception {
        if (response.isOk()) {
            WMApplication.getInstance().getPrefs().setEmail(nextEmail);
            LoginInfo loginInfo = loginStore.getLoginInfo();
            if (loginInfo != null && loginInfo.hasData()) {
                loginInfo.getData().setEmail(nextEmail);
                loginStore.saveLoginInfo(loginInfo);
            }
        }
        if (emailView != null) {
            emailView.onNext(response);
        }
    }

    private void onSettingsFailure(Throwable error) throws Exception {
        if (verifyView != null) {
            verifyView.onFailed(error);
        }
    }

    private void onEmailFailure(Throwable error) throws Exception {
        if (emailView != null) {
            emailView.onFailure(error);
        }
    }

    /**
     * Result path of bindSocial's sendMobileCode request.
     */
    private void onPhoneResult(ApiResult response) throws Exception {
        if (profileView != null) {
            profileView.onMobileCodeResult(response);
        }
    }

    /**
     * Result path of bindEmail's bindMobile request.
     */
    private void onPhoneBindResult(ApiResult response) throws Exception {
        if (bindPhoneView != null) {
            bindPhoneView.onPhoneBindingResult(response);
        }
    }

    private void onPhoneFailure(Throwable error) throws Exception {
        if (profileView != null) {
            profileView.onMobileCodeFailure(error);
        }
    }

    private void onPhoneBindFailure(Throwable error) throws Exception {
        if (bindPhoneView != null) {
            bindPhoneView.onFailure(error);
        }
    }

    /**
     * Result path of updateProfile.
     */
    private void onNotifyDone(ApiResult response) throws Exception {
        if (notifyView != null) {
            notifyView.onSuccess(response);
        }
    }

    /**
     * Body of scheduleInit's Completable; it runs initAfterLogin on the io thread.
     */
    private void onScheduleTick(CompletableEmitter emitter) throws Exception {
        initAfterLogin();
    }

    /**
     * Reads the shared singletons, then probes the view once per callback interface. A view that
     * implements, say, both LoginInfoCallback and LoginDeviceCallback gets both fields set to the
     * same object. Nothing here reassigns the fields later.
     */
    public UserAccountPresenter(BaseView view) {
        super(view);
        appContext = WMApplication.getInstance().getApplicationContext();
        // The reactive UserApi comes from the shared client's adapter service. The MainApi below
        // comes from a fresh Retrofit builder.
        apiService = ApiClient.getInstance().createAdapterService(UserApi.class);
        userService = ApiClient.getInstance().newRetrofitBuilder(false, true)
                .build().create(MainApi.class);
        loginStore = new AccountPrefs(WMApplication.getInstance());
        // Each cast is guarded by its instanceof check on view, so a view that lacks an interface
        // leaves that field null instead of failing.
        if (view instanceof ModifyCallback) {
            accountView = (ModifyCallback) castView();
        }
        if (view instanceof RefreshCallback) {
            logoutView = (RefreshCallback) castView();
        }
        if (view instanceof LoginDeviceCallback) {
            deviceView = (LoginDeviceCallback) castView();
        }
        if (view instanceof LoginInfoCallback) {
            loginView = (LoginInfoCallback) castView();
        }
        if (view instanceof AvatarCallback) {
            statsView = (AvatarCallback) castView();
        }
        if (view instanceof AppVersionCallback) {
            versionView = (AppVersionCallback) castView();
        }
        if (view instanceof ActivityListCallback) {
            activityView = (ActivityListCallback) castView();
        }
        if (view instanceof UploadCallback) {
            verifyView = (UploadCallback) castView();
        }
        if (view instanceof BindCallback) {
            syncView = (BindCallback) castView();
        }
        if (view instanceof ResponseCallback) {
            bindView = (ResponseCallback) castView();
        }
        if (view instanceof CancelCallback) {
            notifyView = (CancelCallback) castView();
        }
        if (view instanceof RequestCallback) {
            emailView = (RequestCallback) castView();
        }
        if (view instanceof SyncCallback) {
            passwordView = (SyncCallback) castView();
        }
        if (view instanceof SocialBindCallback) {
            socialView = (SocialBindCallback) castView();
        }
        if (view instanceof BooleanCallback) {
            cleanView = (BooleanCallback) castView();
        }
        if (view instanceof UserInfoCallback) {
            wmIdView = (UserInfoCallback) castView();
        }
        if (view instanceof FollowCallback) {
            profileView = (FollowCallback) castView();
        }
        if (view instanceof DataCallback) {
            bindPhoneView = (DataCallback) castView();
        }
        if (view instanceof CaptchaCallback) {
            captchaView = (CaptchaCallback) castView();
        }
        if (view instanceof DeleteAccountCallback) {
            deleteView = (DeleteAccountCallback) castView();
        }
        if (view instanceof EmptyCallback) {
            shareView = (EmptyCallback) castView();
        }
        if (view instanceof PhoneRegisteredCallback) {
            phoneView = (PhoneRegisteredCallback) castView();
        }
        if (view instanceof AigcActiveStateCallback) {
            aigcStateView = (AigcActiveStateCallback) castView();
        }
        if (view instanceof AigcActiveResponseCallback) {
            aigcActivationView = (AigcActiveResponseCallback) castView();
        }
        if (view instanceof AigcQuotaCallback) {
            aigcQuotaView = (AigcQuotaCallback) castView();
        }
        if (view instanceof PointDetailCallback) {
            pointsView = (PointDetailCallback) castView();
        }
        if (view instanceof PointPlanCallback) {
            pointPlanView = (PointPlanCallback) castView();
        }
        if (view instanceof LogoutCallback) {
            exchangeView = (LogoutCallback) castView();
        }
        if (view instanceof InviterCodeCallback) {
            inviterView = (InviterCodeCallback) castView();
        }
    }

    /**
     * Used as the error consumer in loadUsageStats. A failed count query is dropped here instead
     * of reaching RxJava's global error handler as an unhandled error.
     */
    private static void onDefaultError(Throwable throwable) throws Exception {
        // intentionally ignored
    }

    /**
     * Sends the SHA-1 digest of phoneNumber through verifyPassword; the replies go to
     * passwordView.
     */
    public void sendSmsCode(String phoneNumber) {
        addDisposable(apiService.verifyPassword(1, HexDigestUtils.sha1(phoneNumber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSocialUnbindResult, this::onSocialUnbindFailure));
    }

    /**
     * Calls verifyForgotPasswordCodeV2 with account and passwordSha as given; results go to
     * bindView.
     */
    public void loginWithPassword(String account, String passwordSha) {
        addDisposable(apiService.verifyForgotPasswordCodeV2(1, account, passwordSha)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSocialBindResult, this::onSocialBindFailure));
    }

    /**
     * Calls verifyNotePasswordForgotCode with the raw code; bindView handles both outcomes.
     */
    public void resetPassword(String account, String code) {
        addDisposable(apiService.verifyNotePasswordForgotCode(1, account, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBindDataResult, this::onBindDataFailure));
    }

    /**
     * The lambda keeps email so onEmailChanged can store it on an ok reply. newPassword is passed
     * as given.
     */
    public void changeEmail(String email, String newPassword) {
        addDisposable(apiService.bindEmailSet(1, email, newPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onEmailChanged(email, response),
                        this::onEmailFailure));
    }

    /**
     * Calls bindMobile with the current int user id; results go to bindPhoneView.
     */
    public void bindEmail(String email, String newPassword) {
        addDisposable(apiService.bindMobile(1, email, newPassword, UserSession.getUserIdInt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPhoneBindResult, this::onPhoneBindFailure));
    }

    /**
     * Sends the device id, Bluetooth name and model with the SHA-1 of the password. A successful
     * reply goes through saveLoginSession.
     */
    public void loginByPhone(String phoneNumber, String password) {
        addDisposable(apiService.loginByAccount(
                        1, DeviceUtils.getDeviceId(), DeviceUtils.getBluetoothName(),
                        DeviceUtils.getModel(), phoneNumber, HexDigestUtils.sha1(password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginSucceeded, this::onLoginFailure));
    }

    /**
     * Restores a saved session at start-up, but only when loginStore reports the same device, and
     * only if it holds a LoginInfo with data. It makes no network call and passes false to
     * setAlias, while saveLoginSession passes true.
     */
    public void restoreSession() {
        if (loginStore.isSameDevice()) {
            LoginInfo loginInfo = loginStore.getLoginInfo();
            UserInfoResult.FeatureInfo featureInfo = loginStore.getFeatureInfo();
            UserInfoResult.StorageInfo storageInfo = loginStore.getStorageInfo();
            if (loginInfo != null && loginInfo.hasData()) {
                ApiClient.getInstance().setCookie(loginInfo.getData().getToken());
                WMApplication.getInstance().getPrefs().updateFromLogin(loginInfo);
                WMApplication.getInstance().getPrefs().setFeatureInfo(featureInfo);
                WMApplication.getInstance().getPrefs().setStorageInfo(storageInfo);
                PushManager.getInstance().setAlias(UserSession.getAppUserId(), false);
            }
        }
    }

    /**
     * Asks for the activation state of the current int user id.
     */
    public void fetchAigcActive() {
        addDisposable(apiService.getAigcActiveState(UserSession.getUserIdInt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAigcActiveStateLoaded, this::onAigcActiveFailure));
    }

    /**
     * Ignores replies that are not ok or have no data. A device-limit reply sets the cookie and
     * prefs but not loginStore, then opens the device manager. Otherwise the session is persisted
     * and the follow-up steps below run.
     */
    public void saveLoginSession(LoginInfo loginInfo) {
        if (loginInfo.isOk() && loginInfo.hasData()) {
            ApiClient.getInstance().setCookie(loginInfo.getData().getToken());
            if (loginInfo.getData().isDeviceLimit()) {
                // 设备达到数量上限
                WMApplication.getInstance().getPrefs().updateFromLogin(loginInfo);
                AppUtils.launchActivity(WMApplication.getInstance(), LoginDeviceManagerActivity.class);
            } else {
                // 登录成功
                loginStore.saveLoginInfo(loginInfo);
                loginStore.saveDeviceId();
                // This prefs update comes before loadUserInfo is started, so that request, which
                // runs on an io thread, reads the new token from prefs.
                WMApplication.getInstance().getPrefs().updateFromLogin(loginInfo);
                loadUserInfo();
                // The alias uses the app user id, which is read only after prefs were updated from
                // this login.
                PushManager.getInstance().setAlias(UserSession.getAppUserId(), true);
                // The server time is in seconds: 1,700 becomes 1,700,000 ms. A positive value
                // earlier than the stored usage time replaces it, so usage days count from
                // registration.
                long registrationTime = loginInfo.getData().getRegistration_time() * 1000L;
                if (registrationTime > 0 && registrationTime < AppPreferences.INSTANCE.getUsageTime()) {
                    AppPreferences.INSTANCE.setUsageTime(registrationTime);
                }
                // If usage was never recorded, registrationTime is stored even when it is 0.
                if (!AppPreferences.INSTANCE.hasUsed()) {
                    AppPreferences.INSTANCE.setUsageTime(registrationTime);
                }
                AppSettings settings = new AppSettings(WMApplication.getInstance());
                settings.setLoggedIn(true);
                settings.setLoginPromptEnabled(false);
                settings.setUpgraded(loginInfo.getData().getUpgrade_status() == 1);
                // Both events are posted only on the full-login branch, after the settings are
                // written, so subscribers read the updated flags.
                LoginInfoEvent.post(loginInfo);
                LogoutEvent.post();
            }
        }
    }

    /**
     * Loads the quota without a user id argument.
     */
    public void fetchAigcQuota() {
        addDisposable(apiService.getAigcQuota()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAigcQuotaLoaded, this::onAigcQuotaFailure));
    }

    /**
     * Calls loginByMobile with the numeric id and its password as given, plus device details.
     * Success goes through saveLoginSession via onRegisterSucceeded.
     */
    public void loginByUid(long wmId, String wmIdPassword) {
        addDisposable(apiService.loginByMobile(
                        1, wmId, wmIdPassword,
                        DeviceUtils.getDeviceId(), DeviceUtils.getBluetoothName(), DeviceUtils.getModel())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRegisterSucceeded, this::onRegisterFailure));
    }

    /**
     * Sends the version name and code; results and errors go straight to versionView through
     * inline consumers.
     */
    public void checkAppVersion(String appVersion, int appVersionCode) {
        addDisposable(apiService.getAppVersion(appVersion, appVersionCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AppVersionInfo>() {
                    @Override
                    public void accept(AppVersionInfo response) throws Exception {
                        if (versionView != null) {
                            versionView.onVersion(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        if (versionView != null) {
                            versionView.onFailure(error);
                        }
                    }
                }));
    }

    /**
     * The server reply decides whether local state is cleared; see onLogoutResult.
     */
    public void logout() {
        addDisposable(apiService.logout(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLogoutResult, this::onLogoutFailure));
    }

    /**
     * Checks a numeric mobile number; phoneView gets either the result or the error.
     */
    public void checkPhoneRegistered(long mobileNo) {
        addDisposable(apiService.checkPhoneRegistered(1, mobileNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPhoneRegistered, this::onPhoneRegisteredFailure));
    }

    /**
     * Calls kickDevice. isLogin is captured so onSessionChecked knows whether to save the returned
     * session.
     */
    public void loginWithCode(String phoneNumber, String code, boolean isLogin) {
        addDisposable(apiService.kickDevice(1, phoneNumber, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onSessionChecked(isLogin, response),
                        this::onSessionFailure));
    }

    /**
     * Calls deleteAccount with the SHA-1 of password; results go to deleteView.
     */
    public void bindThirdParty(int accountType, String password) {
        addDisposable(apiService.deleteAccount(1, accountType, HexDigestUtils.sha1(password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPointExchangeResult, this::onDeleteCheckFailure));
    }

    /**
     * An empty app user id means local state was already cleared, so repeated kick notices do
     * nothing. Otherwise local logout always happens. The dialog is shown only when isKickedOut is
     * true and an activity is on top.
     */
    public void showKickedDialog(boolean isKickedOut, String msg) {
        String appUserId = UserSession.getAppUserId();
        if (TextUtils.isEmpty(appUserId)) {
            // has already logged out
            return;
        }
        logoutLocally();
        Activity activity = ActivityStack.getTopActivity();
        if (isKickedOut && activity != null) {
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage(msg)
                    .setPositiveButton(R.string.ok, null)
                    .create();
            // Outside taps are ignored, but back still cancels. Either way the dismiss listener
            // opens the login screen from the same activity.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LoginMainActivity.launch(activity, true);
                }
            });
            dialog.show();
        }
    }

    /**
     * Asks the server whether the account can be deleted for the given platform.
     */
    public void fetchDeleteAccountCheck(int platform) {
        addDisposable(apiService.checkDeleteAccount(1, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDeleteAccountChecked, this::onDeleteFailure));
    }

    /**
     * Calls registerByEmail with the SHA-1 of newPassword. verifyView gets the result, or
     * onRegistrationFailure on error.
     */
    public void changePassword(String email, String code, String newPassword) {
        addDisposable(apiService.registerByEmail(1, email, code, HexDigestUtils.sha1(newPassword))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVerifyResult, this::onVerifyFailure));
    }

    /**
     * The request pairs the current long user id with the chosen plan's id.
     */
    public void exchangePoints(PointPlan.Plan plan) {
        addDisposable(apiService.exchangePoints(new PointExchangeRequest(UserSession.getUserIdLong(), plan.getPlanId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onExchangeResult, this::onExchangeFailure));
    }

    /**
     * Calls registerByMobile with the SHA-1 of newPassword; outcomes are routed like
     * changePassword's.
     */
    public void verifyPhoneCode(String account, String code, String newPassword) {
        addDisposable(apiService.registerByMobile(1, account, code, HexDigestUtils.sha1(newPassword))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCodeResult, this::onCodeFailure));
    }

    /**
     * The activity list result and error go to activityView through inline consumers.
     */
    public void loadActivityList() {
        addDisposable(apiService.getActivityItems()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ActivityListResult>() {
                    @Override
                    public void accept(ActivityListResult response) throws Exception {
                        if (activityView != null) {
                            activityView.onActivityList(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        if (activityView != null) {
                            activityView.onFailure(error);
                        }
                    }
                }));
    }

    public void fetchCaptcha() {
        addDisposable(apiService.getCaptcha()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCaptchaReceived, this::onCaptchaFailure));
    }

    /**
     * On ok the name is written to prefs and the stored LoginInfo, and a DisplayName event is
     * posted. Errors become code -1 results, as in onWmIdFailure.
     */
    public void changeUserName(String name) {
        addDisposable(apiService.renameUser(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult response) throws Exception {
                        if (response.isOk()) {
                            WMApplication.getInstance().getPrefs().setUserName(name);
                            LoginInfo loginInfo = loginStore.getLoginInfo();
                            if (loginInfo != null && loginInfo.hasData()) {
                                loginInfo.getData().setUser_name(name);
                                loginStore.saveLoginInfo(loginInfo);
                            }
                            EventBusHelper.postEvent(new DisplayName(name));
                        }
                        if (accountView != null) {
                            accountView.onNext(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        error.printStackTrace();
                        if (accountView != null) {
                            accountView.onNext(new ApiResult(-1, error.getMessage()));
                        }
                    }
                }));
    }

    /**
     * fromCallable runs buildUsageStats on io. Errors are dropped by onDefaultError, so statsView
     * gets no call when a query fails.
     */
    public void loadUsageStats() {
        addDisposable(Observable.fromCallable(this::buildUsageStats)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onStatsLoaded, UserAccountPresenter::onDefaultError));
    }

    /**
     * Calls setForgotPassword with the SHA-1 of passwordHash, so the server receives a digest of
     * whatever string the caller passed.
     */
    public void syncData(String email, String code, String passwordHash) {
        addDisposable(apiService.setForgotPassword(1, email, code, HexDigestUtils.sha1(passwordHash))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSyncResult, this::onSyncFailure));
    }

    /**
     * Calls getLoginDevices with password as given.
     */
    public void fetchDevices(String password) {
        addDisposable(apiService.getLoginDevices(1, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDevicesLoaded, this::onDevicesFailure));
    }

    public void fetchPointDetail() {
        addDisposable(apiService.getPointDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPointDetailLoaded, this::onPointDetailFailure));
    }

    /**
     * Calls sendEmailBindCode; notifyView receives both outcomes.
     */
    public void requestEmailCode(String email) {
        addDisposable(apiService.sendEmailBindCode(1, email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onProfileResult, this::onProfileFailure));
    }

    public void fetchPointPlans() {
        addDisposable(apiService.getPointPlans()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPointPlanLoaded, this::onPointPlanFailure));
    }

    /**
     * Calls sendEmailCode; verifyView gets onSuccess or onFailed.
     */
    public void sendVerifyEmail(String email) {
        addDisposable(apiService.sendEmailCode(1, email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSettingsResult, this::onSettingsFailure));
    }

    /**
     * Reads the day count from AppPreferences; buildUsageStats reports it as used days.
     */
    public int getUsageTime() {
        return AppPreferences.INSTANCE.getUsageDays();
    }

    /**
     * A successful reply is also cached in AppCache by onSocialStatusLoaded.
     */
    public void loadSocialBindStatus() {
        addDisposable(apiService.getSocialBindStatus(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSocialStatusLoaded, this::onSocialStatusFailure));
    }

    /**
     * Calls sendMobileCode with nickname, the int user id, providerType, avatarUrl and
     * providerKey, in that order; profileView gets the outcome.
     */
    public void bindSocial(String nickname, String avatarUrl, String providerKey, int providerType) {
        addDisposable(apiService.sendMobileCode(1, nickname, UserSession.getUserIdInt(), providerType, avatarUrl, providerKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPhoneResult, this::onPhoneFailure));
    }

    /**
     * Calls sendForgotPasswordCodeV2 with the three strings as given; notifyView gets the outcome.
     */
    public void updateProfile(String accountName, String data, String extra) {
        addDisposable(apiService.sendForgotPasswordCodeV2(1, accountName, data, extra)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNotifyDone, this::onNotifyFailure));
    }

    public void fetchWmIdInfo() {
        addDisposable(apiService.getWmIdInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWmIdInfoLoaded, this::onWmIdInfoFailure));
    }

    /**
     * Calls sendNotePasswordForgotCode; both outcomes go to notifyView as in updateProfile.
     */
    public void changeSettings(String code, String previousCode, String checksum) {
        addDisposable(apiService.sendNotePasswordForgotCode(1, code, previousCode, checksum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNotifyResult, this::onNotifyFailureQuiet));
    }

    /**
     * defer postpones the transaction until subscription, so it runs on the io scheduler and not
     * on the caller's thread. rowId is the user id written into rows stored under 0.
     */
    public void importLocalData(int rowId) {
        addDisposable(Observable.defer(() -> clearLocalData(rowId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDataCleared, this::onDataClearFailure));
    }

    /**
     * Sends 1 for enabled and 0 for disabled, with the long user id.
     */
    public void setAigcActive(boolean enabled) {
        addDisposable(apiService.activateAigcFeature(new AIGCActiveRequest(UserSession.getUserIdLong(), enabled ? 1 : 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAigcActivationResult, this::onAigcActivationFailure));
    }

    /**
     * The first-init branch records the current time as init time and usage start, then seeds
     * reminders, aims, plans, the welcome note, schedule categories and goals. Default goal
     * templates are inserted on every call.
     */
    public void initAfterLogin() {
        AppSettings settings = new AppSettings(appContext);
        if (settings.isFirstInit()) {
            long currentTime = System.currentTimeMillis();
            settings.setInitTime(currentTime);
            AppPreferences.INSTANCE.setUsageTime(currentTime);
            new RemindDataSourceProxy().initDefaultReminders(UserSession.getAppToken(), currentTime);
            new AimRepository().insertDefaultAimsAsync();
            createDefaultPlans();
            createWelcomeNote();
            refreshUsageCache();
            new GoalPresenter(new GoalsPlaceholder(), new GoalRepository()).createDefaultGoals();
        }
        new GoalPresenter(new GoalsPlaceholder(), new GoalRepository()).insertDefaultTemplates();
    }

    /**
     * Sends the current long user id with the inviter code.
     */
    public void setInviterCode(String inviterCode) {
        addDisposable(apiService.setInviterCode(new SetInviterCodeRequest(UserSession.getUserIdLong(), inviterCode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onInviterCodeSet, this::onInviterCodeFailure));
    }

    /**
     * Runs initAfterLogin on an io thread. The subscription is not passed to addDisposable, so it
     * is not tied to this presenter's disposables.
     */
    public void scheduleInit() {
        Completable.create(this::onScheduleTick)
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Only the SHA-1 of the raw password is sent; onPasswordSet records the has-password flag.
     */
    public void setPassword(String rawPassword) {
        String hash = HexDigestUtils.sha1(rawPassword);
        addDisposable(apiService.setPassword(hash)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPasswordSet, this::onPasswordFailure));
    }

    /**
     * Calls renameWmId; newWmId is captured for onWmIdChanged.
     */
    public void setAccountNumber(String newWmId) {
        addDisposable(apiService.renameWmId(newWmId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onWmIdChanged(newWmId, response),
                        this::onWmIdFailure));
    }

    /**
     * Calls unbindMobile with phone, code and the int user id; results go to bindPhoneView.
     */
    public void bindPhone(String phone, String code) {
        addDisposable(apiService.unbindMobile(1, phone, code, UserSession.getUserIdInt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBindPhoneResult, this::onBindPhoneFailure));
    }

    /**
     * Hashes both passwords with SHA-1 and calls editPassword; passwordView gets the result.
     */
    public void unbindSocial(String oldPassword, String newPassword) {
        String oldHash = HexDigestUtils.sha1(oldPassword);
        String newHash = HexDigestUtils.sha1(newPassword);
        addDisposable(apiService.editPassword(oldHash, newHash)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPasswordResult, this::onPasswordUpdateFailure));
    }

    /**
     * Runs fetchUserInfo on io without adding it to the disposables. saveLoginSession calls it
     * right after updating prefs.
     */
    public void loadUserInfo() {
        Completable.create(this::fetchUserInfo)
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * A reply that is not ok, or has no user info, changes nothing. Server fields are merged into
     * the stored LoginInfo, and its token is then overwritten with the one in prefs, so the login
     * token is kept. The result, plus feature and storage info, goes to both loginStore and prefs,
     * and a LoginInfoEvent is posted.
     */
    public void applyUserInfo(UserInfoResult response) {
        if (!response.isOk()) {
            return;
        }
        UserInfoResult.UserInfo userInfo = response.data.userInfo;
        if (userInfo == null) {
            return;
        }
        LoginInfo loginInfo = loginStore.getLoginInfo();
        userInfo.applyToLoginInfo(loginInfo);
        loginInfo.getData().setToken(WMApplication.getInstance().getPrefs().getToken());
        loginStore.saveLoginInfo(loginInfo);
        loginStore.saveFeatureInfo(response.data.featureInfo);
        loginStore.saveStorageInfo(response.data.storageInfo);
        WMApplication.getInstance().getPrefs().updateFromLogin(loginInfo);
        WMApplication.getInstance().getPrefs().setFeatureInfo(response.data.featureInfo);
        WMApplication.getInstance().getPrefs().setStorageInfo(response.data.storageInfo);
        LoginInfoEvent.post(loginInfo);
    }

    /**
     * Calls verifyEmailCode with mobile and code; bindView gets both outcomes.
     */
    public void resetPhone(String mobile, String code) {
        addDisposable(apiService.verifyEmailCode(1, mobile, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBindResult, this::onBindFailure));
    }

    /**
     * Example: for user 7 it yields the UPDATE for user 7 followed by AND <name column> !=
     * "usage_time", so the usage_time preference keeps user id 0.
     */
    private String buildPreferenceClearSql(int userId) {
        return buildUpdateSql("PREFERENCE_ENTITY", PreferenceEntityDao.Properties.User_id.columnName, userId)
                + " AND " + PreferenceEntityDao.Properties.Name.columnName + " != \"usage_time\"";
    }

    // Assigns rows stored with user id 0 to the given user.
    private String buildUpdateSql(String table, String column, int userId) {
        // Example: table T, column c and userId 42 give UPDATE T SET c = 42 WHERE c = 0. userId is
        // an int, so it is written as a bare number.
        return "UPDATE " + table + " SET " + column + " = " + userId + " WHERE " + column + " = 0";
    }
}
