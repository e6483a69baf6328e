/*
 * A debug screen for tuning how note text is laid out: buttons nudge line spacing, letter spacing,
 * side padding and text size of the rich editor, and a label next to each shows the current value.
 * After the views are looked up, onActivityCreated first applies the field defaults through the
 * adjust methods and wires the buttons. It then overrides text size and padding with values
 * derived from the screen width in dp. Each adjust method updates its field, its label and the
 * live editor or content layout at once.
 */
package app.notes.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;

import com.wm.rteditor.RTEditText;

import app.util.AppUtils;

public final class NoteTextStyleFragment extends NoteBaseFragment {

    private TextView lineSpacingDown;
    private TextView lineSpacingUp;
    private TextView letterSpacingDown;
    private TextView letterSpacingUp;
    private TextView paddingDown;
    private TextView paddingUp;
    private TextView textSizeDown;
    private TextView textSizeUp;

    private TextView tvLineSpacing;
    private TextView tvLetterSpacing;
    private TextView tvPadding;
    private TextView tvTextSize;
    private TextView tvDisplayDp;

    private LinearLayout contentLayout;
    private RTEditText richEditor;


    /**
     * Starting values in dp (spacing in the editor's own unit); bindClickListeners pushes them to
     * the views via the zero-delta calls before applyDefaultSizes replaces padding and textSize.
     */
    private float padding = 24;
    private float lineSpacing = 5;
    private float textSize = 17;
    private float letterSpacing = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_detail_debug;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lineSpacingDown = (TextView) findViewByIdNoNull(R.id.line_spacing_down);
        lineSpacingUp = (TextView) findViewByIdNoNull(R.id.line_spacing_up);
        letterSpacingDown = (TextView) findViewByIdNoNull(R.id.letter_spacing_down);
        letterSpacingUp = (TextView) findViewByIdNoNull(R.id.letter_spacing_up);
        paddingDown = (TextView) findViewByIdNoNull(R.id.padding_down);
        paddingUp = (TextView) findViewByIdNoNull(R.id.padding_up);
        textSizeDown = (TextView) findViewByIdNoNull(R.id.text_size_down);
        textSizeUp = (TextView) findViewByIdNoNull(R.id.text_size_up);

        tvLineSpacing = (TextView) findViewByIdNoNull(R.id.tv_line_spacing);
        tvLetterSpacing = (TextView) findViewByIdNoNull(R.id.tv_letter_spacing);
        tvPadding = (TextView) findViewByIdNoNull(R.id.tv_padding);
        tvTextSize = (TextView) findViewByIdNoNull(R.id.tv_text_size);
        tvDisplayDp = (TextView) findViewByIdNoNull(R.id.tv_display_dp);

