/*
 * Edits a note tag's name and color in a full-width dialog with a text input, seven color swatches
 * and cancel and confirm buttons. The constructor styles the window, inflates the layout, binds
 * the views, wires the listeners and registers a lifecycle observer that dismisses the dialog when
 * the owner is destroyed. A SingleChoiceGroup tracks the marked swatch. Confirm closes the dialog
 * and, if a tag listener is set, reports the typed text and the chosen color to it.
 */
package cn.cynevik.assistant.android.notes.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import app.file.util.SingleChoiceGroup;
import app.goal.cache.NoteTags;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.widget.view.ClearView;

import java.util.Objects;

import app.util.AppUtils;

public class NoteTagDialog extends AppCompatDialog {

    private EditText inputView;
    private TextView negativeView, positiveView;
    private ClearView clearButton;
    private OnTagConfirmListener tagListener;

    private final Handler handler;
    private final LifecycleOwner lifecycleOwner;
    private LifecycleObserver lifecycleObserver;

    private TextView titleView;
    private ImageView lightBlueTag, greenTag, blueTag, pinkTag, purpleTag, orangeTag, redTag;

    private SingleChoiceGroup<ColorOption> colorPicker;

    /**
     * Prefills the dialog to edit an existing tag. The tag's stored color code is mapped to a
     * TagColor and selected, and its name goes into the input fully selected, so typing replaces
     * it.
     */
    public static NoteTagDialog create(Context context, LifecycleOwner lifecycleOwner, NoteTag tag) {
        NoteTagDialog d = new NoteTagDialog(context, lifecycleOwner);
        d.setTitle(R.string.title_edit_note_tag);
        d.selectColor(NoteTags.TagColor.fromCode(tag.getColor()));
        d.setInputText(tag.getName());
        return d;
    }

    public NoteTagDialog(Context context, LifecycleOwner lifecycleOwner) {
        super(context);
        Objects.requireNonNull(context);
        Objects.requireNonNull(lifecycleOwner);
        // This handler is used only to delay the keyboard request in onStart.
        handler = new Handler(Looper.getMainLooper());
        this.lifecycleOwner = lifecycleOwner;
        Window window = getWindow();
        if (window == null) return;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.setGravity(Gravity.CENTER);
        // Unlike AbstractDialog, this dialog pads its decor view from a resource, so the
        // MATCH_PARENT width below still leaves that margin on each side.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dialog_padding);
        window.getDecorView().setPadding(padding, padding, padding, padding);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setContentView(R.layout.dialog_note_tag);
        // Views can be bound only after setContentView inflates the layout, and setupViews uses
        // every bound view, so these three steps must stay in this order.
        bindViews();
        setupViews(lifecycleOwner);
    }

    private void bindViews() {
        titleView = findViewById(R.id.tv_title);
        inputView = findViewById(R.id.et_input);
        negativeView = findViewById(R.id.tv_negative);
        positiveView = findViewById(R.id.tv_positive);
        lightBlueTag = findViewById(R.id.iv_tag_light_blue);
        greenTag = findViewById(R.id.iv_tag_green);
        blueTag = findViewById(R.id.iv_tag_blue);
        pinkTag = findViewById(R.id.iv_tag_pink);
        purpleTag = findViewById(R.id.iv_tag_purple);
        orangeTag = findViewById(R.id.iv_tag_orange);
        redTag = findViewById(R.id.iv_tag_red);
        clearButton = findViewById(R.id.btn_clear_input);
    }

    /**
     * Pairs one swatch view with its color, and shows or hides that swatch's outline as the group
     * marks or unmarks it.
     */
    private static class ColorOption implements SingleChoiceGroup.Selectable {
        ImageView tagView;
        NoteTags.TagColor tagColor;
        private final GradientDrawable background;

        ColorOption(ImageView tagView, NoteTags.TagColor tagColor) {
            this.tagView = tagView;
            this.tagColor = tagColor;
            // The drawable is built once for each option: an oval outline 1 dp wide in the tag's
            // own color with a transparent fill. It is drawn behind the swatch only while the
            // swatch is selected.
            this.background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setStroke(AppUtils.dpToPx(1.0F), tagColor.getColorValue());
            background.setColor(Color.TRANSPARENT);
        }

