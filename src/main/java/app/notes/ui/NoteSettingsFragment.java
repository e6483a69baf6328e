/*
 * Shows the note settings screen and keeps its controls in step with stored preferences. onCreate
 * builds the AppSettings wrapper and loads the spinner labels, onViewCreated binds the views and
 * sets the switch and spinner from storage, and onActivityCreated attaches the row click handlers.
 * onResume and the image-align listener call refreshTexts, so the tab-indent and alignment labels
 * show current values after another screen or dialog closes. Sync-audio is kept in AppSettings
 * while the other options are kept in AppPreferences.INSTANCE. The shortcut row asks for a label,
 * requests a pinned home-screen shortcut and then shows a tip dialog.
 */
package app.notes.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.FragmentActivity;

import app.dialog3.CustomAlertDialog;
import app.prefs.AppSettings;
import app.prefs2.AppPreferences;
import app.util.AppUtils;

import cn.cynevik.assistant.android.more.ShortcutDialogFragment;
import cn.cynevik.assistant.android.more.ShortcutReceiver;
import cn.cynevik.assistant.android.notes.activity.NoteSettingsTabActivity;
import cn.cynevik.assistant.android.notes.fragment.NoteSettingImageAlignDialog;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.kyleduo.switchbutton.SwitchButton;

import kotlin.collections.ArraysKt;



public final class NoteSettingsFragment extends BaseFragment {

    /**
     * Row containers and labels are bound in onViewCreated. Each access checks for null and throws
     * Kotlin's uninitialized-property exception, so using them before onViewCreated fails fast.
     */
    private ConstraintLayout clImgAlign;

    private ConstraintLayout clNoteShortcut;

    private ConstraintLayout clTabIndent;
    /**
     * Filled in setupHideEmptyTitleBarSpinner from hideEmptyTitleBarArray. Its row order must line
     * up with the positions that HideEmptyTitleBarListener maps.
     */
    private ArrayAdapter<String> hideEmptyTitleBarAdapter;
    /**
     * Loaded in onCreate from the note_setting_hide_empty_title_bar array resource.
     */
    private String[] hideEmptyTitleBarArray;
    /**
     * Built in onCreate. It holds the sync-audio flag that initSyncAudioState reads and the switch
     * listener writes.
     */
    private AppSettings prefs;

    private AppCompatSpinner spHideEmptyTitleBar;

    private SwitchButton swSyncAudio;

    private TextView tvImgAlign;

    private TextView tvTabIndent;

    /**
     * Opens the tab-indent settings activity. The label is refreshed by onResume when this screen
     * comes back.
     */
    private static final void onTabIndentClick$lambda$3(NoteSettingsFragment noteSettingsFragment, View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(noteSettingsFragment, "this$0");
        AppUtils.startActivity(noteSettingsFragment.requireActivity(), NoteSettingsTabActivity.class);
    }

    /**
     * Shows the alignment dialog with a listener that stores the choice and then calls
     * refreshSettings.
     */
    private static final void onImgAlignClick$lambda$4(NoteSettingsFragment noteSettingsFragment, View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(noteSettingsFragment, "this$0");
        new NoteSettingImageAlignDialog().setOptListener(new ImgAlignOptionListener(noteSettingsFragment)).showIn(noteSettingsFragment.requireActivity().getSupportFragmentManager());
    }

    /**
     * Type 0 is passed to the shortcut dialog as it stands. The confirmed label goes to
     * onShortcutLabelConfirmed$lambda$8, which adds the shortcut and then shows the tip.
     */
    private static final void onNoteShortcutClick$lambda$5(final NoteSettingsFragment noteSettingsFragment, View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(noteSettingsFragment, "this$0");
        final ShortcutDialogFragment shortcutDialogFragment = new ShortcutDialogFragment();
        shortcutDialogFragment.setType(0);
        shortcutDialogFragment.setListener(str -> onShortcutLabelConfirmed$lambda$8(noteSettingsFragment, shortcutDialogFragment, str));
        shortcutDialogFragment.show(noteSettingsFragment.requireActivity().getSupportFragmentManager(), "shortcut_note_dialog");
    }

