/*
 * The fragment joins MessagePushManager in initViews and leaves it in onDestroyView, while
 * messageApi lives until onDestroy cancels it. Every list refresh goes through loadDialogs: it
 * asks messageApi for the stored conversations, filters and sorts them, and replaces the adapter's
 * data. onResume, a pull that reports a change, and both push callbacks all call it. A deletion
 * asks the server first, and only on success marks the stored row and drops it from the list.
 */
package choice.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.base.util.UserSession;
import app.base2.ApiResult;
import app.chat.api.MessageApiManager;
import app.chat.api.MessageListener;
import app.chat.api.MessagePushManager;
import app.contacts.ResultCallback;
import app.message.MessageItem;
import app.note.model.ChannelInfo;
import app.util.AppUtils;
import app.util.ToastUtils;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.chat.ui.activity.MessageChatActivity;
import cn.cynevik.assistant.android.discover.message.activity.MsgContactsActivity;
import cn.cynevik.assistant.android.discover.message.activity.MsgSystemListActivity;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.MsgRequestDeleteDialog;
import cn.cynevik.calendar.android.base.BaseFragment;
import image.glide.GlideApp;
import message.MessageWrapper;

/**
 * 消息: the conversations of the signed-in user, newest first, with the entries to the contacts and
 * the system messages. The list shows what is stored locally and then pulls the server's newer
 * conversations; a pushed message reloads it. Tapping a conversation opens the chat; a long press
 * offers to delete it.
 */
public class MessageListFragment extends BaseFragment implements MessageListener {

    /**
     * A single manager serves every request this fragment makes, and onDestroy calls its cancel.
     */
    private final MessageApiManager messageApi = new MessageApiManager();
    private final DialogAdapter adapter = new DialogAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText("消息");
        RecyclerView recyclerView = findViewByIdNoNull(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.bindToRecyclerView(recyclerView);
        // openChat and confirmDelete both return early on a null item.
        adapter.setOnItemClickListener((a, view, position) -> openChat(adapter.getItem(position)));
        adapter.setOnItemLongClickListener((a, view, position) -> {
            confirmDelete(adapter.getItem(position), position);
            // Returning true consumes the long press, so the item click listener does not also
            // run.
            return true;
        });
        findViewByIdNoNull(R.id.ll_contacts).setOnClickListener(v -> AppUtils.launchActivity(getContext(), MsgContactsActivity.class));
        findViewByIdNoNull(R.id.ll_system_message).setOnClickListener(v -> AppUtils.launchActivity(getContext(), MsgSystemListActivity.class));
        MessagePushManager.getInstance().addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The local list shows at once; the pull below loads it a second time only when the pull
        // reports a change.
        loadDialogs();
        messageApi.pullDialogList(UserSession.getUserIdInt(), new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean changed) {
                if (changed) {
                    loadDialogs();
                }
            }

            @Override
            public void onError(Throwable t) {
                // A failed pull is only logged, and the locally loaded list stays on screen.
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Once the view is gone, pushes no longer reload the list; a new view registers again in
        // initViews.
        MessagePushManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        messageApi.cancel();
        super.onDestroy();
    }

    private void loadDialogs() {
        messageApi.getDialogs(UserSession.getUserIdInt(), new ResultCallback<List<MessageItem>>() {
            @Override
            public void onResult(List<MessageItem> result) {
                // Deleted (selected) and hidden (pinned) conversations are not listed.
                List<MessageItem> shown = new ArrayList<>();
                for (MessageItem item : result) {
                    if (!item.isSelected() && !item.isPinned()) {
                        shown.add(item);
                    }
                }
                // Comparing b before a sorts newest first. With times 100, 300 and a missing time
                // read as 0, the order is 300, 100, 0, so conversations without a last message go
                // to the end.
                java.util.Collections.sort(shown, (a, b) -> Long.compare(time(b), time(a)));
                // replaceData swaps the whole list. A row removed in deleteDialog stays gone after
                // the next load only because its stored row is marked selected.
                adapter.replaceData(shown);
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showErrorToast(getActivity(), t.getMessage());
            }
        });
    }

    private static long time(MessageItem item) {
        return item.getLastMessageAt() == null ? 0L : item.getLastMessageAt().getTime();
    }

    private void openChat(MessageItem item) {
        if (item != null && getActivity() != null) {
            // Without an attached Activity the tap does nothing.
            MessageChatActivity.Companion.start(getActivity(), new ChannelInfo(item));
        }
    }

    private void confirmDelete(MessageItem item, int position) {
        // No dialog is shown for a null item or once the fragment has no Context.
        if (item == null || getContext() == null) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setMessage("删除该会话？")
                .setPositiveButton(R.string.ok, (dialog, which) -> deleteDialog(item, position))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void deleteDialog(MessageItem item, int position) {
        // The server names the conversation by its type code and the user by the String form of
        // the id.
        messageApi.deleteDialog(new MsgRequestDeleteDialog(UserSession.getUserIdString(), item.getTypeCode()), new ResultCallback<ApiResult>() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isOk()) {
                    // Writing the selected flag back to the database keeps the row out of every
                    // later loadDialogs result.
                    item.setSelected(true);
                    WMApplication.getInstance().getDaoSession().getMessageDialogEntityDao().update(item);
                    List<MessageItem> data = adapter.getData();
                    // Matching by type code rather than by the passed position still finds the row
                    // if a reload has moved it in the meantime; only the first match is removed.
                    for (int i = 0; i < data.size(); i++) {
                        if (java.util.Objects.equals(data.get(i).getTypeCode(), item.getTypeCode())) {
                            adapter.remove(i);
                            break;
                        }
                    }
                } else {
                    // On a result that is not ok, the row stays listed and the server's errmsg is
                    // shown.
                    ToastUtils.showErrorToast(getActivity(), result.getErrmsg());
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showErrorToast(getActivity(), t.getMessage());
            }
        });
    }

    @Override
    public void onMessageReceived(MessageWrapper message) {
        // Each received or updated message reloads the whole list.
        loadDialogs();
    }

    @Override
    public void onMessageUpdated(MessageWrapper message) {
        loadDialogs();
    }

    /**
     * One conversation row: avatar, title, last message, time and the unread badge.
     */
    static final class DialogAdapter extends BaseQuickAdapter<MessageItem, BaseViewHolder> {
        DialogAdapter() {
            super(R.layout.item_message_dialog);
        }

        @Override
        protected void convert(BaseViewHolder helper, MessageItem item) {
            ImageView avatar = (ImageView) helper.getView(R.id.iv_avatar);
            // circleCrop crops the avatar to a circle, and the placeholder shows until the image
            // loads.
            GlideApp.with(avatar.getContext()).load(item.getIconUrl()).circleCrop()
                    .placeholder(R.drawable.personal_avatar_onlight).into(avatar);
            ((TextView) helper.getView(R.id.tv_title)).setText(item.getTitle());
            ((TextView) helper.getView(R.id.tv_content)).setText(item.getContent());
            ((TextView) helper.getView(R.id.tv_time)).setText(item.getLastMessageAt() == null ? "" : item.getTimeText());
            TextView badge = (TextView) helper.getView(R.id.tv_badge);
            // A count of 0 or less hides the badge; a positive count shows as a plain number, so
            // 12 shows as "12".
            int count = item.getBadgeCount();
            badge.setText(String.valueOf(count));
            badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
