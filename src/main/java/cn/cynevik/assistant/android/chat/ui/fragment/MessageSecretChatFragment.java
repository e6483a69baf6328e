/*
 * Runs the secret chat screen for one channel, which onCreate takes from the 'model' argument.
 * onCreate must come first, because the send, push and lifecycle methods read chatModel without a
 * null check. onActivityCreated builds the views and adapter, registers for push messages and
 * EventBus, loads the upload config and requests the first 100 history items. Outgoing text and
 * images are added to the list at once and redrawn when the send callback answers, while incoming
 * pushes for this channel are applied in onMessageReceived. onResume and onPause mark and unmark
 * the channel as handled and flip isPageResumed, and onDestroyView reverses the registrations.
 */
package cn.cynevik.assistant.android.chat.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnTouch;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.chat.ui.widget.ConversationInputPanel;
import cn.cynevik.assistant.android.chat.ui.widget.ConversationInputPanelSecret;
import cn.cynevik.assistant.android.chat.ui.widget.InputAwareLayout;
import cn.cynevik.assistant.android.chat.ui.widget.KeyboardAwareLayout;
import cn.cynevik.calendar.android.api.gson.MsgRequestSecretChannelHistories;
import cn.cynevik.calendar.android.api.gson.MsgRequestSendMessage;
import cn.cynevik.calendar.android.api.gson.MsgRequestSetRead;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.chat.api.MessageApiManager;
import app.chat.api.MessageListener;
import app.chat.api.MessagePushManager;
import app.chat.api.MessageSocketClient;
import app.contacts.ResultCallback;
import app.chat.ChatMessageAdapter;
import app.model3.ChannelRef;
import app.file.util.DeviceInfo;
import app.message.ChatMessage;
import app.note.model.ChannelInfo;
import app.note.model.DefaultNoteItem;
import app.note.model.NoteItem;
import app.base2.ApiResult;
import app.base.util.UserSession;
import message.MessageWrapper;
import app.language.ThemeAttrs;
import app.upload.MsgOssUploader;
import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;

import kotlin.Unit;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息秘密聊天 Fragment
 */
