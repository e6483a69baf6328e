/*
 * Shows each emoji string in an EditText cell. A tap passes that cell's string to the listener set
 * through setListener; with no listener set, taps do nothing.
 */
package app.aim.adapter;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.goal.theme.MultiTypeAdapter;
import app.view.util.ResourceExtKt;

import cn.cynevik.android.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class EmojiAdapter extends MultiTypeAdapter {
    private final Context context;
    private final List<String> emojis;
    /**
     * Null until setListener is called; it can be replaced, or cleared by passing null, at any
     * time.
     */
    private Function1<? super String, Unit> listener;

    public EmojiAdapter(Context context, List<String> list) {
        super(context, R.layout.adapter_aim_emoji_layout);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(list, "datas");
        this.context = context;
        emojis = list;
    }

    private static final void handleClick(EmojiAdapter emojiAdapter, RecyclerView.ViewHolder holder, View view) {
        Intrinsics.checkNotNullParameter(emojiAdapter, "this$0");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        Function1<? super String, Unit> listener = emojiAdapter.listener;
        if (listener != null) {
            // The position is read at tap time, so the string sent is the one for the row as the
            // adapter now holds it.
            listener.invoke(emojiAdapter.emojis.get(holder.getAdapterPosition()));
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int i, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        View emojiView = holder.itemView.findViewById(R.id.tv_emoji);
        Intrinsics.checkNotNullExpressionValue(emojiView, "findViewById(...)");
        ((EditText) emojiView).setText(ResourceExtKt.toEditable(emojis.get(position)));
        // Set again on each bind so the lambda holds the current holder.
        holder.itemView.setOnClickListener(v -> handleClick(EmojiAdapter.this, holder, v));
    }

    @Override
    public int getItemCount() {
        return emojis.size();
    }

    public final void setListener(Function1<? super String, Unit> function) {
        listener = function;
    }
}
