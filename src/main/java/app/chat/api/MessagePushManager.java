package app.chat.api;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.cynevik.assistant.android.discover.message.activity.MsgContactRequestListActivity;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.MsgGetCountsResult;
import cn.cynevik.calendar.android.api.gson.MsgRequestPushRegister;
import cn.cynevik.calendar.android.api.gson.MsgRequestSetRead;
import cn.cynevik.calendar.android.dao.MessageItemEntityDao;

import app.badge.BadgeHelper;
import app.base.util.UserSession;
import app.dialog2.DismissEvent;
import app.home2.HomeTab;
import app.message.ChatMessage;
import app.model3.ChannelTime;
import app.model3.MsgUnreadCountChangedEvent;
import app.model3.Setting;
import app.prefs.AppSettings;
import app.push.PushListener;
import app.reminder.ReminderNotifier;
import app.sync.SyncException;
import app.sync.SyncListener;
import app.util.DeviceUtils;
import app.util.EventBusHelper;

import message.ContactNotifyMessage;
import message.IMessage;
import message.ImageMessage;
import message.JsonPayload;
import message.MessageWrapper;
import message.NoteMessage;
import message.NoteShareMessage;
import message.ReadMessage;
import message.RecallMessage;
import message.TextMessage;
import message.TypingMessage;
import message.UnsupportedMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import okhttp3.WebSocket;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.greendao.AbstractDao;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that turns socket commands into stored rows, listener callbacks, badge counts and
 * notifications.
 */
public class MessagePushManager implements SyncListener, MessageListener, PushListener {
    private static final MessagePushManager INSTANCE = new MessagePushManager();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final List<MessageListener> listeners;
    private final HashSet<String> handledMsgIds;
    /**
     * Last known unread counts. They are changed in place, and getCounts returns this same
     * instance.
     */
    private final MsgGetCountsResult.DataBean counts = new MsgGetCountsResult.DataBean();
    private final AppSettings notifier = new AppSettings(WMApplication.getInstance());

    private String pushToken;
    private int pushPlatform;

    private MessagePushManager() {
        this.listeners = new ArrayList<>();
        this.handledMsgIds = new HashSet<>();
        EventBusHelper.registerSafely(this);
    }

    @Override
    public boolean canHandle(int command) {
        // Accepts every command. parseMessage decides which commands produce anything.
        return true;
    }

    @Override
    public void send(WebSocket webSocket, String text, JSONObject body, int command) throws SyncException {
        // Unrecognised commands parse to null and are dropped without touching counts, storage or
        // listeners.
        IMessage message = parseMessage(body, command);
        if (message != null) {
            // Counts, storage and read-marking run on the calling thread. Only the UI work below
            // is posted to the main looper.
            updateCounts(body);
            // Only 20001 inserts and only 20002 updates. 20101 and 20102 are parsed but never
            // persisted.
            if (command == 20001) {
                saveMessage(message.getMessageData().toEntity());
            } else if (command == 20002) {
                markRead(message.getMessageData().toEntity());
            }

            MessageWrapper wrapper = new MessageWrapper(message, command);
            // Listener callbacks and notifications are posted to the main looper rather than run
            // on the socket thread.
            MAIN_HANDLER.post(() -> handleMessage(command, message, wrapper));
        }
    }

    /**
     * A chat left with messages that came in while it was open reports the newest of them read.
     */
    @Subscribe
    public void onChannelTime(ChannelTime event) {
        MessageApiManager messageApiManager = new MessageApiManager();
        messageApiManager.setMessageRead(new MsgRequestSetRead(UserSession.getUserIdString(), event.getTimestamp()), null);
    }

    @Override
    public void onMessage(int event, Object data) {

    }

    /**
     * Stores the platform code and token for registerPushToken. Server registration only happens
     * when logged in, so a token received earlier is only stored.
     */
    @Override
    public void onEvent(int code, String token) {
        this.pushPlatform = code;
        this.pushToken = token;
        if (UserSession.isLoggedIn()) {
            MsgRequestPushRegister request = new MsgRequestPushRegister(UserSession.getAppUserId(), token, DeviceUtils.getDeviceId(), DeviceUtils.getBluetoothName(), code);
            MessageApiManager messageApiManager = new MessageApiManager();
            messageApiManager.pushRegister(request, null);
        }
    }

