/*
 * Shows a bottom-anchored dialog that lists outline nodes in a RecyclerView and reports the tapped
 * node to a caller-supplied listener. The static parse helper turns a JSON payload into NodeItem
 * rows through the single ItemParser instance. Those rows and a selected position are then passed
 * to the constructor. A row tap dismisses the dialog before the listener receives the tapped item.
 */
package cn.cynevik.assistant.android.notes.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.widget.dialog.CyneVikBaseDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppUtils;

public final class NodeTreeDialog extends CyneVikBaseDialog {

    /**
     * Shared parser. ItemParser's constructor is private, so this is its only instance, and the
     * static parse method routes through it.
     */
    public static final ItemParser parser = new ItemParser();
    private final List<NodeItem> items;
    /**
     * Adapter position drawn in bold. A value outside 0..items.size()-1 leaves every row normal.
     */
    private final int selectedIndex;
    private final OnItemSelectListener onItemSelect;
    private RecyclerView rvNodeTree;
    private ImageButton ibClose;

    public NodeTreeDialog(Context context, List<NodeItem> items, int selectedIndex, OnItemSelectListener onItemSelect) {
        super(context);
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.onItemSelect = onItemSelect;
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout.
     * checkNotNull throws at once if either id is missing from that layout, rather than leaving a
     * null field to fail later.
     */
    private final void initViews() {
        View findViewById = findViewById(cn.cynevik.android.R.id.ib_close);
        Intrinsics.checkNotNull(findViewById);
        ibClose = (ImageButton) findViewById;
        View findViewById2 = findViewById(cn.cynevik.android.R.id.rv_node_tree);
        Intrinsics.checkNotNull(findViewById2);
        rvNodeTree = (RecyclerView) findViewById2;
    }

    /**
     * Makes the dialog a full-width sheet at the bottom of the screen. The transparent decor with
     * zero padding lets the layout draw its own edges, and the height wraps the content.
     */
    private final void configureWindow() {
        setDecorBackgroundColor(Color.TRANSPARENT);
        setDecorPadding(0, 0, 0, 0);
        setGravity(Gravity.BOTTOM);
        setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setWindowAnimations(cn.cynevik.android.R.style.BottomDialogTransition);
    }

    private final void setupRecyclerView() {
        // Current window width in pixels, handed to the adapter so it can cap how deep rows are
        // indented.
        int width = androidx.window.layout.WindowMetricsCalculator.Companion.getOrCreate()
                .computeCurrentWindowMetrics(getContext())
                .getBounds()
                .width();
        Resources resources = getContext().getResources();
        // The click callback dismisses first and only then notifies the caller, so the dialog is
        // already closing when the listener runs. Returning Unit satisfies the Kotlin Function1
        // type the adapter expects.
        NodeTreeAdapter nodeTreeAdapter = new NodeTreeAdapter(resources, width, items, selectedIndex, (item) -> {
            dismiss();
            onItemSelect.onItemSelected(item);
            return Unit.INSTANCE;
        });

        rvNodeTree.setAdapter(nodeTreeAdapter);
        rvNodeTree.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The order matters: initViews needs the inflated layout, and setupRecyclerView and
        // setupListeners read the fields that initViews fills.
        setContentView(cn.cynevik.android.R.layout.dialog_outline_node_tree);
        configureWindow();
        initViews();
        setupRecyclerView();
        setupListeners();
    }

    /**
     * Yields an empty list instead of throwing when the JSON cannot be read; see ItemParser.parse.
     */
    public static final List<NodeItem> parse(String json) {
        return parser.parse(json);
    }

    private void setupListeners() {
        View.OnClickListener dialogCloseListener = (v) -> {
            dismiss();
        };

        ibClose.setOnClickListener(dialogCloseListener);
    }

    private static final class NodeViewHolder extends RecyclerView.ViewHolder {

        private final View indentView;
        private final TextView textView;

        public NodeViewHolder(View view) {
            super(view);
            indentView = view.findViewById(cn.cynevik.android.R.id.indent);
            textView = (TextView) view.findViewById(cn.cynevik.android.R.id.tv_text);
        }

        public final View getIndentView() {
            return this.indentView;
        }

        public final TextView getTextView() {
            return this.textView;
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(NodeItem nodeItem);
    }

    /**
     * Renders each NodeItem as a text row preceded by a spacer view whose width carries the
     * indent. The indent is clamped so that deep rows still leave room for text.
     */
    private static final class NodeTreeAdapter extends RecyclerView.Adapter<NodeViewHolder> {

        private final List<NodeItem> items;
        private final int selectedIndex;
        private final Function1<NodeItem, Unit> listener;
        private final int indentWidth;
        private final int maxLevel;

        public NodeTreeAdapter(Resources resources, int containerWidth, List<NodeItem> items, int selectedIndex, Function1<? super NodeItem, Unit> onItemSelect) {
            this.items = items;
            this.selectedIndex = selectedIndex;
            this.listener = (Function1<NodeItem, Unit>) onItemSelect;
            // One indent step of 16dp in pixels. In the maxLevel line below, the multiplication
            // and division bind before the subtraction, so four-thirds of the row padding is taken
            // from the width. For example, with a 1080 px window, 48 px padding and a 48 px step,
            // 1080 - 64 = 1016, and 1016 / 48 = 21 by integer division.
            this.indentWidth = AppUtils.dpToPx(16.0f);
            // number of indent steps that fit into the available width
            this.maxLevel = MathKt.roundToInt(containerWidth - resources.getDimensionPixelOffset(cn.cynevik.android.R.dimen.item_outline_node_tree_padding) * 2 * 2 / 3.0f) / indentWidth;
        }

        /**
         * Looks the item up by the holder's position at click time, not by the position captured
         * at bind. A recycled holder therefore reports the row it currently shows.
         */
        private static final void onItemClick(NodeTreeAdapter nodeTreeAdapter, NodeViewHolder nodeViewHolder, View view) {
            nodeTreeAdapter.listener.invoke(nodeTreeAdapter.items.get(nodeViewHolder.getBindingAdapterPosition()));
        }

        @Override
        public void onBindViewHolder(NodeViewHolder holder, int position) {
            NodeItem nodeItem = items.get(position);
            // Indent in pixels is the item's index (its position in the parsed array) times the
            // step, clamped at maxLevel. With maxLevel 21, index 5 gives 5 steps and index 30
            // gives 21.
            int index = indentWidth * Math.min(nodeItem.getIndex(), maxLevel);
            holder.getTextView().setText(nodeItem.getTitle());
            // Both branches are needed because a recycled holder
            // keeps the previous row's typeface. Selection matches the adapter position, not the
            // item's index.
            if (position == selectedIndex) {
                holder.getTextView().setTypeface(null, Typeface.BOLD);
            } else {
                holder.getTextView().setTypeface(null, Typeface.NORMAL);
            }
            View indentView = holder.getIndentView();
            // The existing LayoutParams are changed and set back so that the spacer lays out again
            // at the new width; each bind overwrites the width left by the holder's previous row.
            ViewGroup.LayoutParams layoutParams = holder.getIndentView().getLayoutParams();
            layoutParams.width = index;
            indentView.setLayoutParams(layoutParams);
            // A fresh listener is attached on every bind and replaces the one from the holder's
            // previous row.
            holder.itemView.setOnClickListener((v) -> NodeTreeDialog.NodeTreeAdapter.onItemClick(NodeTreeDialog.NodeTreeAdapter.this, holder, v));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public NodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater from = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView adds the row view itself. The parent is
            // still passed so the row layout's own LayoutParams are resolved.
            View inflate = from.inflate(cn.cynevik.android.R.layout.item_outline_node_tree, parent, false);

            return new NodeViewHolder(inflate);
        }
    }

    public static final class ItemParser {

        private ItemParser() {
        }

        /**
         * Expects a JSON object whose "list" key holds an array of node objects. A missing id,
         * title or parent becomes an empty string through optString, and a missing isRoot becomes
         * false. Each item's index is its array position. Any exception, such as malformed JSON, a
         * missing "list" key or a non-object element, returns an empty list, so a partial list is
         * never returned.
         */
        public final List<NodeItem> parse(String json) {
            try {
                List<NodeItem> nodeItems = new ArrayList<>();
                JSONArray jsonArray = new JSONObject(json).getJSONArray("list");
                int length = jsonArray.length();

                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String id = jsonObject.optString("id");
                    String title = jsonObject.optString("title");
                    String parent = jsonObject.optString("parent");
                    boolean optBoolean = jsonObject.optBoolean("isRoot");
                    Intrinsics.checkNotNull(id);
                    Intrinsics.checkNotNull(title);
                    Intrinsics.checkNotNull(parent);
                    nodeItems.add(new NodeItem(id, title, parent, optBoolean, i));
                }

                return nodeItems;
            } catch (Exception unused) {
                return CollectionsKt.emptyList();
            }
        }
    }

    /**
     * Immutable row model. Its index is the node's position in the parsed array, and the adapter
     * uses it for the indent.
     */
    public static final class NodeItem {

        private final String id;
        private final String title;
        private final String parent;
        private final boolean isRoot;
        private final int index;

        public NodeItem(String id, String title, String parent, boolean isRoot, int index) {
            this.id = id;
            this.title = title;
            this.parent = parent;
            this.isRoot = isRoot;
            this.index = index;
        }

        public final String getId() {
            return id;
        }

        public final int getIndex() {
            return index;
        }

        public final String getTitle() {
            return title;
        }
    }
}
