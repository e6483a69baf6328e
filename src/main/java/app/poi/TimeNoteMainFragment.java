/*
 * Shows a user's time notes in one RecyclerView and switches between two adapters. The default
 * mode asks NotePresenter for grouped notes, which arrive in showGroupedNotes for
 * timestampAdapter. When treeMode is on, it asks for the flat list, which arrives in showNotes for
 * treeAdapter. The presenter calls back into this fragment as the list view and the delete
 * listener. Deleting a row removes it from treeAdapter's data in onEntityDeleted. A
 * TimeNoteUpdateEvent on the event bus reloads the current mode. Views are bound in onViewCreated
 * and must exist before onActivityCreated wires listeners, registers on the bus and requests the
 * first load.
 */
package app.poi;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog3.CustomAlertDialog;
import event.TimeNoteUpdateEvent;
import app.menu.MenuPopup;
import app.model.item.ItemInfo;
import app.model5.NoteItem;
import app.note.NoteListView;
import app.note.NotePresenter;
import app.note.EntityDeleteListener;
import app.timenote.PoiPickListener;
import app.timenote.TimeNoteListAdapter;
import app.timenote.TimeNoteTreeAdapter;
import app.util.AppUtils;
import app.util.EventBusHelper;
import app.widget2.TimeNoteMenuPopup;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.timenote.activity.TimeNoteAddActivity;
import cn.cynevik.assistant.android.discover.timenote.activity.TimeNoteDetailActivity;
import cn.cynevik.assistant.android.discover.timenote.activity.TimeNoteSearchActivity;
import cn.cynevik.assistant.android.discover.timenote.activity.TimeNoteVoiceAddActivity;
import cn.cynevik.calendar.android.base.BaseFragment;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import kotlin.Unit;

import org.greenrobot.eventbus.ThreadMode;

public final class TimeNoteMainFragment extends BaseFragment implements NoteListView, PoiPickListener, EntityDeleteListener {
   /**
    * Holds grouped notes from loadGroupedNotes and is the adapter attached first, matching
    * treeMode's default of false.
    */
   private final TimeNoteTreeAdapter timestampAdapter = new TimeNoteTreeAdapter();
   /**
    * Holds the flat list from loadNotes and is the only adapter given the long-press style item
    * menu and searched on delete.
    */
   private final TimeNoteListAdapter treeAdapter = new TimeNoteListAdapter();
   /**
    * Constructed with this fragment as its view, so load and delete results come back through
    * showNotes, showGroupedNotes and onEntityDeleted.
    */
   private final NotePresenter presenter = new NotePresenter(this);
   /**
    * False selects grouped loading, true selects flat loading; it is flipped only by
    * onModeToggleClick.
    */
   private boolean treeMode;
   private ImageButton ivRight1;
   private ImageButton ivRight2;
   private RecyclerView recyclerView;

   @Override
   protected int getLayoutId() {
      return R.layout.fragment_time_note_main;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Undoes the event bus registration made in onActivityCreated, before the presenter is released.
      EventBusHelper.unregisterSafely(this);
      // Releases the presenter and stops playback in both adapters, whichever one is currently
      // attached.
      this.presenter.release();
      this.timestampAdapter.stopPlayback();
      this.treeAdapter.stopPlayback();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      // Binds the two title-bar buttons and the list; onActivityCreated reads these fields and
      // throws if they are still unset.
      View v = this.findViewByIdNoNull(R.id.iv_right1);
      Intrinsics.checkNotNullExpressionValue(v, "findViewByIdNoNull(...)");
      this.ivRight1 = (ImageButton)v;
      v = this.findViewByIdNoNull(R.id.iv_right2);
      Intrinsics.checkNotNullExpressionValue(v, "findViewByIdNoNull(...)");
      this.ivRight2 = (ImageButton)v;
      v = this.findViewByIdNoNull(R.id.recycler_view);
      Intrinsics.checkNotNullExpressionValue(v, "findViewByIdNoNull(...)");
      this.recyclerView = (RecyclerView)v;
   }

   @Override
   public void onPoiPicked(ItemInfo item) {
      Intrinsics.checkNotNullParameter(item, "item");
      // Called by either adapter, since both receive this fragment as listener in
      // initRecyclerView, and opens the detail screen for the item's reminder id.
      TimeNoteDetailActivity.start(this.getActivity(), item.getReminderId());
   }