    /**
     * 20003 opens the contact request list. 20004 opens the main screen and posts a Setting event.
     * Every other command goes to listeners and may notify.
     */
    private void handleMessage(int command, IMessage message, MessageWrapper wrapper) {
        if (command == 20003) {
            DismissEvent.post();
            Intent intent = new Intent(WMApplication.getInstance(), MsgContactRequestListActivity.class);
            // Request code 189 differs from the main screen's 188, so FLAG_UPDATE_CURRENT on one
            // PendingIntent does not replace the other.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(WMApplication.getInstance(), 189, intent, flags, null);
            showNotification(message.getChannelId(), message.getSenderName(), message.getSummary(), pendingIntent);
        } else if (command == 20004) {
            showNotification(message.getChannelId(), message.getSenderName(), message.getSummary(), createMainPendingIntent());
            EventBusHelper.postEvent(new Setting());
        } else {
            if (wrapper.isSpecialType()) {
                onMessageReceived(wrapper);
            } else {
                onMessageUpdated(wrapper);
            }

            // Channels passed to markHandled get no system notification until removeHandled is
            // called for them.
            if (!handledMsgIds.contains(message.getChannelId())) {
                notifyNewMessage(message.getChannelId(), message.getSenderName(), message.getSummary(), wrapper.isSpecialType());
            }
        }
    }

    @Override
    public void onMessageReceived(MessageWrapper message) {
        for (MessageListener listener : listeners) {
            listener.onMessageReceived(message);
        }
    }

    @Override
    public void onMessageUpdated(MessageWrapper message) {
        for (MessageListener listener : listeners) {
            listener.onMessageUpdated(message);
        }
    }

