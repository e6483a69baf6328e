/*
 * Shows a panel for managing note tags, where the user can select, create, edit, reorder and act
 * on tags, and closes it with a slide animation. User actions go to NotePagePresenter, which calls
 * back through the TagView2 methods. Each successful result reloads the tag list, which arrives in
 * onTagsUpdated and refills the adapter. The noteTags snapshot and the dataChanged flag are shared
 * across these callbacks. When the fragment is really going away, it posts a change event if
 * anything changed and marks notes as pending for SyncManager.
 */
package app.notes.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import event.NoteTagChangedEvent;
import app.file.util.ViewHeightUtil;
import app.menu.MenuPopup;
import app.notes.mvp.NotePagePresenter;
import app.notes.mvp.TagView2;
import app.state.SyncFlag;
import app.sync.SyncManager;
import app.tag.TagItem;
import app.viewmodel2.CountViewModel;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.adapter.NoteTagManagerAdapter;
import cn.cynevik.assistant.android.notes.dialog.NoteTagDialog;
import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.assistant.android.widget.TransitionLayout;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.EventBusHelper;
import app.util.ToastUtils;

import java.util.List;

/**
 * 标签管理 Fragment
 */
public final class NoteTagManagerFragment extends NoteBaseFragment implements TagView2 {

    /**
     * The presenter holds this fragment as its view, so every result comes back through the
     * TagView2 callbacks below.
     */
    private final NotePagePresenter presenter = new NotePagePresenter(this);

    // UI 组件
    private View outsideArea;
    private TransitionLayout transitionLayout;
    private View bottomSpace;
    private TextView tvDeleteSelected;
    private ImageButton btnCreate;
    private RecyclerView rvNoteTagList;

    // 数据
    private final NoteTagManagerAdapter adapter = new NoteTagManagerAdapter();
    /**
     * Holds the last tag list as a copy; it starts empty, so onActivityCreated loads tags unless
     * setNoteTags supplied some first.
     */
    private List<? extends NoteTag> noteTags = CollectionsKt.emptyList();
    private CountViewModel mNavigationBarViewModel;