   @Override
   public void onEntityDeleted(NoteItem entity) {
      Intrinsics.checkNotNullParameter(entity, "entity");
      // Scans treeAdapter's data for the first item whose reminder id equals the deleted entity's
      // id. For example, with rows whose ids are 5 and 7, deleting id 7 removes index 1 and
      // notifies position 1. When nothing matches, the list is left unchanged.
      Collection items = this.treeAdapter.getData();
      Intrinsics.checkNotNullExpressionValue(items, "getData(...)");
      Iterator iterator = items.iterator();

      Object found;
      while(true) {
         if (!iterator.hasNext()) {
            found = null;
            break;
         }

         Object element = iterator.next();
         ItemInfo it = (ItemInfo)element;
         if (Intrinsics.areEqual(it.getReminderId(), entity.getId())) {
            found = element;
            break;
         }
      }

      ItemInfo target = (ItemInfo)found;
      if (target != null) {
         int index = this.treeAdapter.getData().indexOf(target);
         this.treeAdapter.getData().remove(index);
         this.treeAdapter.notifyItemRemoved(index);
      }

   }

   private final void refreshData() {
      // Only requests data; the adapter swap happens later, when the presenter delivers to
      // showNotes or showGroupedNotes.
      if (this.treeMode) {
         this.presenter.loadNotes();
      } else {
         this.presenter.loadGroupedNotes();
      }

   }

   @Override
   public void showNotes(List<? extends ItemInfo> list) {
      Intrinsics.checkNotNullParameter(list, "list");
      RecyclerView listView = this.recyclerView;
      if (listView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("recycler_view");
         listView = null;
      }

      // Reattaches treeAdapter before replacing its data, so a mode switch takes effect only once
      // this result arrives.
      listView.setAdapter(this.treeAdapter);
      this.treeAdapter.replaceData((Collection)list);
   }

   @Override
   public void showGroupedNotes(List<? extends ItemInfo> list) {
      Intrinsics.checkNotNullParameter(list, "list");
      RecyclerView listView = this.recyclerView;
      if (listView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("recycler_view");
         listView = null;
      }

      // Reattaches timestampAdapter before replacing its data, for the grouped mode.
      listView.setAdapter(this.timestampAdapter);
      this.timestampAdapter.replaceData((Collection)list);
   }

