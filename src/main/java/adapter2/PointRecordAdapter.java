/*
 * Lists point records in a RecyclerView, one row per record showing the time, a signed point
 * change, the method name and the balance after the change. setRecords replaces the whole list and
 * redraws every row. onCreateViewHolder builds rows through the holder's static factory, which
 * inflates the row layout and looks up the four text views. Each holder also builds its own date
 * formatter and reuses it on every bind.
 */
package adapter2;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.PointDetail;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

public final class PointRecordAdapter extends RecyclerView.Adapter<PointRecordAdapter.PointRecordViewHolder> {
    /**
     * Starts empty, so the item count is 0 until setRecords is called.
     */
    private List<? extends PointDetail.Record> records = CollectionsKt.emptyList();

    @NonNull
    @Override
    public PointRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        PointRecordViewHolder.PointRecordViewHolderFactory factory = PointRecordViewHolder.factory;
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        Intrinsics.checkNotNullExpressionValue(from, "from(...)");
        return factory.create(from, parent);
    }

    public void onBindViewHolder(@NonNull PointRecordViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind(records.get(position));
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void setRecords(List<? extends PointDetail.Record> records) {
        Intrinsics.checkNotNullParameter(records, "records");
        // The caller's list is kept by reference, and every row is redrawn.
        this.records = records;
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return this.records.size();
    }

    public static final class PointRecordViewHolder extends RecyclerView.ViewHolder {
        private final TextView point;
        private final TextView balance;
        private final TextView type;
        private final TextView time;
        /**
         * Each holder owns its formatter, so formatters are never shared between holders.
         */
        private final SimpleDateFormat dateFormat;
        public static final PointRecordViewHolderFactory factory = new PointRecordViewHolderFactory(null);

        public static final class PointRecordViewHolderFactory {
            private PointRecordViewHolderFactory() {
            }

            /**
             * This constructor only calls the private one; the marker argument is not used.
             */
            public PointRecordViewHolderFactory(DefaultConstructorMarker marker) {
                this();
            }

            public final PointRecordViewHolder create(LayoutInflater inflater, ViewGroup parent) {
                Intrinsics.checkNotNullParameter(inflater, "inflater");
                Intrinsics.checkNotNullParameter(parent, "parent");
                // Passing false leaves the view detached, because RecyclerView attaches rows
                // itself.
                View inflate = inflater.inflate(R.layout.item_point_record_detail, parent, false);
                Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
                return new PointRecordViewHolder(inflate);
            }
        }

        public PointRecordViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View view = itemView.findViewById(R.id.tv_time);
            Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
            this.time = (TextView) view;
            View point = itemView.findViewById(R.id.tv_point);
            Intrinsics.checkNotNullExpressionValue(point, "findViewById(...)");
            this.point = (TextView) point;
            View type = itemView.findViewById(R.id.tv_type);
            Intrinsics.checkNotNullExpressionValue(type, "findViewById(...)");
            this.type = (TextView) type;
            View balance = itemView.findViewById(R.id.tv_point_balance);
            Intrinsics.checkNotNullExpressionValue(balance, "findViewById(...)");
            this.balance = (TextView) balance;
            // The pattern prints the month and day without zero padding, the hour on a 24-hour
            // clock and the minutes padded to two digits.
            this.dateFormat = new SimpleDateFormat("yyyy/M/d HH:mm", Locale.CHINESE);
        }

        @SuppressLint("SetTextI18n")
        public final void bind(PointDetail.Record record) {
            Intrinsics.checkNotNullParameter(record, "record");
            // The sign comes from the record type, not from the point value: a type of zero or
            // more gives '+', and a negative type gives '-'.
            char operation = record.getType() >= 0 ? '+' : '-';
            this.time.setText(this.dateFormat.format(record.getCreatedOn()));
            // The char is joined to a String, so the result is text; for example, type -1 with 20
            // points shows "-20".
            this.point.setText(operation + String.valueOf(record.getPoint()));
            this.type.setText(record.getMethodName());
            this.balance.setText(String.valueOf(record.getPointBalance()));
        }
    }
}
