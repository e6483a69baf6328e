package cn.cynevik.assistant.android.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.cynevik.android.R;

/**
 * Told by the launcher once a shortcut the user asked to pin (the notes shortcut of the note
 * settings) is on the home screen; it says so.
 */
public class ShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, R.string.shortcut_pinned, Toast.LENGTH_SHORT).show();
    }
}
