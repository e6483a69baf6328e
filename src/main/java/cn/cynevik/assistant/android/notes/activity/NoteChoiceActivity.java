/*
 * Lets the user pick a note page and send it to the chat recipient given at launch, either as a
 * copy or as a shared page with read-write or read-only rights. onCreate reads the recipient, adds
 * the list fragment, binds the views and then wires the clicks, and the chosen page is stored
 * through setSelectedPage. Both buttons go through sharePage, which checks the lock first: sharing
 * refuses a locked page, while copying one outside the cooldown asks lockPresenter to verify a
 * password, and onPasswordChecked then calls sendPage. Requests show a shared loading dialog and
 * close the screen on success.
 */
package cn.cynevik.assistant.android.notes.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.util.UserSession;
import app.base2.ApiResult;
import app.chat.api.MessageApiManager;
import app.contacts.ResultCallback;
import app.dialog3.CustomAlertDialog;
import app.goal.cache.PageUtils;
import app.menu.LoadingDialogFragment;
import app.note.model.ChannelInfo;
import app.notes.mvp.PageLockPresenterImpl;
import app.notes.mvp.PasswordCheckView;
import app.notes.ui.NoteChoiceListFragment;
import app.notes.ui.NoteSearchFragment;
import app.util.AppUtils;
import app.util.ToastUtils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.calendar.android.api.gson.MsgRequestSendNote;
import cn.cynevik.calendar.android.api.gson.MsgRequestShareNote;
import cn.cynevik.calendar.android.base.BaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

/**
 * 笔记选择
 */

public final class NoteChoiceActivity extends BaseActivity implements PasswordCheckView {

    public static final Companion Companion = new Companion(null);

