/*
 * Binds the time-note tree. Type 0 rows are date headers, and types 1 and 2 are notes laid out on
 * the left or right, both bound the same way. A note shows its link as its date and its key as its
 * text, plus images and a voice ring, each hidden when empty. Unlike the list adapter, it has no
 * menu callback.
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

class TimeNoteTreeAdapter : TimeNoteVoiceAdapter() {

    init {
        addItemType(0, R.layout.item_time_note_tree_time)
        addItemType(1, R.layout.item_time_note_tree_data_left)
        addItemType(2, R.layout.item_time_note_tree_data_right)
    }

    override fun convert(helper: BaseViewHolder, item: ItemInfo) {
        when (item.getItemType()) {
            0 -> {
                helper.getView<TextView>(R.id.tv_date).text = item.getLink()
            }
            1, 2 -> {
                helper.getView<TextView>(R.id.tv_date).text = item.getLink()
                val tvText = helper.getView<TextView>(cn.cynevik.android.R.id.text)
                tvText.text = item.getKey()
                if (item.getKey().isNullOrEmpty()) {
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
                // Clip presence is judged by the title, and count sets the ring's maximum for the
                // per-second progress ticks.
                if (item.getTitle().isNullOrEmpty()) {
                    hide(voiceProgress)
                } else {
                    show(voiceProgress)
                    voiceProgress.max = item.getCount()
                }
                // Listeners are replaced on each bind so that recycled rows act on their current
                // item; content clicks go to the shared PoiPickListener, if one is set.
                voiceProgress.setOnClickListener { v -> playVoice(v as CircleProgressView, item) }
                helper.getView<View>(R.id.content_layout).setOnClickListener {
                    listener?.onPoiPicked(item)
                }
            }
        }
    }

}
