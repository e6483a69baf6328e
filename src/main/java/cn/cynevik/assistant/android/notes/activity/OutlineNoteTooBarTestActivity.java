/*
 * Test screen that links a NoteToolbar to an EditText and shows each toolbar or key callback as
 * text on labels. setupKeyEventListener installs an OutlineMenuProvider as the toolbar menu and
 * prints the key events it reports. bindListeners then hooks up the show and hide keyboard
 * buttons, plus the toolbar callbacks that keep the soft keyboard in step with the toolbar.
 * onCreate must assign every view field before calling either setup method, because both read
 * those fields.
 */
package cn.cynevik.assistant.android.notes.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.note.keyboard.OutlineMenuProvider;
import app.util.KeyboardUtils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbar;
import cn.cynevik.calendar.android.base.BaseActivity;

public final class OutlineNoteTooBarTestActivity extends BaseActivity {

    private EditText etInput;

    private Button btnShowKeyboard;

    private Button btnHideKeyboard;

    private NoteToolbar noteToolBar;

    private TextView tvClickPageMenu;

    private TextView tvClickPageKey;

    private TextView tvClickFloatingMenu;

    @SuppressLint("SetTextI18n")
    private void bindListeners() {
        btnShowKeyboard.setOnClickListener(view -> {
            // The toolbar's own keyboard is closed first. The input is then focused before the
            // soft input is requested, since showing it targets the focused view.
            noteToolBar.closeKeyboard();
            etInput.requestFocus();
            KeyboardUtils.showSoftInput(etInput);
        });

        btnHideKeyboard.setOnClickListener(view -> KeyboardUtils.hideSoftInputFromView(etInput));

        // Ids 1 to 12 each map to a fixed label. Any other id, for example 13, shows "Unknown"
        // after the prefix.
        noteToolBar.setOnMenuItemClickListener((menuItem, view) ->
                tvClickPageMenu.setText("工具条菜单项: " + switch (menuItem.getId()) {
                    case 1 -> "替换";
                    case 2 -> "字体";
                    case 3 -> "图片";
                    case 4 -> "表格";
                    case 5 -> "Tab";
                    case 6 -> "Shift Tab";
                    case 7 -> "向上";
                    case 8 -> "向下";
                    case 9 -> "左";
                    case 10 -> "右";
                    case 11 -> "Enter";
                    case 12 -> "删除";
                    default -> "Unknown";
                })
        );

        // Only a change to hidden matters: the soft input is dismissed along with the toolbar.
        // Becoming visible does nothing here.
        noteToolBar.setOnVisibleChangeListener(visible -> {
            if (!visible) {
                KeyboardUtils.hideSoftInputFromView(etInput);
            }
        });

        // Focus and the soft input are restored only when the callback reports true. False leaves
        // the keyboard closed.
        noteToolBar.setOnKeyboardCloseListener(exists -> {
            if (exists) {
                etInput.requestFocus();
                KeyboardUtils.showSoftInput(etInput);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_outline_note_tool_bar_test;
    }

    @SuppressLint("SetTextI18n")
    private void setupKeyEventListener() {
        OutlineMenuProvider menuProvider = new OutlineMenuProvider();
        // Only menu ids 1 and 2 get labels here. A key event from any other item shows "Unknown"
        // plus the key event's name.
        menuProvider.setKeyEventListener((menuItem, keyEvent) -> {
            String action = switch (menuItem.getId()) {
                case 1 -> "替换";
                case 2 -> "字体";
                default -> "Unknown";
            };
            tvClickPageKey.setText("(" + action + ")" + "键盘: " + keyEvent.getName());
        });
        noteToolBar.setMenu(menuProvider, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etInput = findViewById(R.id.et_input);
        btnShowKeyboard = findViewById(R.id.btn_show_keyboard);
        btnHideKeyboard = findViewById(R.id.btn_hide_keyboard);
        noteToolBar = findViewById(R.id.toolbar);
        tvClickPageMenu = findViewById(R.id.tv_click_page_menu);
        tvClickPageKey = findViewById(R.id.tv_click_page_key);
        tvClickFloatingMenu = findViewById(R.id.tv_click_floating_menu);
        // Focus is given to the input before any listener is attached, so the screen starts with
        // the input focused.
        etInput.requestFocus();

        // setupKeyEventListener runs before bindListeners, so the menu is in place when the
        // toolbar callbacks are registered.
        setupKeyEventListener();
        bindListeners();
    }

}