   private final void initRecyclerView() {
      // Both adapters report picks to onPoiPicked. The initial adapter is timestampAdapter so the
      // view matches the default grouped mode before the first result arrives.
      this.timestampAdapter.setListener(this);
      this.treeAdapter.setListener(this);
      RecyclerView listView = this.recyclerView;
      RecyclerView target = null;
      if (listView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("recycler_view");
         listView = null;
      }

      listView.setAdapter(this.timestampAdapter);
      listView = this.recyclerView;
      if (listView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("recycler_view");
      } else {
         target = listView;
      }

      target.addOnScrollListener(new RecyclerView.OnScrollListener() {
         @Override
         public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            LinearLayoutManager linearLayoutManager;
            // Only a LinearLayoutManager can report the first visible position; with any other
            // manager the scroll is ignored. Otherwise each scroll sends the top row's position to
            // openItemAt, which updates the title.
            if (manager instanceof LinearLayoutManager) {
               linearLayoutManager = (LinearLayoutManager)manager;
            } else {
               linearLayoutManager = null;
            }

            LinearLayoutManager layoutManager = linearLayoutManager;
            if (linearLayoutManager != null) {
               onFirstVisibleChanged(TimeNoteMainFragment.this, layoutManager.findFirstVisibleItemPosition());
            }

         }
      });
      this.treeAdapter.setItemClickListener(new Function2() {
         // Opens a menu anchored on the pressed row. Delete goes through the confirmation dialog,
         // and detail opens the item by reminder id.
         public final void showMenu(View view, ItemInfo item) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(item, "item");
            (new TimeNoteMenuPopup(TimeNoteMainFragment.this.getActivity(), new View.OnClickListener() {
               @Override
               public final void onClick(View v) {
                  switch (v.getId()) {
                     case R.id.tv_menu_delete:
                        deleteItem(TimeNoteMainFragment.this, item);
                        break;
                     case R.id.tv_menu_detail:
                        TimeNoteDetailActivity.start(TimeNoteMainFragment.this.getActivity(), item.getReminderId());
                  }

               }
            })).showAtAnchor(view);
         }

         @Override
         public Object invoke(Object first, Object second) {
            showMenu((View)first, (ItemInfo)second);
            return Unit.INSTANCE;
         }
      });
   }

   private final void showDeleteDialog(final ItemInfo item) {
      // Confirming builds a NoteItem carrying only the reminder id and asks the presenter to
      // delete it. The row is removed later, when the presenter calls onEntityDeleted.
      CustomAlertDialog.newBuilder(this.requireActivity()).setMessageRes(R.string.time_note_detail_delete_message).setPositiveButtonRes(R.string.ok, new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            NotePresenter notePresenter = TimeNoteMainFragment.this.presenter;
            NoteItem entity = new NoteItem();
            entity.setId(item.getReminderId());
            notePresenter.deleteEntity(entity);
         }
      }).show();
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public final void onTimeNoteUpdateEvent(TimeNoteUpdateEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      // Runs on the main thread because the reload ends in adapter and view updates. The add
      // screen posts this event after a successful insert.
      this.refreshData();
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.setTitleTextRes(R.string.discovery_item_time_note);
      ImageView rightImage = this.ivRight1;
      if (rightImage == null) {
         Intrinsics.throwUninitializedPropertyAccessException("iv_right1");
         rightImage = null;
      }

      // The icon reflects the current mode: tree icon when treeMode is true, timestamp-list icon
      // otherwise.
      rightImage.setImageResource(this.treeMode ? R.drawable.ic_nav_tree : R.drawable.ic_nav_timestamp_list);
      View rightView = this.ivRight1;
      if (rightView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("iv_right1");
         rightView = null;
      }

      final TimeNoteMainFragment fragment = this;
      rightView.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            onModeToggleClick(fragment, v);
         }
      });
      rightImage = this.ivRight2;
      if (rightImage == null) {
         Intrinsics.throwUninitializedPropertyAccessException("iv_right2");
         rightImage = null;
      }

      rightImage.setImageResource(R.drawable.ic_nav_add);
      rightImage = this.ivRight2;
      if (rightImage == null) {
         Intrinsics.throwUninitializedPropertyAccessException("iv_right2");
         rightImage = null;
      }

      rightImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            onAddMenuClick(fragment, v);
         }
      });
      // Adapters and listeners are set up before the bus registration and the first refreshData.
      // Because of this order, results and update events never reach an unconfigured list.
      this.initRecyclerView();
      EventBusHelper.registerSafely(this);
      this.refreshData();
   }

   // Shows the body of the item at the given position as the title.
   private final void openItemAt(int position) {
      // The position is read against the adapter currently attached to the RecyclerView, which
      // may still be the previous mode's until its reload is delivered.
      if (this.recyclerView.getAdapter() == this.treeAdapter) {
         ItemInfo item = this.treeAdapter.getItem(position);
         if (item != null) {
            this.setTitleText(item.getBody());
         }
      } else {
         ItemInfo item = this.timestampAdapter.getItem(position);
         if (item != null) {
            this.setTitleText(item.getBody());
         }
      }

   }

   private static final void onModeToggleClick(TimeNoteMainFragment fragment, View view) {
      // Flips the mode, updates the icon to match, and reloads; the list keeps its old adapter
      // until the new data arrives.
      fragment.treeMode = !fragment.treeMode;
      ImageView rightImage = fragment.ivRight1;
      if (rightImage == null) {
         Intrinsics.throwUninitializedPropertyAccessException("iv_right1");
         rightImage = null;
      }

      rightImage.setImageResource(fragment.treeMode ? R.drawable.ic_nav_tree : R.drawable.ic_nav_timestamp_list);
      fragment.refreshData();
   }

   private static final void onAddMenuClick(TimeNoteMainFragment fragment, View view) {
      MenuPopup menuPopup = new MenuPopup(fragment.getActivity());
      // Menu ids 0, 1 and 2 open the add, voice-add and search screens; any other id does nothing.
      menuPopup.addItem(0, "添加时光记", R.drawable.timestamp_drawer_addts).addItem(1, "添加短语音", R.drawable.timestamp_drawer_addvo).addItem(2, "搜索", R.drawable.timestamp_drawer_search).setListener(item -> {
         switch (item.getId()) {
            case 0:
               AppUtils.launchActivity(fragment.getActivity(), TimeNoteAddActivity.class);
               break;
            case 1:
               AppUtils.launchActivity(fragment.getActivity(), TimeNoteVoiceAddActivity.class);
               break;
            case 2:
               AppUtils.launchActivity(fragment.getActivity(), TimeNoteSearchActivity.class);
               break;
            default:
               break;
         }
      }).build().showWithMask(view);
   }

   /**
    * Static forwarder so the popup's click handler can reach the private showDeleteDialog.
    */
   public static final void deleteItem(TimeNoteMainFragment fragment, ItemInfo item) {
      fragment.showDeleteDialog(item);
   }

   /**
    * Static forwarder from the scroll listener to the private openItemAt.
    */
   public static final void onFirstVisibleChanged(TimeNoteMainFragment fragment, int position) {
      fragment.openItemAt(position);
   }
}