    /**
     * Writes the stored tab space as plain digits, then maps the stored alignment to a label.
     * Values 1 and 2 each have their own text; 0 or any other value shows the third, default
     * label.
     */
    private final void refreshTexts() {
        TextView textView = this.tvTabIndent;
        if (textView == null) {
            // The null assignment after throwUninitializedPropertyAccessException is never
            // reached, because that call always throws.
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvTabIndent");
            textView = null;
        }
        AppPreferences appPreferences = AppPreferences.INSTANCE;
        textView.setText(String.valueOf(appPreferences.getNoteTabSpace()));
        TextView textView2 = this.tvImgAlign;
        if (textView2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvImgAlign");
            textView2 = null;
        }
        int noteImgAlign = appPreferences.getNoteImgAlign();
        textView2.setText(noteImgAlign != 1 ? noteImgAlign != 2 ? "居左" : "居右" : "居中");
    }

    /**
     * Fills the spinner from the label array and applies the item layout, dropdown layout and
     * popup background. It then attaches HideEmptyTitleBarListener and selects the row that
     * matches the stored mode.
     */
    private final void setupHideEmptyTitleBarSpinner() {
        this.hideEmptyTitleBarAdapter = new ArrayAdapter<>(requireContext(), cn.cynevik.android.R.layout.item_spinner_note_setting);
        ArrayAdapter<String> arrayAdapter = this.hideEmptyTitleBarAdapter;
        AppCompatSpinner appCompatSpinner = null;
        if (arrayAdapter == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mHideEmptyTitleBarAdapter");
            arrayAdapter = null;
        }
        String[] strArr = this.hideEmptyTitleBarArray;
        if (strArr == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mHideEmptyTitleBarArray");
            strArr = null;
        }
        arrayAdapter.addAll(ArraysKt.toList(strArr));
        ArrayAdapter<String> arrayAdapter2 = this.hideEmptyTitleBarAdapter;
        if (arrayAdapter2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mHideEmptyTitleBarAdapter");
            arrayAdapter2 = null;
        }
        arrayAdapter2.setDropDownViewResource(cn.cynevik.android.R.layout.item_spinner_note_setting_dropdown);
        AppCompatSpinner appCompatSpinner2 = this.spHideEmptyTitleBar;
        if (appCompatSpinner2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("spHideEmptyTitleBar");
            appCompatSpinner2 = null;
        }
        ArrayAdapter<String> arrayAdapter3 = this.hideEmptyTitleBarAdapter;
        if (arrayAdapter3 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mHideEmptyTitleBarAdapter");
            arrayAdapter3 = null;
        }
        appCompatSpinner2.setAdapter(arrayAdapter3);
        AppCompatSpinner appCompatSpinner3 = this.spHideEmptyTitleBar;
        if (appCompatSpinner3 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("spHideEmptyTitleBar");
            appCompatSpinner3 = null;
        }
        appCompatSpinner3.setPopupBackgroundResource(cn.cynevik.android.R.drawable.bg_appwidget_todo_spinner);
        AppCompatSpinner appCompatSpinner4 = this.spHideEmptyTitleBar;
        if (appCompatSpinner4 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("spHideEmptyTitleBar");
            appCompatSpinner4 = null;
        }
        // The listener is attached before setSelection, so the spinner's selection callback can
        // write the mode it just read back to AppPreferences. For the three known modes it writes
        // the same string, so the stored value stays the same.
        appCompatSpinner4.setOnItemSelectedListener(new HideEmptyTitleBarListener());
        String noteEmptyTitleAutoScroll = AppPreferences.INSTANCE.getNoteEmptyTitleAutoScroll();
        // The stored string is matched by hashCode first and then confirmed with equals. For
        // example, "instant" selects row 1 and "show" selects row 2.
        int iHashCode = noteEmptyTitleAutoScroll.hashCode();
        if (iHashCode != -898533970) {
            if (iHashCode != 3529469) {
                if (iHashCode == 1957570017 && noteEmptyTitleAutoScroll.equals("instant")) {
                    AppCompatSpinner appCompatSpinner5 = this.spHideEmptyTitleBar;
                    if (appCompatSpinner5 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("spHideEmptyTitleBar");
                    } else {
                        appCompatSpinner = appCompatSpinner5;
                    }
                    appCompatSpinner.setSelection(1);
                    return;
                }
                // A stored value that matches none of the three strings leaves the spinner's
                // selection untouched.
                return;
            }
            if (noteEmptyTitleAutoScroll.equals("show")) {
                AppCompatSpinner appCompatSpinner6 = this.spHideEmptyTitleBar;
                if (appCompatSpinner6 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("spHideEmptyTitleBar");
                } else {
                    appCompatSpinner = appCompatSpinner6;
                }
                appCompatSpinner.setSelection(2);
                return;
            }
            return;
        }
        if (noteEmptyTitleAutoScroll.equals("smooth")) {
            AppCompatSpinner appCompatSpinner7 = this.spHideEmptyTitleBar;
            if (appCompatSpinner7 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("spHideEmptyTitleBar");
            } else {
                appCompatSpinner = appCompatSpinner7;
            }
            appCompatSpinner.setSelection(0);
        }
    }

