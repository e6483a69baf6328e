/*
 * Fills a multi-type list of AiItem rows, choosing one of five layouts for item types 0 to 4, and
 * turns taps into calls on an optional ItemActionListener. convert runs for each bound row and
 * branches on item.getType(). Type 0 draws the text with a trailing clickable edit icon, and types
 * 1 and 4 show plain text. Type 2 shows or hides seven option buttons according to the item's aid,
 * and type 3 wires six more option buttons. Each button handler reads the listener at tap time and
 * does nothing while it is null; insertItem only notifies and plays a sound, so the item must
 * already be in the list.
 */
package app.ai.home;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import app.ai.AiItem;
import app.analytics.SoundPlayer;
import app.text.span.ClickableImageSpan;
import app.text.span.ImageSpanMovementMethod;

public final class AiHomeAdapter extends BaseMultiItemQuickAdapter<AiItem, BaseViewHolder> {
    /**
     * Null until setListener is called. Handlers read this field when tapped rather than at bind
     * time, so setting or replacing it affects rows already on screen, and while it is null every
     * tap is dropped.
     */
    private ItemActionListener listener;
    /**
     * One instance, built in the constructor, is shared by every type-0 text view that carries the
     * clickable edit-icon span.
     */
    private final ImageSpanMovementMethod movementMethod;

    /**
     * Each callback receives the layout position read when the row was bound, plus the bound item.
     * onAddTodo and onAddSchedule can come from type 2 or type 3 rows, while onEdit comes only
     * from the type-0 icon.
     */
    public interface ItemActionListener {
        void onAddNote(int i, AiItem aiItem);

        void onAddNoteVoice(int i, AiItem aiItem);

        void onAddNow(int i, AiItem aiItem);

        void onAddReminder(int i, AiItem aiItem);

        void onAddSchedule(int i, AiItem aiItem);

        void onAddTodo(int i, AiItem aiItem);

        void onCancel(int i, AiItem aiItem);

        void onDetail(int i, AiItem aiItem);

        void onEdit(int i, AiItem aiItem);

        void onMore(int i, AiItem aiItem);

        void onSearch(int i, AiItem aiItem);

        void onUndo(int i, AiItem aiItem);
    }

    /**
     * Each addItemType pairs a type number with the layout inflated for it, so a new row type
     * needs a registration here and a branch in convert.
     */
    public AiHomeAdapter(List<AiItem> list) {
        super(list);
        addItemType(0, R.layout.ai_home_item_white);
        addItemType(1, R.layout.ai_home_item_blue);
        addItemType(2, R.layout.ai_home_item_opt_h);
        addItemType(3, R.layout.ai_home_item_opt_more);
        addItemType(4, R.layout.ai_home_item_asr_ready);
        this.movementMethod = new ImageSpanMovementMethod();
    }

    public final ItemActionListener getListener() {
        return this.listener;
    }