        @Override
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                tagView.setBackground(background);
            } else {
                tagView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * The order of the addItem calls sets indices 0 to 6, which onColorClicked and selectColor
     * rely on. Index 0, light blue, is selected at once so that a selection exists before the user
     * picks one, and onConfirmClicked depends on that.
     */
    private void setupColorOptions() {
        colorPicker = new SingleChoiceGroup<>();
        colorPicker.addItem(new ColorOption(lightBlueTag, NoteTags.TagColor.LIGHT_BLUE))
                .addItem(new ColorOption(greenTag, NoteTags.TagColor.GREEN))
                .addItem(new ColorOption(blueTag, NoteTags.TagColor.BLUE))
                .addItem(new ColorOption(pinkTag, NoteTags.TagColor.PINK))
                .addItem(new ColorOption(purpleTag, NoteTags.TagColor.PURPLE))
                .addItem(new ColorOption(orangeTag, NoteTags.TagColor.ORANGE))
                .addItem(new ColorOption(redTag, NoteTags.TagColor.RED));
        colorPicker.setSelectedIndex(0);
    }

    private void setupColorListeners() {
        // One listener serves all seven swatches, and onColorClicked tells them apart by view id.
        View.OnClickListener listener = this::onColorClicked;
        lightBlueTag.setOnClickListener(listener);
        greenTag.setOnClickListener(listener);
        blueTag.setOnClickListener(listener);
        pinkTag.setOnClickListener(listener);
        purpleTag.setOnClickListener(listener);
        orangeTag.setOnClickListener(listener);
        redTag.setOnClickListener(listener);
    }

    private void setupViews(LifecycleOwner lifecycleOwner) {
        // The observer is registered at construction, not at show, so it is active for the
        // dialog's whole life; dismiss removes it.
        lifecycleObserver = new LifecycleObserver() {

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                dismiss();
            }
        };
        lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
        negativeView.setOnClickListener(this::onCancelClicked);
        positiveView.setOnClickListener(this::onConfirmClicked);
        clearButton.attachTo(inputView);
        setupColorOptions();
        setupColorListeners();
    }

    private void onColorClicked(View v) {
        // Each id maps to the index it was given in setupColorOptions. A click from any other view
        // changes nothing.
        if (v.getId() == R.id.iv_tag_light_blue) {
            colorPicker.setSelectedIndex(0);
        } else if (v.getId() == R.id.iv_tag_green) {
            colorPicker.setSelectedIndex(1);
        } else if (v.getId() == R.id.iv_tag_blue) {
            colorPicker.setSelectedIndex(2);
        } else if (v.getId() == R.id.iv_tag_pink) {
            colorPicker.setSelectedIndex(3);
        } else if (v.getId() == R.id.iv_tag_purple) {
            colorPicker.setSelectedIndex(4);
        } else if (v.getId() == R.id.iv_tag_orange) {
            colorPicker.setSelectedIndex(5);
        } else if (v.getId() == R.id.iv_tag_red) {
            colorPicker.setSelectedIndex(6);
        }
    }

    private void onConfirmClicked(View view) {
        // The dialog closes before the listener runs, and the views are still read after that. The
        // text is passed as typed, with no trimming, so it can be empty. For example, typing
        // "Work" with the green swatch picked reports ("Work", GREEN).
        dismiss();
        if (this.tagListener != null) {
            this.tagListener.onTagConfirmed(inputView.getText().toString(),
                    Objects.requireNonNull(colorPicker.getSelected()).tagColor);
        }
    }

    private void showKeyboard() {
        // The view is made focusable and then given focus before the input method is asked to
        // show, because showSoftInput acts on the focused view.
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        inputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as one the user did not make directly.
        imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // lifecycleOwner cannot be null, because the constructor requires it, so removal is
        // attempted on every dismiss, including the one the observer's ON_DESTROY handler
        // triggers.
        lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posts the keyboard request to the main looper 300 ms after start instead of calling it
        // directly, so it runs once the dialog window is up.
        handler.postDelayed(this::showKeyboard, 300);
    }

    public void setInputText(String text) {
        inputView.setText(text);
        // Selecting all of the text means the first keystroke replaces the prefilled name.
        inputView.selectAll();
    }

    /** The window has no title bar, so the layout's title view shows the title. */
    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        titleView.setText(titleId);
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * Gets the raw input text and the TagColor of the selected swatch when the user confirms.
     */
    public interface OnTagConfirmListener {

        void onTagConfirmed(String newTag, NoteTags.TagColor color);
    }

    public void setTagListener(OnTagConfirmListener listener) {
        this.tagListener = listener;
    }

    public void selectColor(NoteTags.TagColor color) {
        // The color's code is used directly as the picker index, so codes must follow the order in
        // setupColorOptions. For example, a code of 2 selects the blue swatch.
        colorPicker.setSelectedIndex(color.getCode());
    }
}
