/*
 * Screen for choosing whom to share a note with and with what permission. Members come from a
 * SharePresenter keyword search or from checked rows in contacts and share-history lists loaded
 * from the local database off the main thread; every choice lands in the selected-member adapter,
 * which drives the chip row, count label and check marks. The title's right button sends the
 * selected ids and permission to the presenter; a successful result triggers sync, opens the share
 * detail screen if needed and finishes the activity. Wiring and loads start in onActivityCreated
 * after views are bound; onDestroyView cancels loads.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.ActivityStack;
import app.note.adapter.NoteAddMemberAdapter;
import app.note.adapter.NoteMemberAdapter2;
import app.base2.ApiResult;
import app.note.event.PlaceholderNoteEvent;
import app.mindmap.style.SelectedMember;
import app.mindmap.style.SyncState;
import app.base.util.UserSession;
import app.share.view.MemberSearchView;
import app.share.view.ShareMemberView;
import app.share.view.SharePresenter;
import app.sync.SyncManager;
import app.util.EventBusHelper;
import app.util.ToastUtils;
import app.view.util.TextViewExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.activity.NoteShareDetailActivity;
import cn.cynevik.assistant.android.notes.entity.NoteMemberEntity;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.calendar.android.api.gson.NoteGetShareMemberListResult;
import cn.cynevik.calendar.android.api.gson.NoteOpenShareResult;
import cn.cynevik.calendar.android.api.gson.NoteSearchShareNoteMemberResult;
import cn.cynevik.calendar.android.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享添加成员 2
 */
public final class NoteShareAddMemberFragment2 extends BaseFragment implements ShareMemberView, MemberSearchView, TextWatcher {

    private EditText etInput;
    private View contentRoot;
    private RecyclerView recyclerViewSelected;
    private RecyclerView recyclerViewContacts;
    private RecyclerView recyclerViewHistory;
    private TextView tvTab1;
    private TextView tvTab2;
    private TextView tvTab3;
    private ImageView ivCanEdit;
    private ImageView ivOnlyRead;
    private TextView tvCanEdit;
    private TextView tvOnlyRead;
    private TextView tvInputOk;
    private ImageView ivTab1Triangle;
    private ImageView ivTab2Triangle;
    private ImageView ivTab3Triangle;
    private FrameLayout tab1Layout;
    private FrameLayout tab2Layout;
    private FrameLayout tab3Layout;
    private TextView tvSelectedCount;
    private TextView tab2EmptyView;
    private TextView tab3EmptyView;

    private NoteShareMemberAutoCompleteFragment autoCompleteFragment;

    private final List<SelectedMember> selectedList = new ArrayList<>();
    /**
     * The selection itself: the submitted ids, the count label and the check marks in both lists
     * are all derived from this adapter's data.
     */
    private final NoteAddMemberAdapter adapter = new NoteAddMemberAdapter();
    /**
     * Rows of the contacts tab; their checked flags are rewritten from the selection by
     * refreshContactChecks.
     */
    private final NoteMemberAdapter2 adapter1 = new NoteMemberAdapter2();
    /**
     * Rows of the share-history tab, kept in step with the selection by refreshHistoryChecks.
     */
    private final NoteMemberAdapter2 adapter2 = new NoteMemberAdapter2();

