/*
 * Hosts the registration forms in one container and switches between them by fragment tag. An
 * optional phone number arrives as the "phone_number" extra. onCreate passes it to the phone
 * fragment, using "" when it is missing. The switch methods add the target fragment on first use
 * or show the existing one, then hide the other; hidden fragments stay in the manager, so each
 * form keeps its input.
 */
package cn.cynevik.calendar.android.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.account.fragment.RegisterEmailInputFragment;
import cn.cynevik.calendar.android.account.fragment.RegisterPhoneInputFragment;
import cn.cynevik.calendar.android.base.BaseActivity;
import app.util.AppUtils;

/**
 * Register page, switching between phone and email input
 */
public final class RegisterActivity extends BaseActivity {

    /**
     * Shared launcher instance; its private constructor means callers go through this field or
     * start.
     */
    public static final Launcher launcher = new Launcher();

    public static final void start(Context context, String phoneNumber) {
        launcher.launch(context, phoneNumber);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setTransparentStatusBar(this);

        RegisterPhoneInputFragment fragment = new RegisterPhoneInputFragment();
        Bundle bundle = new Bundle();
        // Missing extras or a missing key both end up as "", so the fragment never receives null
        // here.
        String phoneNumber = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            phoneNumber = extras.getString("phone_number");
        }
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        bundle.putString("phone_number", phoneNumber);
        fragment.setArguments(bundle);
        // After recreation the fragment manager restores the tagged fragment; this check stops a
        // second phone form being stacked on it. The new fragment built above is then simply
        // dropped.
        if (getSupportFragmentManager().findFragmentByTag("register_phone") == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, fragment, "register_phone")
                    .commit();
        }
    }

    /**
     * The add or show and the hide of the phone form run as separate transactions, each committed
     * on its own.
     */
    public final void showEmailInput() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("register_email");
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new RegisterEmailInputFragment(), "register_email").commit();
        } else {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        }
        fragment = getSupportFragmentManager().findFragmentByTag("register_phone");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        }
    }

    /**
     * Mirror of showEmailInput; a phone fragment added here gets no arguments, so it has no
     * prefilled number.
     */
    public final void showPhoneInput() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("register_phone");
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new RegisterPhoneInputFragment(), "register_phone").commit();
        } else {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        }
        fragment = getSupportFragmentManager().findFragmentByTag("register_email");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_fragment_layout;
    }

    public static final class Launcher {

        private Launcher() {}

        /**
         * A null phoneNumber is allowed; onCreate then uses "".
         */
        public final void launch(Context context, String phoneNumber) {
            Intent intent = new Intent(context, RegisterActivity.class);
            intent.putExtra("phone_number", phoneNumber);

            context.startActivity(intent);
        }
    }

}
