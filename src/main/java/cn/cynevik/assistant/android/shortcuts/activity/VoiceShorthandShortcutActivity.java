/*
 * A shortcut-creation activity that shows nothing: in onCreate it returns RESULT_OK with a pinned
 * shortcut that opens NoteVoiceShortDialogActivity, then finishes immediately.
 */
package cn.cynevik.assistant.android.shortcuts.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import cn.cynevik.android.R;

import kotlin.jvm.internal.Intrinsics;

public final class VoiceShorthandShortcutActivity extends AppCompatActivity {
    // Returns a pinned-shortcut result that opens the voice shorthand dialog.
    private final void createPinShortcut() {
        Intent shortcutIntent = new Intent(this, NoteVoiceShortDialogActivity.class);
        // Shortcut intents must carry an action, and ACTION_VIEW is used here.
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        // The constant id and the identical short and long labels make every result describe the
        // same shortcut, tied by setActivity to the component the intent launches.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(this, "pin_voice_shorthand")
                .setActivity(new ComponentName(this, NoteVoiceShortDialogActivity.class))
                .setShortLabel("语音闪记")
                .setLongLabel("语音闪记")
                .setIcon(IconCompat.createWithResource(getApplicationContext(), R.drawable.ic_shortcut_voice_shorthand))
                .setIntent(shortcutIntent)
                .build();
        Intrinsics.checkNotNullExpressionValue(shortcut, "build(...)");
        // The shortcut is returned as the activity result, which the caller reads when this
        // activity finishes.
        setResult(RESULT_OK, ShortcutManagerCompat.createShortcutResultIntent(this, shortcut));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Translucent status bar below API 30, transparent status bar colour otherwise.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
        // The result is set before finish so that the shortcut reaches the caller.
        createPinShortcut();
        finish();
    }
}
