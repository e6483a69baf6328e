/*
 * Hosts a PlanAddFragment for the PlanCategory passed as the "model" parcelable. onCreate attaches
 * the keyboard adjuster, asks the socket to reconnect, starts a storage-quota guard tagged
 * "PlanAddActivity" and registers on the event bus. onFinish disposes the guard's subscription and
 * unregisters. When a VipLimitFragment.DismissEvent carries that same tag, the activity finishes,
 * so the string in onCreate and the one in onDismissEvent must stay equal.
 */
package cn.cynevik.calendar.android.plan.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;

import app.permission.StorageQuotaChecker;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.dialog.limit.VipLimitFragment;

import org.greenrobot.eventbus.Subscribe;

import kotlin.Unit;

import org.greenrobot.eventbus.ThreadMode;

import plan.ui.PlanAddFragment;

import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.KeyboardHeightAdjuster;

import app.socket.SocketManager;

import app.view.util.ResourceExtKt;

public final class PlanAddActivity extends SingleFragmentActivity<PlanAddFragment> {
   public static final Companion companion = new Companion(null);
   /**
    * Holds the guard returned in onCreate; it stays null if onFinish runs before that.
    */
   private io.reactivex.disposables.Disposable disposable;

   @Override
   protected void onFinish() {
      super.onFinish();
      // Copied into a local so that the null check and dispose act on the same reference.
      io.reactivex.disposables.Disposable disposable = this.disposable;
      if (disposable != null) {
         disposable.dispose();
      }

      EventBusHelper.unregisterSafely(this);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      KeyboardHeightAdjuster.attach(this.findViewById(android.R.id.content));
      SocketManager.getInstance().reconnectNow();
      // NoOpCallback ignores the activity it gets, so this screen reacts to the guard only through
      // the tagged DismissEvent.
      this.disposable = StorageQuotaChecker.guardTaggedPages(this, "PlanAddActivity", NoOpCallback.INSTANCE);
      EventBusHelper.registerSafely(this);
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public final void onDismissEvent(VipLimitFragment.DismissEvent event) {
      // areEqual treats nulls without throwing, so an event with a null tag, or with another
      // screen's tag, leaves this activity open.
      if (Intrinsics.areEqual(event.getTag(), "PlanAddActivity")) {
         this.finish();
      }

   }

   @Override
   protected PlanAddFragment createFragment(Intent intent) {
      // Companion.start always puts a category, but a launch without the extra passes null here.
      PlanCategory parcelableExtra = (PlanCategory) intent.getParcelableExtra("model");
      return PlanAddFragment.Companion.newInstance(parcelableExtra);
   }

   public static final class Companion {
      public final void start(Context context, PlanCategory planCategory) {
         Bundle b = new Bundle();
         // A null category falls back to the collect box, using its localized name and the
         // collect-box id.
         if (planCategory == null) {
            planCategory = new PlanCategory(ResourceExtKt.getStringRes(R.string.plan_belong_type_collect), PlanCateIds.ID_COLLECT_BOX);
         }

         b.putParcelable("model", planCategory);
         Unit unit = Unit.INSTANCE;
         AppUtils.launchActivity(context, PlanAddActivity.class, b);
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      // default-argument bridge: bit 2 of the mask drops the category
      public static void start$default(Companion companion, Context context, PlanCategory planCategory, int mask, Object unused) {
         companion.start(context, (mask & 2) != 0 ? null : planCategory);
      }
   }
}
