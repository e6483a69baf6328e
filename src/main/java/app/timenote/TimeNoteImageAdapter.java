/*
 * Shows image thumbnails plus an add tile, choosing the layout by each CodedPath's item type. Type
 * 0 is an image loaded from a local file path, and type 1 is the add tile. Clicking the add tile
 * invokes the listener set with setAddListener, if one is set.
 */
package app.timenote;

import android.view.View;
import android.widget.ImageView;

import cn.cynevik.android.R;

import app.model.item.CodedPath;
import app.view.util.ResourceExtKt;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import image.glide.GlideApp;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class TimeNoteImageAdapter extends BaseMultiItemQuickAdapter<CodedPath, BaseViewHolder> {

    private Function0<Unit> addListener;

    public TimeNoteImageAdapter() {
        // Starts with no data and registers one layout for each of the two item types.
        super(null);
        addItemType(0, R.layout.item_time_note_add_image);
        addItemType(1, R.layout.item_time_note_add_image_add);
    }

    private static final void notifyAddClicked(TimeNoteImageAdapter this_, View view) {
        Intrinsics.checkNotNullParameter(this_, "this$0");
        Function0<Unit> callback = this_.addListener;
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, CodedPath item) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(item, "item");
        int code = item.getItemType();
        if (code == 0) {
            ImageView imageView = helper.getView(R.id.image);
            // Loads the file at the item's path, center-cropped and then rounded with a 2 dp
            // corner radius converted to pixels.
            GlideApp.with(imageView.getContext()).load(new File(item.getPath()))
                    .transform(new CenterCrop(), new RoundedCorners((int) ResourceExtKt.dpToPx(2))).into(imageView);
        } else if (code == 1) {
            // The listener is read at click time, so setAddListener may be called after binding;
            // with no listener set, clicks do nothing.
            helper.getView(R.id.image).setOnClickListener(view -> notifyAddClicked(TimeNoteImageAdapter.this, view));
        }
    }

    public final void setAddListener(Function0<Unit> callback) {
        this.addListener = callback;
    }
}
