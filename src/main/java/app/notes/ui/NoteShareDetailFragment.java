/*
 * Shows the members of a shared note and lets the user manage that share, with SharePresenter
 * sending the requests and calling back into the ShareMemberView methods here. onCreate reads a
 * SyncState from the arguments; as onOpenShareResult fills it, source holds the share id, modified
 * holds the share owner's id and dirty holds whether the note is shared. onViewCreated looks up
 * the views, and onActivityCreated then builds the member adapter, wires the buttons, creates the
 * presenter and fetches members for a shared note. Successful open, update and delete results, and
 * each PlaceholderNoteEvent, lead back to reloadShareDetail, whose result onMemberListResult
 * shows. A successful cancel or exit finishes the host activity.
 */
package app.notes.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.note.event.PlaceholderNoteEvent;
import app.note.event.ShareCancelledEvent;

import app.base2.ApiResult;
import app.base2.BasePresenter;

import app.base.util.UserSession;

import app.chat.api.ContactNameResolver;

import app.contacts.ContactsManager;
import app.contacts.ResultCallback;

import app.model2.ContactEntity;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

import app.dialog3.CustomAlertDialog;

import app.mindmap.keyboard.SharePermissionPopup;

import app.mindmap.style.SyncState;

import app.share.view.ShareMemberView;
import app.share.view.SharePresenter;

import app.note.adapter.NoteShareMemberAdapter;

import app.language.ThemeAttrs;

import app.view.util.TextViewExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.message.activity.MsgContactAddUserDetailActivity;
import cn.cynevik.assistant.android.discover.message.activity.MsgContactDetailActivity;
import cn.cynevik.assistant.android.notes.activity.NoteShareAddMemberV2Activity;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.calendar.android.api.gson.ContactsRequestSearchStrangerUser;
import cn.cynevik.calendar.android.api.gson.ContactsSearchStrangerUserResult;
import cn.cynevik.calendar.android.api.gson.NoteGetShareMemberListResult;
import cn.cynevik.calendar.android.api.gson.NoteOpenShareResult;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Built through Companion.newInstance so the share state travels in the fragment arguments and is
 * read back when the fragment is recreated.
 */
public final class NoteShareDetailFragment extends BaseFragment implements ShareMemberView {

    /**
     * newInstance stores the argument under "model", which onCreate reads back.
     */
    public static final Companion Companion = new Companion(null);

    private FrameLayout fl_bottom_bar_add;
    private ConstraintLayout cl_bottom_bar;
    private TextView tv_bottom_bar_batch_delete;
    private TextView tv_member_label;
    private FrameLayout fl_bottom_bar_copy;
    private FrameLayout fl_bottom_bar_cancel;
    private ConstraintLayout cl_bottom_bar_exit;
    /**
     * Link from the last successful member list; it stays null until then, so the copy button does
     * nothing before the first list arrives.
     */
    private String shareUrl;
    private TextView tv_note_title;
    private RecyclerView recycler_view;
    private NoteShareMemberAdapter memberAdapter;
    /**
     * Share state from the arguments, updated in place by onOpenShareResult; when it is null most
     * buttons and the reload do nothing.
     */
    private SyncState shareInfo;
    /**
     * Created in onActivityCreated; every use in this class goes through a null check.
     */
    private SharePresenter presenter;
    /**
     * Used only for the stranger lookup in showMemberDetail; onDestroyView cancels it.
     */
    private final ContactsManager requestManager = new ContactsManager();

