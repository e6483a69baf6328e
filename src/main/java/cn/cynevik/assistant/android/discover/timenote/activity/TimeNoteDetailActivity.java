/*
 * Opens a time note detail screen by id. start packs the id into the launch bundle under the key
 * "id", and createFragment copies it from the intent into the fragment's arguments under the same
 * key.
 */
package cn.cynevik.assistant.android.discover.timenote.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.poi.TimeNoteDetailFragment;

import app.util.AppUtils;

public class TimeNoteDetailActivity extends SingleFragmentActivity<TimeNoteDetailFragment> {

    public static void start(Context content, Long id) {
        // A null id launches nothing.
        if (id != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", id);
            AppUtils.launchActivity(content, TimeNoteDetailActivity.class, bundle);
        }
    }

    @Override
    protected TimeNoteDetailFragment createFragment(Intent intent) {
        // A missing extra yields 0, which the fragment then receives as its id.
        long id = intent.getLongExtra("id", 0L);
        Bundle args = new Bundle();
        args.putLong("id", id);
        TimeNoteDetailFragment fragment = new TimeNoteDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
