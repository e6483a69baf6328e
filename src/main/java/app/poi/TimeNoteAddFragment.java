/*
 * Lets the user compose a note from text, up to nine picked images and an optional place, then
 * saves it. Views are bound in onViewCreated and used by setupRecyclerView from onActivityCreated,
 * which also registers for bus events that onDestroyView unregisters. The image adapter holds the
 * shared state: image entries plus one empty-path add entry that opens the picker. The picker's
 * result returns through onActivityResult into setImages. A PoiSelectEvent fills poiInfo, and the
 * right title button builds a NoteItem for NotePresenter, whose onEntityInserted callback posts a
 * refresh event and closes the activity.
 */
package app.poi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.timenote.activity.PoiListActivity;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.timenote.TimeNoteImageAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.note.NotePresenter;
import app.note.EntityInsertListener;

import app.model.item.CodedPath;
import app.model.item.NamedValue;

import app.model5.NoteItem;

import app.base.util.UserSession;

import app.util.AppUtils;
import app.util.EventBusHelper;

import app.event.PoiSelectEvent;
import event.TimeNoteUpdateEvent;

public final class TimeNoteAddFragment extends BaseFragment implements EntityInsertListener {
    /**
     * The view fields are set in onViewCreated; each use guards against an unset field with an
     * uninitialized-property exception.
     */
    private ConstraintLayout clLocation;
    private EditText content;
    private RecyclerView recyclerView;
    private TextView tvLocation;
    /**
     * Holds image entries with code 0 and the add entry with code 1 and an empty path; an empty
     * path is how the rest of the code tells the two apart.
     */
    private final TimeNoteImageAdapter adapter = new TimeNoteImageAdapter();
    /**
     * Constructed with this fragment as its EntityInsertListener, so onEntityInserted is the
     * callback for its inserts.
     */
    private final NotePresenter presenter = new NotePresenter(this);
    /**
     * Null until a PoiSelectEvent arrives; onRightClick copies its fields only when it is set.
     */
    private NamedValue poiInfo;

    // Replaces the images; keeps an "add" item while fewer than 9 entries are shown
    private final void setImages(List<String> images) {
        List<CodedPath> data = this.adapter.getData();
        data.clear();
        for (String path : images) {
            data.add(new CodedPath(0, path));
        }
        // Example: 3 picked paths give 4 entries including the add slot, while 9 paths give
        // exactly 9 entries and no add slot, matching the picker's limit of nine.
        if (data.size() < 9) {
            data.add(new CodedPath(1, ""));
        }
        this.adapter.notifyDataSetChanged();
    }

