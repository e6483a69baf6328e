/*
 * Hosts a renewal fragment in a single-fragment screen and passes the window's status bar and
 * navigation bar sizes to a CountViewModel. onCreate sets a translucent navigation bar and creates
 * the view model. It then hooks an insets listener and a ViewRetryPoster to the root view, and
 * both of them call applyNavigationBarInsets. The poster is started in onResume, so onCreate must
 * have built the view model and the poster first. Other code opens the screen via the static
 * companion launcher.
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
import cn.cynevik.assistant.android.vip.fragment.VipRenewalFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VipRenewalActivity extends SingleFragmentActivity<VipRenewalFragment> {
    /**
     * Static entry point, used as VipRenewalActivity.companion.start(context).
     */
    public static final VipRenewalActivity.Launcher companion = new VipRenewalActivity.Launcher(null);
    /**
     * Set in onCreate; each inset update throws if this is still null.
     */
    private CountViewModel navigationBarViewModel;
    /**
     * Created in onCreate through setupWindowInsets and started on every onResume; it throws there
     * if it is missing.
     */
    private ViewRetryPoster updateHelper;

    /**
     * The poster's callback and the framework's insets listener both lead to the same update of
     * the view model.
     */
    private final void setupWindowInsets(View rootView) {
        this.initUpdateHelper(rootView);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> setupWindowInsets$lambda$0(this, rootView, v, insets));
    }

    /**
     * Ignores the insets it is given and reads the root window's current insets instead. Returning
     * CONSUMED keeps them from being passed on to child views.
     */
    private static final WindowInsetsCompat setupWindowInsets$lambda$0(VipRenewalActivity this$0, View $rootView, View v, WindowInsetsCompat insets) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($rootView, "$rootView");
        Intrinsics.checkNotNullParameter(v, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(insets, "<anonymous parameter 1>");
        this$0.applyNavigationBarInsets($rootView);
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Returns false without touching the view model while the root view has no window insets, for
     * example before it is attached. Example: a 96 px navigation bar and a 63 px status bar give
     * setSecondCount(96) and setFirstCount(63), and the method returns true.
     */
    private final boolean applyNavigationBarInsets(View rootView) {
        WindowInsetsCompat windowInsets = ViewCompat.getRootWindowInsets(rootView);
        if (windowInsets == null) {
            return false;
        } else {
            Insets firstTypeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
            Intrinsics.checkNotNullExpressionValue(firstTypeInsets, "getInsets(...)");
            CountViewModel viewModel = this.navigationBarViewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mNavigationBarViewModel");
                viewModel = null;
            }

            viewModel.setSecondCount(firstTypeInsets.bottom);
            Insets secondTypeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
            Intrinsics.checkNotNullExpressionValue(secondTypeInsets, "getInsets(...)");
            viewModel = this.navigationBarViewModel;
            // The field is read again before the second write; a null throws, so viewModel is
            // never actually used as null.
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

        // Must come before setupWindowInsets, because both inset routes depend on this field.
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
        // The lambda returns whether insets were available, so the poster learns whether the
        // update succeeded.
        this.updateHelper = new ViewRetryPoster(rootView, () -> initUpdateHelper$lambda$2(this, rootView), 0, 0L, 12, null);
    }

    private static final boolean initUpdateHelper$lambda$2(VipRenewalActivity this$0, View $rootView) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($rootView, "$rootView");
        return this$0.applyNavigationBarInsets($rootView);
    }

    @Override
    protected VipRenewalFragment createFragment(Intent intent) {
        // A fresh fragment with no arguments; the intent is not read.
        return new VipRenewalFragment();
    }

    public static final class Launcher {
        /**
         * Builds an explicit intent with no extras, since the screen reads none.
         */
        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, VipRenewalActivity.class);
            context.startActivity(intent);
        }

        private Launcher() {
        }

        /**
         * Only the companion field calls this; the marker parameter is unused.
         */
        public Launcher(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