public class MessageSecretChatFragment extends BaseFragment implements
        KeyboardAwareLayout.KeyboardShownListener,
        KeyboardAwareLayout.KeyboardHiddenListener,
        ConversationInputPanel.ConversationInputPanelListener,
        MessageListener,
        ResultCallback<List<NoteItem>> {

    /**
     * Created in initChatViews, so null until onActivityCreated; onDestroyView calls disposeAll on
     * it.
     */
    private ChatMessageAdapter chatAdapter;

    private final MessageApiManager chatRepository = new MessageApiManager();

    @BindView(R.id.rootLinearLayout)
    InputAwareLayout rootLinearLayout;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.msgRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.inputPanelFrameLayout)
    ConversationInputPanelSecret inputPanel;
    @BindView(R.id.multiMessageActionContainerLinearLayout)
    LinearLayout multiMessageActionContainerLinearLayout;
    private LinearLayoutManager layoutManager;

    private Disposable pendingDisposable;

    private ChannelInfo chatModel;

    private final boolean enableInput = true;
    private long lastSyncId = 0;
    /**
     * Starts true and is switched by onResume and onPause; incoming messages scroll the list only
     * while it is true.
     */
    private boolean isPageResumed = true;

    /**
     * Disposes and clears pendingDisposable, so a second call finds null and does nothing.
     */
    private void cancelPendingRequest() {
        if (pendingDisposable != null) {
            pendingDisposable.dispose();
            pendingDisposable = null;
        }
    }

    @Override
    protected View getTitleBar() {
        return null;
    }

    private void initChatViews() {
        // The root layout reports keyboard show and hide to this fragment, and the input panel
        // reports sends, photo taps and layout changes back to it.
        rootLinearLayout.setKeyboardListener(this);
        inputPanel.setup(this, rootLinearLayout);
        inputPanel.setOnConversationInputPanelStateChangeListener(this);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        chatAdapter = new ChatMessageAdapter();
        chatAdapter.setDefaultAvatarRes(ThemeAttrs.getMsgSecretAvatarRes(getActivity()));
        chatAdapter.bindToRecyclerView(recyclerView);
        // The list starts empty. onActivityCreated fills it from the history request.
        chatAdapter.setMessages(Collections.emptyList());
        // Pull-to-refresh is off. Only the request in onActivityCreated loads history.
        swipeRefreshLayout.setEnabled(false);
        // Taps reach onMessageItemClick with the row position and its item.
        chatAdapter.setOnItemClickListener((position, item) -> onMessageItemClick(position, item));
    }

    /**
     * Only ChatMessage items are handled: the local read state is set to 1 first, and then the
     * message's localSeq is sent as read. Returns null because the listener expects a Unit result.
     */
    private Unit onMessageItemClick(Integer position, NoteItem noteItem) {
        if (noteItem instanceof ChatMessage) {
            ChatMessage message = (ChatMessage) noteItem;
            message.setReadState(1);
            markRead(message.getLocalSeq());
        }
        return null;
    }

    private void markRead(long localSeq) {
        // The request carries the current user id and localSeq; neither callback rolls back the
        // local read state that the caller set.
        chatRepository.setSecretMessageRead(new MsgRequestSetRead(UserSession.getUidSafe(), localSeq), new ResultCallback<ApiResult>() {
            @Override
            public void onResult(ApiResult result) {
                result.isOk();
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    private void onPaused() {
    }

    /**
     * Request code 0x77 must match the check in onActivityResult, which acts only on that code together with
     * RESULT_OK.
     */
    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(intent, "选择照片");
        // 启动选择器，并传入请求码
        startActivityForResult(chooser, 0x77);
    }

    private void sendImage(String path) {
        // A local placeholder stamped with the current time is shown before the upload starts.
        DefaultNoteItem imgMsg = new DefaultNoteItem(1, path, 4, UserSession.getUidSafe(), System.currentTimeMillis());
        chatAdapter.addItem(imgMsg);
        scrollToBottom();
        chatRepository.sendNewFileMessage(path, chatModel.getChannelId(), new ResultCallback<ChatMessage>() {
            @Override
            public void onResult(ChatMessage result) {
                // The placeholder is located with indexOf in the adapter data. If setMessages has
                // replaced the list, it is gone, indexOf gives -1 and nothing changes; otherwise
                // the server result takes its slot, so a placeholder at index 5 is swapped and row
                // 5 is redrawn.
                int position = chatAdapter.getData().indexOf(imgMsg);
                if (position != -1) {
                    chatAdapter.getData().set(position, result);
                    chatAdapter.notifyItemChanged(position, result);
                }
            }

            @Override
            public void onError(Throwable t) {
                // Handle send error
                imgMsg.setNoteId(2);
                int position = chatAdapter.getData().indexOf(imgMsg);
                if (position != -1) {
                    chatAdapter.notifyItemChanged(position, imgMsg);
                }
            }
        });
    }

    @Override
    public void onSendMessage(String content) {
        // A random UUID is the message's client-side id, and the entity built from the request is
        // shown at once.
        MsgRequestSendMessage message = new MsgRequestSendMessage(UUID.randomUUID().toString(), UserSession.getUidSafe(), chatModel.getChannelId(), content, 0, "");
        ChatMessage imgMsg = message.toEntity();
        chatAdapter.addItem(imgMsg);
        scrollToBottom();
        chatRepository.sendSecretMessage(message, imgMsg, new ResultCallback<ChatMessage>() {
            @Override
            public void onResult(ChatMessage result) {
                // Unlike sendImage, the list keeps the local entity; the result is passed only as
                // the change payload for that row.
                int position = chatAdapter.getData().indexOf(imgMsg);
                if (position != -1) {
                    chatAdapter.notifyItemChanged(position, result);
                }
            }

            @Override
            public void onError(Throwable t) {
                // Handle send error
                imgMsg.setKind(2);
                int position = chatAdapter.getData().indexOf(imgMsg);
                if (position != -1) {
                    chatAdapter.notifyItemChanged(position, imgMsg);
                }
            }
        });
    }

    @Override
    public void onPhotoClick() {
        // 图片点击
        openImagePicker();
    }

    @Override
    public void onNoteClick() {

    }

    @Override
    public void onPanelSwitched() {

    }

    @Override
    public void onPanelLayoutChanged() {
        // Keeps the newest message in view when the panel changes height.
        scrollToBottom();
    }

    @Override
    public void onMessageReceived(MessageWrapper message) {
        // Pushes for other channels are ignored. Type 20 does nothing, 21 marks the voice message
        // with that id as played, and 22 sets its duration from getExpiredSeconds. Any other type
        // appends the message and records its id in lastSyncId.
        if (!message.isSameChannel(chatModel.getChannelId())) {
            return;
        }
        if (message.getType() != 20) {
            if (message.getType() == 21) {
                chatAdapter.markVoicePlayed(message.getMsgId());
            } else if (message.getType() == 22) {
                chatAdapter.updateVoiceDuration(message.getMsgId(), message.getExpiredSeconds());
            } else {
                lastSyncId = message.getMsgId();
                chatAdapter.addItem(message.getEntity());
                // Scrolls only while resumed, so messages that arrive in the background do not
                // move the list.
                if (isPageResumed) {
                    scrollToBottom();
                }
            }
        }
    }

    @Override
    public void onMessageUpdated(MessageWrapper updatedMessage) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes what onActivityCreated registered: the push listener and EventBus. It also drops the pending
        // request and the adapter's resources.
        MessagePushManager.getInstance().removeListener(this);
        cancelPendingRequest();
        EventBusHelper.unregisterSafely(this);
        chatAdapter.disposeAll();
    }

    @OnTouch
    boolean onTouch(View view, MotionEvent event) {
        // Any touch on the list or content area resets the input panel; returning false lets the
        // touch continue to the view.
        inputPanel.resetInputPanel();
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        inputPanel.clearPanelState();
        // removeHandled here pairs with markHandled in onResume for the same channel. isPageResumed
        // follows the same pairing.
        MessagePushManager.getInstance().removeHandled(chatModel.getChannelId());
        onPaused();
        isPageResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reconnection is requested each time the page comes back to the front.
        MessageSocketClient.getInstance().reconnectIfNeeded();
        MessagePushManager.getInstance().markHandled(chatModel.getChannelId());
        isPageResumed = true;
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String pageTopBarColor) {
        super.handleFragmentResult(themeAttrs, pageTopBarColor);
        if (themeAttrs.isDarkTheme()) {
            AppUtils.setStatusBarColor(getActivity(), themeAttrs.getPageTopBarColor());
        }
        return true;
    }

    @Override
    public void onKeyboardShown() {
        // When the keyboard opens, the panel area is released; when it hides, the emotion panel is
        // requested and the list scrolls to the end.
        inputPanel.releasePanel();
    }

    @Override
    public void onKeyboardHidden() {
        inputPanel.onEmotionPanelRequested();
        scrollToBottom();
    }

    private void scrollToBottom() {
        // Targets the last index, count - 1: with 12 items it scrolls to position 11.
        recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText("秘聊");
        initChatViews();
        // These registrations are undone in onDestroyView.
        MessagePushManager.getInstance().addListener(this);
        MsgOssUploader.getInstance().loadConfig();
        EventBusHelper.registerSafely(this);
        // The history request starts at 0 and asks for 100 items of this channel; its anonymous
        // callback sets the list without scrolling, unlike this class's own onResult.
        chatRepository.getSecretHistories(new MsgRequestSecretChannelHistories(chatModel.getChannelId(), UserSession.getUidSafe(), 0L, 100),
                new ResultCallback<List<NoteItem>>() {
                    @Override
                    public void onResult(List<NoteItem> result) {
                        chatAdapter.setMessages(result);
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtils.showFailureToast(getActivity(), t.getMessage());
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgClearHistoriesEvent(ChannelRef ref) {
    }

    @Override
    public void onResult(List<NoteItem> result) {
        chatAdapter.setMessages(result);
        scrollToBottom();
    }

    @Override
    public void onError(Throwable t) {
        ToastUtils.showFailureToast(getActivity(), t.getMessage());
    }

    @Override
    public void onTypingStarted() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code with RESULT_OK and a non-null URI go on; an empty
        // resolved path, or any exception while resolving it, sends nothing.
        if (requestCode == 0x77 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri imageUri = data.getData();
                try {
                    String filePath = DeviceInfo.getRealPathFromUri(getActivity(), imageUri);
                    if (!TextUtils.isEmpty(filePath)) {
                        sendImage(filePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        Bundle args = getArguments();
        // Requires arguments holding a 'model' parcelable, because sends, pushes, resume and pause
        // all read chatModel.
        chatModel = args.getParcelable("model");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_secret_layout;
    }
}
