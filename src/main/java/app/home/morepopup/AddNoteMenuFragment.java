/*
 * Shows a menu fragment for creating notes of several kinds, plus a help message that can be
 * toggled on and off. onViewCreated looks up every view into fields and then wires the click
 * listeners, so the listener code relies on those fields already being set. A create item closes
 * the menu, which removes this fragment and posts a MenuClosedEvent, and then posts the matching
 * NoteTypeEvent. onCreate watches the view lifecycle owner. For each owner it subscribes to the
 * view model's second count and resizes the bottom space to each height emitted, tied to that
 * view's lifecycle.
 */
package app.home.morepopup;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.file.util.ViewHeightUtil;
import app.note.event.NoteTypeEvent;
import app.transition.TransitionHelper;
import app.util.EventBusHelper;
import app.viewmodel2.CountViewModel;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/**
 * The view fields are null from construction until onViewCreated assigns them. Any access before
 * that goes through Intrinsics.throwUninitializedPropertyAccessException and fails.
 */
public final class AddNoteMenuFragment extends BaseFragment {
    private ConstraintLayout rootLayout;
    private View itemCreateNote;
    private View itemCreateMarkdown;
    private View itemCreateOutline;
    private View itemCreateMindMap;
    private View itemCreateVoiceFlash;
    private View itemCreateVoiceNote;
    private FrameLayout bottomSpace;
    private View itemHelp;
    private Group helpMessageGroup;
    /**
     * Set in onCreate, before the view exists, and read later in observeNavigationMode once a view
     * lifecycle owner arrives.
     */
    private CountViewModel navigationViewModel;