    /**
     * Positive-button handler of the shortcut tip; it only dismisses the dialog.
     */
    private static final void onShortcutLabelConfirmed$lambda$7(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Runs when the shortcut dialog confirms a label. It uses the dialog's own activity as the
     * context, and it shows the tip after the pin request whether or not the launcher supports
     * pinning. A null label fails Kotlin's checkNotNull before anything is added.
     */
    private static final void onShortcutLabelConfirmed$lambda$8(NoteSettingsFragment noteSettingsFragment, ShortcutDialogFragment shortcutDialogFragment, String label) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(noteSettingsFragment, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(shortcutDialogFragment, "$this_apply");
        FragmentActivity activity = shortcutDialogFragment.requireActivity();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
        kotlin.jvm.internal.Intrinsics.checkNotNull(label);
        noteSettingsFragment.addShortcut(activity, label);
        noteSettingsFragment.showShortcutTip();
    }

    /**
     * Each toggle writes the new state straight to AppSettings. The initial state is set earlier,
     * without firing this listener.
     */
    private final void setupSyncAudioSwitch() {
        SwitchButton switchButton = this.swSyncAudio;
        if (switchButton == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("swSyncAudio");
            switchButton = null;
        }
        switchButton.setOnCheckedChangeListener((button, z) -> onSyncAudioChanged$lambda$1(this, button, z));
    }

    @Override
    public void onResume() {
        // Both labels are re-read every time the screen resumes, which covers changes made in
        // NoteSettingsTabActivity.
        super.onResume();
        refreshTexts();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        this.swSyncAudio = (SwitchButton) findViewByIdNoNull(cn.cynevik.android.R.id.sw_sync_audio);
        this.clTabIndent = (ConstraintLayout) findViewByIdNoNull(cn.cynevik.android.R.id.cl_tab_indent);
        this.clImgAlign = (ConstraintLayout) findViewByIdNoNull(cn.cynevik.android.R.id.cl_img_align);
        this.clNoteShortcut = (ConstraintLayout) findViewByIdNoNull(cn.cynevik.android.R.id.cl_note_shortcut);
        this.tvTabIndent = (TextView) findViewByIdNoNull(cn.cynevik.android.R.id.tv_tab_indent);
        this.tvImgAlign = (TextView) findViewByIdNoNull(cn.cynevik.android.R.id.tv_img_align);
        this.spHideEmptyTitleBar = (AppCompatSpinner) findViewByIdNoNull(cn.cynevik.android.R.id.sp_hide_empty_title_bar);
        // initSyncAudioState needs the switch already bound and sets it with
        // setCheckedImmediatelyNoEvent. The change listener is attached only afterwards, so
        // loading the stored value does not write it back.
        initSyncAudioState();
        setupHideEmptyTitleBarSpinner();
        setupSyncAudioSwitch();
    }

    @Override
    public int getLayoutId() {
        return cn.cynevik.android.R.layout.fragment_notes_settings;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // Depends on onViewCreated having already bound the three clickable rows.
        super.onActivityCreated(bundle);
        setTitleTextRes(cn.cynevik.android.R.string.note_settings_title);
        ConstraintLayout constraintLayout = this.clTabIndent;
        View view = null;
        if (constraintLayout == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("clTabIndent");
            constraintLayout = null;
        }
        constraintLayout.setOnClickListener(view2 -> onTabIndentClick$lambda$3(this, view2));
        ConstraintLayout constraintLayout2 = this.clImgAlign;
        if (constraintLayout2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("clImgAlign");
            constraintLayout2 = null;
        }
        constraintLayout2.setOnClickListener(view2 -> onImgAlignClick$lambda$4(this, view2));
        ConstraintLayout constraintLayout3 = this.clNoteShortcut;
        if (constraintLayout3 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("clNoteShortcut");
        } else {
            view = constraintLayout3;
        }
        view.setOnClickListener(view2 -> onNoteShortcutClick$lambda$5(this, view2));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // onViewCreated reads both prefs and the string array, so they are prepared here.
        this.prefs = new AppSettings(getContext());
        String[] stringArray = getResources().getStringArray(cn.cynevik.android.R.array.note_setting_hide_empty_title_bar);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(stringArray, "getStringArray(...)");
        this.hideEmptyTitleBarArray = stringArray;
    }

    /**
     * Static entry point that ImgAlignOptionListener uses to reach the private refreshTexts.
     */
    public static final void refreshSettings(NoteSettingsFragment noteSettingsFragment) {
        noteSettingsFragment.refreshTexts();
    }

    private final void initSyncAudioState() {
        SwitchButton switchButton = this.swSyncAudio;
        AppSettings appSettings = null;
        if (switchButton == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("swSyncAudio");
            switchButton = null;
        }
        AppSettings appSettings2 = this.prefs;
        if (appSettings2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mPrefs");
        } else {
            appSettings = appSettings2;
        }
        switchButton.setCheckedImmediatelyNoEvent(appSettings.isSyncAudio());
    }

    /**
     * A toggle before onCreate has built prefs would throw the uninitialized-property exception.
     */
    private static final void onSyncAudioChanged$lambda$1(NoteSettingsFragment noteSettingsFragment, CompoundButton button, boolean checked) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(noteSettingsFragment, "this$0");
        AppSettings appSettings = noteSettingsFragment.prefs;
        if (appSettings == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mPrefs");
            appSettings = null;
        }
        appSettings.setSyncAudio(checked);
    }