    /**
     * Read from the "model" argument; when it is null, search and submit requests are skipped
     * without any message.
     */
    private SyncState shareInfo; // 分享信息
    /**
     * Created in onActivityCreated and released in onDestroyView; every handler that uses it
     * checks it for null first.
     */
    private SharePresenter sp;
    /**
     * Holds both list-loading subscriptions so onDestroyView can cancel them and stop results from
     * updating adapters after the view is gone.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_share_add_member_v2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing arguments bundle or "model" entry leaves shareInfo null instead of failing.
        shareInfo = bundle != null ? (SyncState) bundle.getParcelable("model") : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every view field is assigned here, before onActivityCreated attaches listeners and
        // starts loads that touch these views.
        etInput = (EditText) findViewByIdNoNull(R.id.et_input);
        contentRoot = findViewByIdNoNull(R.id.content_root);
        recyclerViewSelected = (RecyclerView) findViewByIdNoNull(R.id.recycler_view_selected);
        recyclerViewContacts = (RecyclerView) findViewByIdNoNull(R.id.recycler_view_contacts);
        recyclerViewHistory = (RecyclerView) findViewByIdNoNull(R.id.recycler_view_history);
        tvTab1 = (TextView) findViewByIdNoNull(R.id.tv_tab1);
        tvTab2 = (TextView) findViewByIdNoNull(R.id.tv_tab2);
        tvTab3 = (TextView) findViewByIdNoNull(R.id.tv_tab3);
        ivCanEdit = (ImageView) findViewByIdNoNull(R.id.iv_can_edit);
        ivOnlyRead = (ImageView) findViewByIdNoNull(R.id.iv_only_read);
        tvCanEdit = (TextView) findViewByIdNoNull(R.id.tv_can_edit);
        tvOnlyRead = (TextView) findViewByIdNoNull(R.id.tv_only_read);
        tvInputOk = (TextView) findViewByIdNoNull(R.id.tv_input_ok);
        ivTab1Triangle = (ImageView) findViewByIdNoNull(R.id.iv_tab1_triangle);
        ivTab2Triangle = (ImageView) findViewByIdNoNull(R.id.iv_tab2_triangle);
        ivTab3Triangle = (ImageView) findViewByIdNoNull(R.id.iv_tab3_triangle);
        tab1Layout = (FrameLayout) findViewByIdNoNull(R.id.tab1_layout);
        tab2Layout = (FrameLayout) findViewByIdNoNull(R.id.tab2_layout);
        tab3Layout = (FrameLayout) findViewByIdNoNull(R.id.tab3_layout);
        tvSelectedCount = (TextView) findViewByIdNoNull(R.id.tv_selected_count);
        tab2EmptyView = (TextView) findViewByIdNoNull(R.id.tab2_layout_empty);
        tab3EmptyView = (TextView) findViewByIdNoNull(R.id.tab3_layout_empty);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.note_share_add_member_title);
        showRightText();
        setTitleRightText("完成");
        // Created before any listener is attached, so search and submit handlers find it set.
        sp = new SharePresenter(this);

        // Start on the first tab with can-edit selected; neither call refreshes list checks, which
        // does not matter while both lists are still empty.
        switchTab(1);
        setPermission(true);

        tvTab1.setOnClickListener(v -> switchTab(1));
        tvTab2.setOnClickListener(v -> switchTab(2));
        tvTab3.setOnClickListener(v -> switchTab(3));
        ivCanEdit.setOnClickListener(v -> setPermission(true));
        ivOnlyRead.setOnClickListener(v -> setPermission(false));
        tvCanEdit.setOnClickListener(v -> setPermission(true));
        tvOnlyRead.setOnClickListener(v -> setPermission(false));
        tvInputOk.setOnClickListener(v -> onSubmitClicked());

        // The autocomplete child is optional; every later use is guarded on autoCompleteFragment
        // being non-null.
        Fragment childFragment = getChildFragmentManager().findFragmentById(R.id.fragment_auto_complete);
        if (childFragment != null) {
            autoCompleteFragment = (NoteShareMemberAutoCompleteFragment) childFragment;
            // Hidden until a search reports matches through onCountChanged;
            // commitAllowingStateLoss lets the transaction run even if state was already saved.
            getChildFragmentManager().beginTransaction().hide(childFragment).commitAllowingStateLoss();
        }

        if (autoCompleteFragment != null) {
            autoCompleteFragment.setListener(new NoteShareMemberAutoCompleteFragment.Listener() {
                @Override
                public void onCountChanged(int count) {
                    // The suggestion list's visibility follows its match count: shown for any
                    // match, hidden for zero.
                    if (count > 0) {
                        getChildFragmentManager().beginTransaction().show(autoCompleteFragment).commitAllowingStateLoss();
                    } else {
                        getChildFragmentManager().beginTransaction().hide(autoCompleteFragment).commitAllowingStateLoss();
                    }
                }

                @Override
                public void onMemberPicked(NoteMemberEntity entity) {
                    // Detaching the watcher keeps setText from reaching afterTextChanged, which
                    // would start a new search and could reshow the list being closed.
                    etInput.removeTextChangedListener(NoteShareAddMemberFragment2.this);
                    etInput.setText(entity.getValue());
                    etInput.setSelection(etInput.getText().length());
                    etInput.addTextChangedListener(NoteShareAddMemberFragment2.this);
                    getChildFragmentManager().beginTransaction().hide(autoCompleteFragment).commitAllowingStateLoss();
                }
            });
        }

        etInput.addTextChangedListener(this);

        // 点击空白区域隐藏自动补全列表
        contentRoot.setOnClickListener(v -> {
            if (autoCompleteFragment != null) {
                getChildFragmentManager().beginTransaction().hide(autoCompleteFragment).commitAllowingStateLoss();
            }
        });

        // 成员 区域
        recyclerViewSelected.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
        adapter.bindToRecyclerView(recyclerViewSelected);
        // Tapping a chip deselects it; only the visible list is re-checked here, and a hidden list
        // is re-checked when switchTab shows it.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            adapter.remove(position);
            updateSelectedCount();
            if (tvTab2.isSelected()) {
                refreshContactChecks();
            }
            if (tvTab3.isSelected()) {
                refreshHistoryChecks();
            }
        });

        // 通讯录
        recyclerViewContacts.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter1.bindToRecyclerView(recyclerViewContacts);
        adapter1.setOnItemClickListener((adapter, view, position) -> {
            NoteMemberEntity item = adapter1.getItem(position);
            if (item == null) {
                return;
            }
            // The row is toggled first so toggleMemberSelection reads the new checked state and
            // adds or removes the chip to match.
            adapter1.toggleMemberChecked(position, item);
            toggleMemberSelection(item);
        });
        // Loads asynchronously; the contacts list stays empty until the subscriber replaces its
        // data.
        loadContacts();

        // 分享历史
        recyclerViewHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter2.bindToRecyclerView(recyclerViewHistory);
        adapter2.setOnItemClickListener((adapter, view, position) -> {
            NoteMemberEntity item = adapter2.getItem(position);
            if (item == null) {
                return;
            }
            // Same order as for contacts: toggle the row, then mirror its new state into the
            // selection.
            adapter2.toggleMemberChecked(position, item);
            toggleMemberSelection(item);
        });
        loadHistoryMembers();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes the pending loads but keeps the container usable if the view is created
        // again.
        disposables.clear();
        // sp is created in onActivityCreated, so it may still be null here.
        if (sp != null) {
            sp.release();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Without the autocomplete child, typing has no effect beyond editing the text.
        if (autoCompleteFragment == null) {
            return;
        }
        // Emptying the field hides suggestions; any other text starts a search, and showing the
        // list is left to onCountChanged.
        if (s.length() == 0) {
            getChildFragmentManager().beginTransaction().hide(autoCompleteFragment).commitAllowingStateLoss();
        } else {
            autoCompleteFragment.search(s.toString());
        }
    }

    @Override
    protected void onRightClick(View view) {
        // Ids are joined in adapter order, so selected members 12 and 34 give "12,34".
        if (adapter.getData().size() > 0) {
            List<SelectedMember> list = adapter.getData();
            List<Integer> ids = new ArrayList<>();
            for (SelectedMember member : list) {
                ids.add(member.getMemberId());
            }
            String joinId = TextUtils.join(",", ids);
            // setPermission keeps exactly one of can-edit and read-only selected.
            int permission = ivCanEdit.isSelected() ? Page.PERMISSION_READ_WRITE : Page.PERMISSION_READ_ONLY;
            if (shareInfo != null && sp != null) {
                // Without shareInfo or the presenter nothing is sent and no message appears;
                // onOpenShareResult handles the reply.
                sp.requestOpenShare((int) shareInfo.getModified(), shareInfo.getCreated(), permission, joinId);
            }
        } else {
            // An empty selection only shows a toast and sends nothing.
            ToastUtils.showToast(getActivity(), "请选择成员");
        }
    }

    @Override
    public void onMemberListResult(NoteGetShareMemberListResult result) {

    }

    @Override
    public void onOpenShareResult(NoteOpenShareResult result) {
        // On success: toast, posted event and share-member sync, then the returned share id is
        // stored as the source and the share marked dirty before the detail screen opens with it.
        if (result.isOk()) {
            ToastUtils.showSuccessToastRes(getActivity(), R.string.note_share_add_member_success_tip);

            EventBusHelper.postEvent(new PlaceholderNoteEvent());
            SyncManager.getInstance().syncShareMember();

            if (shareInfo != null) {
                shareInfo.setSource(result.getData().getShare_id());
                shareInfo.setDirty(true);
            }

            // Starts the detail screen only when none is open, then finishes the hosting activity
            // in either case.
            if (!ActivityStack.isActivityOpen(NoteShareDetailActivity.class)) {
                NoteShareDetailActivity.startShareDetail(getActivity(), shareInfo);
            }

            Activity avt = getActivity();
            if (avt != null) {
                avt.finish();
            }
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

    @Override
    public void onShareCancelled(ApiResult result) {

    }

    @Override
    public void onMembersDeleted(ApiResult result) {

    }

    @Override
    public void onMemberAdded(ApiResult result) {
        // Same notification and sync as a successful open share, but this screen stays open.
        if (result.isOk()) {
            ToastUtils.showSuccessToastRes(getActivity(), R.string.note_share_add_member_success_tip);

            EventBusHelper.postEvent(new PlaceholderNoteEvent());
            SyncManager.getInstance().syncShareMember();
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

    @Override
    public void onShareUpdated(ApiResult result) {

    }

    @Override
    public void onSearchMemberResult(NoteSearchShareNoteMemberResult result) {
        // A found user is added unless already selected, and the toast appears either way; list
        // check marks are recomputed only by chip taps and switchTab, not here.
        if (result.isOk()) {
            NoteSearchShareNoteMemberResult.DataBean data = result.getData();
            if (data != null) {
                if (!containsMember(data.getUser_id())) {
                    SelectedMember member = new SelectedMember(data.getUser_id(), data.getUser_name(), data.getAvatar_url());
                    adapter.addData(member);
                    updateSelectedCount();
                }
                ToastUtils.showSuccessToast(getActivity(), "已添加");
            }
        } else {
            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
        }
    }

    @Override
    public void onError(Throwable t) {
        // Shows the throwable's message as a failure toast.
        ToastUtils.showFailureToast(getActivity(), t.getMessage());
    }

    private void onSubmitClicked() {
        // Kotlin's trim strips surrounding whitespace, so "  abc " searches for "abc" and blank
        // input sends nothing.
        String keyword = kotlin.text.StringsKt.trim(etInput.getText().toString()).toString();
        if (!keyword.isEmpty()) {
            if (shareInfo != null && sp != null) {
                // onSearchMemberResult handles the reply and adds the found user to the selection.
                sp.requestSearchMember((int) shareInfo.getModified(), shareInfo.getCreated(), keyword);
            }
        }
    }

    private void loadHistoryMembers() {
        kotlin.jvm.functions.Function1 queryMembers = MemberQueryFunction.INSTANCE;
        kotlin.jvm.functions.Function1 distinctMembers = DistinctMembersFunction.INSTANCE;
        kotlin.jvm.functions.Function1 logError = HistoryErrorLogger.INSTANCE;
        // just("key") only seeds the stream, since the query ignores it. Query and dedup run on
        // the io scheduler and the subscriber on the main thread, where it replaces the history
        // rows and shows the empty view only for an empty list. Errors are only printed, leaving
        // list and empty view as they were.
        disposables.add(io.reactivex.Observable.just("key")
                .map(o -> (List) queryMembers.invoke(o))
                .map(o -> (List) distinctMembers.invoke(o))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    List<NoteMemberEntity> members = (List<NoteMemberEntity>) o;
                    adapter2.replaceData(members);
                    if (members.isEmpty()) {
                        TextViewExtKt.show(tab3EmptyView);
                    } else {
                        TextViewExtKt.hide(tab3EmptyView);
                    }
                }, error -> logError.invoke(error)));
    }

    private void loadContacts() {
        kotlin.jvm.functions.Function1 queryContacts = ContactQueryFunction.INSTANCE;
        kotlin.jvm.functions.Function1 distinctContacts = DistinctContactsFunction.INSTANCE;
        kotlin.jvm.functions.Function1 toMembers = ContactsToMembersFunction.INSTANCE;
        kotlin.jvm.functions.Function1 logError = ContactsErrorLogger.INSTANCE;
        // Seeds the stream with the user id read now; query, dedup and conversion run on io, the
        // result replaces the contacts rows on the main thread, and the empty view shows only for
        // an empty list. Errors are only printed.
        disposables.add(io.reactivex.Observable.just(UserSession.getUserIdInt())
                .map(o -> (List) queryContacts.invoke(o))
                .map(o -> (List) distinctContacts.invoke(o))
                .map(o -> (List) toMembers.invoke(o))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    List<NoteMemberEntity> members = (List<NoteMemberEntity>) o;
                    adapter1.replaceData(members);
                    if (members.isEmpty()) {
                        TextViewExtKt.show(tab2EmptyView);
                    } else {
                        TextViewExtKt.hide(tab2EmptyView);
                    }
                }, error -> logError.invoke(error)));
    }

    /**
     * Checked rows add a chip unless the id is already selected; unchecked rows remove the
     * matching chip. The count label is refreshed in both cases.
     */
    private void toggleMemberSelection(NoteMemberEntity member) {
        if (member.isChecked()) {
            if (!containsMember(member.getMember_id())) {
                adapter.addData(new SelectedMember(member.getMember_id(), member.getMember_username(), member.getMember_avatar()));
            }
        } else {
            List<SelectedMember> data = adapter.getData();
            // The loop never stops early, so the last matching position is removed; with selected
            // ids 3, 8, 5, unchecking 8 removes position 1, and an absent id removes nothing.
            int index = -1;
            int i = 0;
            for (SelectedMember selected : data) {
                if (selected.getMemberId() == member.getMember_id()) {
                    index = i;
                }
                i++;
            }
            if (index >= 0) {
                adapter.remove(index);
            }
        }
        updateSelectedCount();
    }