    /**
     * initViews fills these view fields. Until then they are null, and each read below throws
     * UninitializedPropertyAccessException instead of a plain NullPointerException.
     */
    private ImageView radioShareEdit;
    private ImageView radioShareRead;
    private View sendCopyView;
    private View sendShareView;
    private TextView shareEditText;
    private TextView shareReadText;
    /**
     * Sends both the copy request and the share request, and reports back through ResultCallback.
     */
    private final MessageApiManager presenter = new MessageApiManager();
    /**
     * The recipient, read from the "model" extra. While it is null, sendPage and sharePage return
     * without doing anything.
     */
    private ChannelInfo currentUser;
    /**
     * The page that both buttons act on. It is null until setSelectedPage runs and becomes null
     * again after showSearchFragment.
     */
    private Page page;
    /**
     * Holds one dialog instance between showLoading and hideLoading. hideLoading sets it to null,
     * so the next request creates a new dialog.
     */
    private LoadingDialogFragment loadingDialog;
    /**
     * This activity is passed as the PasswordCheckView, so the result of verifyPageAccess comes
     * back through onPasswordChecked.
     */
    private PageLockPresenterImpl lockPresenter = new PageLockPresenterImpl(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note_choice_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitleText("选择笔记");
        AppUtils.setTransparentStatusBar(this);
        applyStatusBarPadding(findViewById(R.id.toolbar));
        // May be null if the launcher gave no "model" extra. In that case both send paths stop at
        // their currentUser check.
        this.currentUser = getIntent().getParcelableExtra("model");
        // The fragment is added only on a first start. After a recreation the fragment manager
        // restores the "note_list" fragment, and adding it again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new NoteChoiceListFragment(), "note_list").commit();
        }
        // initViews must run before initData, because initData reads the view fields and would
        // throw if they were still null.
        this.initViews();
        this.initData();
    }

    /**
     * <p>初始化数据</p>
     */
    private final void initData() {
        ImageView editRadio = radioShareEdit;
        View view = null;
        if (editRadio == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_radio_share_edit");
            editRadio = null;
        }
        // Edit is selected at start, so a share made without touching the radios grants read-write
        // permission.
        editRadio.setSelected(true);
        ImageView readRadio = radioShareRead;
        if (readRadio == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_radio_share_read");
            readRadio = null;
        }
        readRadio.setSelected(false);
        View copyView = sendCopyView;
        if (copyView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ll_send_copy");
            copyView = null;
        }
        NoteChoiceActivity activity = this;
        // The copy button calls sharePage with share=false and the share button with share=true,
        // always for the current page field.
        copyView.setOnClickListener((v) -> sendCopy(activity, v));
        View shareView = sendShareView;
        if (shareView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ll_send_share");
            shareView = null;
        }
        shareView.setOnClickListener((v) -> sendShare(activity, v));
        View editRadioView = radioShareEdit;
        if (editRadioView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_radio_share_edit");
            editRadioView = null;
        }
        // Each radio and its label form a pair that makes the same selection. A tap on either
        // updates both radios, so exactly one stays selected.
        editRadioView.setOnClickListener((v) -> selectShareEdit(activity, v));
        View editText = shareEditText;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv_share_edit");
            editText = null;
        }
        editText.setOnClickListener((v) -> selectShareEditText(activity, v));
        View readRadioView = radioShareRead;
        if (readRadioView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_radio_share_read");
            readRadioView = null;
        }
        readRadioView.setOnClickListener((v) -> selectShareRead(activity, v));
        View readText = shareReadText;
        if (readText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tv_share_read");
        } else {
            view = readText;
        }
        view.setOnClickListener((v) -> selectShareReadText(activity, v));
    }

    /**
     * <p>初始化views</p>
     */
    private final void initViews() {
        // Each lookup is checked for non-null, so a layout without one of these ids fails here
        // rather than at a later click.
        View radioShareEdit = this.findViewById(R.id.iv_radio_share_edit);
        Intrinsics.checkNotNullExpressionValue(radioShareEdit, "findViewById(...)");
        this.radioShareEdit = (ImageView) radioShareEdit;
        View radioShareRead = this.findViewById(R.id.iv_radio_share_read);
        Intrinsics.checkNotNullExpressionValue(radioShareRead, "findViewById(...)");
        this.radioShareRead = (ImageView) radioShareRead;
        View sendCopyView = this.findViewById(R.id.ll_send_copy);
        Intrinsics.checkNotNullExpressionValue(sendCopyView, "findViewById(...)");
        this.sendCopyView = sendCopyView;
        View sendShareView = this.findViewById(R.id.ll_send_share);
        Intrinsics.checkNotNullExpressionValue(sendShareView, "findViewById(...)");
        this.sendShareView = sendShareView;
        View shareEditText = this.findViewById(R.id.tv_share_edit);
        Intrinsics.checkNotNullExpressionValue(shareEditText, "findViewById(...)");
        this.shareEditText = (TextView) shareEditText;
        View shareReadText = this.findViewById(R.id.tv_share_read);
        Intrinsics.checkNotNullExpressionValue(shareReadText, "findViewById(...)");
        this.shareReadText = (TextView) shareReadText;
    }

    private final void hideLoading() {
        // It is safe to call when no dialog is showing. Clearing the field lets showLoading create
        // a fresh dialog next time.
        DialogFragment d = this.loadingDialog;
        if (d != null) {
            d.dismiss();
        }
        this.loadingDialog = null;
    }

    private static final void sendCopy(NoteChoiceActivity this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // share=false sends a standalone copy. The page is read at click time, so a null page
        // makes this a no-op.
        this$0.sharePage(this$0.page, false);
    }

    private static final void sendShare(NoteChoiceActivity this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // share=true shares the page with a permission chosen from the radios, read when the click
        // happens.
        this$0.sharePage(this$0.page, true);
    }

    private static final void selectShareEdit(NoteChoiceActivity this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Selecting edit turns the read radio off. sharePage reads only the edit radio to pick
        // read-write.
        ImageView radioShareEdit = this$0.radioShareEdit;
        ImageView radioShareRead = null;
        if (radioShareEdit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_radio_share_edit");
            radioShareEdit = null;
        }

        radioShareEdit.setSelected(true);
        radioShareRead = this$0.radioShareRead;
        if (radioShareRead == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_radio_share_read");
        }
        radioShareRead.setSelected(false);
    }

    private static final void selectShareEditText(NoteChoiceActivity this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Same effect as tapping the edit radio, reached by tapping its label.
        ImageView radioShareEdit = this$0.radioShareEdit;
        ImageView radioShareRead = null;
        if (radioShareEdit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_radio_share_edit");
            radioShareEdit = null;
        }

        radioShareEdit.setSelected(true);
        radioShareRead = this$0.radioShareRead;
        if (radioShareRead == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_radio_share_read");
        }
        radioShareRead.setSelected(false);
    }

    private static final void selectShareRead(NoteChoiceActivity this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Selecting read turns the edit radio off, so sharePage chooses read-only.
        ImageView radioShareEdit = this$0.radioShareEdit;
        ImageView radioShareRead = null;
        if (radioShareEdit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_radio_share_edit");
            radioShareEdit = null;
        }

        radioShareEdit.setSelected(false);
        radioShareRead = this$0.radioShareRead;
        if (radioShareRead == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_radio_share_read");
        }
        radioShareRead.setSelected(true);
    }

    private static final void selectShareReadText(NoteChoiceActivity this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Same effect as tapping the read radio, reached by tapping its label.
        ImageView radioShareEdit = this$0.radioShareEdit;
        ImageView radioShareRead = null;
        if (radioShareEdit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_radio_share_edit");
            radioShareEdit = null;
        }

        radioShareEdit.setSelected(false);
        radioShareRead = this$0.radioShareRead;
        if (radioShareRead == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iv_radio_share_read");
        }
        radioShareRead.setSelected(true);
    }

    public final void setSelectedPage(Page item) {
        // A null item throws here, so this method can never clear the page. Only
        // showSearchFragment resets it to null.
        Intrinsics.checkNotNullParameter(item, "item");
        page = item;
    }

    public final void showSearchFragment() {
        // The selection is cleared so that a page picked in the list cannot be sent from the
        // search view until a new one is chosen.
        this.page = null;
        // Any fragment tagged "cate_fragment" is removed. If none exists, the search fragment is
        // simply added over whatever the container already holds.
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("cate_fragment");
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        Intrinsics.checkNotNullExpressionValue(ft, "beginTransaction(...)");
        if (fragment != null) {
            ft.remove(fragment);
        }
        ft.add(R.id.container, new NoteSearchFragment(), "note_search").commit();
    }

    private final void sendPage(Page page) {
        // Returns quietly when there is no page or no recipient, before the loading dialog is
        // shown.
        if (page == null) {
            return;
        }
        if (this.currentUser == null) {
            return;
        }
        showLoading();
        MessageApiManager api = this.presenter;
        // Sender is the logged-in user; the page id and channel id identify what is sent and
        // where.
        int userId = UserSession.getUserIdInt();
        long pageId = page.getPageId();
        ChannelInfo info = this.currentUser;
        Intrinsics.checkNotNull(info);
        String channelId = info.getChannelId();
        ChannelInfo userInfo = this.currentUser;
        Intrinsics.checkNotNull(userInfo);
        String userIdText = userInfo.getAlias();
        Intrinsics.checkNotNullExpressionValue(userIdText, "getUser_id(...)");
        // The recipient's alias must be a decimal integer. For example "1024" gives 1024, while a
        // non-numeric alias makes Integer.parseInt throw NumberFormatException.
        int toUserId = Integer.parseInt(userIdText);
        api.sendCopyNoteMessage(new MsgRequestSendNote(userId, pageId, channelId, toUserId), new ResultCallback<ApiResult>() {
            @Override
            public void onResult(ApiResult result) {
                Intrinsics.checkNotNullParameter(result, "result");
                NoteChoiceActivity.this.hideLoading();
                // The loading dialog is hidden on every outcome. Only success shows the sent toast
                // and closes the screen; a server refusal shows its errmsg and keeps the screen
                // open so the user can try again.
                if (result.isOk()) {
                    ToastUtils.showSuccessToast(NoteChoiceActivity.this, "已发送");
                    NoteChoiceActivity.this.finish();
                } else {
                    ToastUtils.showFailureToast(NoteChoiceActivity.this, result.getErrmsg());
                }
            }

            @Override
            public void onError(Throwable t) {
                Intrinsics.checkNotNullParameter(t, "t");
                NoteChoiceActivity.this.hideLoading();
                // A transport failure shows the exception message and leaves the screen open.
                ToastUtils.showFailureToast(NoteChoiceActivity.this, t.getMessage());
            }
        });
    }

    private final void sharePage(Page page, boolean share) {
        // Both the share and copy paths need a page and a recipient, and stop silently if either
        // is null.
        if (page == null) {
            return;
        }
        if (this.currentUser == null) {
            return;
        }
        if (share) {
            // A locked page cannot be shared at all. The user is told to unlock it first, and no
            // request is made.
            if (page.getLocked()) {
                ToastUtils.showToast(this, "该笔记已上锁，无法共享。请先解除笔记锁后再共享");
                return;
            }
            View editRadio = this.radioShareEdit;
            if (editRadio == null) {
                Intrinsics.throwUninitializedPropertyAccessException("iv_radio_share_edit");
                editRadio = null;
            }

            // The permission follows the edit radio: selected gives Page.PERMISSION_READ_WRITE,
            // otherwise Page.PERMISSION_READ_ONLY.
            int permission = editRadio.isSelected() ? Page.PERMISSION_READ_WRITE : Page.PERMISSION_READ_ONLY;
            showLoading();
            MessageApiManager api = this.presenter;
            int userId = UserSession.getUserIdInt();
            ChannelInfo user = this.currentUser;
            Intrinsics.checkNotNull(user);
            String userIdText = user.getAlias();
            Intrinsics.checkNotNullExpressionValue(userIdText, "getUser_id(...)");
            int toUserId = Integer.parseInt(userIdText);
            user = this.currentUser;
            Intrinsics.checkNotNull(user);
            // The recipient id is parsed from the alias in the same way as in sendPage. The
            // callback also behaves the same: it hides the loading dialog, then finishes on
            // success or shows a toast on error.
            api.sendShareNoteMessage(new MsgRequestShareNote(userId, toUserId, user.getChannelId(), page.getPageId(), permission), new ResultCallback<ApiResult>() {
                @Override
                public void onResult(ApiResult result) {
                    Intrinsics.checkNotNullParameter(result, "result");
                    NoteChoiceActivity.this.hideLoading();
                    if (result.isOk()) {
                        ToastUtils.showSuccessToast(NoteChoiceActivity.this, "已发送");
                        NoteChoiceActivity.this.finish();
                    } else {
                        ToastUtils.showFailureToast(NoteChoiceActivity.this, result.getErrmsg());
                    }
                }

                @Override
                public void onError(Throwable t) {
                    Intrinsics.checkNotNullParameter(t, "t");
                    NoteChoiceActivity.this.hideLoading();
                    ToastUtils.showFailureToast(NoteChoiceActivity.this, t.getMessage());
                }
            });
        } else {
            // A locked page needs a password unless PageUtils reports that the cooldown is still
            // running. So a locked page within the cooldown goes straight to sendPage, and one
            // outside it shows the unlock dialog.
            if (page.getLocked() && !PageUtils.isWithinCooldown()) {
                CustomAlertDialog
                        .newBuilder(this)
                        .setMessageText("该笔记已上锁，发送需要先解锁")
                        .setPositiveColor(R.color.colorBlueLight)
                        .setPositiveButton("解锁笔记", (DialogInterface.OnClickListener) ((di, i) -> {
                            // Only the positive button does anything. Dismissing the dialog in
                            // another way sends nothing.
                            NoteChoiceActivity.unlockAndSend(NoteChoiceActivity.this, di, i);
                        }))
                        .show();
                return;
            }

            this.sendPage(page);
        }
    }

    private static final void unlockAndSend(NoteChoiceActivity this$0, DialogInterface di, int i) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The dialog closes before verification starts. The send continues only if
        // onPasswordChecked reports verified.
        di.dismiss();
        this$0.lockPresenter.verifyPageAccess(this$0);
    }

    private final void showLoading() {
        // The existing dialog instance is reused if there is one, so back-to-back requests do not
        // create a second instance.
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialogFragment();
        }
        LoadingDialogFragment dialog = this.loadingDialog;
        if (dialog != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fragmentManager, "getSupportFragmentManager(...)");
            dialog.show(fragmentManager, "loading_noteChoice");
        }
    }

    @Override
    public void onPasswordChecked(boolean isSet, boolean verified, int result, Page page, String message) {
        // On success this sends the page held in the field and does not use the page argument. On
        // failure it shows the presenter's message.
        if (verified) {
            this.sendPage(this.page);
        } else {
            ToastUtils.showFailureToast(this, message);
        }
    }

    public static final void hideLoadingStatic(NoteChoiceActivity x) {
        // Static access to the private hideLoading, for callers that hold an instance.
        x.hideLoading();
    }

    public static final class Companion {
        public final void start(Context context, ChannelInfo model) {
            // A null model throws here. Otherwise it is stored under "model", the key onCreate
            // reads back as the recipient.
            Intrinsics.checkNotNullParameter(model, "model");
            Bundle bundle = new Bundle();
            bundle.putParcelable("model", model);
            Unit unit = Unit.INSTANCE;
            AppUtils.launchActivity(context, NoteChoiceActivity.class, bundle);
        }

        private Companion() {
        }

        /**
         * The static field Companion is created through this constructor.
         */
        public Companion(DefaultConstructorMarker o) {
            this();
        }
    }
}
