/*
 * Hosts a renewal fragment in a single-fragment screen and feeds the window's system bar sizes
 * into a CountViewModel. onCreate makes the navigation bar translucent, creates the view model,
 * and then attaches both an insets listener and a ViewRetryPoster to the root view. Both routes
 * end in applyNavigationBarInsets, which writes the navigation bar's bottom inset and the status
 * bar's top inset. onResume starts the poster, so the view model and poster must already exist by
 * then. Callers open the screen through the static companion launcher.
 */
package cn.cynevik.assistant.android.vip.activity;

import android.view.WindowManager;
import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.home.sidebar.ViewRetryPoster;
import app.viewmodel2.CountViewModel;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.vip.fragment.VipPurchaseFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VipPurchaseActivity extends SingleFragmentActivity<VipPurchaseFragment> {
    /**
     * Static entry point, so callers write VipPurchaseActivity.companion.start(context) without
     * holding an instance.
     */
    public static final VipPurchaseActivity.Launcher companion = new VipPurchaseActivity.Launcher(null);
    /**
     * Assigned in onCreate and read on every inset pass; a read while it is still null throws
     * instead of continuing.
     */
    private CountViewModel navigationBarViewModel;
    /**
     * Built by setupWindowInsets during onCreate and started in onResume; onResume throws if it
     * was never built.
     */
    private ViewRetryPoster updateHelper;

    /**
     * Sets up two routes to the same update: the poster's callback and the framework's insets
     * listener.
     */
    private final void setupWindowInsets(View rootView) {
        this.initUpdateHelper(rootView);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> setupWindowInsets$lambda$0(this, rootView, v, insets));
    }

    /**
     * On each dispatch, this reads the insets again from the root window rather than using the
     * passed argument. It returns CONSUMED, so child views are not handed these insets.
     */
    private static final WindowInsetsCompat setupWindowInsets$lambda$0(VipPurchaseActivity this$0, View $rootView, View v, WindowInsetsCompat insets) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($rootView, "$rootView");
        Intrinsics.checkNotNullParameter(v, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(insets, "<anonymous parameter 1>");
        this$0.applyNavigationBarInsets($rootView);
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Returns false when the root view has no window insets yet, as when it is not attached;
     * otherwise it writes both values and returns true. Example: a 48 px navigation bar and a 24
     * px status bar give setSecondCount(48) and setFirstCount(24).
     */
    private final boolean applyNavigationBarInsets(View rootView) {
        WindowInsetsCompat windowInsets = ViewCompat.getRootWindowInsets(rootView);
        if (windowInsets == null) {
            return false;
        } else {
            Insets firstTypeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
            Intrinsics.checkNotNullExpressionValue(firstTypeInsets, "getInsets(...)");
            CountViewModel viewModel = this.navigationBarViewModel;
            // Fails fast if onCreate has not yet created the view model; the call throws, so the
            // null assignment after it is never reached.
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mNavigationBarViewModel");
                viewModel = null;
            }

            viewModel.setSecondCount(firstTypeInsets.bottom);
            Insets secondTypeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
            Intrinsics.checkNotNullExpressionValue(secondTypeInsets, "getInsets(...)");
            viewModel = this.navigationBarViewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mNavigationBarViewModel");
                viewModel = null;
            }

            viewModel.setFirstCount(secondTypeInsets.top);
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // translucent navigation bar
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Must run before setupWindowInsets, since both inset routes read this field.
        this.navigationBarViewModel = CountViewModel.factory.create(this);
        View rootView = this.findViewById(R.id.container).getRootView();
        Intrinsics.checkNotNullExpressionValue(rootView, "getRootView(...)");
        this.setupWindowInsets(rootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewRetryPoster helper = this.updateHelper;
        if (helper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mUpdateHelper");
            helper = null;
        }

        helper.start();
    }

    private final void initUpdateHelper(View rootView) {
        // The callback's boolean tells the poster whether the insets could be read; false means
        // the root view had none yet.
        this.updateHelper = new ViewRetryPoster(rootView, () -> initUpdateHelper$lambda$2(this, rootView), 0, 0L, 12, null);
    }

    private static final boolean initUpdateHelper$lambda$2(VipPurchaseActivity this$0, View $rootView) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($rootView, "$rootView");
        return this$0.applyNavigationBarInsets($rootView);
    }

    @Override
    protected VipPurchaseFragment createFragment(Intent intent) {
        // The intent is ignored, so the fragment receives no arguments.
        return new VipPurchaseFragment();
    }

    public static final class Launcher {
        /**
         * Sends an explicit intent with no extras, which matches createFragment reading nothing
         * from it.
         */
        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, VipPurchaseActivity.class);
            context.startActivity(intent);
        }

        private Launcher() {
        }

        /**
         * Public constructor used by the companion field; the marker argument is ignored.
         */
        public Launcher(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
