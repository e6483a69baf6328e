/*
 * Shows a chat conversation as a multi-type list, choosing each row's layout from the item's type
 * and inserting time-separator rows wherever five minutes or more pass between messages. Data
 * comes in through setMessages, which rebuilds the whole list, or addMessage, which appends one
 * message. indexOfMessageById and markMessageRecalled find rows by ChatMessage local sequence.
 * convert fills each row and wires its taps and long presses to static handlers, which pass the
 * row's layout position and item to the listener functions the host sets; an unset listener makes
 * the tap do nothing. Image taps instead open a one-image preview.
 */
package app.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function6;

import app.message.ChatMessage;

import app.note.model.DefaultNoteItem;
import app.note.model.NoteItem;

import message.MessagePayload;

import java.util.ArrayList;
import java.util.Collections;

import app.image.loader.ImagePreview;
import java.util.List;

import kotlin.Unit;

import app.util.AppUtils;

import app.view.util.TextViewExtKt;

/**
 * Row types and layouts: 0 time separator, 1 notice, 2 and 3 text, 4 and 5 image, 6 and 7
 * unsupported messages, 9 and 10 shared notes, 11 and 12 copied notes; in each pair the first uses
 * a send layout and the second a receive layout.
 */
public final class ChatMessageAdapter2 extends BaseMultiItemQuickAdapter<NoteItem, BaseViewHolder> {

    /**
     * Corner radius in pixels for image messages, converted once from 8 dp so every bind reuses
     * it.
     */
    private final int imageCornerRadius;
    /**
     * Called with position and item when the failure icon is tapped on a sent text, image,
     * shared-note or copied-note row (types 2, 4, 9, 11).
     */
    private Function2<? super Integer, ? super NoteItem, Unit> resendListener;
    /**
     * Called on long press with the pressed view, position, item and three flags: send layout,
     * image or note row, note row. Text rows pass (type is 2, false, false), images (type is 4,
     * true, false), notes (type is 9 or 11, true, true).
     */
    private Function6<? super View, ? super Integer, ? super NoteItem, ? super Boolean, ? super Boolean, ? super Boolean, Unit> longPressListener;
    /**
     * Shared by card taps on all four note row types, 9 to 12.
     */
    private Function2<? super Integer, ? super NoteItem, Unit> noteCardClickListener;
    /**
     * Called when the recall-edit link in a notice row is tapped.
     */
    private Function2<? super Integer, ? super NoteItem, Unit> recallEditListener;
    /**
     * Fed only by the accept button of type 12 rows, always with true.
     */
    private Function4<? super View, ? super Integer, ? super NoteItem, ? super Boolean, Unit> noteAcceptedListener;
    /**
     * Called from the friend-verification link shown on notice rows whose ChatMessage extra info
     * is "405".
     */
    private Function2<? super Integer, ? super NoteItem, Unit> friendVerifyClickListener;
    /**
     * Fed by the accept (true) and refuse (false) buttons of type 10 rows, with the whole row view
     * rather than the button.
     */
    private Function4<? super View, ? super Integer, ? super NoteItem, ? super Boolean, Unit> noteOptionListener;
    /**
     * Called when the avatar of any row other than a time separator or notice is tapped.
     */
    private Function2<? super Integer, ? super NoteItem, Unit> avatarClickListener;

