/*
 * Supplies one fixed header row to a CompositeAdapter. createViewHolder inflates the
 * item_bind_calendar_title layout into a TitleViewHolder. bindViewHolder attaches a click listener
 * that starts CalendarManagerActivity through its launcher. The launch uses the context given at
 * construction, not the parent view's context. Because getItemCount returns 1, bindViewHolder
 * never reads position.
 */
package calendar.config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CompositeAdapter;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.bind.activity.CalendarManagerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class BindCalendarTitleDelegate extends CompositeAdapter.Section {
    /**
     * Kept only so handleItemClick can pass it to the activity launcher.
     */
    private final Context context;

    public BindCalendarTitleDelegate(Context context, CompositeAdapter parent) {
        super(parent);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(parent, "adapter");
        this.context = context;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Holders of any other type are left alone, so they get no click listener from this
        // section.
        if (!(holder instanceof TitleViewHolder)) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                BindCalendarTitleDelegate.handleItemClick(BindCalendarTitleDelegate.this, view);
            }
        });
    }

    /**
     * Static helper that receives the outer instance explicitly as this$0, which is how it reaches
     * the stored context.
     */
    private static final void handleItemClick(BindCalendarTitleDelegate this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        CalendarManagerActivity.launcher.start(this$0.context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bind_calendar_title, parent, false);
        Intrinsics.checkNotNull(view);
        return new TitleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public static final class TitleViewHolder extends RecyclerView.ViewHolder {
        public TitleViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
        }
    }
}
