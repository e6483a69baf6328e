/*
 * Hosts the onboarding guide in a single fragment container: it starts on HomeTabsGuideFragment
 * and can push StyleGuideFragment onto the back stack with slide animations. Back handling depends
 * on the fragment showing: the home step asks whether to skip, and the style step pops back.
 * navigateToMain can first save through the view model on an IO thread, then starts the main
 * activity with the parameters Launcher stored in the intent, and finishes with a fade.
 */
package cn.cynevik.assistant.android.guide.activity;

import app.base.SingleFragmentActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.cynevik.android.R;

import app.dialog3.CustomAlertDialog;
import app.guide.BaseGuideFragment;
import app.guide.HomeTabsGuideFragment;
import app.guide.StyleGuideFragment;
import app.prefs.AppSettings;
import app.util.AppUtils;
import app.vm.ItemsViewModel;

public final class GuideActivity extends SingleFragmentActivity<BaseGuideFragment> {

    /**
     * Shared entry point; the private constructor leaves this instance and launch() as the ways to
     * start the activity.
     */
    public static final Launcher launcher = new Launcher();

    private ItemsViewModel mViewModel;

    /**
     * Holds the pending save so onDestroy can dispose it, which stops its callbacks from starting
     * the main activity after this one is destroyed.
     */
    private io.reactivex.disposables.Disposable mSaveDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = ItemsViewModel.FACTORY.create(this);
        View container = findViewById(R.id.container);
        if (container != null) {
            container.setBackgroundColor(0xFFFFFFFF);
        }
    }

    @Override
    protected void onDestroy() {
        if (mSaveDisposable != null) {
            mSaveDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected BaseGuideFragment createFragment(Intent intent) {
        return new HomeTabsGuideFragment();
    }

    public final void popFragment() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        // Does nothing while the home fragment is current, so that step is never popped off.
        if (current instanceof HomeTabsGuideFragment) {
            return;
        }
        getSupportFragmentManager().popBackStack();
    }

    public final void showGuideFragment() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        // The guard keeps repeated calls from stacking a second style fragment.
        if (current instanceof StyleGuideFragment) {
            return;
        }
        // The first pair animates the push and the second the pop; addToBackStack is what lets
        // popBackStack and Back return to the home step.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.guide_slide_in_right, R.anim.guide_slide_out_left,
                        R.anim.guide_slide_in_left, R.anim.guide_slide_out_right)
                .replace(R.id.container, new StyleGuideFragment())
                .addToBackStack("guide")
                .commit();
    }

    public static final void launch(Context context, Bundle params) {
        launcher.start(context, params);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // With no fragment in the container, the default back behavior applies.
        if (fragment == null) {
            super.onBackPressed();
            return;
        }

        if (fragment instanceof HomeTabsGuideFragment) {
            showSkipGuideDialog();
            return;
        }

        if (fragment instanceof StyleGuideFragment) {
            popFragment();
            return;
        }

        super.onBackPressed();
    }

    /**
     * Confirming dismisses the dialog and goes to the main screen without saving; the negative
     * button only closes the dialog.
     */
    private void showSkipGuideDialog() {
        CustomAlertDialog
                .newBuilder(this)
                .setMessageText("跳过引导？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    navigateToMain(false);
                })
                .show();
    }

    @SuppressLint("CheckResult")
    public final void navigateToMain(boolean saveBeforeMain) {
        AppSettings settings = new AppSettings(this);
        settings.setGuideShown(false);
        if (saveBeforeMain) {
            mSaveDisposable = mViewModel.createSaveObservable()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(o -> {
                        Intent intent = getIntent();
                        // Launcher.start stored this extra; a null intent or a missing extra
                        // passes null along.
                        AppUtils.launchMainActivity(this, intent != null ? intent.getBundleExtra("main_activity_params") : null);
                        finish();
                    }, throwable -> {
                        Intent intent = getIntent();
                        AppUtils.launchMainActivity(this, intent != null ? intent.getBundleExtra("main_activity_params") : null);
                        finish();
                    });
        } else {
            Intent intent = getIntent();
            AppUtils.launchMainActivity(this, intent != null ? intent.getBundleExtra("main_activity_params") : null);
            finish();
        }
    }

    @Override
    public void finish() {
        // The fade is applied on every finish, including the one after navigating to main.
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static final class Launcher {
        private Launcher() {
        }

        public void start(Context context, Bundle params) {
            Intent intent = new Intent(context, GuideActivity.class);
            // Params travel under this key and navigateToMain forwards them unchanged to the main
            // activity.
            intent.putExtra("main_activity_params", params);
            context.startActivity(intent);
        }
    }
}