    public ChatMessageAdapter2() {
        // Starts with no data; rows arrive through setMessages or addMessage, and the base class
        // picks each row's layout from getItemType.
        super(null);
        this.imageCornerRadius = AppUtils.dpToPx(8f);
        // Types 0 and 1 have no avatar view, which is why convert skips avatar binding for them.
        addItemType(0, R.layout.item_chat_message_time);
        addItemType(1, R.layout.item_chat_message_notify);

        addItemType(2, R.layout.item_chat_message_text_send);
        addItemType(3, R.layout.item_chat_message_text_receive);
        addItemType(4, R.layout.item_chat_message_image_send);
        addItemType(5, R.layout.item_chat_message_image_receive);

        // Types 6 and 7 reuse the text layouts; convert puts a fixed unsupported-message label in
        // them instead of the item's text.
        addItemType(6, R.layout.item_chat_message_text_send);
        addItemType(7, R.layout.item_chat_message_text_receive);

        // convert looks up a failure icon in the send note layouts (9, 11) and a status label and
        // option bar in the receive ones (10, 12).
        addItemType(9, R.layout.item_chat_message_note_share_send);
        addItemType(10, R.layout.item_chat_message_note_share_receive);
        addItemType(11, R.layout.item_chat_message_note_copy_send);
        addItemType(12, R.layout.item_chat_message_note_copy_receive);
    }

    /**
     * Appends one message, first adding a separator if the gap from the last row's timestamp
     * reaches 300000 (five minutes in milliseconds). Example: last row at 1000000 and new message
     * at 1200000 give a gap of 200000, so no separator; at 1400000 the gap of 400000 adds one.
     */
    public final void addMessage(NoteItem item) {
        List<NoteItem> mData = this.mData;
        // An empty list compares against 0, so the first message gets a separator whenever its
        // timestamp is 300000 or more.
        long lastTime = mData.isEmpty() ? 0L : mData.get(mData.size() - 1).getTimestamp();
        // a time row goes before a message that comes five minutes or more after the previous one
        if (item.getTimestamp() - lastTime >= 300000L) {
            addData(new DefaultNoteItem(item.getTimestamp()));
        }
        addData(item);
    }