    /**
     * Called only at the end of onViewCreated, after every item field has been assigned. Each
     * listener forwards to a static handler that takes the fragment explicitly as its first
     * argument.
     */
    private final void bindClickListeners() {
        View helpView = null;
        View view1 = this.itemCreateNote;
        if (view1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemCreateNote");
            view1 = null;
        }
        view1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        AddNoteMenuFragment.onCreateNoteClick(AddNoteMenuFragment.this, view);
                    }
                });
        View view2 = this.itemCreateMarkdown;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemCreateMarkdown");
            view2 = null;
        }
        view2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        AddNoteMenuFragment.onCreateMarkdownClick(AddNoteMenuFragment.this, view);
                    }
                });
        View view3 = this.itemCreateOutline;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemCreateOutline");
            view3 = null;
        }
        view3.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        AddNoteMenuFragment.onCreateOutlineClick(AddNoteMenuFragment.this, view);
                    }
                });
        View view4 = this.itemCreateMindMap;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemCreateMindMap");
            view4 = null;
        }
        view4.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        AddNoteMenuFragment.onCreateMindMapClick(AddNoteMenuFragment.this, view);
                    }
                });
        View view5 = this.itemCreateVoiceFlash;
        if (view5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemCreateVoiceFlash");
            view5 = null;
        }
        view5.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        AddNoteMenuFragment.onCreateVoiceFlashClick(AddNoteMenuFragment.this, view);
                    }
                });
        View view6 = this.itemCreateVoiceNote;
        if (view6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemCreateVoiceNote");
            view6 = null;
        }
        view6.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        AddNoteMenuFragment.onCreateVoiceNoteClick(AddNoteMenuFragment.this, view);
                    }
                });
        // Unlike the create items, the help item's handler does not close the menu; it only
        // toggles the help message.
        View view7 = this.itemHelp;
        if (view7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemHelp");
        } else {
            helpView = view7;
        }
        helpView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        AddNoteMenuFragment.onHelpClick(AddNoteMenuFragment.this, view);
                    }
                });
    }

    /**
     * Closes the menu before posting, so the removal is committed and MenuClosedEvent is posted
     * ahead of the note type event. The other create handlers keep the same order, each with its
     * own NoteTypeEvent post.
     */
    private static final void onCreateNoteClick(AddNoteMenuFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.closeMenu();
        NoteTypeEvent.Companion.postNote();
    }

    private static final void onCreateMarkdownClick(AddNoteMenuFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.closeMenu();
        NoteTypeEvent.Companion.postMarkdown();
    }

    private static final void onCreateOutlineClick(AddNoteMenuFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.closeMenu();
        NoteTypeEvent.Companion.postOutline();
    }

    private static final void onCreateMindMapClick(AddNoteMenuFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.closeMenu();
        NoteTypeEvent.Companion.postMindMap();
    }

    private static final void onCreateVoiceFlashClick(AddNoteMenuFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.closeMenu();
        NoteTypeEvent.Companion.postVoiceFlash();
    }

    private static final void onCreateVoiceNoteClick(AddNoteMenuFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.closeMenu();
        NoteTypeEvent.Companion.postVoiceNote();
    }

    /**
     * Toggles the help message from itemHelp's selected flag. When the flag is not selected, the
     * message is shown and the flag becomes true; when it is selected, the message is hidden and
     * the flag is cleared. Example: the first tap shows the message and leaves selected true, and
     * the second tap hides it and leaves selected false.
     */
    private static final void onHelpClick(AddNoteMenuFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        View view2 = fragment.itemHelp;
        View view3 = null;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemHelp");
            view2 = null;
        }
        if (view2.isSelected()) {
            fragment.hideHelpMessage();
        } else {
            fragment.showHelpMessage();
        }
        View view4 = fragment.itemHelp;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemHelp");
            view4 = null;
        }
        View view5 = fragment.itemHelp;
        if (view5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemHelp");
        } else {
            view3 = view5;
        }
        // The flag is flipped after the message has changed, so the check at the top reads the
        // state left by the previous tap.
        view4.setSelected(true ^ view3.isSelected());
    }

    /**
     * Removal runs only when the fragment is attached to an activity. A null activity skips the
     * transaction, yet MenuClosedEvent is still posted. commit schedules the removal rather than
     * running it at once.
     */
    private final void closeMenu() {
        FragmentManager supportFragmentManager;
        FragmentTransaction beginTransaction;
        FragmentTransaction remove;
        FragmentActivity activity = getActivity();
        if (activity != null && (supportFragmentManager = activity.getSupportFragmentManager()) != null && (beginTransaction = supportFragmentManager.beginTransaction()) != null && (remove = beginTransaction.remove(this)) != null) {
            remove.commit();
        }
        EventBusHelper.postEvent(new MenuClosedEvent());
    }

    /**
     * Paired with showHelpMessage; the two differ only in the visibility they give the help
     * message group.
     */
    private final void hideHelpMessage() {
        ConstraintLayout constraintLayout = rootLayout;
        if (constraintLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
            constraintLayout = null;
        }
        TransitionHelper.beginDelayedTransition(constraintLayout);
        Group messageGroup = this.helpMessageGroup;
        if (messageGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("helpMessageGroup");
            messageGroup = null;
        }
        // The message group stops taking space and the layout closes up.
        messageGroup.setVisibility(View.GONE);
    }

    /**
     * Lets a LiveData Observer call a Kotlin Function1 by passing the emitted value straight
     * through without a type check here.
     */
    private static final void invokeBottomSpaceObserver(Function1 tmp0, Object value) {
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        tmp0.invoke(value);
    }

    /**
     * Same forwarding as invokeBottomSpaceObserver, used for the view lifecycle owner observer
     * registered in onCreate.
     */
    private static final void invokeModeObserver(Function1 tmp0, Object value) {
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        tmp0.invoke(value);
    }

    private final void showHelpMessage() {
        ConstraintLayout constraintLayout = rootLayout;
        if (constraintLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
            constraintLayout = null;
        }
        TransitionHelper.beginDelayedTransition(constraintLayout);
        Group messageGroup = this.helpMessageGroup;
        if (messageGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("helpMessageGroup");
            messageGroup = null;
        }
        messageGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up each view and casts the root, bottom space and help group to their layout types.
     * bindClickListeners must stay last because it reads every item field.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        View view1 = findViewByIdNoNull(R.id.root_layout);
        Intrinsics.checkNotNullExpressionValue(view1, "findViewByIdNoNull(...)");
        rootLayout = (ConstraintLayout) view1;
        View view2 = findViewByIdNoNull(R.id.item_create_note);
        Intrinsics.checkNotNullExpressionValue(view2, "findViewByIdNoNull(...)");
        itemCreateNote = view2;
        View view3 = findViewByIdNoNull(R.id.item_create_markdown);
        Intrinsics.checkNotNullExpressionValue(view3, "findViewByIdNoNull(...)");
        itemCreateMarkdown = view3;
        View view4 = findViewByIdNoNull(R.id.item_create_outline);
        Intrinsics.checkNotNullExpressionValue(view4, "findViewByIdNoNull(...)");
        itemCreateOutline = view4;
        View view5 = findViewByIdNoNull(R.id.item_create_mind_map);
        Intrinsics.checkNotNullExpressionValue(view5, "findViewByIdNoNull(...)");
        itemCreateMindMap = view5;
        View view6 = findViewByIdNoNull(R.id.item_create_voice_flash);
        Intrinsics.checkNotNullExpressionValue(view6, "findViewByIdNoNull(...)");
        itemCreateVoiceFlash = view6;
        View view7 = findViewByIdNoNull(R.id.item_create_voice_note);
        Intrinsics.checkNotNullExpressionValue(view7, "findViewByIdNoNull(...)");
        itemCreateVoiceNote = view7;
        View view8 = findViewByIdNoNull(R.id.bottom_space);
        Intrinsics.checkNotNullExpressionValue(view8, "findViewByIdNoNull(...)");
        bottomSpace = (FrameLayout) view8;
        View view9 = findViewByIdNoNull(R.id.item_help);
        Intrinsics.checkNotNullExpressionValue(view9, "findViewByIdNoNull(...)");
        itemHelp = view9;
        View view10 = findViewByIdNoNull(R.id.help_message_group);
        Intrinsics.checkNotNullExpressionValue(view10, "findViewByIdNoNull(...)");
        helpMessageGroup = (Group) view10;
        bindClickListeners();
    }

    /**
     * Runs before onViewCreated, so it only fetches the view model and registers an observer on
     * the view lifecycle owner LiveData; it touches no view field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModel viewModel = getActivityViewModel(CountViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "getActivityViewModel(...)");
        navigationViewModel = (CountViewModel) viewModel;
        LiveData liveData = getViewLifecycleOwnerLiveData();
        // Starts observing the navigation view model once the view lifecycle owner is available
        final class ViewLifecycleOwnerObserver extends Lambda<Unit> implements Function1<LifecycleOwner, Unit> {
            /**
             * Arity 1 matches the single LifecycleOwner parameter that invoke takes.
             */
            ViewLifecycleOwnerObserver() {
                super(1);
            }

            public final void onChanged(LifecycleOwner it) {
                // A null owner fails checkNotNull with an exception instead of reaching
                // observeNavigationMode.
                Intrinsics.checkNotNull(it);
                AddNoteMenuFragment.dispatchModeChange(AddNoteMenuFragment.this, it);
            }

            @Override
            public Unit invoke(LifecycleOwner lifecycleOwner) {
                onChanged(lifecycleOwner);
                return Unit.INSTANCE;
            }
        }
        final Function1<LifecycleOwner, Unit> observer = new ViewLifecycleOwnerObserver();
        // The fragment itself is the observing owner here, so under LiveData rules the value is
        // delivered only while the fragment is at least started. By then onViewCreated has filled
        // the view fields.
        liveData.observe(this, new Observer() {
            @Override
            public final void onChanged(Object value) {
                AddNoteMenuFragment.invokeModeObserver(observer, value);
            }
        });
    }

    /**
     * Static accessors that give the local observer classes a path to the private bottomSpace
     * field and to observeNavigationMode.
     */
    public static final FrameLayout getBottomSpace(AddNoteMenuFragment fragment) {
        return fragment.bottomSpace;
    }

    public static final void dispatchModeChange(AddNoteMenuFragment fragment, LifecycleOwner it) {
        fragment.observeNavigationMode(it);
    }

    /**
     * Called once for each view lifecycle owner delivered. Binding the observer to that owner
     * means LiveData removes it when that view is destroyed, so a recreated view subscribes anew.
     */
    private final void observeNavigationMode(LifecycleOwner owner) {
        CountViewModel countViewModel = navigationViewModel;
        if (countViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNavigationViewModel");
            countViewModel = null;
        }
        LiveData liveData = countViewModel.getSecondCount();
        final class BottomSpaceObserver extends Lambda<Unit> implements Function1<Integer, Unit> {
            BottomSpaceObserver() {
                super(1);
            }

            /**
             * Sets the bottom space height from each value emitted by getSecondCount. A null value
             * fails checkNotNull before any height is set. Example: an emitted 48 is passed to
             * ViewHeightUtil.setHeight as the frame's new height.
             */
            public final void updateBottomSpace(Integer newSpaceHeight) {
                FrameLayout frameLayout = AddNoteMenuFragment.getBottomSpace(AddNoteMenuFragment.this);
                if (frameLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bottomSpace");
                    frameLayout = null;
                }
                Intrinsics.checkNotNull(newSpaceHeight);
                ViewHeightUtil.setHeight(frameLayout, newSpaceHeight);
            }

            @Override
            public Unit invoke(Integer height) {
                updateBottomSpace(height);
                return Unit.INSTANCE;
            }
        }
        final Function1<Integer, Unit> observer = new BottomSpaceObserver();
        liveData.observe(owner, new Observer() {
            @Override
            public final void onChanged(Object value) {
                AddNoteMenuFragment.invokeBottomSpaceObserver(observer, value);
            }
        });
    }

    /**
     * Names the layout for BaseFragment; the views that onViewCreated looks up come from it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_note_menu;
    }

    /**
     * Posted through EventBusHelper by closeMenu on every close. It carries no data, so receivers
     * learn only that the menu closed.
     */
    public static final class MenuClosedEvent {
        public MenuClosedEvent() {
        }
    }
}
