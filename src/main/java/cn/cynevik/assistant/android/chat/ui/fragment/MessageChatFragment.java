/*
 * Runs one chat conversation screen. It reads the channel from the fragment arguments and loads
 * its history into a RecyclerView adapter. Text and picked images are sent by adding a local
 * message to the list first, then updating that row when the server callback returns. Live updates
 * arrive from MessagePushManager through onMessageUpdated and from EventBus subscriptions; both
 * are registered in onActivityCreated and removed in onDestroyView. Adapter row callbacks send
 * long-press menu actions, resends, note share/copy answers and note opening to MessageApiManager
 * calls and local greenDAO writes, while onResume/onPause enter and leave the channel and flush
 * read state.
 */
package cn.cynevik.assistant.android.chat.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.chat.ui.activity.ContactChoiceActivity;
import cn.cynevik.assistant.android.chat.ui.widget.ConversationInputPanel;
import cn.cynevik.assistant.android.chat.ui.widget.InputAwareLayout;
import cn.cynevik.assistant.android.chat.ui.widget.KeyboardAwareLayout;
import cn.cynevik.assistant.android.discover.message.activity.MsgContactAddUserMessageActivity;
import cn.cynevik.assistant.android.discover.message.activity.MsgContactDetailMoreActivity;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.more.user.activity.BindPhoneInputActivity;
import cn.cynevik.assistant.android.notes.activity.NoteChoiceActivity;
import cn.cynevik.assistant.android.notes.activity.NoteMarkdownPageActivity;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.calendar.android.api.gson.ContactsSearchStrangerUserResult;
import cn.cynevik.calendar.android.api.gson.MsgRequestAcceptCopyNote;
import cn.cynevik.calendar.android.api.gson.MsgRequestAcceptShareNote;
import cn.cynevik.calendar.android.api.gson.MsgRequestDeleteHistories;
import cn.cynevik.calendar.android.api.gson.MsgRequestRecall;
import cn.cynevik.calendar.android.api.gson.MsgRequestSendMessage;
import cn.cynevik.calendar.android.api.gson.MsgRequestTyping;
import cn.cynevik.calendar.android.api.gson.UserWmIDInfoResult;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.dao.PageDao;

import app.base.util.UserSession;
import app.chat.ChatMessageAdapter2;
import app.contacts.ResultCallback;
import app.model2.ContactEntity;
import app.note.model.ChannelInfo;
import app.note.model.NoteItem;
import app.dialog3.CustomAlertDialog;
import app.message.ChatMessage;
import app.model3.ChannelRef;
import app.model3.ChannelTime;
import app.model3.Setting;
import app.model3.MsgUnreadCountChangedEvent;
import app.file.util.DeviceInfo;
import io.reactivex.disposables.Disposable;
import message.MessagePayload;
import message.MessageWrapper;
import app.chat.api.ContactNameResolver;
import app.chat.api.MessageApiManager;
import app.chat.api.MessageListener;
import app.chat.api.MessagePushManager;
import app.chat.api.MessageSocketClient;
import app.base2.ApiResult;
import org.greenrobot.eventbus.Subscribe;
import kotlin.Unit;
import app.chat2.ChatItemPopupWindow;
import org.greenrobot.greendao.query.QueryBuilder;
import app.sync.SyncManager;
import app.language.ThemeAttrs;
import app.upload.MsgOssUploader;
import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息聊天
 */
