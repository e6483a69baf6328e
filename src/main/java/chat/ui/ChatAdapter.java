/*
 * Feeds a paged chat history into a RecyclerView, showing each ChatItem as a question row, an
 * answer row or a message line, chosen by the item's view type (0, 1 or 2). The adapter keeps the
 * attached RecyclerView, a selected question and answer pair, and a pending end item. A
 * pages-updated listener, added on attach, jumps to the last row on the first update; on later
 * updates it scrolls only once the pending end item is present. Public update calls patch the
 * stored ScheduleItem2 objects in place and rebind the visible holder rather than submitting new
 * data. Question and answer rows share one GlobalSelectHelper for text-selection popups and pass
 * menu, retry, delete and stop actions back through listeners that may be null.
 */
package chat.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import app.model7.ScheduleItem2;
import app.util.DateUtils;
import cn.cynevik.android.R;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import androidx.paging.PagingDataAdapter;
import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import textselect.GlobalSelectHelper;
import textselect.PopupHelper;
import ui.popup.AnchoredPopup;

/**
 * One GlobalSelectHelper instance is handed to every question and answer row bound by this
 * adapter, so clearSelection acts on all rows at once. Rows are compared by ChatDiffCallback when
 * new paging data arrives.
 */
public final class ChatAdapter extends PagingDataAdapter<ChatAdapter.ChatItem, ChatAdapter.ChatViewHolder> {
   private RecyclerView recyclerView;
   /**
    * Starts true in the constructor and is set false by the first pages-updated callback, so only
    * that first update scrolls to the end without conditions.
    */
   private boolean autoScroll;
   /**
    * Set together with endItem by setEndItem and cleared together with it by consumeEndItem, once
    * that item is found in the loaded list.
    */
   private boolean hasEndItem;
   /**
    * The first element is compared by id against question rows and the second against answer rows.
    * Null means no pair is selected, and both isSelected checks then return false.
    */
   private Pair<? extends ScheduleItem2, ? extends ScheduleItem2> selectedRange;
   private ScheduleItem2 endItem;
   private final GlobalSelectHelper selectHelper;
   private ChatAdapter.MenuItemClickListener menuItemClickListener;
   private ChatAdapter.QuestionListener questionListener;
   private ChatAdapter.StopResponseListener stopResponseListener;

   public ChatAdapter() {
      super(new ChatAdapter.ChatDiffCallback());
      this.autoScroll = true;
      this.selectHelper = new GlobalSelectHelper();
   }

   // Returns the last position whose item has the same id, or -1.
   private final int findPosition(ScheduleItem2 history) {
      // The loop reads every position, so it costs one getItem call per item.
      // PagingDataAdapter.getItem also reports the accessed index to the pager, which can trigger
      // loading around each scanned position.
      int position = -1;
      int itemCount = this.getItemCount();

      for (int index = 0; index < itemCount; ++index) {
         ChatAdapter.ChatItem item = this.getItem(index);
         ScheduleItem2 itemHistory;
         Long id;
         // A null item (an unloaded placeholder) gives a null id. If the searched history also has
         // a null id, areEqual matches such placeholders, and the last one found is returned.
         if (item != null && (itemHistory = item.getHistory()) != null) {
            id = itemHistory.getId();
         } else {
            id = null;
         }

         if (Intrinsics.areEqual(id, history.getId())) {
            position = index;
         }
      }

      return position;
   }

   private final RecyclerView.ViewHolder findViewHolderAt(int position) {
      RecyclerView.ViewHolder holder = null;
      // The bounds check lets callers pass -1 straight from findPosition and get null back without
      // touching the RecyclerView.
      if (position >= 0 && position < this.getItemCount()) {
         RecyclerView view = this.recyclerView;
         if (view != null) {
            // Returns null when the row is not laid out, for example when it is off-screen.
            // Callers then skip the view update; the patched history is shown when the row is
            // bound again.
            holder = view.findViewHolderForAdapterPosition(position);
         }
      }

      return holder;
   }

   private final boolean isSelectedEnd(ScheduleItem2 history) {
      Pair<? extends ScheduleItem2, ? extends ScheduleItem2> range = this.selectedRange;
      // Only ids are compared, so a different ScheduleItem2 instance with the same id still counts
      // as the selected end.
      return range == null ? false : Intrinsics.areEqual(history.getId(), range.getSecond().getId());
   }

   private final boolean isSelectedStart(ScheduleItem2 history) {
      Pair<? extends ScheduleItem2, ? extends ScheduleItem2> range = this.selectedRange;
      return range == null ? false : Intrinsics.areEqual(history.getId(), range.getFirst().getId());
   }

   private final void scrollToLast() {
      // With one item lastPosition is 0, so the scroll is skipped but the holder lookup still
      // runs. With no items it is -1, findViewHolderAt returns null, and nothing happens.
      int lastPosition = this.getItemCount() - 1;
      if (lastPosition > 0) {
         RecyclerView view = this.recyclerView;
         if (view != null) {
            view.scrollToPosition(lastPosition);
         }
      }

      // The lookup runs right after scrollToPosition has requested a layout, so it finds a holder
      // only when the last row is already laid out. Otherwise scrollIntoView is skipped.
      RecyclerView.ViewHolder found = this.findViewHolderAt(lastPosition);
      ChatAdapter.ChatViewHolder holder = found instanceof ChatAdapter.ChatViewHolder ? (ChatAdapter.ChatViewHolder) found : null;
      if (holder != null) {
         this.scrollIntoView(holder);
      }

   }

   /**
    * A null history leaves every row untouched. Only an answer holder has the stop button; any
    * other holder found at that position is ignored.
    */
   private final void setStopVisibility(boolean visible, ScheduleItem2 history) {
      if (history != null) {
         RecyclerView.ViewHolder holder = this.findViewHolderAt(this.findPosition(history));
         if (holder instanceof ChatAdapter.AnswerViewHolder) {
            ((ChatAdapter.AnswerViewHolder) holder).setStopVisible(visible);
         }
      }

   }

   /**
    * Called from the pages-updated listener once autoScroll has been cleared, so every page load
    * after the first checks whether the end item has arrived.
    */
   private final void consumeEndItem() {
      ScheduleItem2 item = this.endItem;
      if (item != null && this.hasEndItem) {
         int position = this.findPosition(item);
         // Nothing happens until the end item is present in the list. Once found, it is cleared
         // so later page updates do not scroll to the last item again.
         if (position >= 0) {
            this.hasEndItem = false;
            this.endItem = null;
            this.scrollToLast();
         }

      }
   }

   /**
    * Copies prompt, status and message into the ScheduleItem2 held by the loaded item. A later
    * onBindViewHolder for this position then shows the new values without a new page being
    * submitted.
    */
   private final void updateAnswer(RecyclerView recyclerView, ScheduleItem2 answer) {
      int position = this.findPosition(answer);
      if (position >= 0) {
         ChatAdapter.ChatItem item = this.getItem(position);
         if (item != null) {
            item.getHistory().setPrompt(answer.getPrompt());
            item.getHistory().setStatus(answer.getStatus());
            item.getHistory().setMessage(answer.getMessage());
         }

         // Scrolls to the answer on every update, before the holder lookup, so repeated updates
         // keep bringing the answer row into view.
         recyclerView.scrollToPosition(position);
         RecyclerView.ViewHolder holder = this.findViewHolderAt(position);
         // The answer row is rebound with the fresh object. The selected-end flag takes the place
         // of the loading flag, so a status 1 answer keeps its text layout only while it is the
         // selected end.
         if (holder != null && holder instanceof ChatAdapter.AnswerViewHolder) {
            ((ChatAdapter.AnswerViewHolder) holder).bindItem(answer, this.isSelectedEnd(answer));
            this.scrollIntoView((ChatAdapter.ChatViewHolder) holder);
         }
      }
   }