        contentLayout = (LinearLayout) findViewByIdNoNull(R.id.content_layout);
        richEditor = (RTEditText) findViewByIdNoNull(R.id.rich_editor);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindClickListeners();
        applyDefaultSizes();
    }

    /**
     * The zero-delta calls only display and apply the current field values; they must run after
     * onViewCreated has assigned the views, which is why this runs from onActivityCreated.
     */
    private void bindClickListeners() {
        adjustPadding(0);
        adjustLetterSpacing(0);
        adjustLineSpacing(0);
        adjustTextSize(0);

        lineSpacingDown.setOnClickListener(v -> adjustLineSpacing(-0.5f));
        lineSpacingUp.setOnClickListener(v -> adjustLineSpacing(0.5f));
        letterSpacingDown.setOnClickListener(v -> adjustLetterSpacing(-0.1f));
        letterSpacingUp.setOnClickListener(v -> adjustLetterSpacing(0.1f));
        paddingDown.setOnClickListener(v -> adjustPadding(-1));
        paddingUp.setOnClickListener(v -> adjustPadding(1));
        textSizeDown.setOnClickListener(v -> adjustTextSize(-1));
        textSizeUp.setOnClickListener(v -> adjustTextSize(1));
    }

    /**
     * Picks a font size and side margin so a whole number of characters fits per line, then puts
     * the fraction of a character left over into the two margins.
     */
    private void applyDefaultSizes() {
        DisplayMetrics metrics = WMApplication.getInstance().getResources().getDisplayMetrics();
        int widthDp = (int) (metrics.widthPixels / metrics.density);
        System.out.println("setEditorTextSizePadding: width=" + widthDp);
        tvDisplayDp.setText("屏幕宽度：" + widthDp + "dp" + " (" + metrics.widthPixels + " x " + metrics.heightPixels + "px)");
        // Width in dp divided by 17 exceeds 23 only above 391 dp, so wider screens get 17 and the
        // rest 16.
        int fontSize = (widthDp / 17f > 23) ? 17 : 16;
        int blockSize = widthDp - 2 * fontSize;
        // 每行可容纳的字符数
        float leftDps = blockSize / (float) fontSize;
        // 整字符之外剩余的比例
        float leftGap = leftDps - blockSize / fontSize;
        // 换算为dp
        leftGap = leftGap * fontSize;
        // Worked case: 360 dp gives font 16, block 328, 328/16 = 20.5 chars, a leftover of 0.5 *
        // 16 = 8 dp, so the margin is 16 + 4 = 20. At 411 dp: font 17, block 377, 22 chars plus 3
        // dp left, margin floor(18.5) = 18.
        float baseMargin = fontSize * 1f;
        float maxMargin = baseMargin + (leftGap / 2f);
        int margin = (int) Math.floor(maxMargin);
        System.out.println("setEditorTextSizePadding: margin=" + margin);
        // Margin is capped at 24 dp, the same value as the padding field's default.
        margin = margin > 24 ? 24 : margin;
        System.out.println("setEditorTextSizePadding: font_size=" + fontSize + ", margin=" + margin);

        textSize = fontSize;
        tvTextSize.setText("字号" + textSize);
        richEditor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        padding = margin;
        tvPadding.setText("留白" + padding);
        int paddingPx = AppUtils.dpToPx(padding);
        // Top and bottom here are 12 and 26 dp, while adjustPadding uses 24 dp for both, so the
        // first padding click also changes the vertical padding.
        contentLayout.setPadding(paddingPx, AppUtils.dpToPx(12), paddingPx, AppUtils.dpToPx(26));

    }


    private void adjustLetterSpacing(float delta) {
        // Both the current value and the delta are scaled to tenths and truncated to int before
        // adding, so the result stays on a 0.1 grid: 0.3 plus 0.1 becomes (3 + 1) / 10 = 0.4
        // rather than drifting float sums.
        letterSpacing = (((int) (letterSpacing * 10) + (int) (delta * 10)) / 10f);
        tvLetterSpacing.setText("字间距" + letterSpacing);
        richEditor.setLetterSpacing(letterSpacing);
    }

    private void adjustLineSpacing(float delta) {
        // Only the delta is snapped to tenths here; the accumulated value is not re-rounded,
        // unlike letter spacing.
        lineSpacing += (int) (delta * 10) / 10f;
        tvLineSpacing.setText("行间距" + lineSpacing);
        // The dp value is converted to pixels and used as extra line spacing, with the multiplier
        // kept at 1.
        richEditor.setLineSpacing(AppUtils.dpToPixels(lineSpacing), 1f);
    }

    private void adjustPadding(float delta) {
        padding += delta;
        tvPadding.setText("留白" + padding);
        int paddingPx = AppUtils.dpToPx(padding);
        // Vertical padding is fixed at 24 dp on every adjustment; only the left and right sides
        // follow the padding field.
        int verticalPadding = AppUtils.dpToPx(24);
        contentLayout.setPadding(paddingPx, verticalPadding, paddingPx, verticalPadding);
    }

    private void adjustTextSize(float delta) {
        // No lower bound is enforced, so repeated down clicks keep reducing the size.
        textSize += delta;
        tvTextSize.setText("字号" + textSize);
        richEditor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }
}
