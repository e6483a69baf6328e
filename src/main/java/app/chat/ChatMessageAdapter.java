/*
 * Binds a chat conversation into a list of mixed rows: time dividers, notices, a secrecy tip, and
 * sent or received text, image and voice messages, each with its own layout. setMessages and
 * addItem build the list and insert a time divider before a message that comes five minutes or
 * more after the previous one, and convert fills each row when it is bound. Done outgoing messages
 * and all incoming messages start a one-second countdown per row that updates the read label and
 * finally removes the message. These subscriptions are kept by layout position, and disposeAll
 * stops them all.
 */
package app.chat;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Ref.ObjectRef;

import app.message.ChatMessage;

import app.note.model.DefaultNoteItem;
import app.note.model.NoteItem;

import image.glide.GlideApp;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;

import app.image.loader.ImagePreview;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import app.util.AppUtils;

import app.view.util.TextViewExtKt;

public final class ChatMessageAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<NoteItem, BaseViewHolder> {


    /**
     * Corner radius for image messages: 8 dp converted to pixels once per adapter.
     */
    private final int imageRadius = AppUtils.dpToPx(8.0F);
    /**
     * Drawable used as the avatar on every message row; it is 0 until setDefaultAvatarRes is
     * called.
     */
    private int defaultAvatarRes;
    /**
     * Countdown subscriptions keyed by layout position. Disposed entries stay in the map.
     */
    private final Map<Integer, Disposable> countdownDisposables = new LinkedHashMap<>();

    /**
     * Starts with no data and registers one layout per view type. Voice rows reuse the text
     * layouts because they only show a fixed text.
     */
    public ChatMessageAdapter() {
        super(null);
        addItemType(FORMAT_TIME, R.layout.item_chat_message_time);
        addItemType(FORMAT_NOTIFY, R.layout.item_chat_message_notify);
        addItemType(FORMAT_SECRECY, R.layout.item_chat_message_secret_tip);
        addItemType(FORMAT_TEXT_OUT, R.layout.item_chat_message_text_send);
        addItemType(FORMAT_TEXT_IN, R.layout.item_chat_message_text_receive);
        addItemType(FORMAT_IMAGE_OUT, R.layout.item_chat_message_image_send);
        addItemType(FORMAT_IMAGE_IN, R.layout.item_chat_message_image_receive);
        addItemType(FORMAT_VOICE_OUT, R.layout.item_chat_message_text_send);
        addItemType(FORMAT_VOICE_IN, R.layout.item_chat_message_text_receive);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoteItem item) {
        // Divider, notice and secrecy rows are skipped; every other row is given the default
        // avatar.
        if (item.getItemType() != FORMAT_TIME
                && item.getItemType() != FORMAT_NOTIFY
                && item.getItemType() != FORMAT_SECRECY) {
            ImageView ivAvatar = helper.getView(R.id.iv_avatar);
            ivAvatar.setImageResource(defaultAvatarRes);
        }

        // Content
        switch (item.getItemType()) {
            case FORMAT_TIME:
                TextView tvTime = helper.getView(R.id.tv_time);
                tvTime.setText(item.getDisplayTime());
                break;
            case FORMAT_NOTIFY:
                TextView tvName = helper.getView(R.id.tv_text);
                tvName.setText(item.getTitle());
                break;
            case FORMAT_TEXT_OUT:
                TextView tvContent = helper.getView(R.id.tv_text);
                tvContent.setText(item.getTitle());
                // The fail icon's visibility is switched by whether the note id equals 2.
                helper.setGone(R.id.iv_fail, item.getNoteId() == 2);
                break;
            case FORMAT_TEXT_IN:
                TextView tvContentIn = helper.getView(R.id.tv_text);
                tvContentIn.setText(item.getTitle());
                break;
            case FORMAT_IMAGE_OUT:
            case FORMAT_IMAGE_IN:
                ImageView content = helper.getView(R.id.iv_image);
                String url = item.getTitle();
                if (url != null) {
                    final ObjectRef<String> urlRef = new ObjectRef<>();
                    urlRef.element = url;
                    if (!urlRef.element.isEmpty()
                            && kotlin.text.StringsKt.startsWith(urlRef.element, "http", false)
                            && !kotlin.text.StringsKt.contains(urlRef.element, "?", false)) {
                        // 添加图片裁剪后缀
                        urlRef.element = urlRef.element + "?style=m";
                    }
                    GlideApp.with(content.getContext())
                            .load(urlRef.element)
                            .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(imageRadius))
                            .placeholder(R.drawable.shape_msg_chat_image_placeholder)
                            .into(content);

                    // The preview shows the same URL that was loaded, including any added suffix.
                    content.setOnClickListener(v -> {
                        Context context = content.getContext();
                        previewImages(context, urlRef.element, url);
                    });
                }
                break;
            case FORMAT_VOICE_OUT:
            case FORMAT_VOICE_IN:
                TextView tvContentV = helper.getView(R.id.tv_text);
                tvContentV.setText("[不支持的消息]");
                break;
            case FORMAT_SECRECY:
                break;
        }