   /**
    * Unlike updateAnswer, this copies only status and message (the prompt text stays as it is) and
    * does not scroll.
    */
   private final void updateQuestion(ScheduleItem2 question) {
      int position = this.findPosition(question);
      if (position >= 0) {
         ChatAdapter.ChatItem item = this.getItem(position);
         if (item != null) {
            item.getHistory().setStatus(question.getStatus());
            item.getHistory().setMessage(question.getMessage());
         }

         RecyclerView.ViewHolder holder = this.findViewHolderAt(position);
         // The red dot is recomputed from the new status, with the selected-start flag passed as
         // the loading flag.
         if (holder != null && holder instanceof ChatAdapter.QuestionViewHolder) {
            ((ChatAdapter.QuestionViewHolder) holder).updateErrorDot(question, this.isSelectedStart(question));
         }
      }
   }

   // Shows the holder's top when it fits in the list, otherwise aligns its bottom with the list's bottom.
   private final void scrollIntoView(ChatAdapter.ChatViewHolder holder) {
      RecyclerView view = this.recyclerView;
      if (view != null) {
         // This can be RecyclerView.NO_POSITION (-1) if the holder is waiting for an adapter
         // update; the value is passed on to the scroll calls unchanged.
         int position = holder.getBindingAdapterPosition();
         RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
         // Measured alignment needs LinearLayoutManager's scrollToPositionWithOffset; any other
         // layout manager just gets a plain scroll to the position.
         if (!(layoutManager instanceof LinearLayoutManager)) {
            view.scrollToPosition(position);
         } else {
            // Example: list height 1000 with 20 top and 20 bottom padding gives visibleHeight 960.
            // A row 800 tall fits, so a plain scroll is used. A row 1500 tall gets offset -(1500 -
            // 1000 + 20 + 20) = -540, so its top sits 540 above the padded start and its bottom
            // lands at 960.
            int visibleHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
            if (holder.itemView.getHeight() <= visibleHeight) {
               ((LinearLayoutManager) layoutManager).scrollToPosition(position);
            } else {
               int offset = -(holder.itemView.getHeight() - view.getHeight() + view.getPaddingTop() + view.getPaddingBottom());
               ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
            }

         }
      }
   }

   /**
    * The selected-end flag goes into the holder's loading parameter. The wrapper listener reads
    * menuItemClickListener at click time, so setting or replacing the adapter's listener after
    * binding still reaches rows already on screen, and a null listener makes the clicks do
    * nothing.
    */
   private final void bindAnswer(ChatAdapter.AnswerItem answer, ChatAdapter.AnswerViewHolder holder) {
      holder.bind(answer, this.isSelectedEnd(answer.getHistory()), this.selectHelper, new ChatAdapter.MenuItemClickListener() {
         @Override
         public void onDeleteClick(ScheduleItem2 history) {
            Intrinsics.checkNotNullParameter(history, "history");
            // The listener is looked up when the click happens, not when the row is bound, so
            // every menu action uses whichever listener is set at that moment.
            ChatAdapter.MenuItemClickListener listener = ChatAdapter.getMenuItemClickListener(ChatAdapter.this);
            if (listener != null) {
               listener.onDeleteClick(history);
            }

         }

         @Override
         public void onPlanClick(CharSequence content) {
            Intrinsics.checkNotNullParameter(content, "content");
            ChatAdapter.MenuItemClickListener listener = ChatAdapter.getMenuItemClickListener(ChatAdapter.this);
            if (listener != null) {
               listener.onPlanClick(content);
            }

         }

         @Override
         public void onNoteClick(CharSequence content) {
            Intrinsics.checkNotNullParameter(content, "content");
            ChatAdapter.MenuItemClickListener listener = ChatAdapter.getMenuItemClickListener(ChatAdapter.this);
            if (listener != null) {
               listener.onNoteClick(content);
            }

         }

         @Override
         public void onScheduleClick(CharSequence content) {
            Intrinsics.checkNotNullParameter(content, "content");
            ChatAdapter.MenuItemClickListener listener = ChatAdapter.getMenuItemClickListener(ChatAdapter.this);
            if (listener != null) {
               listener.onScheduleClick(content);
            }

         }

         @Override
         public void onCopyClick(CharSequence content) {
            Intrinsics.checkNotNullParameter(content, "content");
            ChatAdapter.MenuItemClickListener listener = ChatAdapter.getMenuItemClickListener(ChatAdapter.this);
            if (listener != null) {
               listener.onCopyClick(content);
            }

         }

         @Override
         public void onTranslateClick(CharSequence content) {
            Intrinsics.checkNotNullParameter(content, "content");
            ChatAdapter.MenuItemClickListener listener = ChatAdapter.getMenuItemClickListener(ChatAdapter.this);
            if (listener != null) {
               listener.onTranslateClick(content);
            }

         }
      }, () -> notifyStopResponse(this));
   }

   /**
    * Reads stopResponseListener when the stop button is pressed, so a listener set after binding
    * is still used, and a null one makes the press do nothing.
    */
   private static final void notifyStopResponse(ChatAdapter adapter) {
      Intrinsics.checkNotNullParameter(adapter, "this$0");
      ChatAdapter.StopResponseListener listener = adapter.stopResponseListener;
      if (listener != null) {
         listener.onStopResponse();
      }

   }

   /**
    * Questions get the selected-start flag, the attached RecyclerView (used to anchor the error
    * popup) and late-lookup wrappers for both the menu listener and the question listener.
    */
   private final void bindQuestion(ChatAdapter.QuestionItem question, ChatAdapter.QuestionViewHolder holder) {
      boolean selectedStart = this.isSelectedStart(question.getHistory());
      RecyclerView view = this.recyclerView;
      // Binding requires an attached RecyclerView; checkNotNull throws a NullPointerException if a
      // question row is bound while recyclerView is null.
      Intrinsics.checkNotNull(view);
      holder.bind(question, selectedStart, view, this.selectHelper, new ChatAdapter.MenuItemClickListener() {
         @Override
         public void onDeleteClick(ScheduleItem2 history) {
            Intrinsics.checkNotNullParameter(history, "history");
            ChatAdapter.MenuItemClickListener listener = ChatAdapter.getMenuItemClickListener(ChatAdapter.this);
            if (listener != null) {
               listener.onDeleteClick(history);
            }

         }

         @Override
         public void onPlanClick(CharSequence content) {
            Intrinsics.checkNotNullParameter(content, "content");
            ChatAdapter.MenuItemClickListener listener = ChatAdapter.getMenuItemClickListener(ChatAdapter.this);
            if (listener != null) {
               listener.onPlanClick(content);
            }

         }

         @Override
         public void onNoteClick(CharSequence content) {
            Intrinsics.checkNotNullParameter(content, "content");
            ChatAdapter.MenuItemClickListener listener = ChatAdapter.getMenuItemClickListener(ChatAdapter.this);
            if (listener != null) {
               listener.onNoteClick(content);
            }

         }

         @Override
         public void onScheduleClick(CharSequence content) {
            Intrinsics.checkNotNullParameter(content, "content");
            ChatAdapter.MenuItemClickListener listener = ChatAdapter.getMenuItemClickListener(ChatAdapter.this);
            if (listener != null) {
               listener.onScheduleClick(content);
            }

         }

         @Override
         public void onCopyClick(CharSequence content) {
            Intrinsics.checkNotNullParameter(content, "content");
            ChatAdapter.MenuItemClickListener listener = ChatAdapter.getMenuItemClickListener(ChatAdapter.this);
            if (listener != null) {
               listener.onCopyClick(content);
            }

         }

         @Override
         public void onTranslateClick(CharSequence content) {
            Intrinsics.checkNotNullParameter(content, "content");
            ChatAdapter.MenuItemClickListener listener = ChatAdapter.getMenuItemClickListener(ChatAdapter.this);
            if (listener != null) {
               listener.onTranslateClick(content);
            }

         }
      }, new ChatAdapter.QuestionListener() {
         @Override
         public void onDelete(ScheduleItem2 question) {
            Intrinsics.checkNotNullParameter(question, "question");
            // Like the menu wrappers, retry and delete look up questionListener at click time and
            // drop the event when it is null.
            ChatAdapter.QuestionListener listener = ChatAdapter.getQuestionListener(ChatAdapter.this);
            if (listener != null) {
               listener.onDelete(question);
            }

         }

         @Override
         public void onRetry(ScheduleItem2 question) {
            Intrinsics.checkNotNullParameter(question, "question");
            ChatAdapter.QuestionListener listener = ChatAdapter.getQuestionListener(ChatAdapter.this);
            if (listener != null) {
               listener.onRetry(question);
            }

         }
      });
   }

