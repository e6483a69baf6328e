/*
 * Builds a focusable popup window whose content is a RecyclerView of menu rows, each row an
 * Integer and String pair. Its height is a row height times a row count, and its width is fixed.
 * Constructors set the sizes, and initView inflates the layout, sets a tinted background and
 * applies the size. setItems hands the list and the current click listener to a PopupMenuAdapter,
 * so the listener has to be set before the items.
 */
package app.picker2;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;

import java.util.List;

import app.goals.adapter.PopupMenuAdapter;
import app.view.util.ResourceExtKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class TodoPopupMenu extends PopupWindow {
    private List<kotlin.Pair<Integer, String>> items;
    private kotlin.jvm.functions.Function2<? super Integer, ? super String, Unit> itemClickListener;
    private final Context context;
    private int backgroundColor;
    private int itemHeight;
    private int popupWidth;
    /**
     * Multiplies itemHeight to give the popup height. It is 1 unless a sizing constructor passes
     * another count.
     */
    private int rowCount;

    public TodoPopupMenu(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.rowCount = 1;
        // Sizes are held in pixels: dpToPx converts the default 124 dp width and 55 dp row height.
        this.popupWidth = (int) ResourceExtKt.dpToPx(124);
        this.itemHeight = (int) ResourceExtKt.dpToPx(55);
        this.backgroundColor = ResourceExtKt.getColor(R.color.colorPrimary);
        initView();
    }

    private final void initView() {
        // Focusable, with outside touches off. The window's own background drawable is cleared,
        // and the tinted drawable is set on the content view instead.
        setFocusable(true);
        setOutsideTouchable(false);
        setElevation(ResourceExtKt.dpToPx(3));
        setBackgroundDrawable(null);
        setContentView(View.inflate(this.context, R.layout.popup_menu_layout, null));
        // Default-argument variant of getDrawable: mask 1 leaves its optional argument at the default.
        getContentView()
                .setBackground(ResourceExtKt.tintDrawable(ResourceExtKt.getDrawable$default(R.drawable.todo_menu, null, 1, null), this.backgroundColor));
        // The height covers every row: 3 rows of 55 dp give 165 dp, in pixels.
        setHeight(this.itemHeight * this.rowCount);
        setWidth(this.popupWidth);
    }

    // Default-argument constructor: mask bits 4 and 8 select the default width and item height.
    public TodoPopupMenu(Context context, int rowCount, int popupWidth, int itemHeight, int mask, DefaultConstructorMarker marker) {
        this(context, rowCount, (mask & 4) != 0 ? (int) ResourceExtKt.dpToPx(124) : popupWidth,
                (mask & 8) != 0 ? (int) ResourceExtKt.dpToPx(55) : itemHeight);
    }

    public TodoPopupMenu(Context context, int rowCount, int popupWidth, int itemHeight) {
        // this(context) already runs initView with the default size. The fields are then
        // overwritten and initView runs again, inflating a fresh content view sized from these
        // values.
        this(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.rowCount = rowCount;
        this.popupWidth = popupWidth;
        this.itemHeight = itemHeight;
        initView();
    }

    public final void setItems(List<kotlin.Pair<Integer, String>> items) {
        this.items = items;
        View contentView = getContentView();
        Intrinsics.checkNotNullExpressionValue(contentView, "getContentView(...)");
        View findViewById = contentView.findViewById(R.id.popup_recycler);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        RecyclerView recyclerView = (RecyclerView) findViewById;
        // Adds 7 dp of top padding to the list on each call.
        recyclerView.setPadding(0, (int) ResourceExtKt.dpToPx(7), 0, 0);
        Context context = recyclerView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        List<kotlin.Pair<Integer, String>> list = this.items;
        // Throws NullPointerException when called with a null list.
        Intrinsics.checkNotNull(list);
        // The adapter receives the listener held at this moment. A listener set later does not
        // reach this adapter until setItems is called again.
        recyclerView.setAdapter(new PopupMenuAdapter(context, list, this.itemClickListener));
    }

    /**
     * Takes effect only at the next setItems call, which builds a new adapter.
     */
    public final void setOnItemClickListener(kotlin.jvm.functions.Function2<? super Integer, ? super String, Unit> listener) {
        this.itemClickListener = listener;
    }
}
