/*
 * Shows one system message about a note shared with the user and lets the user accept or refuse it
 * through a SharePresenter, whose callbacks switch the status views and post ShareInfo events.
 * Tapping the accepted label opens the note from the local database. If the note is not there yet,
 * the share link is parsed on the server and, on success, the database is polled until
 * ShareNoteOpener finds and opens the page. The poll's Disposable is shared state: closeLoading
 * ends it and hides the loading overlay, and onDestroy calls closeLoading.
 */
package app.contact.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.util.UserSession;
import app.base2.ApiResult;
import app.model3.ShareInfo;
import app.share.view.ShareLinkParseView;
import app.share.view.ShareLinkView;
import app.share.view.SharePresenter;
import app.sync.SyncManager;
import app.view.util.TextViewExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.activity.NoteMarkdownPageActivity;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.calendar.android.api.gson.MsgSystemListResult;
import cn.cynevik.calendar.android.api.gson.NoteParseShareLinkResult;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.dao.PageDao;

import com.bumptech.glide.RequestBuilder;

import image.glide.GlideApp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import app.util.DateUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

public final class SystemNoteShareFragment extends BaseFragment implements ShareLinkView, ShareLinkParseView {
    private SharePresenter presenter;
    private TextView shareTitleView;
    private ImageView avatarView;
    private TextView ownerNameView;
    private TextView dateView;
    private TextView noteTitleView;
    private TextView senderNameView;
    private TextView permissionView;
    private TextView refuseView;
    private TextView acceptView;
    private TextView acceptOkView;
    private TextView refuseOkView;
    private TextView expiredView;
    private View loadingLayout;
    /**
     * Read from the "ext" argument; when true, opening the note also finishes the host activity.
     */
    private boolean finishAfterAction;
    /**
     * Message being shown; it is null when no "model" argument was passed, and then the click
     * handlers do nothing.
     */
    private MsgSystemListResult.DataBean model;
    /**
     * Live polling subscription from startDelayedOpen, or null when no poll has been started since
     * the last closeLoading.
     */
    private Disposable disposable;

    /**
     * Disposing first cancels any pending tick, so ShareNoteOpener cannot fire after the overlay
     * is hidden; clearing the field lets startDelayedOpen start a new poll later.
     */
    private final void closeLoading() {
        Disposable disposable = this.disposable;
        if (disposable != null) {
            disposable.dispose();
        }

        this.disposable = null;
        TextViewExtKt.hide(this.loadingLayout);
    }

