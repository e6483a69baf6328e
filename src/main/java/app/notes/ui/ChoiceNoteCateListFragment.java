/*
 * Shows a list of note category pages so the user can pick one, with the current category
 * highlighted. onViewCreated looks up the views. onActivityCreated then marks the selected id,
 * binds the adapter, attaches the click listeners and asks the presenter to load categories for
 * the current user. The presenter answers through getCategoriesComplete, which fills the adapter.
 * Picking a page posts a PageHolder event on the event bus and removes this fragment; tapping the
 * background removes it without posting anything, and the presenter is released when the view is
 * destroyed.
 */
package app.notes.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.base.util.UserSession;
import app.note.adapter.NoteCateChoiceAdapter;
import app.note.event.PageHolder;
import app.notes.mvp.CategoryView;
import app.notes.mvp.NotePagePresenter;
import app.util.EventBusHelper;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.NotImplementedError;

public final class ChoiceNoteCateListFragment extends BaseFragment implements CategoryView {
   private RecyclerView recyclerView;
   private View contentBgView;
   private long categoryId;
   /**
    * Built with this fragment as its view, so load results come back through the CategoryView
    * callbacks below.
    */
   private final NotePagePresenter presenter = new NotePagePresenter(this);
   private final NoteCateChoiceAdapter adapter = new NoteCateChoiceAdapter();

   /**
    * If the item at the position is null or not a Page, nothing is posted and the fragment stays
    * open.
    */
   private static final void onItemClick(ChoiceNoteCateListFragment fragment, BaseQuickAdapter quickAdapter, View view, int position) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      Object item = quickAdapter.getItem(position);
      Page page = item instanceof Page ? (Page)item : null;
      if (page != null) {
         EventBusHelper.postEvent(new PageHolder(page));
         fragment.removeSelf();
      }
   }

   private static final void onContentBgClick(ChoiceNoteCateListFragment fragment, View view) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      fragment.removeSelf();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.presenter.release();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      View recyclerView = this.findViewByIdNoNull(R.id.recycler_view);
      Intrinsics.checkNotNullExpressionValue(recyclerView, "findViewByIdNoNull(...)");
      this.recyclerView = (RecyclerView)recyclerView;
      View contentBgView = this.findViewByIdNoNull(R.id.ll_content_bg);
      Intrinsics.checkNotNullExpressionValue(contentBgView, "findViewByIdNoNull(...)");
      this.contentBgView = contentBgView;
   }

   @Override
   public void getCategoriesComplete(List<Page> list) {
      Intrinsics.checkNotNullParameter(list, "list");
      // Puts the all-folder entry first unless the first page already is one, so [A, B] becomes
      // [All, A, B]; an empty list gets no entry. The list passed in is changed in place, so it
      // must support add.
      if (!list.isEmpty() && !list.get(0).folder().isAll()) {
         Page page = Page.Folder.all();
         Intrinsics.checkNotNullExpressionValue(page, "all(...)");
         list.add(0, page);
      }

      this.adapter.replaceData(list);
   }

   @Override
   public void getCompleteCategoriesComplete(List<Page> list) {
      Intrinsics.checkNotNullParameter(list, "list");
      throw new NotImplementedError("An operation is not implemented: Not yet implemented");
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // categoryId must be set through setCategoryId before this runs; otherwise the default 0 is
      // used as the selected id.
      this.adapter.setSelectedId(this.categoryId);
      RecyclerView recyclerView = this.recyclerView;
      if (recyclerView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("recycler_view");
         recyclerView = null;
      }

      this.adapter.bindToRecyclerView(recyclerView);
      this.adapter.setOnItemClickListener((quickAdapter, view, position) -> onItemClick(this, quickAdapter, view, position));
      View contentBgView = this.contentBgView;
      if (contentBgView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("ll_content_bg");
         contentBgView = null;
      }

      contentBgView.setOnClickListener(view -> onContentBgClick(this, view));
      // Loading starts only after the adapter is bound to the RecyclerView, so the results handed
      // to getCategoriesComplete have a list to appear in.
      this.presenter.loadCategoriesWithAllFolder(UserSession.getUserIdString(), false);
   }

   private final void removeSelf() {
      // The fragment must still be attached, because requireActivity throws otherwise.
      this.requireActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
   }

   public final void setCategoryId(long categoryId) {
      this.categoryId = categoryId;
   }

   @Override
   protected int getLayoutId() {
      return R.layout.fragment_choice_note_cate_list;
   }
}