    /**
     * Shown after every pin attempt, because the result of the request is not awaited. The button
     * only dismisses the dialog.
     */
    private final void showShortcutTip() {
        CustomAlertDialog.newBuilder(requireActivity()).setDialogTitle("已尝试添加到桌面").setMessageText("若添加失败，请检查示例应用权限，打开“创建桌面快捷方式”的权限。").setPositiveButton("知道了", (dialogInterface, i) -> onShortcutLabelConfirmed$lambda$7(dialogInterface, i)).show();
    }

    /**
     * Does nothing when the launcher cannot pin shortcuts. Otherwise it builds an intent with a
     * custom action and extra "index" set to 3, and uses the fixed id wm_shortcut_notes, so every
     * request carries the same shortcut id. An empty entered label falls back to the
     * shortcut_note_label string resource.
     */
    private final void addShortcut(Context context, String label) {
        if (androidx.core.content.pm.ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            Intent intent = new Intent();
            intent.setAction("cn.cynevik.action.WMSHORTCUT");
            // NEW_TASK is needed because the launcher starts this intent outside any task of the
            // app. CLEAR_TOP drops activities that sit above an existing instance of the target.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index", 3);
            androidx.core.content.pm.ShortcutInfoCompat.Builder builder = new androidx.core.content.pm.ShortcutInfoCompat.Builder(context, "wm_shortcut_notes").setIcon(IconCompat.createWithResource(context, cn.cynevik.android.R.mipmap.shortcut_note_desktop));
            if (!(label.length() > 0)) {
                label = context.getString(cn.cynevik.android.R.string.shortcut_note_label);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(label, "getString(...)");
            }
            androidx.core.content.pm.ShortcutInfoCompat shortcutInfo = builder.setShortLabel(label).setIntent(intent).build();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(shortcutInfo, "build(...)");
            // The broadcast to ShortcutReceiver is handed to the launcher as its callback.
            // FLAG_IMMUTABLE keeps the receiving side from changing the intent, and
            // FLAG_UPDATE_CURRENT refreshes a matching pending intent with request code 0.
            androidx.core.content.pm.ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, PendingIntent.getBroadcast(context, 0, new Intent(context, (Class<?>) ShortcutReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).getIntentSender());
        }
    }
}