public class MessageChatFragment extends BaseFragment implements
        KeyboardAwareLayout.OnKeyboardHiddenListener, KeyboardAwareLayout.OnKeyboardShownListener,
        ConversationInputPanel.ConversationInputPanelListener,
        MessageListener,
        ResultCallback<List<NoteItem>> {

    /**
     * The views below are filled in by ButterKnife binding against the layout from getLayoutId, so
     * code that touches them runs only from initViews and onActivityCreated onward.
     */
    @BindView(R.id.msgRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rootLinearLayout)
    InputAwareLayout rootLinearLayout;
    @BindView(R.id.inputPanelFrameLayout)
    ConversationInputPanel inputPanel;
    @BindView(R.id.multiMessageActionContainerLinearLayout)
    LinearLayout multiMessageActionContainerLinearLayout;
    @BindView(R.id.tv_secret_red_dot)
    TextView tvSecretRedDot;
    @BindView(R.id.iv_nav_secret_chat)
    View navSecretChat;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Owns the displayed message list; every send and resend callback finds its row by indexOf on
     * this list rather than by a stored position, because rows can be added or removed while a
     * request is in flight.
     */
    private ChatMessageAdapter2 messageAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * One repository instance serves every network call in this screen; each call reports back
     * through a ResultCallback on this fragment or an inner anonymous class.
     */
    private final MessageApiManager chatRepository = new MessageApiManager();
    /**
     * Read from the "model" argument in onCreate and later updated in place by onNewIntentData
     * through copyFrom, so every method that reads it sees the same object.
     */
    private ChannelInfo conversation;
    private final boolean allowSend = true;
    /**
     * Id of the last incoming message added by onMessageUpdated; 0 means nothing is waiting.
     * sendReadReceipt posts it and resets it to 0.
     */
    private long pendingReadId = 0;
    private final boolean secretChatEnabled = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_conversation_layout;
    }

    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The secret-chat badge and its nav entry are hidden at every start; nothing in this class
        // shows them again.
        tvSecretRedDot.setVisibility(View.GONE);
        navSecretChat.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle; a missing "model" entry leaves conversation null, which loadMessages
        // and updateConversationInfo tolerate but the send and lifecycle methods do not.
        conversation = getArguments().getParcelable("model");
    }

    @Override
    public void onNewIntentData(Intent intent) {
        super.onNewIntentData(intent);
        if (intent != null) {
            ChannelInfo newConv = intent.getParcelableExtra("model");
            // Nothing is done unless both the incoming and the current channel exist; copying into
            // the existing object instead of replacing it keeps the instance that other methods
            // already read.
            if (newConv != null && this.conversation != null) {
                this.conversation.copyFrom(newConv);
                updateConversationInfo(this.conversation);
                loadMessages(this.conversation);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupViews must run before loadMessages, because the history result lands in onResult,
        // which writes to messageAdapter created there.
        setupViews();
        updateConversationInfo(conversation);
        // Each registration here is undone in onDestroyView together with the polling subscription; adding
        // one here without removing it there leaves this fragment registered after it is torn
        // down.
        MessagePushManager.getInstance().addListener(this);
        MsgOssUploader.getInstance().loadConfig();
        EventBusHelper.registerSafely(this);
        loadMessages(conversation);
        // Runs after the listeners are registered; the phone check can end the screen by showing a
        // dialog whose buttons both finish the activity.
        checkBindPhone();
    }

    /**
     * Wires the keyboard and input panel callbacks to this fragment, creates the adapter and
     * layout manager, and turns each adapter row callback into a call on a handler method below.
     */
    private void setupViews() {
        rootLinearLayout.addKeyboardStateListener(this);
        inputPanel.setup(this, rootLinearLayout);
        inputPanel.setOnConversationInputPanelStateChangeListener(this);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        messageAdapter = new ChatMessageAdapter2();
        // The adapter is attached through bindToRecyclerView rather than setAdapter, so it also
        // knows its RecyclerView.
        messageAdapter.bindToRecyclerView(recyclerView);
        // Swipe-to-refresh stays off; history is reloaded only through loadMessages calls, not by
        // the user pulling.
        swipeRefreshLayout.setEnabled(false);

        // Each listener lambda returns null because the adapter's callbacks are typed to return
        // Kotlin Unit; the handlers ignore the returned value.
        messageAdapter.setOnLongPressListener((v, position, message, isMine, isMsgSending, images) -> {
            showMessagePopup(v, position, message, isMine, isMsgSending, images);
            return null;
        });
        messageAdapter.setOnAvatarClickListener((position, message) -> {
            onMessageAvatarClick(position, message);
            return null;
        });
        messageAdapter.setOnResendListener((position, message) -> {
            onMessageStatusClick(position, message);
            return null;
        });
        messageAdapter.setOnFriendVerifyClickListener((position, message) -> {
            onMessageContactClick(position, message);
            return null;
        });
        messageAdapter.setOnRecallEditListener((position, message) -> {
            onMessageQuoteClick(position, message);
            return null;
        });
        messageAdapter.setOnNoteOptionListener((view, position, message, isAccept) -> {
            onShareNoteClick(view, position, message, isAccept);
            return null;
        });
        messageAdapter.setOnNoteAcceptedListener((view, position, message, isShared) -> {
            onCopyNoteClick(view, position, message, isShared);
            return null;
        });
        messageAdapter.setOnNoteCardClickListener((position, message) -> {
            onOpenNoteClick(position, message);
            return null;
        });
    }

    /**
     * A null channel is ignored. The title shows the channel name, and a default channel gets a
     * badge drawable at the title's right end, which is cleared again for any other channel.
     */
    private void updateConversationInfo(ChannelInfo info) {
        if (info == null) return;
        setTitleText(info.getChannelName());
        updateUnreadBadge(info.getLevel());
        if (info.isDefault()) {
            titleBarTitleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_sign_offical, 0);
        } else {
            titleBarTitleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Only ChatMessage rows get a popup; the menu's contents depend on the ownership, sending and
     * image flags from the adapter, and a tap on a menu entry is sent to onMessageMenuClick with
     * that entry's view.
     */
    private Unit showMessagePopup(View anchorView, Integer position,
                                  NoteItem noteItem, Boolean isMine,
                                  Boolean isMsgSending, Boolean images) {
        if (noteItem instanceof ChatMessage) {
            ChatMessage msg = (ChatMessage) noteItem;
            ChatItemPopupWindow popupWindow = new ChatItemPopupWindow(
                    getActivity(), isMine, isMsgSending, images,
                    v -> onMessageMenuClick(msg, position, v));
            popupWindow.showAt(anchorView);
        }
        return null;
    }

    /**
     * Chooses the action by the clicked menu view's id; an unknown id does nothing.
     */
    private void onMessageMenuClick(ChatMessage message, Integer position, View v) {
        switch (v.getId()) {
            case R.id.tv_pop_forward:
                forwardMessage(position, message);
                break;
            case R.id.tv_pop_recall:
                recallMessage(position, message);
                break;
            case R.id.tv_pop_copy:
                // The toast appears only when copyText reports success; a failed copy is silent.
                if (AppUtils.copyText(message.getPreview())) {
                    ToastUtils.showSuccessToast(getActivity(), "已复制");
                }
                break;
            case R.id.tv_pop_delete:
                deleteMessage(position, message);
                break;
            default:
                break;
        }
    }

    private Unit onMessageAvatarClick(Integer position, NoteItem noteItem) {
        if (noteItem instanceof ChatMessage) {
            ChatMessage msg = (ChatMessage) noteItem;
            // A tap on another user's avatar opens the contact detail screen through onMoreClick;
            // a tap on the current user's own avatar does nothing.
            if (!UserSession.getUserIdString().equals(msg.getSenderId())) {
                onMoreClick();
            }
        }
        return null;
    }

    private Unit onMessageStatusClick(Integer position, NoteItem noteItem) {
        if (noteItem instanceof ChatMessage) {
            ChatMessage msg = (ChatMessage) noteItem;
            // Resend is chosen by message type: 0 goes through the text path, 1 through the media
            // path, and any other type is not resent.
            if (msg.getMsgType() == 0) {
                resendTextMessage(msg, position);
            } else if (msg.getMsgType() == 1) {
                resendMediaMessage(msg, position);
            }
        }
        return null;
    }

    private Unit onMessageContactClick(Integer position, NoteItem noteItem) {
        if (noteItem instanceof ChatMessage) {
            openAddContact((ChatMessage) noteItem);
        }
        return null;
    }

    private Unit onMessageQuoteClick(Integer position, NoteItem noteItem) {
        if (noteItem instanceof ChatMessage) {
            // Places the message's raw content back into the input field so it can be edited and
            // sent again.
            inputPanel.setInputText(((ChatMessage) noteItem).getRawContent());
        }
        return null;
    }

    private Unit onShareNoteClick(View view, Integer position, NoteItem noteItem, Boolean isAccept) {
        if (noteItem instanceof ChatMessage) {
            handleShareNote((ChatMessage) noteItem, position, isAccept);
        }
        return null;
    }

    private Unit onCopyNoteClick(View view, Integer position, NoteItem noteItem, Boolean isShared) {
        if (noteItem instanceof ChatMessage) {
            acceptCopyNote((ChatMessage) noteItem, position, isShared);
        }
        return null;
    }

    private Unit onOpenNoteClick(Integer position, NoteItem noteItem) {
        if (noteItem instanceof ChatMessage) {
            openSharedNote((ChatMessage) noteItem);
        }
        return null;
    }

    /**
     * A null channel does nothing; otherwise the history result returns to this fragment's
     * onResult or onError.
     */
    private void loadMessages(ChannelInfo conversation) {
        if (conversation != null) {
            chatRepository.getHistories(UserSession.getUserIdString(), conversation.getChannelId(), this);
        }
    }

    /**
     * Replaces the whole adapter list. When the channel carries a positive lastTime, the list
     * scrolls to that message id once and lastTime is then set to 0, so later reloads (after
     * markConversationRead or a clear-history event) go to the bottom instead.
     */
    @Override
    public void onResult(List<NoteItem> itemList) {
        messageAdapter.setMessages(itemList);
        if (conversation != null && conversation.getLastTime() > 0) {
            scrollToMessage(conversation.getLastTime());
            conversation.setLastTime(0);
        } else {
            scrollToBottom();
        }
    }

    @Override
    public void onError(Throwable t) {
        ToastUtils.showFailureToast(getActivity(), t.getMessage());
    }

    @Override
    public void onSendMessage(String text) {
        // A random UUID identifies the message on the client; type 0 with empty extra marks a
        // plain text send. toEntity builds the local row that is shown at once, before the server
        // answers.
        MsgRequestSendMessage request = new MsgRequestSendMessage(UUID.randomUUID().toString(),
                UserSession.getUserIdString(), conversation.getChannelId(),
                text, 0, "");
        ChatMessage chatMessage = request.toEntity();
        messageAdapter.addMessage(chatMessage);
        scrollToBottom();
        chatRepository.sendMessage(request, chatMessage, new ResultCallback<ChatMessage>() {
            @Override
            public void onResult(ChatMessage itemData) {
                // The row is located again by the local entity, since the list may have changed;
                // -1 means the row is gone and only the error check still runs.
                int messageNo = messageAdapter.getData().indexOf(chatMessage);
                if (messageNo != -1) {
                    messageAdapter.notifyItemChanged(messageNo, itemData);
                }
                // Any positive error code is passed on, but insertFriendErrorMessage only adds a
                // notice for 403 and 405.
                if (itemData.getErrorCode() > 0) {
                    insertFriendErrorMessage(itemData, itemData.getErrorCode());
                }
            }

            @Override
            public void onError(Throwable t) {
                // Kind 2 is the value every failed send or resend path in this class writes before
                // refreshing the row.
                chatMessage.setKind(2);
                int messageNo = messageAdapter.getData().indexOf(chatMessage);
                if (messageNo != -1) {
                    messageAdapter.notifyItemChanged(messageNo, chatMessage);
                }
            }
        });
    }

    @Override
    public void onNoteClick() {
        NoteChoiceActivity.Companion.start(getActivity(), conversation);
    }

    @Override
    public void onPhotoClick() {
        pickImage();
    }

    @Override
    public void onKeyboardShown() {
        // Showing the keyboard also asks the panel to show its emotion panel and moves the list to
        // the newest message.
        inputPanel.onEmotionPanelRequested();
        scrollToBottom();
    }

    @Override
    public void onTypingStarted() {
        // The typing notice is sent with no callback, so its result and any failure are ignored.
        chatRepository.typing(new MsgRequestTyping(UserSession.getUserIdString(),
                conversation.getChannelId()), (ResultCallback<ApiResult>) null);
    }

    @Override
    public void onPanelSwitched() {
    }

    @Override
    public void onPanelLayoutChanged() {
        scrollToBottom();
    }

    @Override
    public void onKeyboardHidden() {
        inputPanel.releasePanel();
    }

    @OnTouch
    boolean onTouch(View v, MotionEvent event) {
        inputPanel.resetInputPanel();
        return false;
    }

    private void scrollToBottom() {
        // Scrolls to the last adapter index, count minus one.
        recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
    }

    private void scrollToMessage(long messageId) {
        int index = messageAdapter.indexOfMessageById(messageId);
        if (index >= 0) {
            // Keeps up to three earlier messages above the target: index 10 scrolls to position 7,
            // index 2 clamps to 0. An id not in the list falls back to the bottom.
            recyclerView.scrollToPosition(Math.max(index - 3, 0));
        } else {
            scrollToBottom();
        }
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent c = Intent.createChooser(intent, "选择照片");
        // The request code 0x76 here must match the check in onActivityResult, or the picked image
        // is never handled.
        startActivityForResult(c, 0x76);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code with RESULT_OK and a non-null Uri is handled; cancelled
        // or empty results are dropped.
        if (requestCode == 0x76 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                // Converts the content Uri to a file path; an empty path sends nothing, and any
                // exception during conversion or send is only printed.
                String filePath = DeviceInfo.getPathFromUri(getActivity(), data.getData());
                if (!TextUtils.isEmpty(filePath)) {
                    sendImageMessage(filePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendImageMessage(String filePath) {
        // Type 1 with empty text marks an image send; the local file path is stored as cached text
        // and kind is set to 1 before the row is shown, ahead of the upload.
        ChatMessage chatMessage = new MsgRequestSendMessage(UUID.randomUUID().toString(),
                UserSession.getUserIdString(), conversation.getChannelId(), "",
                1, "").toEntity();
        chatMessage.setCachedText(filePath);
        chatMessage.setKind(1);
        messageAdapter.addMessage(chatMessage);
        scrollToBottom();
        chatRepository.uploadAndSendFile(filePath, conversation.getChannelId(), chatMessage, new ResultCallback<ChatMessage>() {
            @Override
            public void onResult(ChatMessage itemData) {
                int messageNo = messageAdapter.getData().indexOf(chatMessage);
                if (messageNo != -1) {
                    // Unlike the text path, the local entity is swapped for the server's returned
                    // message in the list, then the row is refreshed with it.
                    messageAdapter.getData().set(messageNo, itemData);
                    messageAdapter.notifyItemChanged(messageNo, itemData);
                }
                if (itemData.getErrorCode() > 0) {
                    insertFriendErrorMessage(itemData, itemData.getErrorCode());
                }
            }

            @Override
            public void onError(Throwable t) {
                chatMessage.setKind(2);
                int messageNo = messageAdapter.getData().indexOf(chatMessage);
                if (messageNo != -1) {
                    messageAdapter.notifyItemChanged(messageNo, chatMessage);
                }
            }
        });
    }

    // ---- Message handlers ----

    private void resendTextMessage(ChatMessage message, int position) {
        // The failed row is removed at the adapter position from the click and the same message
        // object is appended at the end, so a retried message moves to the bottom of the list.
        messageAdapter.remove(position);
        // The request reuses the message's original uuid and raw content, with its subtitle passed
        // in the channel slot, instead of generating a new id.
        MsgRequestSendMessage request = new MsgRequestSendMessage(
                message.getUuid(), UserSession.getUserIdString(),
                message.getSubtitle(), message.getRawContent(), 0, "");
        message.setKind(1);
        messageAdapter.addMessage(message);
        scrollToBottom();
        chatRepository.sendMessage(request, message, new ResultCallback<ChatMessage>() {
            @Override
            public void onResult(ChatMessage itemData) {
                int messageNo = messageAdapter.getData().indexOf(message);
                if (messageNo != -1) {
                    messageAdapter.notifyItemChanged(messageNo, itemData);
                }
                if (itemData.getErrorCode() > 0) {
                    insertFriendErrorMessage(itemData, itemData.getErrorCode());
                }
            }

            @Override
            public void onError(Throwable t) {
                message.setKind(2);
                int messageNo = messageAdapter.getData().indexOf(message);
                if (messageNo != -1) {
                    messageAdapter.notifyItemChanged(messageNo, message);
                }
            }
        });
    }

    private void resendMediaMessage(ChatMessage message, int position) {
        // Same remove-and-append as the text resend; the upload and send are left to
        // resendMessage, and on success the returned message replaces the entry in the list.
        messageAdapter.remove(position);
        message.setKind(1);
        messageAdapter.addMessage(message);
        scrollToBottom();
        chatRepository.resendMessage(message, new ResultCallback<ChatMessage>() {
            @Override
            public void onResult(ChatMessage itemData) {
                int messageNo = messageAdapter.getData().indexOf(message);
                if (messageNo != -1) {
                    messageAdapter.getData().set(messageNo, itemData);
                    messageAdapter.notifyItemChanged(messageNo, itemData);
                }
                if (itemData.getErrorCode() > 0) {
                    insertFriendErrorMessage(itemData, itemData.getErrorCode());
                }
            }

            @Override
            public void onError(Throwable t) {
                message.setKind(2);
                int messageNo = messageAdapter.getData().indexOf(message);
                if (messageNo != -1) {
                    messageAdapter.notifyItemChanged(messageNo, message);
                }
            }
        });
    }

    private void openAddContact(ChatMessage message) {
        // Looks up the contact by the message's subtitle; if none is found nothing opens. The
        // contact's nickname, alias, icon and full name are copied into a DataBean passed to the
        // add-user screen as "model".
        ContactEntity contactEntity = ContactNameResolver.getInstance().findContactByChannel(message.getSubtitle());
        if (contactEntity != null) {
            ContactsSearchStrangerUserResult.DataBean dataBean = new ContactsSearchStrangerUserResult.DataBean();
            dataBean.setWm_id(contactEntity.getNickname());
            dataBean.setAlias(contactEntity.getAlias());
            dataBean.setAvatar_url(contactEntity.getIconUrl());
            dataBean.setUser_name(contactEntity.getFullName());
            Bundle bundle = new Bundle();
            bundle.putParcelable("model", dataBean);
            AppUtils.launchActivity(getActivity(), MsgContactAddUserMessageActivity.class, bundle);
        }
    }

    private void deleteMessage(int position, ChatMessage message) {
        // The server delete gets the message id as a string. Only after an ok result is the
        // message flagged deleted in the local DAO and its row removed at the position captured
        // when the menu was opened.
        chatRepository.deleteHistories(new MsgRequestDeleteHistories(
                UserSession.getUserIdString(), String.valueOf(message.getMsgId())), new ResultCallback<ApiResult>() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isOk()) {
                    message.setDeleted(true);
                    WMApplication.getInstance().getDaoSession().getMessageItemEntityDao().update(message);
                    messageAdapter.remove(position);
                } else {
                    ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showFailureToast(getActivity(), t.getMessage());
            }
        });
    }

    private void forwardMessage(int position, ChatMessage message) {
        ContactChoiceActivity.Companion.start(getActivity(), message);
    }

    private void recallMessage(int position, ChatMessage message) {
        // On an ok result the message's recall state is set to 1, saved through the DAO, and its
        // row redrawn; any other result shows the server's error message.
        chatRepository.recallMessage(new MsgRequestRecall(UserSession.getUserIdString(), message.getMsgId()), new ResultCallback<ApiResult>() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isOk()) {
                    message.setRecallState(1);
                    WMApplication.getInstance().getDaoSession().getMessageItemEntityDao().update(message);
                    messageAdapter.notifyItemChanged(position, message);
                } else {
                    ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showFailureToast(getActivity(), t.getMessage());
            }
        });
    }

    /**
     * Accept and refuse send the same request built from the share id, page id and message id.
     * Accept sets status 1 and flags notes for sync; refuse sets status 2 without the sync flag.
     */
    private void handleShareNote(ChatMessage message, int position, boolean isAccept) {
        MsgRequestAcceptShareNote request = new MsgRequestAcceptShareNote(
                UserSession.getUserIdInt(), message.getNoteInfo().getShareId(), message.getNoteInfo().getPageId(),
                message.getMsgId());
        if (isAccept) {
            chatRepository.acceptShareNote(request, new ResultCallback<ApiResult>() {
                @Override
                public void onResult(ApiResult result) {
                    if (result.isOk()) {
                        SyncManager.getInstance().getPendingFlags().setNotePending(true);
                        message.getNoteInfo().setStatus(1);
                        messageAdapter.notifyItemChanged(position, message);
                    } else {
                        ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
                    }
                }

                @Override
                public void onError(Throwable t) {
                    ToastUtils.showFailureToast(getActivity(), t.getMessage());
                }
            });
        } else {
            chatRepository.refuseShareNote(request, new ResultCallback<ApiResult>() {
                @Override
                public void onResult(ApiResult result) {
                    if (result.isOk()) {
                        message.getNoteInfo().setStatus(2);
                        messageAdapter.notifyItemChanged(position, message);
                    } else {
                        ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
                    }
                }

                @Override
                public void onError(Throwable t) {
                    ToastUtils.showFailureToast(getActivity(), t.getMessage());
                }
            });
        }
    }

    /**
     * Only the shared case sends a request; when isShared is false the tap does nothing. Success
     * sets status 1 and flags notes for sync so the copied note is fetched.
     */
    private void acceptCopyNote(ChatMessage message, int position, boolean isShared) {
        MsgRequestAcceptCopyNote request = new MsgRequestAcceptCopyNote(
                UserSession.getUserIdInt(), message.getNoteInfo().getNoteId(), message.getMsgId());
        if (isShared) {
            chatRepository.acceptCopyNote(request, new ResultCallback<ApiResult>() {
                @Override
                public void onResult(ApiResult result) {
                    if (result.isOk()) {
                        SyncManager.getInstance().getPendingFlags().setNotePending(true);
                        message.getNoteInfo().setStatus(1);
                        messageAdapter.notifyItemChanged(position, message);
                    } else {
                        ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
                    }
                }

                @Override
                public void onError(Throwable t) {
                    ToastUtils.showFailureToast(getActivity(), t.getMessage());
                }
            });
        }
    }

    private void openSharedNote(ChatMessage message) {
        // A page card opens directly by its renderer's page id. Other cards open only when their
        // status is 1: type 7 looks up by share id, type 6 by note id, and every other type does
        // nothing.
        if (message.isPageCard()) {
            openNotePage("", message.getOrCreateRenderer().getPageId());
        } else {
            MessagePayload noteCard = message.getOrCreateRenderer();
            if (message.getMsgType() == 7) {
                if (noteCard.getStatus() == 1) {
                    openNotePage(noteCard.getShareId(), 0);
                }
            } else if (message.getMsgType() == 6) {
                if (noteCard.getStatus() == 1) {
                    openNotePage("", noteCard.getNoteId());
                }
            }
        }
    }

    private void openNotePage(String shareId, long pageId) {
        // A non-empty share id selects by share id, otherwise by page id; the query also keeps
        // only the current user's pages that are not trashed or deleted, newest update first,
        // taking one. No match opens nothing.
        QueryBuilder<Page> pageQueryBuilder = WMApplication.getInstance().getDaoSession().getPageDao().queryBuilder();
        if (!TextUtils.isEmpty(shareId)) {
            pageQueryBuilder.where(PageDao.Properties.ShareId.eq(shareId));
        } else {
            pageQueryBuilder.where(PageDao.Properties.PageId.eq(pageId));
        }
        Page page = pageQueryBuilder.where(PageDao.Properties.UserId.eq(UserSession.getUserIdInt()))
                .where(PageDao.Properties.Trash.eq(false))
                .where(PageDao.Properties.Deleted.eq(false))
                .orderDesc(PageDao.Properties.UpdatedOn).limit(1).unique();
        if (page != null) {
            NoteMarkdownPageActivity.openNoteForPage(requireActivity(), page, "笔记");
        }
    }

    private void insertFriendErrorMessage(ChatMessage sentMessage, int error) {
        // Only 403 and 405 produce a notice: a type-99 message copying the channel fields of the
        // sent message, with the matching text and the code in extra info. It is saved to the DAO
        // even when the adapter does not exist yet, then added to the list if it does.
        if (error == 403 || error == 405) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setExtra(sentMessage.getExtra());
            chatMessage.setSubtitle(sentMessage.getSubtitle());
            chatMessage.setState(sentMessage.getState());
            chatMessage.setSenderId(sentMessage.getSenderId());
            chatMessage.setMsgType(99);
            chatMessage.setRawContent(error == 403
                    ? "消息已发出，但被对方拒收了" : "对方开启了好友验证，你还不是他（她）好友。请先发送好友请求，对方通过后可继续聊天。");
            chatMessage.setExtraInfo(String.valueOf(error));
            Date now = new Date();
            chatMessage.setSendTime(now);
            chatMessage.setEditTime(now);
            WMApplication.getInstance().getDaoSession().getMessageItemEntityDao().insert(chatMessage);
            if (messageAdapter != null) {
                messageAdapter.addMessage(chatMessage);
                scrollToBottom();
            }
        }
    }

    private void updateUnreadBadge(int unreadCount) {
    }

    /**
     * A successful read mark reloads the history, which is how onResume refreshes the list; a
     * false result does nothing.
     */
    private void markConversationRead(String channelId) {
        chatRepository.markRead(UserSession.getUserIdString(), channelId, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                if (success) {
                    loadMessages(conversation);
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showFailureToast(getActivity(), t.getMessage());
            }
        });
    }

    private void sendReadReceipt() {
        // Posts a ChannelTime event with the last seen id for this channel and clears it, so a
        // second pause without new messages posts nothing.
        if (pendingReadId > 0) {
            EventBusHelper.postEvent(new ChannelTime(pendingReadId, conversation.getChannelId()));
            pendingReadId = 0;
        }
    }

    private Disposable pollingDisposable;

    /**
     * Any earlier timer is cancelled first, so only one is live. Despite the name, take(1) makes
     * this a single delayed call, five seconds later on the main thread.
     */
    private void startPolling() {
        cancelPolling();
        pollingDisposable = io.reactivex.Observable.timer(5L, TimeUnit.SECONDS)
                .take(1L)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::refreshTitle, Throwable::printStackTrace);
    }

    private void refreshTitle(Long l) throws Exception {
        // Puts the channel name back in the title after a type-20 update had replaced it with
        // preview text.
        setTitleText(conversation.getChannelName());
    }

    private void cancelPolling() {
        // Setting the field to null after disposing makes later calls do nothing.
        if (pollingDisposable != null) {
            pollingDisposable.dispose();
            pollingDisposable = null;
        }
    }

    // ---- MessageListener ----

    @Override
    public void onMessageReceived(MessageWrapper msg) {
    }

    @Override
    public void onMessageUpdated(MessageWrapper msg) {
        // Updates from other channels are dropped before any type check.
        if (!msg.isSameChannel(conversation.getChannelId())) {
            return;
        }
        // Type 20 shows its preview as the title for five seconds; type 21 marks the given message
        // recalled; any other type is added as a new message and becomes the pending read id.
        if (msg.getType() == 20) {
            setTitleText(msg.getPreview());
            startPolling();
        } else if (msg.getType() == 21) {
            messageAdapter.markMessageRecalled(msg.getMsgId());
        } else {
            // new message
            pendingReadId = msg.getMsgId();
            messageAdapter.addMessage(msg.getEntity());
            scrollToBottom();
        }
    }

    // ---- Lifecycle ----

    @Override
    public void onPause() {
        super.onPause();
        // Clears the input panel state when the screen goes to the background.
        inputPanel.clearPanelState();
        // Leaves the channel's push stream and flushes any pending read receipt; onResume re-enters the
        // same channel and marks it read.
        MessagePushManager.getInstance().removeHandled(conversation.getChannelId());
        sendReadReceipt();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the socket is reconnected if needed, the channel is marked as handled by
        // this screen, and the read mark triggers a history reload.
        MessageSocketClient.getInstance().reconnectIfNeeded();
        MessagePushManager.getInstance().markHandled(conversation.getChannelId());
        markConversationRead(conversation.getChannelId());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the listener and EventBus registrations from onActivityCreated and stops any
        // pending title timer.
        MessagePushManager.getInstance().removeListener(this);
        cancelPolling();
        EventBusHelper.unregisterSafely(this);
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String pref) {
        super.handleFragmentResult(themeAttrs, pref);
        // The status bar is recoloured only for a non-zero top bar colour; the method always
        // reports the result as handled.
        if (themeAttrs.getPageTopBarColor() != 0) {
            AppUtils.setStatusBarColor(getActivity(), themeAttrs.getPageTopBarColor());
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactsChangedEvent(Setting event) {
        // An enabled Setting event closes the screen; otherwise a non-null title replaces the
        // current one.
        if (event.isEnabled()) {
            getActivity().finish();
        } else if (event.getTitle() != null) {
            setTitleText(event.getTitle());
        }
    }

    @OnClick
    public void onMoreClick() {
        if (conversation != null) {
            // Opens the contact detail screen only when a contact matches this channel id, passing
            // both the contact ("model") and the channel ("ext").
            ContactEntity contact = ContactNameResolver.getInstance().findContactByChannel(conversation.getChannelId());
            if (contact != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("model", contact);
                bundle.putParcelable("ext", conversation);
                AppUtils.launchActivity(getActivity(), MsgContactDetailMoreActivity.class, bundle);
            }
        }
    }

    @OnClick
    public void onSecretChatClick() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgClearHistoriesEvent(ChannelRef event) {
        // A clear-history event reloads the list only when it names this screen's channel.
        if (conversation != null && conversation.getChannelId().equals(event.getChannelId())) {
            loadMessages(conversation);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgUnreadCountChangedEvent(MsgUnreadCountChangedEvent event) {
        // Unread count changes are forwarded to updateUnreadBadge.
        updateUnreadBadge(event.getUnreadCount());
    }

    private void checkBindPhone() {
        // Asks the server for the user's phone binding; an error only shows a toast and leaves the
        // screen open.
        chatRepository.getUserMobileInfo(new ResultCallback<UserWmIDInfoResult>() {
            @Override
            public void onResult(UserWmIDInfoResult result) {
                // The callback can arrive after the screen has started closing, so the dialog is
                // shown only while getActivity() is non-null and not finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // The prompt appears only for an ok result with no phone bound, and cannot be
                    // dismissed, so the user must choose either button.
                    if (result.isOk() && !result.hasMobile()) {
                        CustomAlertDialog.newBuilder(getActivity())
                                .setMessageText("您当前帐号尚未绑定手机号码，绑定手机号码后方可使用即时聊天功能。")
                                .setPositiveColor(R.color.colorBlueLight)
                                .setPositiveButton("去绑定", (dialog, which) -> onUnbind(dialog, which))
                                .setNegativeButtonRes(R.string.cancel, (dialog, which) -> onCancel(dialog, which))
                                .makeNonDismissable()
                                .show();
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showFailureToast(getActivity(), t.getMessage());
            }

            // Cancelling the prompt closes the chat screen.
            private void onCancel(DialogInterface dialog, int which) {
                getActivity().finish();
            }

            // Dismisses the dialog, opens the phone-binding screen and closes the chat screen.
            private void onUnbind(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppUtils.launchActivity(getActivity(), BindPhoneInputActivity.class);
                getActivity().finish();
            }
        });
    }
}