    /**
     * 20000 is typing. For 20001 and 20101, body.type selects the class: 0 text, 1 image, 6 note,
     * 7 note share, anything else unsupported. 20002 and 20102 are recall, 20103 is read, 20003
     * and 20004 are contact notify. Any other command returns null.
     */
    private IMessage parseMessage(JSONObject body, int command) {
        IMessage message = null;
        if (command == 20000) {
            message = new TypingMessage();
        } else if (command == 20001 || command == 20101) {
            try {
                // A missing "body" or "type" throws JSONException and leaves message null, so the
                // command is dropped.
                int type = body.getJSONObject("body").getInt("type");
                if (type == 0) {
                    message = new TextMessage();
                } else if (type == 1) {
                    message = new ImageMessage();
                } else if (type == 6) {
                    message = new NoteMessage();
                } else if (type == 7) {
                    message = new NoteShareMessage();
                } else {
                    message = new UnsupportedMessage();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (command == 20002 || command == 20102) {
            message = new RecallMessage();
        } else if (command == 20103) {
            message = new ReadMessage();
        } else if (command == 20003 || command == 20004) {
            message = new ContactNotifyMessage();
        }

        if (message != null) {
            // "body" may be absent, in which case JsonPayload receives null.
            JSONObject msgObject = body.optJSONObject("body");
            message.parse(new JsonPayload(msgObject));
        }
        return message;
    }

    private void updateCounts(JSONObject body) {
        JSONObject countsObject = body.optJSONObject("body");
        // Counts change only when msg_count is present. A missing secret_count or request_count
        // then becomes 0 through optInt.
        if (countsObject != null && countsObject.has("msg_count")) {
            int unreadMsgCount = countsObject.optInt("msg_count");
            int secretMsgCount = countsObject.optInt("secret_count");
            int requestCount = countsObject.optInt("request_count");
            int totalCount;
            synchronized (counts) {
                counts.setMsg_count(unreadMsgCount);
                counts.setSecret_count(secretMsgCount);
                counts.setRequest_count(requestCount);
                totalCount = counts.getTotalCount();
            }
            EventBusHelper.postEvent(new MsgUnreadCountChangedEvent(unreadMsgCount, secretMsgCount, requestCount));
            BadgeHelper.setBadgeCount(WMApplication.getInstance().getApplicationContext(), totalCount);
        }
    }

    private void saveMessage(ChatMessage message) {
        message.setServerId(0L);
        AbstractDao<ChatMessage, Long> dao = WMApplication.getInstance().getDaoSession().getMessageItemEntityDao();
        // Duplicates are checked by owner and local sequence. A stored match is left untouched, so
        // a redelivered message is not inserted twice.
        ChatMessage dbMessage = dao.queryBuilder()
                .where(MessageItemEntityDao.Properties.Owner_id.eq(UserSession.getAppUserId()))
                .where(MessageItemEntityDao.Properties.Msg_id.eq(message.getLocalSeq()))
                .limit(1)
                .unique();
        if (dbMessage == null) {
            message.setExtra(UserSession.getAppUserId());
            dao.insert(message);
        }
    }

    private void markRead(ChatMessage message) {
        AbstractDao<ChatMessage, Long> dao = WMApplication.getInstance().getDaoSession().getMessageItemEntityDao();
        ChatMessage dbMessage = dao.queryBuilder()
                .where(MessageItemEntityDao.Properties.Owner_id.eq(UserSession.getAppUserId()))
                .where(MessageItemEntityDao.Properties.Msg_id.eq(message.getLocalSeq()))
                .limit(1)
                .unique();
        // Unknown messages are ignored. A match gets send state 1 and is written back.
        if (dbMessage != null) {
            dbMessage.setSendState(1);
            dao.update(dbMessage);
        }
    }

    /**
     * Marking a channel also cancels any notification already shown for it.
     */
    public void markHandled(String channelId) {
        if (channelId != null) {
            handledMsgIds.add(channelId);
            cancelNotification(channelId);
        }
    }

    public void removeHandled(String channelId) {
        if (channelId != null) {
            handledMsgIds.remove(channelId);
        }
    }

    /**
     * Duplicate registrations are ignored. Listeners are called in registration order.
     */
    public void addListener(MessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    public PendingIntent createMainPendingIntent() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists only from API 23, so it is added only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        Intent intent = new Intent(WMApplication.getInstance(), MainActivity.class);
        // The message tab's code travels under the "selected_tab_id" extra.
        intent.putExtra("selected_tab_id", HomeTab.MESSAGE.getCode());
        return PendingIntent.getActivity(WMApplication.getInstance(), 188, intent, flags);
    }

    /**
     * Calls pushUnregister with the given token plus the stored push token and platform. Does
     * nothing until onEvent has stored a token.
     */
    public void registerPushToken(String token) {
        if (pushToken != null) {
            MsgRequestPushRegister request = new MsgRequestPushRegister(token, pushToken, DeviceUtils.getDeviceId(), DeviceUtils.getBluetoothName(), pushPlatform);
            MessageApiManager messageApiManager = new MessageApiManager();
            messageApiManager.pushUnregister(request, null);
        }
    }

    public void showNotification(String channelId, String title, String content, PendingIntent pendingIntent) {
        // Needs the user setting enabled and a non-empty title and content; otherwise nothing is
        // shown.
        if (!notifier.isMessageNotificationEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return;
        }
        // The same channel always maps to the same id, so a newer notification replaces the older
        // one for that channel.
        int id = toNotificationId(channelId);
        int totalCount;
        synchronized (counts) {
            totalCount = counts.getTotalCount();
        }
        ReminderNotifier.showMessage(WMApplication.getInstance().getApplicationContext(), id, title, content, pendingIntent, totalCount);
    }

    public void clearNotifications() {
        ReminderNotifier.cancelAll(WMApplication.getInstance().getApplicationContext());
    }

    public void cancelNotification(String channelId) {
        ReminderNotifier.cancelNotification(WMApplication.getInstance().getApplicationContext(), toNotificationId(channelId));
    }

    public void notifyNewMessage(String channelId, String senderName, String preview, boolean isSpecialType) {
        if (TextUtils.isEmpty(senderName) || TextUtils.isEmpty(preview)) {
            return;
        }
        // Special types show a fixed generic text instead of their preview, but the preview must
        // still be non-empty to reach this line.
        String content = isSpecialType ? "发来一条消息" : preview;
        PendingIntent pendingIntent = createMainPendingIntent();
        showNotification(channelId, senderName, content, pendingIntent);
    }

    public MsgGetCountsResult.DataBean getCounts() {
        return counts;
    }

    /**
     * Null data leaves the current counts untouched.
     */
    public void applyCounts(MsgGetCountsResult.DataBean data) {
        if (data != null) {
            MsgUnreadCountChangedEvent event;
            synchronized (counts) {
                counts.resetValues(data);
                event = new MsgUnreadCountChangedEvent(counts.getMsg_count(), counts.getSecret_count(), counts.getRequest_count());
            }
            EventBusHelper.postEvent(event);
            BadgeHelper.setBadgeCount(WMApplication.getInstance().getApplicationContext(), data.getTotalCount());
        }
    }

    /**
     * A null channelId throws NullPointerException. Equal strings give equal ids, and distinct
     * channels can collide.
     */
    private int toNotificationId(String channelId) {
        return channelId.hashCode();
    }

    public static MessagePushManager getInstance() {
        return INSTANCE;
    }
}
