package app.chat;

import android.widget.TextView;

import app.message.ChatMessage;

import app.note.model.NoteItem;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/**
 * Handles one tick of a read countdown lasting time seconds. Tick n leaves time - n - 1 seconds,
 * so with time 10, tick 0 shows 9.
 */
final class CountdownSubscriber extends Lambda implements Function1 {
    final NoteItem item;
    final long time;
    final ChatMessageAdapter adapter;
    final int position;
    final TextView view;

    CountdownSubscriber(NoteItem noteItem, long timeLong, ChatMessageAdapter adapter, int i, TextView textView) {
        super(1);
        item = noteItem;
        time = timeLong;
        this.adapter = adapter;
        position = i;
        view = textView;
    }

    public final void onCountdown(Long aLong) {
        if (item instanceof ChatMessage) {
            ChatMessage msg = (ChatMessage) item;
            // The remaining seconds are written back to the message, narrowed to int.
            msg.setSpanCount((int) (time - aLong - 1));
        }
        // On the last tick (n = time - 1) the item is removed where it is now instead of
        // updating the text; an earlier removal may have moved it from position.
        if (aLong >= time - 1) {
            adapter.remove(adapter.getData().indexOf(item));
        } else {
            if (view != null) {
                view.setText("已读" + (time - aLong - 1) + "″");
            }
        }
    }

    @Override
    public Object invoke(Object obj) {
        onCountdown((Long) obj);
        return Unit.INSTANCE;
    }
}
