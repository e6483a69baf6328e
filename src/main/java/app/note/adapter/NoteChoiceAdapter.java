/*
 * Lists notes for a single choice, each row showing title, time, an optional rounded preview image
 * and a check mark driven by the note's checked flag. checkItem makes the tapped note the only
 * checked one by updating the flags and refreshing just the rows it unchecked.
 */
package app.note.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.view.util.TextViewExtKt;
import image.glide.GlideApp;
import app.util.AppUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public final class NoteChoiceAdapter extends BaseQuickAdapter<Page, BaseViewHolder> {

    private final int imagePadding;

    public NoteChoiceAdapter() {
        super(R.layout.item_note_choice_layout);
        imagePadding = AppUtils.dpToPx(4f);
    }

    public final void clearData() {
        this.mData.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Page item) {
        helper.setText(R.id.tv_title, item.getName());
        helper.setText(R.id.tv_time, item.note().getDateTime());

        ImageView imageView = helper.getView(R.id.iv_image);
        String previewPath = item.note().getPreviewPath();
        // An empty or null preview path hides the image. Otherwise Glide center-crops the image
        // and then rounds its corners with a 4dp radius.
        if (previewPath == null || previewPath.length() == 0) {
            TextViewExtKt.hide(imageView);
        } else {
            TextViewExtKt.show(imageView);
            GlideApp.with(imageView.getContext())
                    .load(previewPath)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            new RoundedCorners(imagePadding)
                    )
                    .into(imageView);
        }

        ImageView checkView = helper.getView(R.id.iv_check);
        checkView.setSelected(item.note().isChecked());
    }

    /**
     * Unchecks every other checked note and refreshes only those rows. It then checks the note at
     * position and selects the passed view's check mark directly instead of notifying that row.
     * For example, with note 2 checked, tapping position 5 rebinds row 2 and checks note 5.
     */
    public final void checkItem(View view, int position) {
        int index = 0;
        for (Object element : this.mData) {
            int i = index + 1;
            Page note = (Page) element;
            if (note.note().isChecked() && index != position) {
                note.note().setChecked(false);
                notifyItemChanged(index);
            }
            index = i;
        }
        Page page = (Page) this.mData.get(position);
        Page.Note note;
        if (page != null) {
            note = page.note();
        } else {
            note = null;
        }
        if (note != null) {
            note.setChecked(true);
        }

        // If the passed view has no iv_check, only the data flag changes until that row is
        // rebound.
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_check);
        if (imageView != null) {
            imageView.setSelected(true);
        }
    }
}