    /**
     * Binds one row; views are recycled, so each branch sets text, visibility and handlers on
     * every bind rather than relying on earlier ones. Handlers capture the item, but position is
     * read from the holder at tap time, so it follows later insertions.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final NoteItem item) {
        if (item.getItemType() != 0 && item.getItemType() != 1) {
            // The avatar source is whatever getLocalizedName returns, loaded by Glide with a
            // circle crop and a placeholder while it loads.
            View avatarView = (ImageView) helper.getView(R.id.iv_avatar);
            image.glide.GlideApp.with(avatarView.getContext())
                    .load(item.getLocalizedName())
                    .circleCrop()
                    .placeholder(R.drawable.personal_avatar_onlight)
                    .into((ImageView) avatarView);
            avatarView.setOnClickListener(v -> onAvatarClick(this, helper, item, v));
        }
        switch (item.getItemType()) {
            case 0: {
                View timeView = (TextView) helper.getView(R.id.tv_time);
                ((TextView) timeView).setText(item.getDisplayTime());
                break;
            }
            case 1: {
                View textView = (TextView) helper.getView(R.id.tv_text);
                ((TextView) textView).setText((CharSequence) item.getTitle());
                // code 405 offers sending a friend verification
                if (item instanceof ChatMessage && "405".equals(((ChatMessage) item).getExtraInfo())) {
                    // getView gives null when the notice layout lacks this view, so the link is
                    // only set up when present.
                    TextView clickView = (TextView) helper.getView(R.id.tv_click);
                    if (clickView != null) {
                        clickView.setText("发送好友验证");
                        TextViewExtKt.show(clickView);
                        clickView.setOnClickListener(v -> onFriendVerifyClick(this, helper, item, v));
                    }
                } else {
                    // Hiding in the else branch stops a recycled notice row from keeping the
                    // verification link of an earlier item.
                    TextView clickView = (TextView) helper.getView(R.id.tv_click);
                    if (clickView != null) {
                        TextViewExtKt.hide(clickView);
                    }
                }
                // Shown only when isAllDay is true, but the tap handler is attached either way.
                View recallEditView = (TextView) helper.getView(R.id.tv_recall_edit);
                if (recallEditView != null) {
                    if (item.isAllDay()) {
                        TextViewExtKt.show(recallEditView);
                    } else {
                        TextViewExtKt.hide(recallEditView);
                    }
                    recallEditView.setOnClickListener(v -> onRecallEditClick(this, helper, item, v));
                }
                break;
            }
            case 2: {
                View textView = (TextView) helper.getView(R.id.tv_text);
                ((TextView) textView).setText((CharSequence) item.getTitle());
                // setGone shows the failure icon only when getNoteId is 2 and removes it from
                // layout otherwise; the handler below is attached regardless.
                helper.setGone(R.id.iv_fail, item.getNoteId() == 2);
                View failView = (ImageView) helper.getView(R.id.iv_fail);
                failView.setOnClickListener(v -> onTextResendClick(this, helper, item, v));
                break;
            }
            case 3: { // Received text
                View textView = (TextView) helper.getView(R.id.tv_text);
                ((TextView) textView).setText((CharSequence) item.getTitle());
                break;
            }
            case 4: // Sent image
            case 5: {
                View imageView = (ImageView) helper.getView(R.id.iv_image);
                // The title holds the image location; a null title skips both loading and the tap
                // handler.
                final String text = item.getTitle();
                if (text != null) {
                    String url = text;
                    // remote images without a query get the style parameter
                    if (url.length() > 0 && url.startsWith("http") && !text.contains("?")) {
                        url = url + "?style=m";
                    }
                    // The final copies let the lambdas below capture the styled address and the
                    // raw title.
                    final String imageUrl = url;
                    // CenterCrop runs before RoundedCorners so the image fills the view first and
                    // the corners are cut from the cropped result.
                    image.glide.GlideApp.with(imageView.getContext())
                            .load(imageUrl)
                            .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(imageCornerRadius))
                            .placeholder(R.drawable.shape_msg_chat_image_placeholder)
                            .into((ImageView) imageView);
                    // A tap previews the styled address, not the raw title.
                    imageView.setOnClickListener(v -> onImageClick(this, (ImageView) imageView, imageUrl, text, v));
                }
                // Only the send layout (type 4) has a failure icon and resend tap.
                if (item.getItemType() == 4) {
                    helper.setGone(R.id.iv_fail, item.getNoteId() == 2);
                    View failView = (ImageView) helper.getView(R.id.iv_fail);
                    failView.setOnClickListener(v -> onImageResendClick(this, helper, item, v));
                }
                break;
            }
            case 6:
            case 7: {
                View textView = (TextView) helper.getView(R.id.tv_text);
                ((TextView) textView).setText("[不支持的消息]");
                break;
            }
            case 9: {
                View textView = (TextView) helper.getView(R.id.tv_text);
                ((TextView) textView).setText((CharSequence) item.getTitle());
                helper.setGone(R.id.iv_fail, item.getNoteId() == 2);
                View failView = (ImageView) helper.getView(R.id.iv_fail);
                failView.setOnClickListener(v -> onNoteResendClick(this, helper, item, v));
                View noteCardView = helper.getView(R.id.ll_note_card);
                // Card taps for shared notes go to the same listener as received and copied note
                // cards.
                noteCardView.setOnClickListener(v -> onSharedNoteCardClick(this, helper, item, v));
                break;
            }
            case 10: {
                View textView = (TextView) helper.getView(R.id.tv_text);
                ((TextView) textView).setText((CharSequence) item.getTitle());

                // Status from the payload: 1 shows accepted, 2 shows refused, and anything else,
                // including a null payload, clears the label.
                TextView statusView = (TextView) helper.getView(R.id.tv_status);
                Integer status = null;
                MessagePayload noteShare = item.getReminder();
                if (noteShare != null) {
                    status = noteShare.getStatus();
                }
                statusView.setText((CharSequence) (status != null && status == 1 ? "已接受" : status != null && status == 2 ? "已拒绝" : ""));

                View optionView = helper.getView(R.id.ll_note_option);
                MessagePayload optionShare = item.getReminder();
                // The accept and refuse bar is shown only while the payload status is 0; a null
                // payload or status 1 or 2 hides it.
                if (optionShare != null && optionShare.getStatus() == 0) {
                    TextViewExtKt.show(optionView);
                } else {
                    TextViewExtKt.hide(optionView);
                }
                View acceptView = (TextView) helper.getView(R.id.tv_accept);
                // Both buttons report through noteOptionListener and differ only in the boolean
                // they pass.
                acceptView.setOnClickListener(v -> onAcceptClick(this, helper, item, v));
                View refuseView = (TextView) helper.getView(R.id.tv_refuse);
                refuseView.setOnClickListener(v -> onRefuseClick(this, helper, item, v));
                View noteCardView = helper.getView(R.id.ll_note_card);
                noteCardView.setOnClickListener(v -> onReceivedNoteCardClick(this, helper, item, v));
                break;
            }
            case 11: {
                View textView = (TextView) helper.getView(R.id.tv_text);
                ((TextView) textView).setText((CharSequence) item.getTitle());
                helper.setGone(R.id.iv_fail, item.getNoteId() == 2);
                View failView = (ImageView) helper.getView(R.id.iv_fail);
                failView.setOnClickListener(v -> onCopiedResendClick(this, helper, item, v));
                View noteCardView = helper.getView(R.id.ll_note_card);
                noteCardView.setOnClickListener(v -> onCopiedNoteCardClick(this, helper, item, v));
                break;
            }
            case 12: {
                View textView = (TextView) helper.getView(R.id.tv_text);
                ((TextView) textView).setText((CharSequence) item.getTitle());

                TextView statusView = (TextView) helper.getView(R.id.tv_status);
                Integer status = null;
                MessagePayload noteShare = item.getReminder();
                if (noteShare != null) {
                    status = noteShare.getStatus();
                }
                // Copied notes have only one outcome label: status 1 shows received, and any other
                // status or a null payload clears it.
                statusView.setText((CharSequence) (status != null && status == 1 ? "已接收" : ""));

                View optionView = helper.getView(R.id.ll_note_option);
                MessagePayload optionShare = item.getReminder();
                if (optionShare != null && optionShare.getStatus() == 0) {
                    TextViewExtKt.show(optionView);
                } else {
                    TextViewExtKt.hide(optionView);
                }
                View acceptView = (TextView) helper.getView(R.id.tv_accept);
                // Accept here goes to noteAcceptedListener, unlike the type 10 accept button; this
                // branch wires no refuse button.
                acceptView.setOnClickListener(v -> onAcceptReceivedClick(this, helper, item, v));
                View noteCardView = helper.getView(R.id.ll_note_card);
                noteCardView.setOnClickListener(v -> onCopyReceivedNoteCardClick(this, helper, item, v));
                break;
            }
        }

        // Long-press handlers are attached after the switch, grouped by row kind; the flags each
        // passes are set out at longPressListener.
        if (item.getItemType() == 2 || item.getItemType() == 3) {
            View textView = (TextView) helper.getView(R.id.tv_text);
            textView.setOnLongClickListener(v -> onTextLongClick(this, helper, item, v));
        }
        if (item.getItemType() == 4 || item.getItemType() == 5) {
            View imageView = (ImageView) helper.getView(R.id.iv_image);
            imageView.setOnLongClickListener(v -> onImageLongClick(this, helper, item, v));
        }
        if (item.getItemType() == 9 || item.getItemType() == 10 || item.getItemType() == 11 || item.getItemType() == 12) {
            View noteCardView = helper.getView(R.id.ll_note_card);
            noteCardView.setOnLongClickListener(v -> onNoteLongClick(this, helper, item, v));
        }
    }


    /**
     * Scans the whole list without stopping early, so with duplicate ids the last match wins;
     * returns -1 when nothing matches or data is null. Rows that are not ChatMessage, such as
     * separators, are skipped.
     */
    public final int indexOfMessageById(long id) {
        Iterable<NoteItem> iterable = this.mData;
        int index = -1;
        if (iterable != null) {
            int i = 0;
            for (Object obj : iterable) {
                int nextIndex = i + 1;
                NoteItem noteItem = (NoteItem) obj;
                if ((noteItem instanceof ChatMessage) && ((ChatMessage) noteItem).getLocalSeq() == id) {
                    index = i;
                }
                i = nextIndex;
            }
        }
        return index;
    }