   @Override
   public void onBindViewHolder(ChatAdapter.ChatViewHolder holder, int position) {
      // A null item (placeholder) leaves the holder showing whatever it was last bound to. The
      // casts depend on getItemViewType: type 0 pairs QuestionViewHolder with QuestionItem, 1
      // pairs AnswerViewHolder with AnswerItem, and 2 pairs MessageViewHolder with MessageItem.
      Intrinsics.checkNotNullParameter(holder, "holder");
      ChatAdapter.ChatItem item = this.getItem(position);
      if (item != null) {
         if (holder instanceof ChatAdapter.QuestionViewHolder) {
            this.bindQuestion((ChatAdapter.QuestionItem) item, (ChatAdapter.QuestionViewHolder) holder);
         } else if (holder instanceof ChatAdapter.AnswerViewHolder) {
            this.bindAnswer((ChatAdapter.AnswerItem) item, (ChatAdapter.AnswerViewHolder) holder);
         } else if (holder instanceof ChatAdapter.MessageViewHolder) {
            ((ChatAdapter.MessageViewHolder) holder).bind((ChatAdapter.MessageItem) item);
         }
      }

   }

   @Override
   public ChatAdapter.ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      // Type 1 creates an answer row and 2 a message row. Every other value, including 0 and the 0
      // reported for placeholders, creates a question row.
      if (viewType == 1) {
         ChatAdapter.AnswerViewHolder.Companion answerFactory = ChatAdapter.AnswerViewHolder.companion;
         Intrinsics.checkNotNull(inflater);
         return answerFactory.create(inflater, parent);
      } else if (viewType == 2) {
         ChatAdapter.MessageViewHolder.Companion messageFactory = ChatAdapter.MessageViewHolder.companion;
         Intrinsics.checkNotNull(inflater);
         return messageFactory.create(inflater, parent);
      } else {
         ChatAdapter.QuestionViewHolder.Companion questionFactory = ChatAdapter.QuestionViewHolder.companion;
         Intrinsics.checkNotNull(inflater);
         return questionFactory.create(inflater, parent);
      }
   }

   @Override
   public void onViewRecycled(ChatAdapter.ChatViewHolder holder) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      super.onViewRecycled(holder);
      // Only answer rows are unbound here, which dismisses their popup. Question rows keep their
      // popup until the next bind dismisses it and builds a new one.
      if (holder instanceof ChatAdapter.AnswerViewHolder) {
         ((ChatAdapter.AnswerViewHolder) holder).unbind();
      }

   }

   /**
    * Scrolling is put off until a later page update contains an item with this id. Setting a new
    * end item before that replaces the pending one.
    */
   public final void setEndItem(ScheduleItem2 endItem) {
      Intrinsics.checkNotNullParameter(endItem, "endItem");
      this.hasEndItem = true;
      this.endItem = endItem;
   }

   /**
    * A new range shows the stop button on its answer row. Clearing the range hides it on the
    * previous answer row. Going straight from one non-null range to another only shows the button
    * on the new row; other rows update when next bound.
    */
   public final void setSelectedRange(Pair<? extends ScheduleItem2, ? extends ScheduleItem2> range) {
      Pair<? extends ScheduleItem2, ? extends ScheduleItem2> previous = this.selectedRange;
      this.selectedRange = range;
      if (range == null) {
         this.setStopVisibility(false, previous != null ? previous.getSecond() : null);
      } else {
         this.setStopVisibility(true, range.getSecond());
      }

   }

   /**
    * Does nothing while detached. The question is patched first, then the answer, and only the
    * answer step scrolls.
    */
   public final void updateQuestionAndAnswer(ScheduleItem2 question, ScheduleItem2 answer) {
      Intrinsics.checkNotNullParameter(question, "question");
      Intrinsics.checkNotNullParameter(answer, "answer");
      RecyclerView view = this.recyclerView;
      if (view != null) {
         this.updateQuestion(question);
         this.updateAnswer(view, answer);
      }

   }

   @Override
   public void onAttachedToRecyclerView(RecyclerView recyclerView) {
      Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
      super.onAttachedToRecyclerView(recyclerView);
      // Kept so holder lookups, scrolling and question binding can reach the list. It is cleared
      // again on detach.
      this.recyclerView = recyclerView;
      final class PagesUpdatedCallback extends Lambda implements Function0 {
         public final void onPagesUpdated() {
            // Example: the first update after construction scrolls to the last row even with no
            // end item set. Later updates scroll only when setEndItem was called and its id now
            // appears in the list.
            if (ChatAdapter.this.autoScroll) {
               ChatAdapter.this.autoScroll = false;
               ChatAdapter.this.scrollToLast();
            } else {
               ChatAdapter.this.consumeEndItem();
            }

         }

         PagesUpdatedCallback() {
            super(0);
         }

         @Override
         public Object invoke() {
            this.onPagesUpdated();
            return Unit.INSTANCE;
         }
      }
      // A new listener is added on every attach and none is removed on detach, so the listeners
      // build up if the adapter is attached more than once.
      this.addOnPagesUpdatedListener(new PagesUpdatedCallback());
   }

   @Override
   public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
      Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
      super.onDetachedFromRecyclerView(recyclerView);
      // With the reference cleared, holder lookups return null and updateQuestionAndAnswer returns
      // early until the adapter is attached again.
      this.recyclerView = null;
   }

   public final void clearSelection() {
      this.selectHelper.clear();
   }

   public final void setMenuItemClickListener(ChatAdapter.MenuItemClickListener menuItemClickListener) {
      this.menuItemClickListener = menuItemClickListener;
   }

   public final void setQuestionListener(ChatAdapter.QuestionListener questionListener) {
      this.questionListener = questionListener;
   }

   public final void setStopResponseListener(ChatAdapter.StopResponseListener stopResponseListener) {
      this.stopResponseListener = stopResponseListener;
   }

   @Override
   public int getItemViewType(int position) {
      ChatAdapter.ChatItem item = this.getItem(position);
      // Placeholders report type 0, so onCreateViewHolder gives them a question row, and
      // onBindViewHolder leaves it unbound while the item is null.
      return item != null ? item.getViewType() : 0;
   }

   /**
    * These static accessors give nested and anonymous classes access to the adapter's private
    * listeners, flags and scroll steps.
    */
   public static final ChatAdapter.MenuItemClickListener getMenuItemClickListener(ChatAdapter adapter) {
      return adapter.menuItemClickListener;
   }

   public static final ChatAdapter.QuestionListener getQuestionListener(ChatAdapter adapter) {
      return adapter.questionListener;
   }

   public static final boolean isAutoScroll(ChatAdapter adapter) {
      return adapter.autoScroll;
   }

   public static final void callScrollToLast(ChatAdapter adapter) {
      adapter.scrollToLast();
   }

   public static final void setAutoScroll(ChatAdapter adapter, boolean autoScroll) {
      adapter.autoScroll = autoScroll;
   }

   public static final void callConsumeEndItem(ChatAdapter adapter) {
      adapter.consumeEndItem();
   }

   /**
    * The no-marker constructor is private, so subclasses use the public constructor, which ignores
    * its marker argument and delegates.
    */
   public abstract static class ChatViewHolder extends RecyclerView.ViewHolder {
      private ChatViewHolder(View itemView) {
         super(itemView);
      }

      public ChatViewHolder(View itemView, DefaultConstructorMarker marker) {
         this(itemView);
      }
   }

   public interface MenuItemClickListener {
      void onDeleteClick(ScheduleItem2 history);

      void onPlanClick(CharSequence content);

      void onNoteClick(CharSequence content);

      void onScheduleClick(CharSequence content);

      void onCopyClick(CharSequence content);

      void onTranslateClick(CharSequence content);
   }

   public interface StopResponseListener {
      void onStopResponse();
   }

   public static final class AnswerItem extends ChatAdapter.ChatItem {
      /**
       * The base constructor stores the history before this null check runs, so a null history
       * throws only after the object has been partly built.
       */
      public AnswerItem(ScheduleItem2 history) {
         super(history, null);
         Intrinsics.checkNotNullParameter(history, "history");
      }

      @Override
      public int getViewType() {
         return 1;
      }
   }

   /**
    * Answer rows show either the answer text (with an animation while waiting) or an error line,
    * plus a stop button whose visibility the adapter controls.
    */
   public static final class AnswerViewHolder extends ChatAdapter.ChatViewHolder {
      public static final ChatAdapter.AnswerViewHolder.Companion companion = new ChatAdapter.AnswerViewHolder.Companion(null);
      private final View groupAnswer;
      private final TextView tvText;
      private final LottieAnimationView loadingView;
      private final ImageButton ibtnStop;
      private final View groupErrorMsg;
      private final TextView tvMessage;
      /**
       * Set by bind and cleared by unbind. showPopup requires it to be non-null and checkNotNull
       * throws otherwise.
       */
      private ScheduleItem2 answerItem;
      /**
       * Kept so a rebind can remove the previous attach listener from tvText before adding a new
       * one; otherwise one listener would pile up per bind.
       */
      private View.OnAttachStateChangeListener attachListener;
      private PopupHelper popup;
      /**
       * Filled in by bind before showPopup runs; showPopup throws
       * UninitializedPropertyAccessException if it is still null.
       */
      private ChatAdapter.MenuItemClickListener menuItemClickListener;

      public AnswerViewHolder(View itemView) {
         super(itemView, null);
         Intrinsics.checkNotNullParameter(itemView, "itemView");
         View view = itemView.findViewById(R.id.group_answer);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.groupAnswer = view;
         view = itemView.findViewById(R.id.tv_text);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.tvText = (TextView) view;
         view = itemView.findViewById(R.id.loading_view);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.loadingView = (LottieAnimationView) view;
         view = itemView.findViewById(R.id.ibtn_stop);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.ibtnStop = (ImageButton) view;
         view = itemView.findViewById(R.id.group_error_msg);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.groupErrorMsg = view;
         view = itemView.findViewById(R.id.tv_message);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.tvMessage = (TextView) view;
      }

      /**
       * The listener comes from the most recent bind, captured by the click lambda, and must be
       * non-null.
       */
      private static final void onStopClick(ChatAdapter.StopResponseListener stopResponseListener, View v) {
         Intrinsics.checkNotNullParameter(stopResponseListener, "$stopResponseListener");
         stopResponseListener.onStopResponse();
      }

      @SuppressLint({"SetTextI18n"})
      private final void bindAnswerText(ScheduleItem2 history, boolean isLoading) {
         this.groupAnswer.setVisibility(View.VISIBLE);
         this.groupErrorMsg.setVisibility(View.GONE);
         String prompt = history.getPrompt();
         // TextUtils.isEmpty treats null as empty, so a loading row whose prompt is still null
         // shows the waiting state instead of reaching the null check below.
         if (isLoading && TextUtils.isEmpty(prompt)) {
            this.tvText.setText("AI在思考中");
            this.loadingView.setVisibility(View.VISIBLE);
            this.loadingView.playAnimation();
         } else {
            Intrinsics.checkNotNull(prompt);
            if (StringsKt.isBlank(prompt)) {
               this.showErrorState(history);
            } else {
               this.hideLoading();
               this.tvText.setText(prompt);
            }
         }

      }

      @SuppressLint({"SetTextI18n"})
      private final void showErrorState(ScheduleItem2 history) {
         // The animation is cancelled before the answer group is hidden, so an error row never
         // leaves a Lottie animation running.
         this.hideLoading();
         this.groupAnswer.setVisibility(View.GONE);
         this.groupErrorMsg.setVisibility(View.VISIBLE);
         // Example: status 0 with a blank prompt uses the MESSAGE color; status 0 with text, or
         // any other status, uses the ERROR color. The text always comes from formatMessage.
         if (history.getStatus() == 0) {
            String prompt = history.getPrompt();
            // For status 0 the prompt must be non-null; checkNotNullExpressionValue throws on
            // null.
            Intrinsics.checkNotNullExpressionValue(prompt, "getPrompt(...)");
            if (StringsKt.isBlank(prompt)) {
               this.tvMessage.setTextColor(ChatAdapter.MessageViewHolder.companion.getLevelColor(ChatAdapter.MessageItem.MessageLevel.MESSAGE));
            } else {
               this.tvMessage.setTextColor(ChatAdapter.MessageViewHolder.companion.getLevelColor(ChatAdapter.MessageItem.MessageLevel.ERROR));
            }
         } else {
            this.tvMessage.setTextColor(ChatAdapter.MessageViewHolder.companion.getLevelColor(ChatAdapter.MessageItem.MessageLevel.ERROR));
         }

         this.tvMessage.setText(ChatAdapter.MessageViewHolder.companion.formatMessage(history));
      }

      // Replaces the text selection helper of the answer text.
      private final void showPopup(GlobalSelectHelper globalSelectHelper) {
         // The old helper is dismissed before a new one is built, so a rebind or reattach does not
         // leave two selection popups on the same TextView.
         PopupHelper current = this.popup;
         if (current != null) {
            current.dismiss();
         }

         ScheduleItem2 item = this.answerItem;
         Intrinsics.checkNotNull(item);
         ChatAdapter.MenuItemClickListener listener = this.menuItemClickListener;
         if (listener == null) {
            // This call always throws, so the assignment after it never runs. In practice bind
            // stores the listener before calling showPopup.
            Intrinsics.throwUninitializedPropertyAccessException("mOnMenuItemClickListener");
            listener = null;
         }

         // The menu captures the item and listener of this bind, so menu actions act on the row's
         // current history.
         ChatAdapter.AnswerPopupMenu menu = new ChatAdapter.AnswerPopupMenu(item, listener);
         TextView anchor = this.tvText;
         this.popup = (new PopupHelper.Builder(anchor, menu)).setEnabled(true).setHighlightColor(Color.parseColor("#331D91FF")).setSelectHelper(globalSelectHelper).setOffset(30).build();
      }

      private final void hideLoading() {
         this.loadingView.cancelAnimation();
         this.loadingView.setVisibility(View.GONE);
      }

      /**
       * The order matters: answerItem and the listener must be stored before showPopup, which
       * reads both. bindItem then sets visibility from the status, and the attach listener and
       * stop button are set up last.
       */
      public final void bind(ChatAdapter.AnswerItem item, boolean isLoading, GlobalSelectHelper globalSelectHelper, ChatAdapter.MenuItemClickListener menuItemClickListener, ChatAdapter.StopResponseListener stopResponseListener) {
         Intrinsics.checkNotNullParameter(item, "item");
         Intrinsics.checkNotNullParameter(globalSelectHelper, "globalSelectHelper");
         Intrinsics.checkNotNullParameter(menuItemClickListener, "menuItemClickListener");
         Intrinsics.checkNotNullParameter(stopResponseListener, "stopResponseListener");
         this.answerItem = item.getHistory();
         this.menuItemClickListener = menuItemClickListener;
         this.showPopup(globalSelectHelper);
         this.bindItem(item.getHistory(), isLoading);
         // Removes the listener from the previous bind so that only one listener holds the current
         // globalSelectHelper.
         if (this.attachListener != null) {
            this.tvText.removeOnAttachStateChangeListener(this.attachListener);
         }
         this.attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
               Intrinsics.checkNotNullParameter(v, "v");
               PopupHelper current = ChatAdapter.AnswerViewHolder.getPopup(ChatAdapter.AnswerViewHolder.this);
               // When the text view is attached again while its popup is still showing, showPopup
               // dismisses that helper and builds a fresh one for the current item.
               if (current != null && current.isShowing()) {
                  ChatAdapter.AnswerViewHolder.showPopupFor(ChatAdapter.AnswerViewHolder.this, globalSelectHelper);
               }

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
               Intrinsics.checkNotNullParameter(v, "v");
            }
         };
         this.tvText.addOnAttachStateChangeListener(this.attachListener);
         this.ibtnStop.setOnClickListener(view -> onStopClick(stopResponseListener, view));
         // The stop button follows the same flag that picks the loading layout, which the adapter
         // fills with the selected-end check.
         this.setStopVisible(isLoading);
      }

      public final void unbind() {
         // The popup reference is kept after dismissal; the next bind dismisses it again and
         // replaces it.
         this.answerItem = null;
         PopupHelper current = this.popup;
         if (current != null) {
            current.dismiss();
         }

      }

      /**
       * Example: status 0 shows the text, using the loading flag as passed. Status 1 shows the
       * text in loading mode only when the flag is true. Status 1 with the flag false, or any
       * other status such as 2, shows the error state.
       */
      public final void bindItem(ScheduleItem2 item, boolean isLoading) {
         Intrinsics.checkNotNullParameter(item, "item");
         if (item.getStatus() == 0) {
            this.bindAnswerText(item, isLoading);
            return;
         }

         if (item.getStatus() == 1 && isLoading) {
            this.bindAnswerText(item, true);
            return;
         }

         this.showErrorState(item);
      }

      public static final PopupHelper getPopup(ChatAdapter.AnswerViewHolder holder) {
         return holder.popup;
      }

      public static final void showPopupFor(ChatAdapter.AnswerViewHolder holder, GlobalSelectHelper globalSelectHelper) {
         holder.showPopup(globalSelectHelper);
      }

      public final void setStopVisible(boolean visible) {
         // GONE rather than INVISIBLE, so a hidden button takes no space in the row layout.
         this.ibtnStop.setVisibility(visible ? View.VISIBLE : View.GONE);
      }

      public static final class Companion {
         private Companion() {
         }

         public final ChatAdapter.AnswerViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            Intrinsics.checkNotNullParameter(inflater, "inflater");
            Intrinsics.checkNotNullParameter(parent, "parent");
            // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
            // only so the row's layout params are resolved.
            View view = inflater.inflate(R.layout.item_ai_chat_answer, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
            return new ChatAdapter.AnswerViewHolder(view);
         }

         public Companion(DefaultConstructorMarker marker) {
            this();
         }
      }
   }

   /**
    * Provides the text-selection menu for both answer and question rows. Its views are filled in
    * by createContentView; bindMenuActions and adjustArrow read them afterwards and throw
    * UninitializedPropertyAccessException if any is still null.
    */
   private static final class AnswerPopupMenu implements PopupHelper.ContentProvider {
      private final ScheduleItem2 bindItem;
      private final ChatAdapter.MenuItemClickListener onMenuItemClickListener;
      private View itemSchedule;
      private View itemPlan;
      private View itemNote;
      private TextView tvCopy;
      private TextView tvDelete;
      private TextView tvTranslate;
      private ImageView ivUpArrow;
      private ImageView ivDownArrow;

      public AnswerPopupMenu(ScheduleItem2 bindItem, ChatAdapter.MenuItemClickListener onMenuItemClickListener) {
         Intrinsics.checkNotNullParameter(bindItem, "bindItem");
         Intrinsics.checkNotNullParameter(onMenuItemClickListener, "onMenuItemClickListener");
         this.bindItem = bindItem;
         this.onMenuItemClickListener = onMenuItemClickListener;
      }

      /**
       * Each field is null-checked, and the throw helper stops execution, so a missing view ends
       * this method before any later listener is set.
       */
      private final void bindMenuActions(PopupHelper helper) {
         View target = this.tvCopy;
         View noteView = null;
         if (target == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvCopy");
            target = null;
         }

         ChatAdapter.AnswerPopupMenu menu = this;
         target.setOnClickListener(view -> handleCopy(menu, helper, view));
         target = this.tvDelete;
         if (target == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvDelete");
            target = null;
         }

         target.setOnClickListener(view -> handleDelete(menu, helper, view));
         target = this.tvTranslate;
         if (target == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvTranslate");
            target = null;
         }

         target.setOnClickListener(view -> handleTranslate(menu, helper, view));
         target = this.itemSchedule;
         if (target == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemSchedule");
            target = null;
         }

         target.setOnClickListener(view -> handleSchedule(menu, helper, view));
         target = this.itemPlan;
         if (target == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemPlan");
            target = null;
         }

         target.setOnClickListener(view -> handlePlan(menu, helper, view));
         target = this.itemNote;
         if (target == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemNote");
         } else {
            noteView = target;
         }

         noteView.setOnClickListener(view -> handleNote(menu, helper, view));
      }

      /**
       * The text actions (copy, translate, schedule, plan, note) forward the current selection
       * from the helper. Delete forwards the bound ScheduleItem2 instead. Every handler closes the
       * helper after forwarding.
       */
      private static final void handleCopy(AnswerPopupMenu menu, PopupHelper helper, View view) {
         Intrinsics.checkNotNullParameter(menu, "this$0");
         Intrinsics.checkNotNullParameter(helper, "$helper");
         menu.onMenuItemClickListener.onCopyClick(helper.getSelectedText());
         helper.close();
      }

      /**
       * Passes the history captured when the menu was built, not the selected text, so delete acts
       * on the whole row item.
       */
      private static final void handleDelete(AnswerPopupMenu menu, PopupHelper helper, View view) {
         Intrinsics.checkNotNullParameter(menu, "this$0");
         Intrinsics.checkNotNullParameter(helper, "$helper");
         menu.onMenuItemClickListener.onDeleteClick(menu.bindItem);
         helper.close();
      }

      private static final void handleTranslate(AnswerPopupMenu menu, PopupHelper helper, View view) {
         Intrinsics.checkNotNullParameter(menu, "this$0");
         Intrinsics.checkNotNullParameter(helper, "$helper");
         menu.onMenuItemClickListener.onTranslateClick(helper.getSelectedText());
         helper.close();
      }

      private static final void handleSchedule(AnswerPopupMenu menu, PopupHelper helper, View view) {
         Intrinsics.checkNotNullParameter(menu, "this$0");
         Intrinsics.checkNotNullParameter(helper, "$helper");
         menu.onMenuItemClickListener.onScheduleClick(helper.getSelectedText());
         helper.close();
      }

      private static final void handlePlan(AnswerPopupMenu menu, PopupHelper helper, View view) {
         Intrinsics.checkNotNullParameter(menu, "this$0");
         Intrinsics.checkNotNullParameter(helper, "$helper");
         menu.onMenuItemClickListener.onPlanClick(helper.getSelectedText());
         helper.close();
      }

      private static final void handleNote(AnswerPopupMenu menu, PopupHelper helper, View view) {
         Intrinsics.checkNotNullParameter(menu, "this$0");
         Intrinsics.checkNotNullParameter(helper, "$helper");
         menu.onMenuItemClickListener.onNoteClick(helper.getSelectedText());
         helper.close();
      }

      /**
       * findViewById must succeed for every id; checkNotNullExpressionValue throws if the inflated
       * layout lacks one of them.
       */
      private final void bindViews(View contentView) {
         View view = contentView.findViewById(R.id.iv_up_arrow);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.ivUpArrow = (ImageView) view;
         view = contentView.findViewById(R.id.iv_down_arrow);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.ivDownArrow = (ImageView) view;
         view = contentView.findViewById(R.id.tv_copy);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.tvCopy = (TextView) view;
         view = contentView.findViewById(R.id.tv_delete);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.tvDelete = (TextView) view;
         view = contentView.findViewById(R.id.tv_translate);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.tvTranslate = (TextView) view;
         view = contentView.findViewById(R.id.item_schedule);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.itemSchedule = view;
         view = contentView.findViewById(R.id.item_plan);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.itemPlan = view;
         view = contentView.findViewById(R.id.item_note);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.itemNote = view;
      }

      private final void setUpMenu(View contentView, PopupHelper helper) {
         // Views must be bound before the actions, because bindMenuActions reads the fields that
         // bindViews sets.
         this.bindViews(contentView);
         this.bindMenuActions(helper);
      }

      @Override
      public View createContentView(LayoutInflater inflater, PopupHelper helper) {
         Intrinsics.checkNotNullParameter(inflater, "inflater");
         Intrinsics.checkNotNullParameter(helper, "helper");
         // Inflated with a null parent, so the root's layout params are not applied; the popup
         // helper decides the size of the content.
         View contentView = inflater.inflate(R.layout.popup_ai_chat_answer_menu, (ViewGroup) null);
         Intrinsics.checkNotNull(contentView);
         this.setUpMenu(contentView, helper);
         Intrinsics.checkNotNullExpressionValue(contentView, "apply(...)");
         return contentView;
      }

      @Override
      public void adjustArrow(PopupHelper helper, View contentView, PopupHelper.Position popupPosition, Rect popupBounds, Rect anchorBounds) {
         Intrinsics.checkNotNullParameter(helper, "helper");
         Intrinsics.checkNotNullParameter(contentView, "contentView");
         Intrinsics.checkNotNullParameter(popupPosition, "popupPosition");
         Intrinsics.checkNotNullParameter(popupBounds, "popupBounds");
         Intrinsics.checkNotNullParameter(anchorBounds, "anchorBounds");
         TextView deleteView = this.tvDelete;
         View arrowView = null;
         if (deleteView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvDelete");
            deleteView = null;
         }

         // Delete is enabled or disabled each time the popup is placed, following what the helper
         // reports at that moment.
         deleteView.setEnabled(helper.canDelete());
         // Example: anchor center x 300 and popup center x 250 give offsetX 50, so the visible
         // arrow shifts 50 pixels right and stays over the anchor's center.
         float offsetX = anchorBounds.centerX() - popupBounds.centerX();
         // BOTTOM shows the up arrow and hides the down arrow; any other position shows the down
         // arrow instead. In both cases the shown arrow is shifted by offsetX.
         if (popupPosition == PopupHelper.Position.BOTTOM) {
            ImageView upArrow = this.ivUpArrow;
            if (upArrow == null) {
               Intrinsics.throwUninitializedPropertyAccessException("ivUpArrow");
               upArrow = null;
            }

            upArrow.setVisibility(View.VISIBLE);
            ImageView downArrow = this.ivDownArrow;
            if (downArrow == null) {
               Intrinsics.throwUninitializedPropertyAccessException("ivDownArrow");
               downArrow = null;
            }

            downArrow.setVisibility(View.GONE);
            View shownArrow = this.ivUpArrow;
            if (shownArrow == null) {
               Intrinsics.throwUninitializedPropertyAccessException("ivUpArrow");
            } else {
               arrowView = shownArrow;
            }

            arrowView.setTranslationX(offsetX);
         } else {
            ImageView upArrow = this.ivUpArrow;
            if (upArrow == null) {
               Intrinsics.throwUninitializedPropertyAccessException("ivUpArrow");
               upArrow = null;
            }

            upArrow.setVisibility(View.GONE);
            ImageView downArrow = this.ivDownArrow;
            if (downArrow == null) {
               Intrinsics.throwUninitializedPropertyAccessException("ivDownArrow");
               downArrow = null;
            }

            downArrow.setVisibility(View.VISIBLE);
            View shownArrow = this.ivDownArrow;
            if (shownArrow == null) {
               Intrinsics.throwUninitializedPropertyAccessException("ivDownArrow");
            } else {
               arrowView = shownArrow;
            }

            arrowView.setTranslationX(offsetX);
         }

      }
   }

   /**
    * Rows are the same item when both the id and the view type match, so a question and an answer
    * that share an id stay separate rows. Contents are equal when prompt, status and message all
    * match.
    */
   public static final class ChatDiffCallback extends DiffUtil.ItemCallback<ChatAdapter.ChatItem> {
      @Override
      public boolean areContentsTheSame(ChatAdapter.ChatItem oldItem, ChatAdapter.ChatItem newItem) {
         Intrinsics.checkNotNullParameter(oldItem, "oldItem");
         Intrinsics.checkNotNullParameter(newItem, "newItem");
         // Only these three fields decide whether a row is rebound on a data change; changes to
         // other ScheduleItem2 fields, such as time or type, are not detected.
         return Intrinsics.areEqual(oldItem.getHistory().getPrompt(), newItem.getHistory().getPrompt()) && oldItem.getHistory().getStatus() == newItem.getHistory().getStatus() && Intrinsics.areEqual(oldItem.getHistory().getMessage(), newItem.getHistory().getMessage());
      }

      @Override
      public boolean areItemsTheSame(ChatAdapter.ChatItem oldItem, ChatAdapter.ChatItem newItem) {
         Intrinsics.checkNotNullParameter(oldItem, "oldItem");
         Intrinsics.checkNotNullParameter(newItem, "newItem");
         return Intrinsics.areEqual(oldItem.getHistory().getId(), newItem.getHistory().getId()) && oldItem.getViewType() == newItem.getViewType();
      }
   }

   /**
    * The level picks the text color in MessageViewHolder.bind; its text comes from formatMessage
    * of the history.
    */
   public static final class MessageItem extends ChatAdapter.ChatItem {
      private final MessageLevel level;

      public MessageItem(ScheduleItem2 history, MessageLevel level) {
         super(history, null);
         Intrinsics.checkNotNullParameter(level, "level");
         this.level = level;
      }

      @Override
      public int getViewType() {
         return 2;
      }

      public final MessageLevel getLevel() {
         return this.level;
      }

      public enum MessageLevel {
         MESSAGE,
         ERROR;
      }
   }

   public static final class MessageViewHolder extends ChatAdapter.ChatViewHolder {
      /**
       * The companion creates message rows and also provides the color and text helpers used by
       * answer error states.
       */
      public static final ChatAdapter.MessageViewHolder.Companion companion = new ChatAdapter.MessageViewHolder.Companion(null);
      private final TextView tvMessage;

      public MessageViewHolder(View itemView) {
         super(itemView, null);
         Intrinsics.checkNotNullParameter(itemView, "itemView");
         View view = itemView.findViewById(R.id.tv_message);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.tvMessage = (TextView) view;
      }

      @SuppressLint({"SetTextI18n"})
      public final void bind(ChatAdapter.MessageItem item) {
         Intrinsics.checkNotNullParameter(item, "item");
         // Color and text come from the companion, the same helpers AnswerViewHolder uses for its
         // error line, so both kinds of row format alike.
         this.tvMessage.setTextColor(companion.getLevelColor(item.getLevel()));
         this.tvMessage.setText(companion.formatMessage(item.getHistory()));
      }

      public static final class Companion {
         private Companion() {
         }

         public final ChatAdapter.MessageViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            Intrinsics.checkNotNullParameter(inflater, "inflater");
            Intrinsics.checkNotNullParameter(parent, "parent");
            View view = inflater.inflate(R.layout.item_ai_chat_message, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
            return new ChatAdapter.MessageViewHolder(view);
         }

         /**
          * Maps each level to a fixed color parsed on every call. The default branch throws, which
          * covers a level value outside the two constants.
          */
         public final int getLevelColor(ChatAdapter.MessageItem.MessageLevel level) {
            Intrinsics.checkNotNullParameter(level, "level");
            int color;
            switch (level) {
               case MESSAGE:
                  color = Color.parseColor("#DBDBDB");
                  break;
               case ERROR:
                  color = Color.parseColor("#FF9800");
                  break;
               default:
                  throw new NoWhenBranchMatchedException();
            }

            return color;
         }

         /**
          * Branches are tried in order: type "reset_chat" first, then status 0 with a null or
          * empty prompt, then the message, with a fallback string when it is blank. Each result
          * ends with " - " and the formatted time.
          */
         public final String formatMessage(ScheduleItem2 history) {
            Intrinsics.checkNotNullParameter(history, "history");
            // isToday is checked twice with the same time; when the time is not today both of the
            // first two flags are true, and the last flag is always true.
            String time = DateUtils.formatDateWithOptions(history.getTime(), !DateUtils.isToday(history.getTime()), !DateUtils.isToday(history.getTime()), true);
            String text;
            if (Intrinsics.areEqual(history.getType(), "reset_chat")) {
               text = "重置聊天 - " + time;
            } else if (history.getStatus() == 0 && TextUtils.isEmpty(history.getPrompt())) {
               text = "AI未回答 - " + time;
            } else {
               String message = history.getMessage();
               String shown = message;
               if (StringsKt.isBlank(message)) {
                  shown = "未知信息";
               }

               text = shown + " - " + time;
            }

            return text;
         }

         public Companion(DefaultConstructorMarker marker) {
            this();
         }
      }
   }

   /**
    * Type 0 is also the default for placeholders and unknown types, so question rows double as the
    * fallback layout.
    */
   public static final class QuestionItem extends ChatAdapter.ChatItem {
      public QuestionItem(ScheduleItem2 history) {
         super(history, null);
         Intrinsics.checkNotNullParameter(history, "history");
      }

      @Override
      public int getViewType() {
         return 0;
      }
   }

   public interface QuestionListener {
      void onDelete(ScheduleItem2 question);

      void onRetry(ScheduleItem2 question);
   }

   /**
    * Question rows show the prompt text with a selection popup and a red dot that opens a retry
    * and delete menu.
    */
   public static final class QuestionViewHolder extends ChatAdapter.ChatViewHolder {
      public static final ChatAdapter.QuestionViewHolder.Companion companion = new ChatAdapter.QuestionViewHolder.Companion(null);
      private final TextView tvText;
      private final View errorRedDot;
      private ScheduleItem2 history;
      private View.OnAttachStateChangeListener attachListener;
      private PopupHelper popup;
      private ChatAdapter.MenuItemClickListener menuItemClickListener;

      public QuestionViewHolder(View itemView) {
         super(itemView, null);
         Intrinsics.checkNotNullParameter(itemView, "itemView");
         View view = itemView.findViewById(R.id.error_red_dot);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.errorRedDot = view;
         view = itemView.findViewById(R.id.tv_text);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.tvText = (TextView) view;
      }

      /**
       * The red dot's click target. It opens the error menu for the history captured when the row
       * was bound.
       */
      private static final void onItemClick(ChatAdapter.QuestionViewHolder holder, ScheduleItem2 history, RecyclerView recyclerView, ChatAdapter.QuestionListener listener, View view) {
         Intrinsics.checkNotNullParameter(holder, "this$0");
         Intrinsics.checkNotNullParameter(history, "$history");
         Intrinsics.checkNotNullParameter(recyclerView, "$recyclerView");
         Intrinsics.checkNotNullParameter(listener, "$listener");
         holder.showErrorMenu(history, recyclerView, listener);
      }

      // Replaces the text selection helper of the question text.
      private final void showPopup(GlobalSelectHelper globalSelectHelper) {
         PopupHelper current = this.popup;
         if (current != null) {
            current.dismiss();
         }

         ScheduleItem2 item = this.history;
         Intrinsics.checkNotNull(item);
         ChatAdapter.MenuItemClickListener listener = this.menuItemClickListener;
         if (listener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOnMenuItemClickListener");
            listener = null;
         }

         // Question text uses the same menu class as answers; its delete action forwards this
         // question's history.
         ChatAdapter.AnswerPopupMenu menu = new ChatAdapter.AnswerPopupMenu(item, listener);
         TextView anchor = this.tvText;
         this.popup = (new PopupHelper.Builder(anchor, menu)).setEnabled(true).setHighlightColor(Color.parseColor("#331D91FF")).setSelectHelper(globalSelectHelper).setOffset(30).build();
      }

      private final void showErrorMenu(ScheduleItem2 history, RecyclerView recyclerView, ChatAdapter.QuestionListener listener) {
         ChatAdapter.QuestionViewHolder holder = this;
         // The popup is anchored to the red dot inside the RecyclerView, asks for the DOWN
         // position, and is filled by setUpErrorMenu with the position it actually took.
         new AnchoredPopup(recyclerView, this.errorRedDot, AnchoredPopup.PopupPosition.DOWN, R.layout.popup_ai_chat_error_menu, R.dimen.ai_chat_popup_error_width, R.dimen.ai_chat_popup_error_height, (contentView, menu, popupPosition) -> setUpErrorMenu(holder, listener, history, contentView, menu, popupPosition)).show();
      }

      private static final void setUpErrorMenu(ChatAdapter.QuestionViewHolder holder, ChatAdapter.QuestionListener listener, ScheduleItem2 history, View contentView, AnchoredPopup menu, AnchoredPopup.PopupPosition popupPosition) {
         Intrinsics.checkNotNullParameter(holder, "this$0");
         Intrinsics.checkNotNullParameter(listener, "$listener");
         Intrinsics.checkNotNullParameter(history, "$item");
         Intrinsics.checkNotNullParameter(contentView, "contentView");
         Intrinsics.checkNotNullParameter(menu, "menu");
         Intrinsics.checkNotNullParameter(popupPosition, "popupPosition");
         TextView retryView = (TextView) contentView.findViewById(R.id.tv_retry);
         TextView deleteView = (TextView) contentView.findViewById(R.id.tv_delete);
         ImageView upArrow = (ImageView) contentView.findViewById(R.id.iv_up_arrow);
         ImageView downArrow = (ImageView) contentView.findViewById(R.id.iv_down_arrow);
         // UP shows the down arrow and DOWN shows the up arrow; any other position leaves both
         // arrows as inflated.
         switch (popupPosition) {
            case UP:
               upArrow.setVisibility(View.GONE);
               downArrow.setVisibility(View.VISIBLE);
               break;
            case DOWN:
               upArrow.setVisibility(View.VISIBLE);
               downArrow.setVisibility(View.GONE);
               break;
            default:
               break;
         }

         retryView.setOnClickListener(view -> retryQuestion(holder, menu, listener, history, view));
         deleteView.setOnClickListener(view -> deleteQuestion(holder, menu, listener, history, view));
      }

      private static final void retryQuestion(ChatAdapter.QuestionViewHolder holder, AnchoredPopup menu, ChatAdapter.QuestionListener listener, ScheduleItem2 history, View view) {
         Intrinsics.checkNotNullParameter(holder, "this$0");
         Intrinsics.checkNotNullParameter(menu, "$menu");
         Intrinsics.checkNotNullParameter(listener, "$listener");
         Intrinsics.checkNotNullParameter(history, "$item");
         // The dot is hidden right away, before the popup closes and the listener runs, so the row
         // no longer shows an error while the retry is pending.
         holder.errorRedDot.setVisibility(View.GONE);
         menu.dismiss();
         listener.onRetry(history);
      }

      private static final void deleteQuestion(ChatAdapter.QuestionViewHolder holder, AnchoredPopup menu, ChatAdapter.QuestionListener listener, ScheduleItem2 history, View view) {
         Intrinsics.checkNotNullParameter(holder, "this$0");
         Intrinsics.checkNotNullParameter(menu, "$menu");
         Intrinsics.checkNotNullParameter(listener, "$listener");
         Intrinsics.checkNotNullParameter(history, "$item");
         // The same order as retry: hide the dot, dismiss the popup, then forward the delete to
         // the listener.
         holder.errorRedDot.setVisibility(View.GONE);
         menu.dismiss();
         listener.onDelete(history);
      }

      public static final PopupHelper getPopup(ChatAdapter.QuestionViewHolder holder) {
         return holder.popup;
      }

      public static final void showPopupFor(ChatAdapter.QuestionViewHolder holder, GlobalSelectHelper globalSelectHelper) {
         holder.showPopup(globalSelectHelper);
      }

      /**
       * The adapter fills isLoading with the selected-start check. history and the listener are
       * stored before showPopup because that method reads both.
       */
      public final void bind(ChatAdapter.QuestionItem item, boolean isLoading, RecyclerView recyclerView, GlobalSelectHelper globalSelectHelper, ChatAdapter.MenuItemClickListener menuItemClickListener, ChatAdapter.QuestionListener listener) {
         Intrinsics.checkNotNullParameter(item, "item");
         Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
         Intrinsics.checkNotNullParameter(globalSelectHelper, "globalSelectHelper");
         Intrinsics.checkNotNullParameter(menuItemClickListener, "menuItemClickListener");
         Intrinsics.checkNotNullParameter(listener, "listener");
         this.history = item.getHistory();
         this.menuItemClickListener = menuItemClickListener;
         ScheduleItem2 current = item.getHistory();
         // The prompt is set directly and can be null, unlike the answer path, which checks it.
         this.tvText.setText(current.getPrompt());
         this.showPopup(globalSelectHelper);
         this.updateErrorDot(current, isLoading);
         ChatAdapter.QuestionViewHolder holder = this;
         // The lambda captures this bind's history, so a recycled row opens the menu for the item
         // it now shows.
         this.errorRedDot.setOnClickListener(view -> onItemClick(holder, current, recyclerView, listener, view));
         // The previous attach listener is removed first so each rebind leaves exactly one on
         // tvText.
         if (this.attachListener != null) {
            this.tvText.removeOnAttachStateChangeListener(this.attachListener);
         }
         this.attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
               Intrinsics.checkNotNullParameter(v, "v");
               PopupHelper shown = ChatAdapter.QuestionViewHolder.getPopup(ChatAdapter.QuestionViewHolder.this);
               if (shown != null && shown.isShowing()) {
                  ChatAdapter.QuestionViewHolder.showPopupFor(ChatAdapter.QuestionViewHolder.this, globalSelectHelper);
               }

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
               Intrinsics.checkNotNullParameter(v, "v");
            }
         };
         this.tvText.addOnAttachStateChangeListener(this.attachListener);
      }

      /**
       * Example: status 1 while loading hides the dot. Status 1 when not loading, or any other
       * non-zero status, shows it. Status 0 always hides it.
       */
      public final void updateErrorDot(ScheduleItem2 item, boolean isLoading) {
         Intrinsics.checkNotNullParameter(item, "item");
         int visibility = View.GONE;
         if (item.getStatus() == 1 && isLoading) {
            this.errorRedDot.setVisibility(View.GONE);
         } else {
            View dot = this.errorRedDot;
            if (item.getStatus() != 0) {
               visibility = View.VISIBLE;
            }

            dot.setVisibility(visibility);
         }

      }

      public static final class Companion {
         private Companion() {
         }

         public final ChatAdapter.QuestionViewHolder create(LayoutInflater inflater, ViewGroup parent) {
            Intrinsics.checkNotNullParameter(inflater, "inflater");
            Intrinsics.checkNotNullParameter(parent, "parent");
            View view = inflater.inflate(R.layout.item_ai_chat_question, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
            return new ChatAdapter.QuestionViewHolder(view);
         }

         public Companion(DefaultConstructorMarker marker) {
            this();
         }
      }
   }

   /**
    * Wraps one ScheduleItem2 and reports the view type that picks the row layout. The base class
    * does not check history for null, and the shown subclasses never replace it after
    * construction.
    */
   public abstract static class ChatItem {
      /**
       * The companion has no members; it only exists as a static instance.
       */
      public static final ChatAdapter.ChatItem.Companion companion = new ChatAdapter.ChatItem.Companion(null);
      private final ScheduleItem2 history;

      private ChatItem(ScheduleItem2 history) {
         this.history = history;
      }

      public ChatItem(ScheduleItem2 history, DefaultConstructorMarker marker) {
         this(history);
      }

      public final ScheduleItem2 getHistory() {
         return this.history;
      }

      public abstract int getViewType();

      public static final class Companion {
         private Companion() {
         }

         public Companion(DefaultConstructorMarker marker) {
            this();
         }
      }
   }
}
