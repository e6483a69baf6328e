/*
 * A bottom dialog for picking a note category (Page). onCreate binds the loading view and the
 * list. renderData hides the loading view, fills the list through NoteCategoryAdapter and scrolls
 * to the current category. A pick dismisses the dialog and passes the page to the listener.
 */
package app.picker;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import category.picker.NoteCategoryAdapter;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class NoteCategoryPickerDialog extends BasePickerDialog<Page> {

    public static final Factory FACTORY = new Factory(null);
    private final Page noteCategory;
    private final PickListener pickListener;

    private RecyclerView recyclerView;
    private View loadingView;

    public static final class Factory {

        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Does the same as calling the constructor; FACTORY is the shared instance.
         */
        public final NoteCategoryPickerDialog create(Context context, Page noteCategory, PickListener pickListener) {
            return new NoteCategoryPickerDialog(context, noteCategory, pickListener);
        }
    }

    public interface PickListener {
        void onPicked(Page category);
    }


    public NoteCategoryPickerDialog(Context context, Page noteCategory, PickListener pickListener) {
        super(context);
        this.noteCategory = noteCategory;
        this.pickListener = pickListener;
    }


    private static final void onCategoryPicked(NoteCategoryPickerDialog dialog, Page it) {
        // Dismiss is requested before the listener is told of the pick.
        dialog.dismiss();
        dialog.pickListener.onPicked(it);
    }

    @Override
    public void renderData(List<? extends Page> data) {
        // This relies on onCreate having bound loadingView and recyclerView, so data must be set
        // after the dialog is created. noteCategory must be non-null because its id is read below.
        View loading = loadingView;
        RecyclerView rvList;
        loading.setVisibility(View.GONE);
        NoteCategoryAdapter adapter = new NoteCategoryAdapter(noteCategory, data, page -> onCategoryPicked(this, page));
        // index of the currently selected category, -1 if it is not in the list
        int position = 0;
        Iterator it = data.iterator();
        // Ids are compared with Objects.equals, so two null ids match, and the first match wins.
        // Example: ids [a, b, c] with current b give 1; an empty list also ends at -1.
        while (true) {
            if (it.hasNext()) {
                Page item = (Page) it.next();
                if (Objects.equals(item.getId(), noteCategory.getId())) {
                    break;
                }
                ++position;
            } else {
                position = -1;
                break;
            }
        }
        rvList = recyclerView;
        rvList.setAdapter(adapter);
        rvList = recyclerView;
        rvList.scrollToPosition(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = findViewById(R.id.loading_view);
        loadingView = view;
        view = findViewById(R.id.rv_list);
        recyclerView = (RecyclerView) view;
        RecyclerView rvList = recyclerView;

        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_note_config;
    }
}
