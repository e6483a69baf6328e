/*
 * Hosts a three-page swipeable screen for one note, with link, outline and tag pages that are each
 * a separate fragment built from the note id; the outline page also receives the outline JSON. The
 * Factory packs the id and outline into arguments, and onCreate reads them back. onViewCreated
 * then builds the pager adapter from those values and binds tab titles through a
 * TabLayoutMediator. If the id is missing or not positive, a dialog that cannot be cancelled is
 * shown, and its only button finishes the host activity.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.dialog3.CustomAlertDialog;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.notes.ui.NoteTagEditorFragment;

public final class NoteLinkOutlineTagFragment extends BaseFragment {

    /**
     * Static holder for newInstance, so callers create the fragment through Companion with its
     * arguments already set.
     */
    public static final Factory Companion = new Factory(null);

    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private OutlineTagPagerAdapter mAdapter;
    private long noteDetailId;
    /**
     * Starts empty, and onCreate keeps it non-null because Bundle.getString with a default returns
     * that default for a missing or null value.
     */
    private String noteOutline = "";

    private void setupViewPager() {
        mAdapter = new OutlineTagPagerAdapter(noteDetailId, noteOutline, this);
        viewPager.setAdapter(mAdapter);
        // With three pages, a limit of 2 keeps every page alive whichever tab is selected; for
        // example, from page 0 both pages 1 and 2 stay created.
        viewPager.setOffscreenPageLimit(2);
        // attach must come after setAdapter, since the mediator reads the pager's adapter when
        // attached and fails if there is none.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> setTabTitle(tab, position)).attach();
    }

    /**
     * Positions follow the adapter order: 0 is links, 1 is outline and 2 is tags. Any other
     * position leaves the tab text unchanged, which cannot occur while getItemCount returns 3.
     */
    private static void setTabTitle(TabLayout.Tab tab, int position) {
        if (position == 0) {
            tab.setText("链接");
        } else if (position == 1) {
            tab.setText("大纲");
        } else if (position != 2) {
            return;
        } else {
            tab.setText("标签");
        }
    }

    private void showNoteNotFoundDialog() {
        final NoteLinkOutlineTagFragment self = this;
        CustomAlertDialog dialog = CustomAlertDialog.newBuilder(requireContext())
                .setDialogTitle("提示")
                .setMessageText("笔记未找到！")
                .setGravity(Gravity.CENTER)
                .setOneButton(true)
                .setPositiveButton("退出", (di, i) -> finishOnDialogExit(self, di, i));
        // Both flags are off so that back presses and outside taps cannot dismiss the dialog,
        // leaving the exit button as the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static void finishOnDialogExit(NoteLinkOutlineTagFragment fragment, DialogInterface di, int i) {
        di.dismiss();
        // getActivity returns null once the fragment is detached, and in that case only the dialog
        // is dismissed.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager2) requireViewInContent(R.id.view_pager);
        tabLayout = (TabLayout) requireViewInContent(R.id.tab_layout);
        // This runs even when the not-found dialog was shown in onCreate, so the pager is still
        // built with the invalid id behind the dialog.
        setupViewPager();
    }

    @Override
    public void onCreate(Bundle outState) {
        super.onCreate(outState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing arguments leave noteDetailId at 0, which the check below treats as not
            // found.
            noteDetailId = arguments.getLong("note_detail_id", 0L);
            String string = arguments.getString("note_outline", "");
            noteOutline = string;
        }
        // Without a valid note id the screen cannot show anything
        if (noteDetailId <= 0) {
            showNoteNotFoundDialog();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_link_outline_tag;
    }

    public static final class Factory {
        private Factory() {}
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The keys written here must match the ones read back in onCreate.
         */
        public final NoteLinkOutlineTagFragment newInstance(long noteDetailId, String noteOutlineJson) {
            Bundle args = new Bundle();
            args.putLong("note_detail_id", noteDetailId);
            args.putString("note_outline", noteOutlineJson);
            NoteLinkOutlineTagFragment fragment = new NoteLinkOutlineTagFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Pages are created on demand from the id and outline captured at construction. Passing the
     * fragment to super ties the pages to this fragment's child fragment manager and lifecycle.
     */
    public static final class OutlineTagPagerAdapter extends FragmentStateAdapter {
        private final long noteDetailId;
        private final String noteOutlineJson;

        public OutlineTagPagerAdapter(long noteDetailId, String noteOutlineJson, Fragment fragment) {
            super(fragment);
            this.noteDetailId = noteDetailId;
            this.noteOutlineJson = noteOutlineJson;
        }

        @Override
        public Fragment createFragment(int position) {
            if (position == 0) {
                return NoteLinkPagerFragment.Companion.newInstance(noteDetailId);
            }
            if (position == 1) {
                NoteOutlinePagerFragment.FACTORY companion = NoteOutlinePagerFragment.FACTORY;
                return companion.newInstance(noteDetailId, noteOutlineJson);
            }
            if (position == 2) {
                NoteTagEditorFragment fragment = NoteTagEditorFragment.newInstance(noteDetailId);
                return fragment;
            }
            // Positions outside 0 to 2 are rejected; the pager only asks for positions below
            // getItemCount.
            throw new IllegalArgumentException();
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }
}
