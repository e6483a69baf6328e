/*
 * Hosts the phone registration input form as its single fragment, created fresh with no arguments;
 * onCreate only calls the superclass.
 */
package cn.cynevik.calendar.android.account.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.calendar.android.account.fragment.RegisterPhoneInputFragment;

/**
 * Register by phone
 */
public class RegisterPhoneActivity extends SingleFragmentActivity<RegisterPhoneInputFragment> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected RegisterPhoneInputFragment createFragment(Intent intent) {
        return new RegisterPhoneInputFragment();
    }
}
