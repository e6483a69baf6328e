/*
 * Lets the user choose how long an aim lasts: no limit (type 0), a span of years and months (type
 * 1), or a fixed end date (type 2). The choice is written into the fragment's AimEntity.
 * onViewCreated binds the views into fields. initContent reads those fields, restores or creates
 * the entity, redraws the selection and attaches one click handler per row. Each handler goes
 * through updateDurationSelection to move the check mark, then sets durationType, durationDesc and
 * endDate, directly or through a picker callback. The toolbar's right button posts the entity as
 * an event and closes the hosting activity.
 */
package app.aim2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.aim.drag.MonthYearPickerDialog;
import app.aim.holder.AimEntityWrapper;
import app.goal.theme.BaseToolbarFragment;
import app.view.util.ResourceExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;

import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class AimSetTimeFragment extends BaseToolbarFragment {

    /**
     * View fields stay null until onViewCreated assigns them; every later read throws through
     * Intrinsics if that has not happened yet.
     */
    private ConstraintLayout clDurationInfinite;
    private TextView tvDuration2;
    private ConstraintLayout clDuration;
    private TextView tvDuration3;
    private ConstraintLayout clDate;
    private ImageView rbDuration;
    private ImageView rbDuration2;
    private ImageView rbDuration3;
    /**
     * Holds the aim being edited; read it through getAimEntity, which throws while it is still
     * unset.
     */
    public AimEntity aimEntity;
    /**
     * Shared with YearMonthListener, which resets it to the current time and adds the picked span
     * to get the end date.
     */
    private final Calendar calendar = Calendar.getInstance();

    /**
     * Selects the no-limit row, stores type 0 with a fixed description, and clears endDate so no
     * deadline remains from an earlier choice.
     */
    private static final void onDurationInfiniteClick(AimSetTimeFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // With type 0 a null description is fine: that case clears both row texts whatever desc
        // holds.
        fragment.updateDurationSelection(0, null);
        AimEntity aimEntity = fragment.getAimEntity();
        aimEntity.setDurationType(0);
        aimEntity.setDurationDesc("\u65e0\u671f\u9650");
        aimEntity.setEndDate(null);
    }

    /**
     * Marks the span row straight away but leaves the entity alone; durationType, durationDesc and
     * endDate are only written when the dialog reports a pick through YearMonthListener.
     */
    private static final void onDurationClick(AimSetTimeFragment fragment, TextView tvDuration, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(tvDuration, "$tvDuration");
        // A null desc leaves both row texts as they were until the listener writes the new span
        // text.
        fragment.updateDurationSelection(1, null);
        final MonthYearPickerDialog dialog = new MonthYearPickerDialog();
        dialog.setSelectionListener(new YearMonthListener(tvDuration, fragment));
        // requireFragmentManager throws IllegalStateException if the fragment is not attached to a
        // fragment manager.
        dialog.show(fragment.requireFragmentManager(), null);
    }

    private static final void onDateClick(AimSetTimeFragment fragment, TextView tvDate, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(tvDate, "$tvDate");
        // Marks the date row now; the entity changes only in onDateSelected, after the user
        // confirms a date.
        fragment.updateDurationSelection(2, null);

        // A fresh Calendar rather than the shared field, so the picker always opens on today and
        // the span calculation keeps its own state.
        Calendar calendar = Calendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(calendar, "getInstance(...)");
        fragment.showDatePicker(calendar, (date, v, flag) -> onDateSelected(tvDate, fragment, date, v, flag));
    }

    /**
     * Formats the picked date into the date row, then copies that text into durationDesc, so a
     * later restore through updateDurationSelection shows exactly the same string. The picked date
     * itself becomes endDate.
     */
    private static final void onDateSelected(TextView tvDate, AimSetTimeFragment fragment, Date date, View v, boolean flag) {
        Intrinsics.checkNotNullParameter(tvDate, "$tvDate");
        Intrinsics.checkNotNullParameter(fragment, "this$0");

        // The pattern holds year, month and day fields only, matching a picker that shows no time
        // wheels.
        tvDate.setText(ResourceExtKt.formatDate(date.getTime(), "yyyy\u5e74MM\u6708dd\u65e5"));
        AimEntity aimEntity = fragment.getAimEntity();
        aimEntity.setDurationType(2);
        aimEntity.setDurationDesc(tvDate.getText().toString());
        aimEntity.setEndDate(date);
    }

    /**
     * Builds and shows a date-only picker from the pickerview library, starting at the given
     * calendar. The six setType flags switch on year, month and day and switch off hour, minute
     * and second. Wheels do not wrap around.
     */
    private final void showDatePicker(Calendar calendar, com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener listener) {
        new com.bigkoo.pickerview.TimePickerView.Builder(this.getActivity(), listener)
                .setDate(calendar)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setContentTextSize(12)
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.ok))
                .setTitleText("\u9009\u62e9\u65e5\u671f")
                .setCyclic(false)
                .setCenterLabel(false)
                .build()
                .show();
    }

    // Marks the chosen duration option and shows its description in the matching row.
    private final void updateDurationSelection(int durationType, String desc) {
        // Clears all three marks first, so at most one row stays selected after the switch.
        ImageView imageView = this.rbDuration;
        TextView textView = null;
        if (imageView == null) {
            // throwUninitializedPropertyAccessException always throws, so the null assignment
            // after it is never reached; the same pattern repeats for every field read below.
            Intrinsics.throwUninitializedPropertyAccessException("rbDuration");
            imageView = null;
        }
        imageView.setSelected(false);
        ImageView imageView2 = this.rbDuration2;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rbDuration2");
            imageView2 = null;
        }
        imageView2.setSelected(false);
        ImageView imageView3 = this.rbDuration3;
        if (imageView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rbDuration3");
            imageView3 = null;
        }
        imageView3.setSelected(false);

        // Type 0 empties both row texts. Types 1 and 2 replace the texts only when desc is
        // non-null, showing it in their own row and emptying the other. Any other type leaves all
        // three marks cleared. Example: type 2 with a stored date string selects rbDuration3, puts
        // the string in tvDuration3 and empties tvDuration2.
        switch (durationType) {
            case 0:
                ImageView imageView4 = this.rbDuration;
                if (imageView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rbDuration");
                    imageView4 = null;
                }
                imageView4.setSelected(true);
                TextView textView2 = this.tvDuration2;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvDuration2");
                    textView2 = null;
                }
                textView2.setText("");
                TextView textView3 = this.tvDuration3;
                if (textView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvDuration3");
                } else {
                    textView = textView3;
                }
                textView.setText("");
                break;
            case 1:
                ImageView imageView5 = this.rbDuration2;
                if (imageView5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rbDuration2");
                    imageView5 = null;
                }
                imageView5.setSelected(true);
                // The click handlers pass null here, so the previous texts stay on screen while a
                // picker is open.
                if (desc != null) {
                    TextView textView4 = this.tvDuration2;
                    if (textView4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvDuration2");
                        textView4 = null;
                    }
                    textView4.setText(desc);
                    TextView textView5 = this.tvDuration3;
                    if (textView5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvDuration3");
                    } else {
                        textView = textView5;
                    }
                    textView.setText("");
                    break;
                }
                break;
            case 2:
                ImageView imageView6 = this.rbDuration3;
                if (imageView6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rbDuration3");
                    imageView6 = null;
                }
                imageView6.setSelected(true);
                if (desc != null) {
                    TextView textView6 = this.tvDuration2;
                    if (textView6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvDuration2");
                        textView6 = null;
                    }
                    textView6.setText("");
                    TextView textView7 = this.tvDuration3;
                    if (textView7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvDuration3");
                    } else {
                        textView = textView7;
                    }
                    textView.setText(desc);
                    break;
                }
                break;
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Takes the entity saved under "aim_entity" when the state holds one; otherwise it starts
        // from a new AimEntity.
        AimEntity aimEntity = savedInstanceState != null ? (AimEntity) savedInstanceState.getParcelable("aim_entity") : null;
        if (aimEntity == null) {
            aimEntity = new AimEntity();
        }
        this.setAimEntity(aimEntity);

        // Redraws the check mark and row text from whatever type and description the entity
        // carries.
        updateDurationSelection(getAimEntity().getDurationType(), getAimEntity().getDurationDesc());

        View clDurationInfinite = this.clDurationInfinite;
        if (clDurationInfinite == null) {
            Intrinsics.throwUninitializedPropertyAccessException("clDurationInfinite");
            clDurationInfinite = null;
        }
        clDurationInfinite.setOnClickListener(view -> onDurationInfiniteClick(this, view));

        TextView tvDuration2 = this.tvDuration2;
        if (tvDuration2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvDuration2");
            tvDuration2 = null;
        }

        ConstraintLayout clDuration = this.clDuration;
        if (clDuration == null) {
            Intrinsics.throwUninitializedPropertyAccessException("clDuration");
            clDuration = null;
        }

        // Copies the field into a local that the lambda can capture. The handler then updates this
        // exact TextView.
        TextView finalTvDuration = tvDuration2;
        clDuration.setOnClickListener(view -> onDurationClick(this, finalTvDuration, view));

        TextView tvDuration3 = this.tvDuration3;
        if (tvDuration3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvDuration3");
            tvDuration3 = null;
        }

        ConstraintLayout clDate = this.clDate;
        if (clDate == null) {
            // Unlike the other checks, no null assignment follows, but the call throws all the
            // same.
            Intrinsics.throwUninitializedPropertyAccessException("clDate");
        }

        TextView finalTvDuration1 = tvDuration3;
        clDate.setOnClickListener(view -> onDateClick(this, finalTvDuration1, view));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // Each lookup result is checked for null before the cast. A missing view therefore fails
        // here rather than later in initContent.
        View findViewByIdNoNull = this.requireViewInContent(R.id.cl_duration_infinite);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull, "findViewByIdNoNull(...)");
        this.clDurationInfinite = (ConstraintLayout) findViewByIdNoNull;

        View findViewByIdNoNull2 = this.requireViewInContent(R.id.tv_duration2);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull2, "findViewByIdNoNull(...)");
        this.tvDuration2 = (TextView) findViewByIdNoNull2;

        View findViewByIdNoNull3 = this.requireViewInContent(R.id.cl_duration);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull3, "findViewByIdNoNull(...)");
        this.clDuration = (ConstraintLayout) findViewByIdNoNull3;

        View findViewByIdNoNull4 = this.requireViewInContent(R.id.tv_duration3);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull4, "findViewByIdNoNull(...)");
        this.tvDuration3 = (TextView) findViewByIdNoNull4;

        View findViewByIdNoNull5 = this.requireViewInContent(R.id.cl_date);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull5, "findViewByIdNoNull(...)");
        this.clDate = (ConstraintLayout) findViewByIdNoNull5;

        View findViewByIdNoNull6 = this.requireViewInContent(R.id.rb_duration);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull6, "findViewByIdNoNull(...)");
        this.rbDuration = (ImageView) findViewByIdNoNull6;

        View findViewByIdNoNull7 = this.requireViewInContent(R.id.rb_duration2);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull7, "findViewByIdNoNull(...)");
        this.rbDuration2 = (ImageView) findViewByIdNoNull7;

        View findViewByIdNoNull8 = this.requireViewInContent(R.id.rb_duration3);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull8, "findViewByIdNoNull(...)");
        this.rbDuration3 = (ImageView) findViewByIdNoNull8;
    }

    @Override
    protected void onRightClick(View view) {
        // Sends the edited entity to subscribers wrapped in AimEntityWrapper, then finishes the
        // activity. getActivity returns null once the fragment is detached, so finish is skipped
        // in that case.
        ResourceExtKt.postEvent(new AimEntityWrapper(this.getAimEntity()));
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public final void setAimEntity(AimEntity aimEntity) {
        Intrinsics.checkNotNullParameter(aimEntity, "<set-?>");
        this.aimEntity = aimEntity;
    }

    /**
     * Throws through Intrinsics until setAimEntity has run, normally from initContent.
     */
    public final AimEntity getAimEntity() {
        AimEntity aimEntity = this.aimEntity;
        if (aimEntity != null) {
            return aimEntity;
        }
        Intrinsics.throwUninitializedPropertyAccessException("aimEntity");
        return null;
    }

    /**
     * Exposes the shared calendar so YearMonthListener can compute the span end date.
     */
    public final Calendar getCalendar() {
        return this.calendar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_aim_set_time;
    }
}