    public final void setListener(ItemActionListener itemActionListener) {
        this.listener = itemActionListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final AiItem item) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(item, "item");
        // Read once per bind. Every handler below reports this value, not the row's position at
        // the moment of the tap.
        final int pos = helper.getLayoutPosition();
        int it = item.getType();
        if (it == 0) {
            TextView view = (TextView) helper.getView(cn.cynevik.android.R.id.text);
            view.setMovementMethod(this.movementMethod);
            // The trailing placeholder is covered by the clickable edit icon.
            SpannableStringBuilder span = new SpannableStringBuilder(item.getText());
            span.append((CharSequence) "[e]");
            // Worked example: text "Buy milk" has length 8 and the builder then has length 11, so
            // the icon span covers offsets 8 to 11, exactly the three placeholder characters.
            int length = item.getText().length();
            int length2 = span.length();
            Context context = this.mContext;
            // The span's onClick looks up the listener when tapped and sends onEdit with the
            // captured pos and item.
            span.setSpan(new ClickableImageSpan(context, R.drawable.ic_ai_item_edit) {
                @Override
                public void onClick(View widget) {
                    Intrinsics.checkNotNullParameter(widget, "widget");
                    ItemActionListener listener = AiHomeAdapter.this.getListener();
                    if (listener != null) {
                        listener.onEdit(pos, item);
                    }
                }
            }, length, length2, 33);
            view.setText(span);
            // Taps on the text outside the icon go to onTextClick, whose body is empty.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onTextClick(view);
                }
            });
        } else if (it == 1) {
            ((TextView) helper.getView(cn.cynevik.android.R.id.text)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onPlainTextClick(view);
                }
            });
            helper.setText(cn.cynevik.android.R.id.text, item.getText());
        } else if (it == 2) {
            int aid = item.getAid();
            // The nesting is inverted: aid 0 is handled by the outer else and aid 1 by the inner
            // else further down.
            if (aid != 0) {
                if (aid != 1) {
                    if (aid == 2) {
                        helper.setGone(R.id.opt_add_now, false);
                        helper.setGone(R.id.opt_add_todo, false);
                        helper.setGone(R.id.opt_add_sch, false);
                        helper.setGone(R.id.opt_cancel, false);
                        helper.setGone(R.id.opt_more, false);
                        helper.setGone(R.id.opt_detail, true);
                        helper.setGone(R.id.opt_undo, true);
                    } else if (aid == 3) {
                        helper.setGone(R.id.opt_add_now, false);
                        helper.setGone(R.id.opt_add_todo, true);
                        helper.setGone(R.id.opt_add_sch, true);
                        helper.setGone(R.id.opt_cancel, true);
                        helper.setGone(R.id.opt_more, false);
                        helper.setGone(R.id.opt_detail, false);
                        helper.setGone(R.id.opt_undo, false);
                    } else if (aid == 4 || aid == 5) {
                        helper.setGone(R.id.opt_add_now, false);
                        helper.setGone(R.id.opt_add_todo, false);
                        helper.setGone(R.id.opt_add_sch, false);
                        helper.setGone(R.id.opt_cancel, false);
                        helper.setGone(R.id.opt_more, false);
                        helper.setGone(R.id.opt_detail, true);
                        helper.setGone(R.id.opt_undo, true);
                    }
                } else {
                    helper.setGone(R.id.opt_add_now, true);
                    helper.setGone(R.id.opt_add_todo, item.canAddTodo());
                    helper.setGone(R.id.opt_add_sch, false);
                    helper.setGone(R.id.opt_cancel, true);
                    helper.setGone(R.id.opt_more, false);
                    helper.setGone(R.id.opt_detail, false);
                    helper.setGone(R.id.opt_undo, false);
                }
            } else {
                helper.setGone(R.id.opt_add_now, false);
                helper.setGone(R.id.opt_add_todo, false);
                helper.setGone(R.id.opt_add_sch, false);
                helper.setGone(R.id.opt_cancel, false);
                helper.setGone(R.id.opt_more, true);
                helper.setGone(R.id.opt_detail, false);
                helper.setGone(R.id.opt_undo, false);
            }
            // All seven listeners are set on every bind whatever their visibility, replacing those
            // left by an earlier item on a recycled view. A GONE button cannot be tapped, so its
            // listener goes unused.
            helper.getView(R.id.opt_add_now).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onAddNowClick(AiHomeAdapter.this, pos, item, view);
                }
            });
            helper.getView(R.id.opt_add_todo).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onAddTodoClick(AiHomeAdapter.this, pos, item, view);
                }
            });
            helper.getView(R.id.opt_add_sch).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onAddSchClick(AiHomeAdapter.this, pos, item, view);
                }
            });
            helper.getView(R.id.opt_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onCancelClick(AiHomeAdapter.this, pos, item, view);
                }
            });
            helper.getView(R.id.opt_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onMoreClick(AiHomeAdapter.this, pos, item, view);
                }
            });
            helper.getView(R.id.opt_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onDetailClick(AiHomeAdapter.this, pos, item, view);
                }
            });
            helper.getView(R.id.opt_undo).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onUndoClick(AiHomeAdapter.this, pos, item, view);
                }
            });
        } else if (it == 3) {
            helper.getView(R.id.opt_add_todo).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onOptAddTodoClick(AiHomeAdapter.this, pos, item, view);
                }
            });
            helper.getView(R.id.opt_add_sch).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onOptAddSchClick(AiHomeAdapter.this, pos, item, view);
                }
            });
            helper.getView(R.id.opt_add_reminder).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onAddReminderClick(AiHomeAdapter.this, pos, item, view);
                }
            });
            helper.getView(R.id.opt_add_note).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onAddNoteClick(AiHomeAdapter.this, pos, item, view);
                }
            });
            helper.getView(R.id.opt_add_note_voice).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onAddNoteVoiceClick(AiHomeAdapter.this, pos, item, view);
                }
            });
            helper.getView(R.id.opt_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onSearchClick(AiHomeAdapter.this, pos, item, view);
                }
            });
        } else if (it == 4) {
            // Type 4 sets the text before wiring a click handler whose body is empty.
            helper.setText(cn.cynevik.android.R.id.text, item.getText());
            ((TextView) helper.getView(cn.cynevik.android.R.id.text)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onLinkTextClick(view);
                }
            });
        }
    }

    /**
     * These three whole-text handlers have empty bodies. Setting them only makes the text views
     * clickable, with no further effect.
     */
    private static final void onTextClick(View v) {
    }

    private static final void onLinkTextClick(View v) {
    }

    private static final void onPlainTextClick(View v) {
    }

    /**
     * Every button handler below follows the same steps. It checks both arguments, reads listener
     * from the adapter at tap time, forwards pos and item if a listener is set, and ignores the
     * tapped View. Here the type-2 detail button ends in onDetail.
     */
    private static final void onDetailClick(AiHomeAdapter this$0, int pos, AiItem item, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        ItemActionListener itemActionListener = this$0.listener;
        if (itemActionListener != null) {
            itemActionListener.onDetail(pos, item);
        }
    }

    /**
     * Reached from the type-2 undo button, which is shown for aids 2, 4 and 5.
     */
    private static final void onUndoClick(AiHomeAdapter this$0, int pos, AiItem item, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        ItemActionListener itemActionListener = this$0.listener;
        if (itemActionListener != null) {
            itemActionListener.onUndo(pos, item);
        }
    }

    private static final void onOptAddTodoClick(AiHomeAdapter this$0, int pos, AiItem item, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        ItemActionListener itemActionListener = this$0.listener;
        if (itemActionListener != null) {
            itemActionListener.onAddTodo(pos, item);
        }
    }

    /**
     * Type-3 counterpart of onAddSchClick; both end in onAddSchedule.
     */
    private static final void onOptAddSchClick(AiHomeAdapter this$0, int pos, AiItem item, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        ItemActionListener itemActionListener = this$0.listener;
        if (itemActionListener != null) {
            itemActionListener.onAddSchedule(pos, item);
        }
    }

    /**
     * Reached from the type-3 reminder button, the only route to onAddReminder.
     */
    private static final void onAddReminderClick(AiHomeAdapter this$0, int pos, AiItem item, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        ItemActionListener itemActionListener = this$0.listener;
        if (itemActionListener != null) {
            itemActionListener.onAddReminder(pos, item);
        }
    }

    /**
     * Reached from the type-3 add-note button.
     */
    private static final void onAddNoteClick(AiHomeAdapter this$0, int pos, AiItem item, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        ItemActionListener itemActionListener = this$0.listener;
        if (itemActionListener != null) {
            itemActionListener.onAddNote(pos, item);
        }
    }

    /**
     * Reached from the type-3 voice-note button.
     */
    private static final void onAddNoteVoiceClick(AiHomeAdapter this$0, int pos, AiItem item, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        ItemActionListener itemActionListener = this$0.listener;
        if (itemActionListener != null) {
            itemActionListener.onAddNoteVoice(pos, item);
        }
    }

    /**
     * Reached from the type-3 search button.
     */
    private static final void onSearchClick(AiHomeAdapter this$0, int pos, AiItem item, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        ItemActionListener itemActionListener = this$0.listener;
        if (itemActionListener != null) {
            itemActionListener.onSearch(pos, item);
        }
    }

    /**
     * Reached from the type-2 add-now button, which the aid table shows for aid 1.
     */
    private static final void onAddNowClick(AiHomeAdapter this$0, int pos, AiItem item, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        ItemActionListener itemActionListener = this$0.listener;
        if (itemActionListener != null) {
            itemActionListener.onAddNow(pos, item);
        }
    }

    private static final void onAddTodoClick(AiHomeAdapter this$0, int pos, AiItem item, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        ItemActionListener itemActionListener = this$0.listener;
        if (itemActionListener != null) {
            itemActionListener.onAddTodo(pos, item);
        }
    }

    /**
     * Reached from the type-2 add-schedule button, which is shown for aid 3.
     */
    private static final void onAddSchClick(AiHomeAdapter this$0, int pos, AiItem item, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        ItemActionListener itemActionListener = this$0.listener;
        if (itemActionListener != null) {
            itemActionListener.onAddSchedule(pos, item);
        }
    }

    /**
     * Reached from the type-2 cancel button, which is shown for aids 1 and 3.
     */
    private static final void onCancelClick(AiHomeAdapter this$0, int pos, AiItem item, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        ItemActionListener itemActionListener = this$0.listener;
        if (itemActionListener != null) {
            itemActionListener.onCancel(pos, item);
        }
    }

    /**
     * Reached from the type-2 more button, which is shown for aid 0.
     */
    private static final void onMoreClick(AiHomeAdapter this$0, int pos, AiItem item, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        ItemActionListener itemActionListener = this$0.listener;
        if (itemActionListener != null) {
            itemActionListener.onMore(pos, item);
        }
    }

    /**
     * Plays the message-bubble sound, then reports one row added at indexToInsert. It does not
     * touch the data, so the caller inserts the AiItem into the list at that index first.
     */
    public final void insertItem(int indexToInsert) {
        SoundPlayer.getInstance().playMsgBubble();
        notifyItemInserted(indexToInsert);
    }
}