    /**
     * Sends a refuse request for the message's share; the result arrives in onShareRefused.
     */
    private static final void onRefuseClick(SystemNoteShareFragment fragment, View v) {
        try {
            MsgSystemListResult.DataBean model = fragment.model;
            if (model != null) {
                // The content field is a JSON string; invalid JSON throws JSONException, which is
                // rethrown unchecked below.
                JSONObject content = new JSONObject(model.getContent());
                SharePresenter presenter = fragment.presenter;
                if (presenter != null) {
                    // optString and optLong fall back to an empty string and 0 when the keys are
                    // missing, so the request is still sent with those values.
                    presenter.requestRefuseShare(UserSession.getUserIdInt(), model.getMsg_id(), content.optString("share_id"), content.optLong("note_id"));
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same steps as onRefuseClick, but sends an accept request; the result arrives in
     * onShareAccepted.
     */
    private static final void onAcceptClick(SystemNoteShareFragment fragment, View v) {
        try {
            MsgSystemListResult.DataBean model = fragment.model;
            if (model != null) {
                JSONObject content = new JSONObject(model.getContent());
                SharePresenter presenter = fragment.presenter;
                if (presenter != null) {
                    presenter.requestAcceptShare(UserSession.getUserIdInt(), model.getMsg_id(), content.optString("share_id"), content.optLong("note_id"));
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Handler of the accepted label: opens the local copy of the shared note, or asks the server
     * to parse the share link when no local copy exists yet.
     */
    private static final void onOpenNoteClick(SystemNoteShareFragment fragment, View v) {
        try {
            MsgSystemListResult.DataBean model = fragment.model;
            if (model != null) {
                String shareId = (new JSONObject(model.getContent())).optString("share_id");
                // A message without a share id does nothing.
                if (shareId.length() != 0) {
                    // Same query as ShareNoteOpener: the current user's newest page for this share
                    // that is not trashed or deleted, limited to one row so unique() returns it or
                    // null.
                    Page page = WMApplication.getInstance().getDaoSession().getPageDao().queryBuilder()
                            .where(PageDao.Properties.UserId.eq(UserSession.getUserIdInt()))
                            .where(PageDao.Properties.ShareId.eq(shareId))
                            .where(PageDao.Properties.Trash.eq(false))
                            .where(PageDao.Properties.Deleted.eq(false))
                            .orderDesc(PageDao.Properties.UpdatedOn).limit(1).unique();
                    if (page != null) {
                        NoteMarkdownPageActivity.openNoteForPage(fragment.requireActivity(), page, "笔记");
                        if (fragment.finishAfterAction) {
                            Activity activity = fragment.getActivity();
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    } else {
                        // No local page yet; the parse result comes back in onParseLinkResult,
                        // which starts the polling.
                        SharePresenter presenter = fragment.presenter;
                        if (presenter != null) {
                            presenter.requestParseShareLink(UserSession.getUserIdInt(), shareId);
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Starts polling the local database for the shared note; loadingLayout must already be bound
     * by onViewCreated.
     */
    private final void startDelayedOpen(String shareId) {
        Disposable disposable = this.disposable;
        // A still-active poll is kept, so repeated taps or parse results do not start a second
        // one; a null or disposed subscription allows a restart.
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }

        View loading = this.loadingLayout;
        TextViewExtKt.show(loading);
        // The overlay's close button lets the user cancel the wait, which disposes the poll.
        View closeView = loading.findViewById(R.id.close);
        if (closeView != null) {
            closeView.setOnClickListener(v -> onCloseLoadingClick(this, v));
        }

        SyncManager.getInstance().getPendingFlags().setNotePending(true);
        // Polls the local database until the shared note has been synced
        Function1<Long, Unit> opener = new ShareNoteOpener(shareId, this);
        Consumer<Long> onNext = value -> invokeOnNext(opener, value);
        Function1<Throwable, Unit> errorLogger = ErrorLogger.INSTANCE;
        // First tick after 1 second, then every 2 seconds (1 s, 3 s, 5 s, ...). Ticks and errors
        // are delivered on the main thread, where ShareNoteOpener can touch views and start the
        // activity.
        this.disposable = Observable.interval(1L, 2L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, error -> invokeOnError(errorLogger, error));
    }

    private static final void onCloseLoadingClick(SystemNoteShareFragment fragment, View v) {
        fragment.closeLoading();
    }

    /**
     * invokeOnError and invokeOnNext adapt Kotlin Function1 callbacks to the RxJava Consumer that
     * subscribe expects.
     */
    private static final <T> void invokeOnError(Function1<? super T, Unit> callback, T value) {
        callback.invoke(value);
    }

    private static final <T> void invokeOnNext(Function1<? super T, Unit> callback, T value) {
        callback.invoke(value);
    }

    /**
     * Shows one state: 0 shows the accept and refuse buttons, 1 the accepted label, 2 the refused
     * label and 3 the expired label. Any other value leaves the views unchanged.
     */
    private final void updateStatusViews(int status) {
        if (status != 0) {
            if (status != 1) {
                if (status != 2) {
                    if (status == 3) {
                        TextViewExtKt.hide(this.refuseView);
                        TextViewExtKt.hide(this.acceptView);
                        TextViewExtKt.hide(this.acceptOkView);
                        TextViewExtKt.hide(this.refuseOkView);
                        TextViewExtKt.show(this.expiredView);
                    }
                } else {
                    TextViewExtKt.hide(this.refuseView);
                    TextViewExtKt.hide(this.acceptView);
                    TextViewExtKt.hide(this.expiredView);
                    TextViewExtKt.hide(this.acceptOkView);
                    TextViewExtKt.show(this.refuseOkView);
                }
            } else {
                TextViewExtKt.hide(this.refuseView);
                TextViewExtKt.hide(this.acceptView);
                TextViewExtKt.hide(this.expiredView);
                TextViewExtKt.hide(this.refuseOkView);
                TextViewExtKt.show(this.acceptOkView);
            }
        } else {
            TextViewExtKt.show(this.refuseView);
            TextViewExtKt.show(this.acceptView);
            TextViewExtKt.hide(this.refuseOkView);
            TextViewExtKt.hide(this.acceptOkView);
            TextViewExtKt.hide(this.expiredView);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the poll and hides the overlay, so no later tick opens a note after the fragment
        // is destroyed.
        this.closeLoading();
    }

    @Override
    public void onShareAccepted(ApiResult result, String share_id) {
        if (result.isOk()) {
            this.updateStatusViews(1);
            // The event carries status 1, the finish flag and the share id to listeners.
            EventBusHelper.postEvent(new ShareInfo(1, this.finishAfterAction, share_id));
        } else {
            ToastUtils.showFailureToast(this.getActivity(), result.getErrmsg());
            // Error code 408 is treated as an expired share: the view switches to status 3 and
            // listeners are told.
            if (result.getErrcode() == 408) {
                this.updateStatusViews(3);
                EventBusHelper.postEvent(new ShareInfo(3, false, null, 6, null));
            }
        }

    }

    /**
     * Runs before onActivityCreated in the fragment lifecycle, so every view is bound when that
     * method fills them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.shareTitleView = (TextView) this.findViewByIdNoNull(R.id.tv_share_title);
        this.avatarView = (ImageView) this.findViewByIdNoNull(R.id.iv_avatar);
        this.ownerNameView = (TextView) this.findViewByIdNoNull(R.id.tv_owner_name);
        this.dateView = (TextView) this.findViewByIdNoNull(R.id.tv_date);
        this.noteTitleView = (TextView) this.findViewByIdNoNull(R.id.tv_note_title);
        this.senderNameView = (TextView) this.findViewByIdNoNull(R.id.tv_sender_name);
        this.permissionView = (TextView) this.findViewByIdNoNull(R.id.tv_permission);
        this.refuseView = (TextView) this.findViewByIdNoNull(R.id.tv_refuse);
        this.acceptView = (TextView) this.findViewByIdNoNull(R.id.tv_accept);
        this.acceptOkView = (TextView) this.findViewByIdNoNull(R.id.tv_accept_ok);
        this.refuseOkView = (TextView) this.findViewByIdNoNull(R.id.tv_refuse_ok);
        this.expiredView = (TextView) this.findViewByIdNoNull(R.id.tv_expired);
        this.loadingLayout = this.findViewByIdNoNull(R.id.note_loading_layout);
    }

    @Override
    public void onParseLinkError(Throwable t) {
        ToastUtils.showFailureToast(this.getActivity(), t.getMessage());
    }

    @Override
    public void onParseLinkResult(NoteParseShareLinkResult result, String share_id) {
        if (!result.isOk()) {
            ToastUtils.showFailureToast(this.getActivity(), result.getErrmsg());
        } else {
            // On success the local database is polled for the page; a failure only shows a toast.
            this.startDelayedOpen(share_id);
        }

    }

    @Override
    public void onError(Throwable t) {
        ToastUtils.showFailureToast(this.getActivity(), t.getMessage());
    }

    /**
     * Reads the arguments, fills the views from the message and attaches the click listeners; it
     * relies on the views bound in onViewCreated.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            MsgSystemListResult.DataBean model = null;
            super.onActivityCreated(savedInstanceState);
            this.presenter = new SharePresenter(this);
            this.setTitleText("");
            Bundle args = this.getArguments();
            // Missing arguments and a missing "ext" key both give false.
            this.finishAfterAction = args != null ? args.getBoolean("ext") : false;

            args = this.getArguments();
            if (args != null) {
                model = (MsgSystemListResult.DataBean) args.getParcelable("model");
            }

            this.model = model;
            if (model != null) {
                JSONObject content = new JSONObject(model.getContent());
                // optInt gives 0 for a missing key, so a message without a status shows the accept
                // and refuse buttons, and one without a permission gets the default label.
                int permission = content.optInt("share_permission");
                int status = content.optInt("status");
                this.shareTitleView.setText(model.getTitle());
                RequestBuilder builder = GlideApp.with(this.requireContext()).load(model.getAvatar()).circleCrop().placeholder(R.drawable.personal_avatar_onlight);
                builder.into(this.avatarView);
                this.ownerNameView.setText(model.getSender_name());
                this.dateView.setText(DateUtils.formatDateWithOptions(model.getCreated_on(), false, true, true));
                this.noteTitleView.setText(content.optString("title"));
                this.senderNameView.setText(model.getSender_name());

                String permissionText;
                // Permissions 2 and 3 share the editable label, 1 gets the view-only label and any
                // other value gets the fallback label.
                switch (permission) {
                    case 1:
                        permissionText = "仅查看";
                        break;
                    case 2:
                    case 3:
                        permissionText = "可编辑";
                        break;
                    default:
                        permissionText = "无";
                }

                this.permissionView.setText(permissionText);
                // expired_on is compared with System.currentTimeMillis, so it is treated as epoch
                // milliseconds, and 0 or less means no expiry. Example: status 0 with expired_on
                // 1000 and a later clock shows status 3 instead of the buttons, while statuses 1
                // and 2 keep their own view.
                if (status == 0 && model.getExpired_on() > 0L && model.getExpired_on() < System.currentTimeMillis()) {
                    this.updateStatusViews(3);
                } else {
                    this.updateStatusViews(status);
                }
            }

            // Listeners are set even without a model; the handlers check the model themselves.
            SystemNoteShareFragment fragment = this;
            this.refuseView.setOnClickListener(v -> onRefuseClick(fragment, v));
            this.acceptView.setOnClickListener(v -> onAcceptClick(fragment, v));
            this.acceptOkView.setOnClickListener(v -> onOpenNoteClick(fragment, v));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Presenter callback for a refuse request; like onShareAccepted, it treats error code 408 as
     * an expired share.
     */
    @Override
    public void onShareRefused(ApiResult result) {
        if (result.isOk()) {
            this.updateStatusViews(2);
            EventBusHelper.postEvent(new ShareInfo(2, false, null, 6, null));
        } else {
            ToastUtils.showFailureToast(this.getActivity(), result.getErrmsg());
            if (result.getErrcode() == 408) {
                this.updateStatusViews(3);
                EventBusHelper.postEvent(new ShareInfo(3, false, null, 6, null));
            }
        }

    }

    /**
     * Static accessors that ShareNoteOpener uses to stop the poll and read the finish flag from
     * outside the class.
     */
    public static final void closeLoading(SystemNoteShareFragment fragment) {
        fragment.closeLoading();
    }

    public static final boolean isFinishAfterAction(SystemNoteShareFragment fragment) {
        return fragment.finishAfterAction;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_system_note_share;
    }

    // Rethrows checked exceptions (such as JSONException) without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does not check anything at runtime and the original throwable
        // is thrown as is; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
