/*
 * Shows system messages in swipeable rows whose menu offers a read toggle and delete, plus an edit
 * mode that disables swiping and shows check marks. Selection is stored on each SystemMessageItem:
 * toggleSelection flips one item and redraws its row, getSelectedItems collects the flagged items,
 * and setEditMode redraws every row only when the mode actually changes. Taps go to three optional
 * listeners, each given the holder's adapter position; the menu actions close the swipe menu
 * first. The read state drives the menu label, the red dot and the selected state of the title,
 * content and date views.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.view.util.ResourceExtKt;

import app.view.util.TextViewExtKt;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

import image.glide.GlideApp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import message.model.SystemMessageItem;

import java.util.ArrayList;
import java.util.List;

public final class SystemMessageAdapter extends BaseQuickAdapter<SystemMessageItem, BaseViewHolder> {
   /**
    * Both labels are resolved once, in the constructor. A read item shows unreadLabel and an
    * unread item shows readLabel, so the menu always offers the opposite state.
    */
   private final String unreadLabel;
   private final String readLabel;
   private boolean editMode;
   /**
    * Read at each bind, so a new value reaches a row only when that row is next bound.
    */
   private int placeholderRes;
   private Function2<? super SystemMessageItem, ? super Integer, Unit> onContentClickListener;
   private Function2<? super SystemMessageItem, ? super Integer, Unit> onDeleteListener;
   private Function2<? super SystemMessageItem, ? super Integer, Unit> onSetReadListener;

   public SystemMessageAdapter() {
      super(R.layout.item_message_system_list);
      this.unreadLabel = ResourceExtKt.getStringRes(R.string.msg_system_set_unread);
      this.readLabel = ResourceExtKt.getStringRes(R.string.msg_system_set_read);
   }

   /**
    * An out-of-range position gives a null item and is ignored. Passing the item as payload limits
    * the redraw to that single row.
    */
   public final void toggleSelection(int position) {
      SystemMessageItem item = this.getItem(position);
      if (item != null) {
         item.setSelected(!item.isSelected());
         this.notifyItemChanged(position, item);
      }

   }

   /**
    * Returns a new list in data order, empty when nothing is flagged. setEditMode never clears the
    * flags, so selections made before leaving edit mode are still returned.
    */
   public final List<SystemMessageItem> getSelectedItems() {
      List<SystemMessageItem> data = this.getData();
      List<SystemMessageItem> selected = new ArrayList<>();
      for (SystemMessageItem item : data) {
         if (item.isSelected()) {
            selected.add(item);
         }
      }

      return selected;
   }

   public final boolean isEditMode() {
      return this.editMode;
   }

   public final void setPlaceholderRes(int placeholderRes) {
      this.placeholderRes = placeholderRes;
   }

   /**
    * An unchanged value skips the full redraw. A change rebinds every row so that the check marks
    * and the swipe permission follow the new mode.
    */
   public final void setEditMode(boolean editMode) {
      if (this.editMode != editMode) {
         this.editMode = editMode;
         this.notifyDataSetChanged();
      }

   }

   public final void setOnContentClickListener(Function2<? super SystemMessageItem, ? super Integer, Unit> listener) {
      this.onContentClickListener = listener;
   }

   public final void setOnDeleteListener(Function2<? super SystemMessageItem, ? super Integer, Unit> listener) {
      this.onDeleteListener = listener;
   }

   public final void setOnSetReadListener(Function2<? super SystemMessageItem, ? super Integer, Unit> listener) {
      this.onSetReadListener = listener;
   }

   @Override
   protected void convert(BaseViewHolder helper, SystemMessageItem item) {
      EasySwipeMenuLayout swipeLayout = (EasySwipeMenuLayout)helper.getView(R.id.swipe_menu);
      // While editing, swiping left is blocked, so a row cannot show its menu and its check mark
      // at the same time.
      swipeLayout.setCanLeftSwipe(!this.editMode);
      ImageView avatarView = (ImageView)helper.getView(R.id.iv_avatar);
      GlideApp.with(avatarView.getContext()).load(item.getAvatarUrl()).circleCrop().placeholder(this.placeholderRes).into(avatarView);
      TextView setReadView = (TextView)helper.getView(R.id.menu_set_read);
      setReadView.setText(item.isRead() ? this.unreadLabel : this.readLabel);
      setReadView.setOnClickListener(view -> onSetReadClick(swipeLayout, this, item, helper, view));
      ((TextView)helper.getView(R.id.menu_delete)).setOnClickListener(view -> onDeleteClick(swipeLayout, this, item, helper, view));
      helper.getView(R.id.content).setOnClickListener(view -> onContentClick(this, item, helper, swipeLayout, view));
      ImageView checkView = (ImageView)helper.getView(R.id.iv_check);
      if (this.editMode) {
         TextViewExtKt.show(checkView);
         // The check view's selected state marks the item as chosen.
         checkView.setSelected(item.isSelected());
      } else {
         TextViewExtKt.hide(checkView);
      }

      View redDot = helper.getView(R.id.red_dot);
      if (item.isRead()) {
         TextViewExtKt.hide(redDot);
      } else {
         TextViewExtKt.show(redDot);
      }

      TextView titleView = (TextView)helper.getView(R.id.tv_title);
      titleView.setText(item.getHeading());
      // The three texts take the read flag as their selected state, so state-based styles can tell
      // read rows from unread ones.
      titleView.setSelected(item.isRead());
      TextView contentView = (TextView)helper.getView(R.id.tv_content);
      contentView.setText(item.getContent());
      contentView.setSelected(item.isRead());
      TextView dateView = (TextView)helper.getView(R.id.tv_date);
      dateView.setText(item.getSubtitle());
      dateView.setSelected(item.isRead());
   }

   /**
    * Closes the menu before notifying. The position comes from getAdapterPosition at tap time and
    * can be -1 while the list is being updated.
    */
   private static final void onSetReadClick(EasySwipeMenuLayout swipeLayout, SystemMessageAdapter adapter, SystemMessageItem item, BaseViewHolder helper, View view) {
      swipeLayout.resetStatus();
      Function2<? super SystemMessageItem, ? super Integer, Unit> listener = adapter.onSetReadListener;
      if (listener != null) {
         listener.invoke(item, helper.getAdapterPosition());
      }

   }

   private static final void onDeleteClick(EasySwipeMenuLayout swipeLayout, SystemMessageAdapter adapter, SystemMessageItem item, BaseViewHolder helper, View view) {
      swipeLayout.resetStatus();
      Function2<? super SystemMessageItem, ? super Integer, Unit> listener = adapter.onDeleteListener;
      if (listener != null) {
         listener.invoke(item, helper.getAdapterPosition());
      }

   }

   // A tap on the content closes an open swipe menu instead of opening the item.
   private static final void onContentClick(SystemMessageAdapter adapter, SystemMessageItem item, BaseViewHolder helper, EasySwipeMenuLayout swipeLayout, View view) {
      // isMenuOpen is a static check on the library class, not a check on this row's layout; when
      // it is true, this row's layout is reset and no listener is called.
      if (!EasySwipeMenuLayout.isMenuOpen()) {
         Function2<? super SystemMessageItem, ? super Integer, Unit> listener = adapter.onContentClickListener;
         if (listener != null) {
            listener.invoke(item, helper.getAdapterPosition());
         }
      } else {
         swipeLayout.resetStatus();
      }

   }
}