    /**
     * A member already in the local contacts opens their detail page directly; otherwise the
     * member is looked up by wm_id for the current user, and a successful lookup opens the
     * add-user page with the returned data under "model".
     */
    private void showMemberDetail(NoteGetShareMemberListResult.DataBean.MembersBean item) {
        ContactEntity contact = ContactNameResolver.getInstance().findContact(String.valueOf(item.getUser_id()));
        if (contact != null) {
            MsgContactDetailActivity.LAUNCHER.start(getContext(), contact);
        } else {
            ContactsRequestSearchStrangerUser params = new ContactsRequestSearchStrangerUser(item.getWm_id(), UserSession.getUserIdInt());
            requestManager.searchStrangerUser(params, new ResultCallback<ContactsSearchStrangerUserResult>() {
                @Override
                public void onResult(ContactsSearchStrangerUserResult result) {
                    // A failed lookup shows the server's errmsg instead of navigating.
                    if (result.isOk()) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("model", result.getData());
                        AppUtils.launchActivity(getActivity(), MsgContactAddUserDetailActivity.class, bundle);
                    } else ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
                }

                @Override
                public void onError(Throwable t) {
                    ToastUtils.showFailureToast(getActivity(), t.getMessage());
                }
            });
        }
    }

    /**
     * Leave action on the non-owner bar; the confirmation appears only when a non-empty share id
     * is known, otherwise the click does nothing.
     */
    private static final void onExitClicked(NoteShareDetailFragment fragment, View view) {
        SyncState info = fragment.shareInfo;
        if (info != null && !TextUtils.isEmpty(info.getSource())) {
            CustomAlertDialog.newBuilder(fragment.requireActivity())
                    .setMessageText("\u786e\u5b9a\u9000\u51fa\u5171\u4eab\uff1f")
                    .setPositiveButtonRes(R.string.ok, (dialog, which) -> onConfirmExit(fragment, info, dialog, which))
                    .show();
        }
    }

    /**
     * The dialog closes before the request goes out; the result arrives in onShareCancelled, which
     * finishes the host activity on success.
     */
    private static final void onConfirmExit(NoteShareDetailFragment this$0, SyncState info, DialogInterface dialog, int which) {
        dialog.dismiss();
        SharePresenter currentPresenter = this$0.presenter;
        if (currentPresenter != null) currentPresenter.requestCancelShare(UserSession.getUserIdInt(), info);
    }

    /**
     * Collects the checked members, joins their user ids with commas and asks the presenter to
     * remove them from this share. Example: checked users 12 and 40 give "12,40".
     */
    private static final void onBatchDeleteClicked(NoteShareDetailFragment this$0, View view) {
        BaseQuickAdapter adapter = this$0.memberAdapter;
        if (adapter == null) return;
        List<NoteGetShareMemberListResult.DataBean.MembersBean> data = adapter.getData();
        List selected = new ArrayList();
        for (Object element : data) {
            if (((NoteGetShareMemberListResult.DataBean.MembersBean) element).isChecked()) {
                selected.add(element);
            }
        }
        // With nothing checked no request is sent.
        if (!selected.isEmpty()) {
            // collectionSizeOrDefault presizes the id list to the number of selected members.
            List ids = new ArrayList(CollectionsKt.collectionSizeOrDefault(selected, 10));
            Iterator iterator = selected.iterator();
            while (iterator.hasNext()) {
                ids.add(((NoteGetShareMemberListResult.DataBean.MembersBean) iterator.next()).getUser_id());
            }
            // Limit -1 means no truncation, so the "..." marker is not used and every id is
            // included.
            String joined = CollectionsKt.joinToString(ids, ",", "", "", -1, "...", null);
            SyncState info = this$0.shareInfo;
            // Without share state or a presenter the method returns quietly and the checked boxes
            // stay as they are.
            if (info == null) return;
            SharePresenter currentPresenter = this$0.presenter;
            if (currentPresenter == null) return;
            // On success onMembersDeleted reloads the list.
            currentPresenter.requestDeleteMembers(joined, info.getSource());
        }
    }

    /**
     * Hands the whole share state to the add-member screen under the same "model" key; without
     * share state the click does nothing.
     */
    private static final void onAddMemberClicked(NoteShareDetailFragment this$0, View view) {
        SyncState info = this$0.shareInfo;
        if (info != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("model", info);
            AppUtils.launchActivity(this$0.getActivity(), NoteShareAddMemberV2Activity.class, bundle);
        }
    }

    /**
     * The success toast appears only when a url is known and AppUtils.copyText reports true.
     */
    private static final void onCopyClicked(NoteShareDetailFragment this$0, View view) {
        String url = this$0.shareUrl;
        if (url != null && AppUtils.copyText(url)) {
            ToastUtils.showSuccessToast(this$0.getActivity(), "\u5df2\u590d\u5236");
        }
    }

    /**
     * Owner action from the management bar; like exit, it needs a non-empty share id before it
     * shows the confirmation.
     */
    private static final void onCancelShareClicked(NoteShareDetailFragment fragment, View view) {
        SyncState info = fragment.shareInfo;
        if (info != null && !TextUtils.isEmpty(info.getSource())) {
            CustomAlertDialog.newBuilder(fragment.requireActivity())
                    .setMessageText("\u786e\u5b9a\u53d6\u6d88\u5171\u4eab\uff1f")
                    .setPositiveButtonRes(R.string.ok, (dialog, which) -> onConfirmCancelShare(fragment, info, dialog, which))
                    .show();
        }
    }

    private static final void onConfirmCancelShare(NoteShareDetailFragment this$0, SyncState info, DialogInterface dialog, int which) {
        dialog.dismiss();
        SharePresenter currentPresenter = this$0.presenter;
        // Cancelling passes the share owner's id, while exiting passes the current user's id. Both
        // go through requestCancelShare.
        if (currentPresenter != null) currentPresenter.requestCancelShare(info.getModified(), info);
    }

    /**
     * Single refresh path: it re-requests the member list with the owner id and the share id, and
     * it does nothing when no share id is known. The result comes back in onMemberListResult.
     */
    private void reloadShareDetail() {
        SyncState info = this.shareInfo;
        if (info == null || TextUtils.isEmpty(info.getSource())) return;
        SharePresenter currentPresenter = this.presenter;
        // The (int) cast keeps the low 32 bits of the stored owner id.
        if (currentPresenter != null) currentPresenter.requestShareMemberList((int) info.getModified(), info.getSource());
    }

    // The owner gets the member management bar, other members only the exit bar.
    private void updateBottomBar(boolean isOwner) {
        if (isOwner) {
            TextViewExtKt.show(this.cl_bottom_bar);
            TextViewExtKt.hide(this.cl_bottom_bar_exit);
        } else {
            TextViewExtKt.hide(this.cl_bottom_bar);
            TextViewExtKt.show(this.cl_bottom_bar_exit);
        }
        // Owners also get the per-member permission control in each row.
        NoteShareMemberAdapter adapter = this.memberAdapter;
        if (adapter != null) adapter.setShowPermission(isOwner);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onDestroyView releases the presenter and cancels contact searches but keeps the
        // reference. Later callbacks still find a non-null presenter.
        EventBusHelper.unregisterSafely(this);
        BasePresenter currentPresenter = this.presenter;
        if (currentPresenter != null) currentPresenter.release();
        this.requestManager.cancel();
    }

    /**
     * Copies the server's share id, owner id and shared flag into shareInfo, picks the bottom bar
     * again from the new owner id, then reloads the member list.
     */
    @Override
    public void onOpenShareResult(NoteOpenShareResult result) {
        if (result.isOk() && result.getData() != null) {
            SyncState info = this.shareInfo;
            if (info != null) {
                info.setSource(result.getData().getShare_id());
                info.setModified(result.getData().getShare_owner_id());
                // Only the value 1 marks the note as shared; any other value clears the flag.
                info.setDirty(result.getData().getIs_shared() == 1);
                updateBottomBar(UserSession.getUserIdInt() == (int) info.getModified());
            }
            // Also runs when shareInfo is null, and reloadShareDetail then returns at once.
            reloadShareDetail();
        } else ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
    }

    /**
     * A successful update refetches the whole list rather than patching rows locally.
     */
    @Override
    public void onShareUpdated(ApiResult result) {
        if (result.isOk()) reloadShareDetail();
        else ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // onActivityCreated and onMemberListResult use these fields without null checks.
        this.tv_note_title = (TextView) findViewByIdNoNull(R.id.tv_note_title);
        this.recycler_view = (RecyclerView) findViewByIdNoNull(R.id.recycler_view);
        this.fl_bottom_bar_add = (FrameLayout) findViewByIdNoNull(R.id.fl_bottom_bar_add);
        this.fl_bottom_bar_copy = (FrameLayout) findViewByIdNoNull(R.id.fl_bottom_bar_copy);
        this.fl_bottom_bar_cancel = (FrameLayout) findViewByIdNoNull(R.id.fl_bottom_bar_cancel);
        this.cl_bottom_bar_exit = (ConstraintLayout) findViewByIdNoNull(R.id.cl_bottom_bar_exit);
        this.cl_bottom_bar = (ConstraintLayout) findViewByIdNoNull(R.id.cl_bottom_bar);
        this.tv_bottom_bar_batch_delete = (TextView) findViewByIdNoNull(R.id.tv_bottom_bar_batch_delete);
        this.tv_member_label = (TextView) findViewByIdNoNull(R.id.tv_member_label);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_share_detail;
    }

    /**
     * Does nothing; the right title text is given a label and then hidden in onActivityCreated.
     */
    @Override
    protected void onRightClick(View view) {
    }

    /**
     * Handles both the owner's cancel and a member's exit. On success it posts ShareCancelledEvent
     * and closes the host activity, checking first because getActivity can already be null.
     */
    @Override
    public void onShareCancelled(ApiResult result) {
        if (result.isOk()) {
            ToastUtils.showSuccessToast(getActivity(), "\u5df2\u53d6\u6d88\u5171\u4eab");
            EventBusHelper.postEvent(new ShareCancelledEvent());
            Activity host = getActivity();
            if (host != null) host.finish();
        } else ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
    }

    @Override
    public void onMemberListResult(NoteGetShareMemberListResult result) {
        if (result.isOk()) {
            // Joins member_count and member_limit with a slash inside the fixed label text, e.g. 3
            // and 10 give "3/10".
            String countLabel = "\u5f53\u524d\u6210\u5458\uff08" + result.getData().getMember_count() + "/" + result.getData().getMember_limit() + "\uff09";
            this.tv_member_label.setText(countLabel);
            // The url is stored even when the adapter is missing, so copy works once any list has
            // arrived.
            shareUrl = result.getData().getUrl();
            NoteShareMemberAdapter adapter = this.memberAdapter;
            if (adapter != null) {
                List<NoteGetShareMemberListResult.DataBean.MembersBean> members = result.getData().getMembers();
                // A null member list clears the rows instead of keeping stale ones.
                if (members == null) members = CollectionsKt.emptyList();
                adapter.replaceData(members);
            }
        } else ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
    }

    @Override
    public void onMembersDeleted(ApiResult result) {
        // The member list only changes after this reload.
        if (result.isOk()) reloadShareDetail();
        else ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
    }

    @Override
    public void onMemberAdded(ApiResult result) {
    }

    /**
     * Presenter failures show the exception message as a toast; nothing is reloaded or retried.
     */
    @Override
    public void onError(Throwable t) {
        ToastUtils.showFailureToast(getActivity(), t.getMessage());
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, and the handler only triggers a
     * reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteShareMemberChangedEvent(PlaceholderNoteEvent event) {
        reloadShareDetail();
    }

    /**
     * One-time setup after the views exist: fills the note title, builds and binds the adapter,
     * wires the five bottom-bar buttons, creates the presenter, then fetches members only for a
     * note already marked as shared.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setTitleText("\u5171\u4eab\u8be6\u60c5");
        // The right title text gets its label and is then hidden straight away.
        TextView textView = this.titleBarRightTv;
        if (textView != null) textView.setText("\u6210\u5458\u7ba1\u7406");
        TextView textView2 = this.titleBarRightTv;
        if (textView2 != null) TextViewExtKt.hide(textView2);
        SyncState info = this.shareInfo;
        if (info != null) {
            this.tv_note_title.setText(info.getTarget());
        }
        NoteShareMemberAdapter adapter = new NoteShareMemberAdapter();
        this.memberAdapter = adapter;
        adapter.setAvatarPlaceholder(ThemeAttrs.getPersonalAvatarRes(getActivity()));
        NoteShareMemberAdapter adapter2 = this.memberAdapter;
        if (adapter2 != null) {
            adapter2.bindToRecyclerView(this.recycler_view);
        }
        NoteShareMemberAdapter adapter3 = this.memberAdapter;
        if (adapter3 != null) {
            // Permission clicks open the per-member menu, and avatar clicks open that member's
            // contact page.
            adapter3.setOnPermissionClickListener(new MemberMenuHandler());
        }
        NoteShareMemberAdapter adapter4 = this.memberAdapter;
        if (adapter4 != null) {
            adapter4.setOnAvatarClickListener(new MemberClickHandler());
        }
        this.fl_bottom_bar_add.setOnClickListener(v -> onAddMemberClicked(NoteShareDetailFragment.this, v));
        this.fl_bottom_bar_copy.setOnClickListener(v -> onCopyClicked(NoteShareDetailFragment.this, v));
        this.fl_bottom_bar_cancel.setOnClickListener(v -> onCancelShareClicked(NoteShareDetailFragment.this, v));
        this.cl_bottom_bar_exit.setOnClickListener(v -> onExitClicked(NoteShareDetailFragment.this, v));
        this.tv_bottom_bar_batch_delete.setOnClickListener(v -> onBatchDeleteClicked(NoteShareDetailFragment.this, v));
        this.presenter = new SharePresenter(this);
        SyncState info2 = this.shareInfo;
        if (info2 != null) {
            // The first bar choice compares the current user id with the owner id from the
            // arguments; onOpenShareResult repeats this with the server's values.
            updateBottomBar(UserSession.getUserIdInt() == (int) info2.getModified());
            // For an unshared note no request is sent, so the list stays empty until a later
            // result or event calls reloadShareDetail.
            if (info2.isDirty()) {
                SharePresenter currentPresenter = this.presenter;
                if (currentPresenter != null) currentPresenter.requestShareMemberList((int) info2.getModified(), info2.getSource());
            }
        }
        // Registration comes last, after the presenter exists, so an early event can reach a
        // non-null presenter. onDestroyView unregisters it.
        EventBusHelper.registerSafely(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        // The "model" key must match the one newInstance writes. Without arguments shareInfo stays
        // null, and onActivityCreated then sets no title, no bottom bar and sends no request.
        SyncState info = args != null ? (SyncState) args.getParcelable("model") : null;
        this.shareInfo = info;
    }

    /**
     * Holds the factory method; callers reach the one instance through the static Companion field.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * Packs the share state into the arguments; passing null gives a fragment whose shareInfo
         * stays null.
         */
        public final NoteShareDetailFragment newInstance(SyncState params) {
            NoteShareDetailFragment monitorFragment = new NoteShareDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("model", params);
            monitorFragment.setArguments(bundle);
            return monitorFragment;
        }

        /**
         * Takes an unused marker and only delegates to the private constructor, which lets the
         * static field be built.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Adapter callback for a row's permission control: it receives the clicked view and the
     * member, then shows the permission popup below that view.
     */
    private final class MemberMenuHandler extends Lambda implements Function2 {
        MemberMenuHandler() {
            super(2);
        }

        @Override
        public Object invoke(Object view, Object item) {
            showMemberMenu((View) view, (NoteGetShareMemberListResult.DataBean.MembersBean) item);
            return Unit.INSTANCE;
        }

        public final void showMemberMenu(View view, final NoteGetShareMemberListResult.DataBean.MembersBean item) {
            // The popup starts from the member's current share_permission, and every item click
            // goes through handleMemberMenuClick.
            SharePermissionPopup popup = new SharePermissionPopup(getActivity(), view2 -> handleMemberMenuClick(NoteShareDetailFragment.this, item, view2), item.getShare_permission());
            popup.showBelow(view);
        }

        /**
         * Delete asks for confirmation first, while the two mode items send a permission change at
         * once with the member's user, note and share ids. Any other view id is ignored.
         */
        private static final void handleMemberMenuClick(NoteShareDetailFragment this$0, NoteGetShareMemberListResult.DataBean.MembersBean item, View view) {
            int viewId = view.getId();
            if (viewId == R.id.cl_menu_delete) {
                CustomAlertDialog.newBuilder(this$0.requireActivity())
                        .setMessageText("\u5c06\u8be5\u6210\u5458\u4ece\u672c\u5171\u4eab\u7b14\u8bb0\u4e2d\u79fb\u9664\uff1f")
                        .setPositiveButtonRes(R.string.ok, (dialog, which) -> confirmRemoveMember(this$0, item, dialog, which))
                        .show();
            } else {
                if (viewId == R.id.cl_menu_mode_readonly) {
                    SharePresenter currentPresenter = this$0.presenter;
                    if (currentPresenter != null) currentPresenter.requestUpdateMemberPermission(item.getUser_id(), item.getNote_id(), Page.PERMISSION_READ_ONLY, item.getShare_id());
                } else if (viewId == R.id.cl_menu_mode_edit) {
                    SharePresenter currentPresenter2 = this$0.presenter;
                    if (currentPresenter2 != null) currentPresenter2.requestUpdateMemberPermission(item.getUser_id(), item.getNote_id(), Page.PERMISSION_READ_WRITE, item.getShare_id());
                }
            }
        }

        private static final void confirmRemoveMember(NoteShareDetailFragment this$0, NoteGetShareMemberListResult.DataBean.MembersBean item, DialogInterface dialog, int which) {
            dialog.dismiss();
            SharePresenter currentPresenter = this$0.presenter;
            // Removes just this member using the row's own share_id rather than the one in
            // shareInfo; onMembersDeleted then reloads.
            if (currentPresenter != null) currentPresenter.requestDeleteMembers(String.valueOf(item.getUser_id()), item.getShare_id());
        }
    }

    /**
     * Adapter callback for a member's avatar; it forwards the member to showMemberDetail.
     */
    private final class MemberClickHandler extends Lambda implements Function1 {
        MemberClickHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object item) {
            onMemberClick((NoteGetShareMemberListResult.DataBean.MembersBean) item);
            return Unit.INSTANCE;
        }

        public final void onMemberClick(NoteGetShareMemberListResult.DataBean.MembersBean item) {
            NoteShareDetailFragment.this.showMemberDetail(item);
        }
    }
}
