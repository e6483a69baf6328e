/*
 * Binds each AimEntity in a list to a card and opens its detail screen on tap. Each bind sets
 * several things on the card: a rounded background in the entity's colour, an optional emoji, and
 * the content text. It then shows either the accomplished marker or a deadline line: hidden when
 * there is no end date, a bold out-of-date string when the end date has passed, otherwise a
 * formatted span from now to the end date. replaceItems refills the list given to the constructor
 * and then redraws everything, so the adapter and its callers share that one list.
 */
package app.aim.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.goal.theme.MultiTypeAdapter;
import app.timeformat.DurationFormatter;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.aim.AimDetailActivity;
import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AimAdapter extends MultiTypeAdapter {
    private final Context context;
    /**
     * The list passed in by the caller, not a copy; replaceItems and getItems both work on this
     * same object.
     */
    private final List<AimEntity> items;

    public AimAdapter(Context context, List<AimEntity> list) {
        super(context, R.layout.adapter_aim_item_layout);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(list, "datas");
        this.context = context;
        this.items = list;
    }

    /**
     * The holder's layout position is read when the tap happens, not when the row was bound, so
     * the entity sent matches the row the user sees. The entity travels inside a nested Bundle:
     * key "aim_entity" inside extra "fragment_bundle", so the detail screen must unwrap both keys.
     */
    private static final void handleClick(AimAdapter aimAdapter, RecyclerView.ViewHolder holder, View view) {
        Intrinsics.checkNotNullParameter(aimAdapter, "this$0");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        Context context = aimAdapter.context;
        Bundle bundle = new Bundle();
        bundle.putParcelable("aim_entity", aimAdapter.items.get(holder.getLayoutPosition()));
        Intent intent = new Intent(context, AimDetailActivity.class);
        intent.putExtra("fragment_bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int i, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        AimEntity aimEntity = items.get(position);
        // The background is rebuilt on every bind, so a recycled view takes the colour of its new
        // row.
        holder.itemView.setBackground(ResourceExtKt.createRoundRectDrawable(aimEntity.getColor(), 6.0f));
        View emojiView = holder.itemView.findViewById(R.id.tv_emoji);
        Intrinsics.checkNotNullExpressionValue(emojiView, "findViewById(...)");
        TextView textView = (TextView) emojiView;
        String emojiIcon = aimEntity.getEmojiIcon();
        // Null or whitespace-only emoji hides the view; both branches set visibility because a
        // recycled view may still be hidden or shown from its last row.
        if (emojiIcon == null || StringsKt.isBlank(emojiIcon)) {
            TextViewExtKt.hide(textView);
        } else {
            TextViewExtKt.show(textView);
            String icon = aimEntity.getEmojiIcon();
            Intrinsics.checkNotNullExpressionValue(icon, "getEmojiIcon(...)");
            textView.setText(ResourceExtKt.toEditable(icon));
        }
        View contentView = holder.itemView.findViewById(R.id.tv_aim_content);
        Intrinsics.checkNotNullExpressionValue(contentView, "findViewById(...)");
        ((TextView) contentView).setText(aimEntity.getContent());
        // Each branch sets both the date view and the accomplished marker, so no state from a
        // recycled row leaks through.
        if (aimEntity.accomplish()) {
            View dateView = holder.itemView.findViewById(R.id.aim_date);
            Intrinsics.checkNotNullExpressionValue(dateView, "findViewById(...)");
            TextViewExtKt.hide(dateView);
            View accomplishView = holder.itemView.findViewById(R.id.iv_accomplish);
            Intrinsics.checkNotNullExpressionValue(accomplishView, "findViewById(...)");
            TextViewExtKt.show(accomplishView);
        } else {
            View accomplishView = holder.itemView.findViewById(R.id.iv_accomplish);
            Intrinsics.checkNotNullExpressionValue(accomplishView, "findViewById(...)");
            TextViewExtKt.hide(accomplishView);
            View dateView = holder.itemView.findViewById(R.id.aim_date);
            Intrinsics.checkNotNullExpressionValue(dateView, "findViewById(...)");
            TextView dateText = (TextView) dateView;
            if (aimEntity.getEndDate() == null) {
                TextViewExtKt.hide(dateText);
            } else {
                TextViewExtKt.show(dateText);
                String text;
                // Compares epoch milliseconds: an end date one hour ago is below now and gets the
                // bold out-of-date text. The bold flag is reset in the other branch because the
                // Paint stays with the recycled view.
                if (aimEntity.getEndDate().getTime() < System.currentTimeMillis()) {
                    dateText.getPaint().setFakeBoldText(true);
                    text = ResourceExtKt.getStringRes(R.string.discover_aim_outofdate);
                } else {
                    dateText.getPaint().setFakeBoldText(false);
                    text = DurationFormatter.INSTANCE.formatElapsed(System.currentTimeMillis(), aimEntity.getEndDate().getTime());
                }
                dateText.setText(text);
            }
        }
        // The listener is set again on each bind so it captures the current holder.
        holder.itemView.setOnClickListener(v -> handleClick(AimAdapter.this, holder, v));
    }

    /**
     * Clears and refills the adapter's own list, then redraws every row. The argument must not be
     * the list returned by getItems, since clear would empty it before addAll reads it.
     */
    public final void replaceItems(List<? extends AimEntity> list) {
        Intrinsics.checkNotNullParameter(list, "datas");
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the live list; changing it directly needs a notify call before the screen reflects
     * it.
     */
    public final List<AimEntity> getItems() {
        return items;
    }
}
