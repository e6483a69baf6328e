/*
 * Bottom-anchored dialog offering six kinds of new item, with an optional preselected kind marked
 * by its indicator view. onCreate inflates the layout, configures the window, binds the twelve
 * views, shows the indicator for the constructor's type and wires the six row clicks, in that
 * order because each later step uses the fields the earlier one fills. A click reports the dialog
 * and its kind to whatever listener is held at click time. The dialog does not dismiss itself on a
 * click, so closing it is left to the listener.
 */
package app.addpanel;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cynevik.android.R;
import cn.cynevik.widget.dialog.CyneVikBaseDialog;

import java.util.Objects;

public final class AddItemDialog extends CyneVikBaseDialog {

    /**
     * Each constant has exactly one row view and one indicator view, matched in the switch of
     * updateIndicators and in setClickListeners.
     */
    public enum ItemType {
        NOTE, VOICE_SHORTHAND, VOICE_NOTE, SCHEDULE, PLAN, REMINDER
    }

    public interface OnItemSelectedListener {
        void onItemSelected(AddItemDialog dialog, ItemType type);
    }

    /**
     * Kind to mark as current; null marks none. It is fixed at construction and cannot change
     * afterwards.
     */
    private final ItemType type;
    /**
     * Read inside each click handler rather than captured, so it may be set or replaced after the
     * dialog is shown; while null, clicks do nothing.
     */
    private OnItemSelectedListener listener;

    private View itemNote;
    private View itemVoiceShorthand;
    private View itemVoiceNote;
    private View itemSchedule;
    private View itemPlan;
    private View itemReminder;

    private View indicatorNote;
    private View indicatorVoiceShorthand;
    private View indicatorVoiceNote;
    private View indicatorSchedule;
    private View indicatorPlan;
    private View indicatorReminder;

    public AddItemDialog(@NonNull Context context, @Nullable ItemType type) {
        super(context);
        this.type = type;
    }

    public void setOnItemSelectedListener(@Nullable OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When rebuilt from saved state the dialog closes before any view is bound, so the view
        // fields stay null and no click listener is installed.
        if (savedInstanceState != null) {
            // 从已保存状态重建时直接关闭弹框
            dismiss();
            return;
        }
        // Content must be set before bindViews, since findViewById searches the inflated layout.
        setContentView(R.layout.dialog_global_add);
        configureWindow();
        bindViews();
        updateIndicators();
        setClickListeners();
    }

    /**
     * Sets zero decor padding, a transparent background, the bottom transition style, bottom
     * gravity and match-parent width through the base dialog's setters.
     */
    private void configureWindow() {
        setDecorPadding(0, 0, 0, 0);
        setDecorBackgroundColor(Color.TRANSPARENT);
        setWindowAnimations(cn.cynevik.android.R.style.BottomDialogTransition);
        setGravity(Gravity.BOTTOM);
        setWindowWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void bindViews() {
        // requireNonNull turns a layout missing any of these ids into a NullPointerException here
        // in onCreate, rather than in a later click or visibility call.
        itemNote = Objects.requireNonNull(findViewById(cn.cynevik.android.R.id.item_note));
        itemVoiceShorthand = Objects.requireNonNull(findViewById(cn.cynevik.android.R.id.item_voice_shorthand));
        itemVoiceNote = Objects.requireNonNull(findViewById(cn.cynevik.android.R.id.item_voice_note));
        itemSchedule = Objects.requireNonNull(findViewById(cn.cynevik.android.R.id.item_schedule));
        itemPlan = Objects.requireNonNull(findViewById(cn.cynevik.android.R.id.item_plan));
        itemReminder = Objects.requireNonNull(findViewById(cn.cynevik.android.R.id.item_reminder));

        indicatorNote = Objects.requireNonNull(findViewById(cn.cynevik.android.R.id.indicator_note));
        indicatorVoiceShorthand = Objects.requireNonNull(findViewById(cn.cynevik.android.R.id.indicator_voice_shorthand));
        indicatorVoiceNote = Objects.requireNonNull(findViewById(cn.cynevik.android.R.id.indicator_voice_note));
        indicatorSchedule = Objects.requireNonNull(findViewById(cn.cynevik.android.R.id.indicator_schedule));
        indicatorPlan = Objects.requireNonNull(findViewById(cn.cynevik.android.R.id.indicator_plan));
        indicatorReminder = Objects.requireNonNull(findViewById(cn.cynevik.android.R.id.indicator_reminder));
    }

    private void updateIndicators() {
        // With no type, every indicator keeps the visibility the layout gives it. Otherwise only
        // the one matching indicator is made visible; for SCHEDULE that is indicatorSchedule.
        if (type == null) return;
        switch (type) {
            case NOTE:
                indicatorNote.setVisibility(View.VISIBLE);
                break;
            case VOICE_SHORTHAND:
                indicatorVoiceShorthand.setVisibility(View.VISIBLE);
                break;
            case VOICE_NOTE:
                indicatorVoiceNote.setVisibility(View.VISIBLE);
                break;
            case SCHEDULE:
                indicatorSchedule.setVisibility(View.VISIBLE);
                break;
            case PLAN:
                indicatorPlan.setVisibility(View.VISIBLE);
                break;
            case REMINDER:
                indicatorReminder.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setClickListeners() {
        // Each row reports its own fixed kind, e.g. tapping itemPlan calls onItemSelected(this,
        // PLAN).
        itemNote.setOnClickListener(v -> {
            if (listener != null) listener.onItemSelected(this, ItemType.NOTE);
        });

        itemVoiceShorthand.setOnClickListener(v -> {
            if (listener != null) listener.onItemSelected(this, ItemType.VOICE_SHORTHAND);
        });

        itemVoiceNote.setOnClickListener(v -> {
            if (listener != null) listener.onItemSelected(this, ItemType.VOICE_NOTE);
        });

        itemSchedule.setOnClickListener(v -> {
            if (listener != null) listener.onItemSelected(this, ItemType.SCHEDULE);
        });

        itemPlan.setOnClickListener(v -> {
            if (listener != null) listener.onItemSelected(this, ItemType.PLAN);
        });

        itemReminder.setOnClickListener(v -> {
            if (listener != null) listener.onItemSelected(this, ItemType.REMINDER);
        });
    }
}
