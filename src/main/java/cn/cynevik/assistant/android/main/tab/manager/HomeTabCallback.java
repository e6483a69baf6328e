/*
 * Function1 that adds the picked HomeTab to the home list through the fragment's view model.
 * moveTab calls it directly, or through ConfirmCallback once the user confirms.
 */
package cn.cynevik.assistant.android.main.tab.manager;

import app.home2.HomeTab;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class HomeTabCallback extends Lambda implements Function1 {
   final TabManagerFragment fragment;

   public final void onHomeTabSelected(HomeTab tabId) {
      Intrinsics.checkNotNullParameter(tabId, "tabId");
      HomeTabViewModel viewModel = TabManagerFragment.getViewModel(this.fragment);
      // Throws UninitializedPropertyAccessException if the fragment's view model has not been set
      // in onCreate yet.
      if (viewModel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
         viewModel = null;
      }

      viewModel.addHomeTab(tabId);
   }

   HomeTabCallback(TabManagerFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public Object invoke(Object value) {
      this.onHomeTabSelected((HomeTab) value);
      return Unit.INSTANCE;
   }
}