    /**
     * Recomputes every contact's check mark from the selection, since it can change through chip
     * taps, searches or the history tab while this list is hidden, then redraws the whole list.
     */
    private void refreshContactChecks() {
        List<NoteMemberEntity> contacts = adapter1.getData();
        for (NoteMemberEntity node : contacts) {
            node.setChecked(containsMember(node.getMember_id()));
        }
        adapter1.notifyDataSetChanged();
    }

    /**
     * Same recomputation for the history rows, so a member present in both lists carries the same
     * mark in each.
     */
    private void refreshHistoryChecks() {
        List<NoteMemberEntity> histories = adapter2.getData();
        for (NoteMemberEntity node : histories) {
            node.setChecked(containsMember(node.getMember_id()));
        }
        adapter2.notifyDataSetChanged();
    }

    private boolean containsMember(int memberId) {
        return adapter.containsMemberId(memberId);
    }

    /**
     * Full-width parentheses around the size, so three selected members give "（3）".
     */
    private void updateSelectedCount() {
        tvSelectedCount.setText("（" + adapter.getData().size() + "）");
    }

    /**
     * Keeps exactly one permission icon selected, and onRightClick reads ivCanEdit to pick the
     * permission; icons and labels call this same method, so both behave alike.
     */
    private void setPermission(boolean canEdit) {
        ivCanEdit.setSelected(canEdit);
        ivOnlyRead.setSelected(!canEdit);
    }

