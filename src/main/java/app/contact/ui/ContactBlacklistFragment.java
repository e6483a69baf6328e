/*
 * Shows the current user's blacklist in a RecyclerView and lets each row be removed.
 * onActivityCreated binds the adapter, hooks up the remove listener and then starts the pull,
 * whose result reaches this fragment's onResult and replaces the adapter's data. A remove tap
 * calls removeFromBlacklist, which uses its own callback and changes the list only when the server
 * reports success. onDestroyView cancels the presenter.
 */
package app.contact.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BlacklistAdapter;
import app.base2.ApiResult;
import app.base.util.UserSession;
import app.contacts.ContactsManager;
import app.contacts.ResultCallback;
import app.model2.ContactEntity;
import app.util.ToastUtils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.ContactsRequestPullBlacklist;
import cn.cynevik.calendar.android.api.gson.ContactsRequestRemoveBlacklist;
import cn.cynevik.calendar.android.base.BaseFragment;

import java.util.List;

import kotlin.Unit;

/**
 * This fragment is the callback only for the pull request; removal replies go to a separate
 * anonymous callback.
 */
public final class ContactBlacklistFragment extends BaseFragment implements ResultCallback<List<? extends ContactEntity>> {

    private RecyclerView recyclerView;

    private final ContactsManager presenter = new ContactsManager();
    private final BlacklistAdapter adapter = new BlacklistAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_blacklist;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending pull and remove requests together, since both use this presenter.
        presenter.cancel();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) requireViewInContent(R.id.recycler_view);
    }

    /**
     * The server is told which entry to drop by its type and nickname.
     */
    private void removeFromBlacklist(ContactEntity item, final int position) {
        presenter.removeBlacklist(new ContactsRequestRemoveBlacklist(item.getType(), item.getNickname())
                , new ResultCallback<ApiResult>() {
                    @Override
                    public void onResult(@NonNull ApiResult result) {
                        if (result.isOk()) {
                            ToastUtils.showSuccessToast(getActivity(), "已移出");
                            // The row is removed at the entry's current position in the list,
                            // and only after the server reports success; a failed request leaves
                            // the list as it was.
                            int index = adapter.getData().indexOf(item);
                            if (index >= 0) {
                                adapter.getData().remove(index);
                                adapter.notifyItemRemoved(index);
                            }
                        } else {
                            ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        ToastUtils.showFailureToast(getActivity(), t.getMessage());
                    }
                });
    }

    @Override
    public void onResult(@NonNull List<? extends ContactEntity> result) {
        // Each pull result replaces the whole list instead of appending to it.
        adapter.replaceData(result);
    }

    @Override
    public void onError(@NonNull Throwable t) {
        // Shared by pull failures only; removal failures have their own onError above.
        ToastUtils.showFailureToast(getActivity(), t.getMessage());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.user_settings_label_blacklist);
        // The item arrives untyped, so anything that is not a ContactEntity is ignored.
        // Unit.INSTANCE is returned because the listener is a Kotlin function type.
        adapter.setOnRemoveListener((item, position) -> {
            if (item instanceof ContactEntity) {
                removeFromBlacklist((ContactEntity) item, position);
            }
            return Unit.INSTANCE;
        });
        // Bound before loadBlacklist runs, so the first result is shown in a RecyclerView that
        // already has its adapter.
        adapter.bindToRecyclerView(recyclerView);
        loadBlacklist();
    }

    private void loadBlacklist() {
        // Built from the current user's id; the list arrives in onResult, and a failure arrives in
        // onError.
        presenter.pullBlacklist(new ContactsRequestPullBlacklist(UserSession.getUserIdInt(), 0L, 100), this);
    }

}
