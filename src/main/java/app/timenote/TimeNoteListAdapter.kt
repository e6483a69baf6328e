/*
 * Binds the time-note list. Type 0 rows are date headers showing the item's link. Type 1 rows show
 * a note with its dates, text, images and an optional voice clip, and each part is hidden when its
 * source value is empty. Voice playback and the content-click PoiPickListener come from
 * TimeNoteVoiceAdapter, while the menu button reports to the lambda set through
 * setItemClickListener.
 */
package app.timenote

import android.view.View
import android.widget.TextView
import app.model.item.ItemInfo
import app.view.util.TextViewExtKt.hide
import app.view.util.TextViewExtKt.show
import cn.cynevik.android.R
import cn.cynevik.assistant.android.discover.timenote.view.TimeImagesLayout
import cn.cynevik.assistant.android.widget.CircleProgressView
import com.chad.library.adapter.base.BaseViewHolder

class TimeNoteListAdapter :
    TimeNoteVoiceAdapter() {

    private var itemClickListener: ((View, ItemInfo) -> Unit)? = null

    init {
        // The ids must equal the values getItemType returns, since convert switches on the same
        // numbers; any other type gets no binding.
        addItemType(0, R.layout.item_time_note_tree_time)
        addItemType(1, R.layout.item_time_note_list)
    }

    override fun convert(helper: BaseViewHolder, item: ItemInfo) {
        when (item.getItemType()) {
            0 -> {
                helper.getView<TextView>(R.id.tv_date).text = item.getLink()
            }
            1 -> {
                helper.getView<TextView>(R.id.tv_date).text = item.getSubtitle()
                helper.getView<TextView>(R.id.tv_date_time).text = item.getLink()
                val tvText = helper.getView<TextView>(cn.cynevik.android.R.id.text)
                tvText.text = item.getLabel()
                // The shown text comes from getLabel(), and visibility depends on it as well. An
                // empty label stays hidden.
                if (item.getLabel().isNullOrEmpty()) {
                    hide(tvText)
                } else {
                    show(tvText)
                }
                val imageLayout = helper.getView<TimeImagesLayout>(R.id.images_layout)
                imageLayout.setImages(item.getTags())
                if (item.getTags().isNullOrEmpty()) {
                    hide(imageLayout)
                } else {
                    show(imageLayout)
                }

                val voiceProgress = helper.getView<CircleProgressView>(R.id.voice_progress)
                // A non-empty title means the note has a voice clip; its count becomes the ring's
                // maximum, matching the one tick per second that the playback timer emits up to
                // count.
                if (item.getTitle().isNullOrEmpty()) {
                    hide(voiceProgress)
                } else {
                    show(voiceProgress)
                    voiceProgress.max = item.getCount()
                }
                // Click handlers are set on every bind so that a recycled view always refers to
                // the item it now shows.
                voiceProgress.setOnClickListener { v -> playVoice(v as CircleProgressView, item) }
                helper.getView<View>(R.id.content_layout).setOnClickListener {
                    listener?.onPoiPicked(item)
                }
                helper.getView<View>(R.id.iv_menu).setOnClickListener { v ->
                    itemClickListener?.invoke(v, item)
                }
            }
        }
    }

    fun setItemClickListener(listener: ((View, ItemInfo) -> Unit)?) {
        this.itemClickListener = listener
    }
}