    /**
     * Selects the chosen tab label, shows its triangle and layout and hides the other two; tabs 2
     * and 3 recompute their check marks on entry. Any index other than 1, 2 or 3 changes nothing.
     */
    private void switchTab(int index) {
        if (index == 1) {
            tvTab1.setSelected(true);
            TextViewExtKt.show(ivTab1Triangle);
            tvTab2.setSelected(false);
            TextViewExtKt.hide(ivTab2Triangle);
            tvTab3.setSelected(false);
            TextViewExtKt.hide(ivTab3Triangle);
            TextViewExtKt.show(tab1Layout);
            TextViewExtKt.hide(tab2Layout);
            TextViewExtKt.hide(tab3Layout);
        } else if (index == 2) {
            tvTab1.setSelected(false);
            TextViewExtKt.hide(ivTab1Triangle);
            tvTab2.setSelected(true);
            TextViewExtKt.show(ivTab2Triangle);
            tvTab3.setSelected(false);
            TextViewExtKt.hide(ivTab3Triangle);
            TextViewExtKt.hide(tab1Layout);
            TextViewExtKt.show(tab2Layout);
            TextViewExtKt.hide(tab3Layout);
            refreshContactChecks();
        } else if (index == 3) {
            tvTab1.setSelected(false);
            TextViewExtKt.hide(ivTab1Triangle);
            tvTab2.setSelected(false);
            TextViewExtKt.hide(ivTab2Triangle);
            tvTab3.setSelected(true);
            TextViewExtKt.show(ivTab3Triangle);
            TextViewExtKt.hide(tab1Layout);
            TextViewExtKt.hide(tab2Layout);
            TextViewExtKt.show(tab3Layout);
            refreshHistoryChecks();
        }
    }

}
