package cn.cynevik.assistant.android.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.base.util.UserSession;
import app.notes.mvp.NotesRepositoryDelegate;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageText;

/** The outline tab lists the note's headings from the editor; a tap hands its index back and closes. */
@RunWith(RobolectricTestRunner.class)
public class NoteLinkOutlineTagActivityTest {

    @Test
    public void tappedHeadingIsReturned() {
        String outline = "[{\"idx\":0,\"text\":\"目标\",\"lev\":1,\"active\":true},"
                + "{\"idx\":4,\"text\":\"步骤\",\"lev\":2,\"active\":false}]";
        Page note = Page.newNote();
        note.setUserId(UserSession.getUserIdLong());
        PageText text = new PageText();
        text.setText("目标\n步骤");
        note.note().setContent(text);
        new NotesRepositoryDelegate().savePageText(note, text).blockingFirst();
        NoteLinkOutlineTagActivity activity = Robolectric.buildActivity(NoteLinkOutlineTagActivity.class,
                NoteLinkOutlineTagActivity.start(RuntimeEnvironment.getApplication(), note.getId(), outline)).setup().get();
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();

        RecyclerView headings = activity.findViewById(R.id.rv_outline);
        headings.measure(0, 0);
        headings.layout(0, 0, 1080, 1920);
        assertEquals(2, headings.getAdapter().getItemCount());
        TextView second = headings.getChildAt(1).findViewById(R.id.tv_text);
        assertEquals("步骤", second.getText().toString());
        headings.getChildAt(1).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("outline_index", -1));
    }
}
