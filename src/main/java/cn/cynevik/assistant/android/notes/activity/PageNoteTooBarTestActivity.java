/*
 * Test screen for the page-style NoteToolbar, built on a NoteToolbarMenu and a KeyboardWatcher
 * that shows the toolbar whenever the keyboard appears. Menu clicks are printed on a label, and
 * the item with id 6 also opens a FloatingMenuBar anchored on the clicked view, whose picks go to
 * a second label. onCreate assigns the view fields, then runs setupKeyboardHelper, then
 * bindListeners. onDestroy detaches the watcher created during setup.
 */
package cn.cynevik.assistant.android.notes.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.notetoolbar.FloatingMenuBar;
import app.notetoolbar.NoteToolbarMenu;
import app.util.KeyboardUtils;
import app.util.KeyboardWatcher;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbar;
import cn.cynevik.calendar.android.base.BaseActivity;

public final class PageNoteTooBarTestActivity extends BaseActivity {

    private EditText etInput;

    private Button btnShowKeyboard;

    private Button btnHideKeyboard;

    private NoteToolbar noteToolBar;

    private TextView tvClickPageMenu;

    private TextView tvClickPageKey;

    private TextView tvClickFloatingMenu;

    /**
     * Created in setupKeyboardHelper and kept as a field so onDestroy can detach its listener.
     */
    private KeyboardWatcher keyboardHelper;

    @SuppressLint("SetTextI18n")
    private void bindListeners() {
        // Kept as a local so the nested lambdas can hand the activity to the FloatingMenuBar
        // constructor.
        PageNoteTooBarTestActivity activity = this;
        btnShowKeyboard.setOnClickListener(view -> {
            // The toolbar is shown before the keyboard is reopened, so pressing the button also
            // brings back a hidden toolbar.
            noteToolBar.show();
            noteToolBar.closeKeyboard();
            etInput.requestFocus();
            KeyboardUtils.showSoftInput(etInput);
        });

        btnHideKeyboard.setOnClickListener(view -> KeyboardUtils.hideSoftInputFromView(etInput));

        noteToolBar.setOnMenuItemClickListener((menuItem, view) -> {
            // Only ids 3 to 6 have labels. Ids 1 and 2, which the key-event menu uses, fall
            // through to "Unknown" in this listener.
            tvClickPageMenu.setText("工具条菜单项: " + switch (menuItem.getId()) {
                case 3 -> "字体";
                case 4 -> "图片";
                case 5 -> "列表";
                case 6 -> "更多";
                default -> "Unknown";
            });

            // the "more" item opens the floating menu
            if (menuItem.getId() == 6) {
                // A new FloatingMenuBar is built on every click of id 6 and anchored to the
                // clicked view. Its callback gets the picked id, logs it, and maps ids 1 to 6 to
                // labels; any other id shows "Unknown".
                FloatingMenuBar menuBar = new FloatingMenuBar(activity);
                menuBar.showAt(view, id -> {
                    Log.d("-DEBUG-", "id: " + id);
                    tvClickFloatingMenu.setText("更多菜单项: " + switch (id) {
                        case 1 -> "上移";
                        case 2 -> "下移";
                        case 3 -> "复制";
                        case 4 -> "新列";
                        case 5 -> "评论";
                        case 6 -> "删除";
                        default -> "Unknown";
                    });
                });
            }
        });

        noteToolBar.setOnVisibleChangeListener(visible -> {
            if (!visible) {
                KeyboardUtils.hideSoftInputFromView(etInput);
            }
        });

        noteToolBar.setOnKeyboardCloseListener(exists -> {
            if (exists) {
                etInput.requestFocus();
                KeyboardUtils.showSoftInput(etInput);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void setupKeyboardHelper() {
        NoteToolbarMenu menuProvider = new NoteToolbarMenu();
        // Key events from item 1 or 2 are labelled, and any other item shows "Unknown" with the
        // key's name.
        menuProvider.setListener((menuItem, keyEvent) -> {
            String action = switch (menuItem.getId()) {
                case 1 -> "添加";
                case 2 -> "替换";
                default -> "Unknown";
            };
            tvClickPageKey.setText("(" + action + ")" + "键盘: " + keyEvent.getName());
        });
        // The menu is installed with false as the second argument, where the outline screen passes
        // true.
        noteToolBar.setMenu(menuProvider, false);

        // Whenever the keyboard appears, the toolbar is shown and the reported height is ignored.
        // A hidden keyboard triggers nothing.
        keyboardHelper = new KeyboardWatcher(this);
        keyboardHelper.setListener(new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                noteToolBar.show();
            }

            @Override
            public void onKeyboardHidden() {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_page_note_tool_bar_test;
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
        etInput.requestFocus();

        setupKeyboardHelper();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where setupKeyboardHelper never ran, which leaves the
        // field unassigned.
        if (keyboardHelper != null) {
            keyboardHelper.detachListener();
        }
    }
}