    // 标记
    private boolean dataChanged = false;
    /**
     * This flag is set once a dismiss starts and is never cleared, because the fragment is removed
     * at the end of the transition.
     */
    private boolean transitioning = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_tag_manager;
    }

    @Override
    protected View getTitleBar() {
        // The outside area serves as the title bar, so it is null until onViewCreated has looked
        // it up.
        return outsideArea;
    }

    @Override
    protected void onRightClick(View v) {
        dismissWithTransition();
    }

    @Override
    protected void onLeftClick(View v) {
        // 全选/取消全选
        if (adapter.isAllSelected()) {
            // Toggles on the adapter's current state, so a partial selection becomes a full
            // selection.
            adapter.deselectAll();
        } else {
            adapter.selectAll();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化视图
        outsideArea = findViewByIdNoNull(R.id.outside_area);
        transitionLayout = (TransitionLayout) findViewByIdNoNull(R.id.transition_layout);
        bottomSpace = findViewByIdNoNull(R.id.bottom_space);
        tvDeleteSelected = (TextView) findViewByIdNoNull(R.id.tv_delete_selected);
        btnCreate = (ImageButton) findViewByIdNoNull(R.id.btn_create);
        rvNoteTagList = (RecyclerView) findViewByIdNoNull(R.id.rv_note_tag_list);

        setupTransitionLayout();
        setupOutsideAreaClick();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onViewCreated because it needs requireContext() and the views
        // found there.
        setupViews();

        // 删除选中按钮
        tvDeleteSelected.setOnClickListener(v -> {
            if (adapter.hasSelection()) {
                showDeleteConfirmDialog();
            } else {
                ToastUtils.showFailureToast(requireContext(), "没有选中的标签");
            }
        });

        // 创建按钮
        btnCreate.setOnClickListener(v -> showCreateTagDialog());

        // 首次加载数据
        if (noteTags.isEmpty()) {
            // Skips the load when setNoteTags already provided tags, so a list handed in by the
            // caller is shown without a presenter round trip.
            presenter.loadTags();
        }

        // 注册 EventBus
        EventBusHelper.registerSafely(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化 ViewModel
        mNavigationBarViewModel = CountViewModel.factory.create(requireActivity());

        // 初始化 adapter
        adapter.setNewData(CollectionsKt.toMutableList(
                CollectionsKt.map(noteTags, NoteTagManagerAdapter.Item::new)
        ));

        // 观察视图生命周期
        getViewLifecycleOwnerLiveData().observe(this, owner -> {
            // The owner becomes null when the view is destroyed, so the navigation bar observer is
            // attached only while a view exists.
            if (owner != null) {
                observeNavigationBar(owner);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBusHelper.unregisterSafely(this);

        // Runs only on a real removal or when the activity is finishing, not on a destroy for
        // recreation, so changes are not reported twice. The pending flag is set even when
        // dataChanged is false.
        if (isRemoving() || (getActivity() != null && getActivity().isFinishing())) {
            postTagsChangedEvent();
            SyncManager.getInstance().getPendingFlags().setNotePending(true);
        }
    }

    @Override
    public boolean onBackPressed() {
        // During the exit transition this reports the back press as not handled instead of
        // starting a second dismiss.
        if (transitioning) {
            return false;
        }
        dismissWithTransition();
        return true;
    }

    // ==================== TagView2 接口实现 ====================

    @Override
    public void onTagsUpdated(List<NoteTag> list) {
        // Keeps the snapshot in step with the adapter, so that sortTags receives the same order
        // the user sees.
        noteTags = CollectionsKt.toList(list);
        adapter.setNewData(CollectionsKt.toMutableList(
                CollectionsKt.map(list, NoteTagManagerAdapter.Item::new)
        ));
    }

    @Override
    public void onTagCreated(boolean ok, String message) {
        if (ok) {
            // Any successful change sets dataChanged, which makes onDestroy post
            // NoteTagChangedEvent.
            dataChanged = true;
            ToastUtils.showSuccessToast(requireContext(), message);
            // Reloading fetches the list that includes the new tag, and that list reaches the
            // adapter through onTagsUpdated.
            presenter.loadTags();
        } else {
            ToastUtils.showFailureToast(requireContext(), message);
        }
    }

    @Override
    public void onTagRenamed(boolean ok, String message) {
        if (ok) {
            dataChanged = true;
            presenter.loadTags();
            ToastUtils.showSuccessToast(requireContext(), message);
        } else {
            ToastUtils.showFailureToast(requireContext(), message);
        }
    }

    @Override
    public void onTagDeleted(NoteTag noteTag) {
        dataChanged = true;
        presenter.loadTags();
        ToastUtils.showSuccessToast(requireContext(), "标签删除成功");
    }

    @Override
    public void onTagsSorted(List<NoteTag> noteTagList) {
        dataChanged = true;
        presenter.loadTags();
        ToastUtils.showSuccessToast(requireContext(), "标签删除成功");
    }

    @Override
    public void onTagsCleared() {
        dataChanged = true;
        // Unlike the other success paths, this one reloads without showing a toast.
        presenter.loadTags();
    }

    @Override
    public void onTagsLoaded(List<TagItem> list) {
    }

    public final void setNoteTags(List<? extends NoteTag> ls) {
        // Only stores a copy of the list. The adapter is filled from it in onCreate, so a call
        // made after onCreate shows nothing until the next onTagsUpdated.
        noteTags = CollectionsKt.toList(ls);
    }

    // ==================== 事件处理 ====================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteTagSyncResultEvent(SyncFlag event) {
        // Reloads only when the sync flag reports true and ignores false results.
        if (event.getValue()) {
            presenter.loadTags();
        }
    }

    private void postTagsChangedEvent() {
        // With no successful change, nothing is posted, so listeners do not reload for nothing.
        if (dataChanged) {
            EventBusHelper.postEvent(new NoteTagChangedEvent());
        }
    }

    // ==================== 事件点击处理 ====================

    private void setupTransitionLayout() {
        transitionLayout.setTransitionFactory(new TagTransitionFactory());
    }

    private void setupOutsideAreaClick() {
        outsideArea.setOnClickListener(v -> dismissWithTransition());
    }

    private void setupViews() {
        // 设置标题
        setTitleText("标签管理");
        setTitleLeftText("全选");
        setTitleRightText("完成");

        rvNoteTagList.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvNoteTagList.setAdapter(adapter);
        adapter.setEmptyView(R.layout.empty_no_note_tag, rvNoteTagList);

        adapter.setOnSelectionChangedListener(hasSelection -> {
            setTitleLeftText(hasSelection ? "取消全选" : "全选");
            return Unit.INSTANCE;
        });
        adapter.setOnTagClickListener((item, view) -> {
            showTagMenu(item, view);
            return Unit.INSTANCE;
        });
        adapter.setOnItemMovedListener((fromPos, toPos) -> {
            // Sends the pre-move snapshot plus both positions, for example from 0 to 2, and leaves
            // it to the presenter to apply the move.
            presenter.sortTags((List<NoteTag>) noteTags, fromPos, toPos);
            return Unit.INSTANCE;
        });
    }

    private void dismissWithTransition() {
        // Guards against starting the exit transition twice, for example from an outside tap
        // followed by the Done button.
        if (transitioning) {
            return;
        }
        transitioning = true;
        // The callback removes this fragment. Each step is null-checked, so a detached fragment
        // with no FragmentManager simply stays put.
        transitionLayout.startTransition(() -> {
            final FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (transaction != null) {
                    FragmentTransaction removeTransaction = transaction.remove(this);
                    if (removeTransaction != null) {
                        removeTransaction.commit();
                    }
                }
            }
        });
    }

    private void observeNavigationBar(LifecycleOwner lifecycleOwner) {
        mNavigationBarViewModel.getSecondCount().observe(lifecycleOwner, height -> {
            // Pads the bottom by the height the view model reports, so the list is not covered by
            // the navigation bar.
            ViewHeightUtil.setHeight(bottomSpace, height);
        });
    }

    private void deleteSelectedTags() {
        // Hands the adapter's selected tags to the presenter first, then clears the selection so
        // the title text resets.
        presenter.reorderTags(adapter.getSelectedTags());
        adapter.clearSelection();
    }

    private void showCreateTagDialog() {
        NoteTagDialog dialog = new NoteTagDialog(requireContext(), requireActivity());
        dialog.setTagListener((tagName, color) -> {
            // Names that are only whitespace are ignored. A non-blank name is passed on untrimmed.
            if (tagName.trim().isEmpty()) {
                return;
            }
            presenter.createTag(tagName, color);
        });
        dialog.show();
    }

    private void showDeleteConfirmDialog() {
        new AlertDialog.Builder(requireContext())
                .setTitle("是否删除选中标签？")
                .setMessage("删除后将不能恢复")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> deleteSelectedTags())
                .show();
    }

    private void showEditTagDialog(NoteTag noteTag) {
        NoteTagDialog dialog = NoteTagDialog.create(requireContext(), this, noteTag);
        dialog.setTagListener((tagName, color) -> {
            if (StringsKt.isBlank(tagName)) {
                return;
            }
            // Skips the presenter call when nothing changed. For example, keeping the same name
            // and picking the same color code returns early.
            if (TextUtils.equals(tagName, noteTag.getName()) && color.getCode() == noteTag.getColor()) {
                return;
            }
            presenter.renameTag(noteTag, tagName, color);
        });
        dialog.show();
    }

    private void showTagMenu(NoteTag noteTag, View view) {
        new MenuPopup(getActivity())
                .addItem(0, "编辑标签", R.drawable.ic_menu_listedit_onlight)
                .addItem(1, "删除标签", R.drawable.ic_menu_delete_onlight)
                .build()
                .setListener(item -> {
                    // Item ids 0 and 1 match the two addItem calls above. Any other id does
                    // nothing.
                    switch (item.getId()) {
                        case 0:
                            showEditTagDialog(noteTag);
                            break;
                        case 1:
                            presenter.updateTag(noteTag);
                            break;
                    }
                })
                .showWithMask(view);
    }
}