    /**
     * Sets send state 1 on every ChatMessage whose local sequence equals id, then refreshes only
     * the last matching row.
     */
    public final void markMessageRecalled(long id) {
        int index;
        Iterable<NoteItem> data = this.mData;
        if (data != null) {
            int i = 0;
            index = -1;
            for (NoteItem m : data) {
                int nextIndex = i + 1;
                NoteItem noteItem = m;
                if ((noteItem instanceof ChatMessage)
                        && ((ChatMessage) noteItem).getLocalSeq() == id) {
                    ((ChatMessage) noteItem).setSendState(1);
                    index = i;
                }
                i = nextIndex;
            }
        } else {
            index = -1;
        }
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    /**
     * Rebuilds the list, putting a separator before any message whose timestamp is 300000 or more
     * past the previous message's. Example: timestamps 1000000, 1100000, 1500000 give separator,
     * message, message, separator, message, since the gaps are 1000000 from 0, then 100000, then
     * 400000.
     */
    public final void setMessages(List<? extends NoteItem> result) {
        if (!result.isEmpty()) {
            // A new list keeps the separators out of the caller's list.
            List mutableResult = new ArrayList();
            // The first message is compared with 0, so it gets a separator when its timestamp is
            // 300000 or more.
            long lastTime = 0;
            for (NoteItem msgRecord : result) {
                if (msgRecord.getTimestamp() - lastTime >= 300000) {
                    mutableResult.add(new DefaultNoteItem(msgRecord.getTimestamp()));
                }
                mutableResult.add(msgRecord);
                lastTime = msgRecord.getTimestamp();
            }
            replaceData(mutableResult);
            return;
        }
        // An empty input clears the list.
        replaceData((List) result);
    }

    /**
     * Receives the row view, position, item and true from the type 12 accept button.
     */
    public final void setOnNoteAcceptedListener(Function4<? super View, ? super Integer, ? super NoteItem, ? super Boolean, Unit> listener) {
        this.noteAcceptedListener = listener;
    }

    public final void setOnAvatarClickListener(Function2<? super Integer, ? super NoteItem, Unit> listener) {
        this.avatarClickListener = listener;
    }

    public final void setOnNoteOptionListener(Function4<? super View, ? super Integer, ? super NoteItem, ? super Boolean, Unit> listener) {
        this.noteOptionListener = listener;
    }

    public final void setOnResendListener(Function2<? super Integer, ? super NoteItem, Unit> listener) {
        this.resendListener = listener;
    }

    public final void setOnLongPressListener(Function6<? super View, ? super Integer, ? super NoteItem, ? super Boolean, ? super Boolean, ? super Boolean, Unit> listener) {
        this.longPressListener = listener;
    }

    public final void setOnNoteCardClickListener(Function2<? super Integer, ? super NoteItem, Unit> listener) {
        this.noteCardClickListener = listener;
    }

    public final void setOnRecallEditListener(Function2<? super Integer, ? super NoteItem, Unit> listener) {
        this.recallEditListener = listener;
    }

    public final void setOnFriendVerifyClickListener(Function2<? super Integer, ? super NoteItem, Unit> listener) {
        this.friendVerifyClickListener = listener;
    }

    /**
     * Opens a viewer on originUrl alone; the indicator is hidden because the list holds a single
     * image.
     */
    private final void openImagePreview(Context context, String originUrl, String thumbnailUrl) {
        ImagePreview.create().from(context).setImageUrls(Collections.singletonList(originUrl)).setShowIndicator(false).show();
    }


    /**
     * Each static handler reads its listener field at tap time, so a listener set after the row
     * was bound still receives taps, and a null one makes the tap a no-op.
     */
    private static final void onAvatarClick(ChatMessageAdapter2 adapter, BaseViewHolder holder, NoteItem item, View view) {
        Function2<? super Integer, ? super NoteItem, Unit> function2 = adapter.avatarClickListener;
        if (function2 != null) {
            function2.invoke(holder.getLayoutPosition(), item);
        }
    }

    private static final void onAcceptClick(ChatMessageAdapter2 adapter, BaseViewHolder holder, NoteItem item, View view) {
        Function4<? super View, ? super Integer, ? super NoteItem, ? super Boolean, Unit> timeSelectListener = adapter.noteOptionListener;
        if (timeSelectListener != null) {
            timeSelectListener.invoke(holder.itemView, holder.getLayoutPosition(), item, true);
        }
    }

    private static final void onRefuseClick(ChatMessageAdapter2 adapter, BaseViewHolder holder, NoteItem item, View view) {
        Function4<? super View, ? super Integer, ? super NoteItem, ? super Boolean, Unit> timeSelectListener = adapter.noteOptionListener;
        if (timeSelectListener != null) {
            timeSelectListener.invoke(holder.itemView, holder.getLayoutPosition(), item, false);
        }
    }

    private static final void onReceivedNoteCardClick(ChatMessageAdapter2 adapter, BaseViewHolder holder, NoteItem item, View view) {
        Function2<? super Integer, ? super NoteItem, Unit> function2 = adapter.noteCardClickListener;
        if (function2 != null) {
            function2.invoke(holder.getLayoutPosition(), item);
        }
    }

    /**
     * Copied-note resends share resendListener with text, image and shared-note resends; the host
     * tells them apart by the item.
     */
    private static final void onCopiedResendClick(ChatMessageAdapter2 adapter, BaseViewHolder holder, NoteItem item, View view) {
        Function2<? super Integer, ? super NoteItem, Unit> function2 = adapter.resendListener;
        if (function2 != null) {
            function2.invoke(holder.getLayoutPosition(), item);
        }
    }

    private static final void onCopiedNoteCardClick(ChatMessageAdapter2 adapter, BaseViewHolder holder, NoteItem item, View view) {
        Function2<? super Integer, ? super NoteItem, Unit> function2 = adapter.noteCardClickListener;
        if (function2 != null) {
            function2.invoke(holder.getLayoutPosition(), item);
        }
    }

    private static final void onAcceptReceivedClick(ChatMessageAdapter2 adapter, BaseViewHolder holder, NoteItem item, View view) {
        Function4<? super View, ? super Integer, ? super NoteItem, ? super Boolean, Unit> timeSelectListener = adapter.noteAcceptedListener;
        if (timeSelectListener != null) {
            timeSelectListener.invoke(holder.itemView, holder.getLayoutPosition(), item, true);
        }
    }

    private static final void onCopyReceivedNoteCardClick(ChatMessageAdapter2 adapter, BaseViewHolder holder, NoteItem item, View view) {
        Function2<? super Integer, ? super NoteItem, Unit> function2 = adapter.noteCardClickListener;
        if (function2 != null) {
            function2.invoke(holder.getLayoutPosition(), item);
        }
    }

    private static final void onFriendVerifyClick(ChatMessageAdapter2 adapter, BaseViewHolder holder, NoteItem item, View view) {
        Function2<? super Integer, ? super NoteItem, Unit> function2 = adapter.friendVerifyClickListener;
        if (function2 != null) {
            function2.invoke(holder.getLayoutPosition(), item);
        }
    }

    /**
     * Returns true even with no listener so the long press is consumed and the view's click
     * handler does not also fire.
     */
    private static final boolean onTextLongClick(ChatMessageAdapter2 adapter, BaseViewHolder holder, NoteItem item, View view) {
        Function6<? super View, ? super Integer, ? super NoteItem, ? super Boolean, ? super Boolean, ? super Boolean, Unit> itemLongPressCallback = adapter.longPressListener;
        if (itemLongPressCallback != null) {
            // First flag is true only for the send layout (type 2); both other flags are false for
            // text.
            itemLongPressCallback.invoke(view, holder.getLayoutPosition(), item, Boolean.valueOf(item.getItemType() == 2), Boolean.FALSE, Boolean.FALSE);
        }
        return true;
    }

    private static final boolean onImageLongClick(ChatMessageAdapter2 adapter, BaseViewHolder holder, NoteItem item, View view) {
        Function6<? super View, ? super Integer, ? super NoteItem, ? super Boolean, ? super Boolean, ? super Boolean, Unit> itemLongPressCallback = adapter.longPressListener;
        if (itemLongPressCallback != null) {
            itemLongPressCallback.invoke(view, holder.getLayoutPosition(), item, Boolean.valueOf(item.getItemType() == 4), Boolean.TRUE, Boolean.FALSE);
        }
        return true;
    }

    private static final boolean onNoteLongClick(ChatMessageAdapter2 adapter, BaseViewHolder holder, NoteItem item, View view) {
        Function6<? super View, ? super Integer, ? super NoteItem, ? super Boolean, ? super Boolean, ? super Boolean, Unit> itemLongPressCallback = adapter.longPressListener;
        if (itemLongPressCallback != null) {
            itemLongPressCallback.invoke(view, holder.getLayoutPosition(), item, Boolean.valueOf(item.getItemType() == 9 || item.getItemType() == 11), Boolean.TRUE, Boolean.TRUE);
        }
        return true;
    }

    private static final void onRecallEditClick(ChatMessageAdapter2 adapter, BaseViewHolder holder, NoteItem item, View view) {
        Function2<? super Integer, ? super NoteItem, Unit> function2 = adapter.recallEditListener;
        if (function2 != null) {
            function2.invoke(holder.getLayoutPosition(), item);
        }
    }

    private static final void onTextResendClick(ChatMessageAdapter2 adapter, BaseViewHolder holder, NoteItem item, View view) {
        Function2<? super Integer, ? super NoteItem, Unit> function2 = adapter.resendListener;
        if (function2 != null) {
            function2.invoke(holder.getLayoutPosition(), item);
        }
    }

    /**
     * The tapped view is ignored; context comes from the image view captured at bind time.
     */
    private static final void onImageClick(ChatMessageAdapter2 adapter, ImageView imageView, String url, String source, View view) {
        Context context = imageView.getContext();
        adapter.openImagePreview(context, url, source);
    }

    private static final void onImageResendClick(ChatMessageAdapter2 adapter, BaseViewHolder holder, NoteItem item, View view) {
        Function2<? super Integer, ? super NoteItem, Unit> function2 = adapter.resendListener;
        if (function2 != null) {
            function2.invoke(holder.getLayoutPosition(), item);
        }
    }

    private static final void onNoteResendClick(ChatMessageAdapter2 adapter, BaseViewHolder holder, NoteItem item, View view) {
        Function2<? super Integer, ? super NoteItem, Unit> function2 = adapter.resendListener;
        if (function2 != null) {
            function2.invoke(holder.getLayoutPosition(), item);
        }
    }

    private static final void onSharedNoteCardClick(ChatMessageAdapter2 adapter, BaseViewHolder holder, NoteItem item, View view) {
        Function2<? super Integer, ? super NoteItem, Unit> function2 = adapter.noteCardClickListener;
        if (function2 != null) {
            function2.invoke(holder.getLayoutPosition(), item);
        }
    }
}
