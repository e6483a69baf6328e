package scratch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Throwaway helpers for driving screens. */
public class Ui {
    public static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 20; i++) { Thread.sleep(20); ShadowLooper.idleMainLooper(); }
    }

    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) throws Exception {
        Intent sent = null;
        for (int i = 0; i < 250 && sent == null; i++) {
            ShadowLooper.idleMainLooper();
            sent = Shadows.shadowOf(from).getNextStartedActivity();
            if (sent == null) Thread.sleep(20);
        }
        if (sent == null) sent = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("NEXT: " + sent);
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(sent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, sent).setup().get();
        idle(200);
        return activity;
    }

    public static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); ShadowLooper.idleMainLooper(); }

    public static void click(Activity a, int id) throws InterruptedException { a.findViewById(id).performClick(); idle(200); }

    public static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        return list;
    }

    public static void clickRow(RecyclerView list, int row) throws InterruptedException {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle(200);
    }

    public static void print(Activity a) {
        System.out.println("=== Screen: " + a.getClass().getName());
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2200);
        print(root, "");
    }

    public static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try { line.append(" #").append(view.getResources().getResourceEntryName(view.getId())); } catch (RuntimeException ignored) { }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) line.append(" \"").append(((TextView) view).getText()).append('"');
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
