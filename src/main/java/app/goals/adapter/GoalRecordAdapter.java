/*
 * Binds a grid of day cells for a goal record, each sized to itemWidth and itemHeight and coloured
 * by the day's state. bindItem loads each GoalDay into a shared Calendar passed through
 * setToStartOfDay, picks colours in a fixed priority order, and shows the under_point view on the
 * cell whose day matches referenceMillis. A cell click reports the holder's adapter position to
 * the callback.
 */
package app.goals.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.GoalDay;

import kotlin.jvm.functions.Function1;

import app.goal.theme.MultiTypeAdapter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.List;

import app.util.DateUtils;

public final class GoalRecordAdapter extends MultiTypeAdapter {

    private final Context context;
    /**
     * Written into every row's layout params on bind, overriding what the layout inflated with.
     */
    private int itemWidth;
    private int itemHeight;
    private final List<GoalDay> goalDays;
    private final Function1<? super Integer, kotlin.Unit> onItemClick;
    /**
     * Day that gets the under_point marker; starts at the construction time, and
     * setReferenceMillis changes it without rebinding, so visible cells keep their marker until
     * rebound.
     */
    private long referenceMillis;
    /**
     * Today after setToStartOfDay, computed once in the constructor, so the future test always
     * compares against the day the adapter was built.
     */
    private final Calendar todayCalendar;
    /**
     * One scratch Calendar reused by every bind; its value is only meaningful within the current
     * bindItem call.
     */
    private final Calendar dayCalendar;

    /**
     * When bit 4 of the mask is set, the height argument is replaced with WRAP_CONTENT.
     */
    public GoalRecordAdapter(Context context, int itemWidth, int itemHeight, List list, Function1 onItemClick, int mask, DefaultConstructorMarker marker) {
        this(context, itemWidth, (mask & 4) != 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : itemHeight, list, onItemClick);
    }

    public GoalRecordAdapter(Context context, int itemWidth, int itemHeight, List<GoalDay> goalDay, Function1<? super Integer, kotlin.Unit> onItemClick) {
        super(context, R.layout.adapter_goal_record_layout);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(goalDay, "goalDay");
        Intrinsics.checkNotNullParameter(onItemClick, "onItemClick");
        this.context = context;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.goalDays = goalDay;
        this.onItemClick = onItemClick;
        Calendar todayCalendar = Calendar.getInstance();
        DateUtils.setToStartOfDay(todayCalendar);
        this.todayCalendar = todayCalendar;
        this.dayCalendar = Calendar.getInstance();
        this.referenceMillis = System.currentTimeMillis();
    }

    private static final void handleItemClick(GoalRecordAdapter adapter, RecyclerView.ViewHolder holder, View it) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        adapter.onItemClick.invoke(Integer.valueOf(holder.getAdapterPosition()));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int viewType, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.itemView.getLayoutParams().width = this.itemWidth;
        holder.itemView.getLayoutParams().height = this.itemHeight;
        Log.d("GoalRecordLog", "itemWidth= " + this.itemWidth);
        Log.d("GoalRecordLog", "itemHeight= " + this.itemHeight);
        GoalDay goalDay = this.goalDays.get(position);
        // GoalDay months are taken as 1-based and converted to Calendar's 0-based months, e.g.
        // month 3 becomes MARCH, whose value is 2.
        this.dayCalendar.set(goalDay.getYear(), goalDay.getMonth() - 1, goalDay.getDay());
        // Trimmed the same way as todayCalendar so the test below compares days: a cell for today
        // equals todayCalendar and falls through to unfinished, while tomorrow is greater and
        // counts as future.
        DateUtils.setToStartOfDay(this.dayCalendar);
        View findViewById = holder.itemView.findViewById(R.id.tv_record);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        TextView tvRecord = (TextView) findViewById;
        if (goalDay.isWillNotDraw()) {
            app.view.util.TextViewExtKt.invisible(tvRecord);
        } else {
            app.view.util.TextViewExtKt.show(tvRecord);
            // Priority is fail, then success, then disabled, then a date after today, else
            // unfinished; a failed day therefore shows the fail colours even when it lies in the
            // future.
            if (goalDay.isStateFail()) {
                tvRecord.setBackground(app.view.util.ResourceExtKt.createOvalDrawable(app.view.util.ResourceExtKt.getColor(R.color.goal_record_fail_color)));
                tvRecord.setTextColor(app.view.util.ResourceExtKt.getColor(R.color.goal_record_fail_text_color));
            } else if (goalDay.isStateSuccess()) {
                tvRecord.setBackground(app.view.util.ResourceExtKt.createOvalDrawable(app.view.util.ResourceExtKt.getColor(R.color.goal_record_complete_color)));
                tvRecord.setTextColor(app.view.util.ResourceExtKt.getColor(R.color.goal_record_complete_text_color));
            } else if (goalDay.isStateDisable()) {
                tvRecord.setBackground(app.view.util.ResourceExtKt.createOvalDrawable(app.view.util.ResourceExtKt.getColor(R.color.goal_record_future_color)));
                tvRecord.setTextColor(app.view.util.ResourceExtKt.getColor(R.color.goal_record_future_text_color));
            } else if (this.dayCalendar.getTimeInMillis() > this.todayCalendar.getTimeInMillis()) {
                tvRecord.setBackground(app.view.util.ResourceExtKt.createOvalDrawable(app.view.util.ResourceExtKt.getColor(R.color.goal_record_future_color)));
                tvRecord.setTextColor(app.view.util.ResourceExtKt.getColor(R.color.goal_record_future_text_color));
            } else {
                tvRecord.setBackground(app.view.util.ResourceExtKt.createOvalDrawable(app.view.util.ResourceExtKt.getColor(R.color.goal_record_unfinished_color)));
                tvRecord.setTextColor(app.view.util.ResourceExtKt.getColor(R.color.goal_record_unfinished_text_color));
            }
            tvRecord.setText(String.valueOf(goalDay.getDay()));
        }
        View findViewById2 = holder.itemView.findViewById(R.id.under_point);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        View underPointView = findViewById2;
        // Cells marked willNotDraw get neither the day number nor the marker.
        if (goalDay.isWillNotDraw()) {
            app.view.util.TextViewExtKt.invisible(underPointView);
        } else {
            underPointView.setBackground(app.view.util.ResourceExtKt.createOvalDrawable(app.view.util.ResourceExtKt.getColor(R.color.goal_record_under_point_color)));
            if (DateUtils.isSameDay(this.dayCalendar.getTimeInMillis(), this.referenceMillis)) {
                app.view.util.TextViewExtKt.show(underPointView);
            } else {
                app.view.util.TextViewExtKt.hide(underPointView);
            }
        }
        holder.itemView.setOnClickListener(it -> GoalRecordAdapter.this.handleItemClick(GoalRecordAdapter.this, holder, it));
    }

    @Override
    public int getItemCount() {
        return this.goalDays.size();
    }

    public final void setReferenceMillis(long currentMillis) {
        this.referenceMillis = currentMillis;
    }
}