        // The read label shows the seconds from getPriority followed by a seconds mark. Outgoing
        // rows show it only once the item is done; otherwise they show the unread label and cancel
        // any countdown at this position.
        if (item.getItemType() == FORMAT_TEXT_OUT || item.getItemType() == FORMAT_IMAGE_OUT) {
            TextView readView = helper.getView(R.id.tv_read);
            TextView unreadView = helper.getView(R.id.tv_unread);
            if (item.isDone()) {
                TextViewExtKt.hide(unreadView);
                TextViewExtKt.show(readView);
                readView.setText("已读" + item.getPriority() + "″");
                scheduleCountdown(helper.getLayoutPosition(), item, readView, item.getPriority(), true);
            } else {
                TextViewExtKt.show(unreadView);
                TextViewExtKt.hide(readView);
                cancelCountdown(helper.getLayoutPosition());
            }
        } else if (item.getItemType() == FORMAT_TEXT_IN || item.getItemType() == FORMAT_IMAGE_IN) {
            TextView readView = helper.getView(R.id.tv_read);
            TextViewExtKt.show(readView);
            readView.setText("已读" + item.getPriority() + "″");
            scheduleCountdown(helper.getLayoutPosition(), item, readView, item.getPriority(), false);
            // An incoming message that is not yet done is passed to the item listener, with its
            // layout position, every time its row is bound.
            if (!item.isDone()) {
                if (onItemClickListener != null) {
                    onItemClickListener.invoke(helper.getLayoutPosition(), item);
                }
            }
        }
    }

    /**
     * Disposes any countdown already running for this position, so a rebound row never runs two
     * timers. interval emits 0, 1, 2… on the main thread, starting one second after subscribing,
     * and take(time) stops after time ticks. With time 3 the label reads 2, then 1, and on tick 2
     * CountdownSubscriber removes the item. With time 0 no tick arrives and the item stays.
     */
    private void scheduleCountdown(final int position, final NoteItem item, final TextView view, final long time, final boolean firstCountdown) {
        Disposable disposable = countdownDisposables.get(position);
        if (disposable != null) {
            disposable.dispose();
        }
        kotlin.jvm.functions.Function1 onTick = new CountdownSubscriber(item, time, this, position, view);
        kotlin.jvm.functions.Function1 onError = ErrorLogger.INSTANCE;
        // ticks once per second until the read countdown has elapsed
        disposable = io.reactivex.Observable.interval(1L, 1L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .take(time)
                .subscribe(tick -> onTick.invoke(tick), error -> onError.invoke(error));
        countdownDisposables.put(position, disposable);
    }

    /**
     * Stops the countdown but keeps the map entry. Disposing it again later has no further effect.
     */
    private void cancelCountdown(int position) {
        Disposable disposable = countdownDisposables.get(position);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Disposes every stored subscription, including finished or cancelled ones, without clearing
     * the map.
     */
    public void disposeAll() {
        for (Map.Entry<Integer, Disposable> it : countdownDisposables.entrySet()) {
            it.getValue().dispose();
        }
    }

    private void previewImages(Context context, String content, String originUrl) {
        ImagePreview.create().from(context).setImageUrls(Collections.singletonList(content)).setShowIndicator(false).show();
    }

    /**
     * Receives the position and item of each incoming message that is bound while not done; null
     * means no callback.
     */
    private Function2<? super Integer, ? super NoteItem, Unit> onItemClickListener;

    public void setOnItemClickListener(Function2<? super Integer, ? super NoteItem, Unit> listener) {
        onItemClickListener = listener;
    }

    public void setDefaultAvatarRes(int avatarRes) {
        this.defaultAvatarRes = avatarRes;
    }

    /**
     * On an empty list lastTimestamp is 0. Example: with a last entry at 600000 ms, a new item at
     * 899999 ms (gap 299999) gets no divider, while one at 900000 ms gets one first. The gap is
     * measured from the last entry, which may itself be a divider.
     */
    public void addItem(NoteItem item) {
        long lastTimestamp = 0;
        if (!mData.isEmpty()) {
            lastTimestamp = mData.get(mData.size() - 1).getTimestamp();
        }
        // a time divider precedes a message sent five minutes or more after the previous one
        if (item.getTimestamp() - lastTimestamp >= FIVE_MINUTES) {
            addData(new DefaultNoteItem(item.getTimestamp()));
        }
        addData(item);
    }

    /**
     * Updates every ChatMessage with this local sequence, but only the last match's row is
     * redrawn. Nothing is refreshed when there is no match.
     */
    public void updateVoiceDuration(long localSeq, int time) {
        int refreshIndex = -1;
        int index = 0;
        if (mData != null) {
            for (NoteItem item : mData) {
                if (item instanceof ChatMessage) {
                    ChatMessage msg = (ChatMessage) item;
                    if (msg.getLocalSeq() == localSeq) {
                        msg.setReadState(1);
                        msg.setSpanCount(time);
                        refreshIndex = index;
                    }
                }
                index++;
            }
        }
        if (refreshIndex != -1) {
            notifyItemChanged(refreshIndex);
        }
    }

    /**
     * Same scan as updateVoiceDuration, but it sets send state 1.
     */
    public void markVoicePlayed(long localSeq) {
        int refreshIndex = -1;
        int index = 0;
        if (mData != null) {
            for (NoteItem item : mData) {
                if (item instanceof ChatMessage) {
                    ChatMessage msg = (ChatMessage) item;
                    if (msg.getLocalSeq() == localSeq) {
                        msg.setSendState(1);
                        refreshIndex = index;
                    }
                }
                index++;
            }
        }
        if (refreshIndex != -1) {
            notifyItemChanged(refreshIndex);
        }
    }

    /**
     * Replaces all data: first an entry built from FORMAT_SECRECY, then each message, with a
     * divider before it when it is at least FIVE_MINUTES after the previous message (or after zero
     * for the first one).
     */
    public void setMessages(List<? extends NoteItem> result) {
        List<NoteItem> list = new ArrayList<>();
        list.add(new DefaultNoteItem(FORMAT_SECRECY));
        if (!result.isEmpty()) {
            long lastTimestamp = 0;
            for (NoteItem item : result) {
                if (item.getTimestamp() - lastTimestamp >= FIVE_MINUTES) {
                    list.add(new DefaultNoteItem(item.getTimestamp()));
                }
                list.add(item);
                lastTimestamp = item.getTimestamp();
            }
        }
        replaceData(list);
    }

    /**
     * 300000 ms: a gap of this size or more gets a time divider.
     */
    private static final long FIVE_MINUTES = 5 * 60 * 1000;

    /**
     * View type ids: getItemType returns them and the constructor maps them to layouts.
     */
    private static final int FORMAT_TIME = 0;
    private static final int FORMAT_NOTIFY = 1;
    private static final int FORMAT_TEXT_OUT = 2;
    private static final int FORMAT_TEXT_IN = 3;
    private static final int FORMAT_IMAGE_OUT = 4;
    private static final int FORMAT_IMAGE_IN = 5;
    private static final int FORMAT_VOICE_OUT = 6;
    private static final int FORMAT_VOICE_IN = 7;
    private static final int FORMAT_SECRECY = 8;
}