    private final void openPicker() {
        List<CodedPath> data = this.adapter.getData();
        Intrinsics.checkNotNullExpressionValue(data, "getData(...)");
        List<CodedPath> imageItems = new ArrayList<>();
        // Skips the add entry by its empty path, so only real images are preselected in the
        // picker.
        for (CodedPath item : data) {
            if (item.getPath().length() > 0) {
                imageItems.add(item);
            }
        }
        // 10 is only the capacity fallback used when the size is not known.
        ArrayList<LocalMedia> selectedMedia = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(imageItems, 10));
        for (CodedPath item : imageItems) {
            LocalMedia media = new LocalMedia();
            media.setPath(item.getPath());
            selectedMedia.add(media);
        }
        // Opens the gallery for images only, with 1 to 9 selections, a camera option and the
        // current images preselected; request code 188 must match the check in onActivityResult.
        PictureSelector.create(getActivity()).openGallery(PictureMimeType.ofImage()).theme(R.style.MPictureSelector).maxSelectNum(9).minSelectNum(1).selectionMode(2).selectionMedia(selectedMedia).isCamera(true).setOutputCameraPath("/Slog/images/").forResult(188);
    }

    private final void setupRecyclerView() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recycler_view");
            recyclerView = null;
        }
        // A three-column grid for the thumbnails.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        TimeNoteImageAdapter timeNoteImageAdapter = this.adapter;
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recycler_view");
            recyclerView2 = null;
        }
        // The adapter is attached to the list through its own bindToRecyclerView.
        timeNoteImageAdapter.bindToRecyclerView(recyclerView2);
        // Tapping the add entry goes through pickImages to openPicker.
        this.adapter.setAddListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                pickImages(TimeNoteAddFragment.this);
                return Unit.INSTANCE;
            }
        });
        // Starts with only the add entry, so an untouched grid has size 1, which onRightClick
        // treats as having no images.
        this.adapter.replaceData(CollectionsKt.arrayListOf(new CodedPath(1, "")));
        ConstraintLayout constraintLayout = this.clLocation;
        if (constraintLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cl_location");
            constraintLayout = null;
        }
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TimeNoteAddFragment.onLocationClick(TimeNoteAddFragment.this, view);
            }
        });
    }

    private static final void onLocationClick(TimeNoteAddFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The chosen place comes back as a PoiSelectEvent, not as an activity result.
        AppUtils.launchActivity(fragment.getActivity(), PoiListActivity.class);
    }

    /**
     * A null value clears poiInfo but leaves the previously shown place name in tvLocation.
     */
    private final void setLocation(NamedValue poiInfo) {
        this.poiInfo = poiInfo;
        if (poiInfo != null) {
            TextView textView = this.tvLocation;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tv_location");
                textView = null;
            }
            textView.setText(poiInfo.getName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerSafely in onActivityCreated, so PoiSelectEvent stops arriving after this point.
        EventBusHelper.unregisterSafely(this);
    }

    @Override
    public void onEntityInserted(NoteItem entity) {
        Intrinsics.checkNotNullParameter(entity, "entity");
        EventBusHelper.postEvent(new TimeNoteUpdateEvent());
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        View findViewByIdNoNull = findViewByIdNoNull(R.id.recycler_view);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull, "findViewByIdNoNull(...)");
        this.recyclerView = (RecyclerView) findViewByIdNoNull;
        View findViewByIdNoNull2 = findViewByIdNoNull(R.id.cl_location);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull2, "findViewByIdNoNull(...)");
        this.clLocation = (ConstraintLayout) findViewByIdNoNull2;
        View findViewByIdNoNull3 = findViewByIdNoNull(R.id.content);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull3, "findViewByIdNoNull(...)");
        this.content = (EditText) findViewByIdNoNull3;
        View findViewByIdNoNull4 = findViewByIdNoNull(R.id.tv_location);
        Intrinsics.checkNotNullExpressionValue(findViewByIdNoNull4, "findViewByIdNoNull(...)");
        this.tvLocation = (TextView) findViewByIdNoNull4;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPoiSelectEvent(PoiSelectEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        setLocation(event.getPoiInfo());
    }

    @Override
    protected void onRightClick(View view) {
        EditText editText = this.content;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("content");
            editText = null;
        }
        String contentText = editText.getText().toString();
        // Comma-separated paths of the selected images
        StringBuilder imagePaths = new StringBuilder();
        List<CodedPath> data = this.adapter.getData();
        boolean contentEmpty = false;
        // A size of 1 means only the add entry is present, so the path scan is skipped.
        if (data.size() > 1) {
            Intrinsics.checkNotNull(data);
            for (CodedPath item : data) {
                if (item.getPath().length() > 0) {
                    imagePaths.append(item.getPath());
                    imagePaths.append(",");
                }
            }
            // Drops the trailing separator: entries a and b build "a,b," and end as "a,b".
            if (StringsKt.endsWith(imagePaths, ",", false)) {
                int length = imagePaths.length();
                imagePaths.deleteCharAt(length - 1);
            }
        }
        if (contentText.length() == 0) {
            contentEmpty = true;
        }
        if (contentEmpty && imagePaths.length() == 0) {
            return;
        }
        NotePresenter notePresenter = this.presenter;
        NoteItem noteItem = new NoteItem();
        noteItem.setContent(UserSession.getAppToken());
        // The typed text becomes the title, the joined paths the summary, and the date is the
        // moment of saving.
        noteItem.setTitle(contentText);
        noteItem.setSummary(imagePaths.toString());
        noteItem.setDate(new Date());
        NamedValue namedValue = this.poiInfo;
        if (namedValue != null) {
            noteItem.setTag(namedValue.getName());
            noteItem.setSubtitle(namedValue.getSubtitle());
            // Latitude is taken from the place's end value and longitude from its start value.
            noteItem.setLatitude(namedValue.getEndValue());
            noteItem.setLongitude(namedValue.getStartValue());
        }
        // The outcome is reported back through onEntityInserted.
        notePresenter.insertEntity(noteItem);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onViewCreated, so the views used by setupRecyclerView are already bound; the
        // registration here is undone in onDestroyView.
        super.onActivityCreated(savedInstanceState);
        setTitleText("添加时光记");
        setTitleRightTextRes(R.string.ok);
        showRightText();
        setupRecyclerView();
        setupListeners();
        EventBusHelper.registerSafely(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188 is the request code passed to the picture selector
        if (requestCode == 188 && resultCode == -1) {
            // setImages replaces the grid contents with the returned paths rather than appending
            // to them.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            Intrinsics.checkNotNull(selectList);
            List<String> paths = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selectList, 10));
            for (LocalMedia localMedia : selectList) {
                paths.add(localMedia.getPath());
            }
            setImages(paths);
        }
    }

    /**
     * The static entry point used by the add listener; it only forwards to openPicker.
     */
    public static final void pickImages(TimeNoteAddFragment fragment) {
        fragment.openPicker();
    }

    /**
     * Empty; it is called from onActivityCreated after setupRecyclerView.
     */
    private final void setupListeners() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_time_note_add;
    }
}
