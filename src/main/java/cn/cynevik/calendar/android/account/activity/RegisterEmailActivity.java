/*
 * Hosts the email registration input form as its single fragment, created fresh with no arguments;
 * onCreate adds nothing beyond the superclass.
 */
package cn.cynevik.calendar.android.account.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.calendar.android.account.fragment.RegisterEmailInputFragment;

/**
 * Register email
 */
public class RegisterEmailActivity extends SingleFragmentActivity<RegisterEmailInputFragment> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected RegisterEmailInputFragment createFragment(Intent intent) {
        return new RegisterEmailInputFragment();
    }
}
