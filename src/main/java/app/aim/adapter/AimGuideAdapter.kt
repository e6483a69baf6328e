/*
 * Binds each AimEntity in a fixed list to a card with a rounded background in the entity's color,
 * an optional emoji, the content text and an add button. Tapping add disables the button, shows
 * 已添加, records the entity in an in-memory set and passes it to the listener given to
 * setOnAddListener. Because rows are recycled, bindItem rebuilds the button state from that set on
 * every bind rather than trusting whatever the reused view last showed.
 */
package app.aim.adapter

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.goal.theme.MultiTypeAdapter
import app.view.util.createRoundRectDrawable
import app.view.util.hide
import app.view.util.show
import app.view.util.toEditable
import cn.cynevik.android.R
import cn.cynevik.assistant.android.discover.aim.entity.AimEntity

class AimGuideAdapter(private val context: Context, private val datas: List<AimEntity>) :
    MultiTypeAdapter(context, R.layout.adapter_aim_guide_item_layout) {

    private var onAddListener: ((AimEntity) -> Unit)? = null

    /**
     * Entities whose add button has been tapped, kept only for the adapter's lifetime; contains
     * checks go through AimEntity's equals.
     */
    private val addedEntities = mutableSetOf<AimEntity>()

    override fun bindItem(holder: RecyclerView.ViewHolder, viewType: Int, position: Int) {
        val entity = datas[position]
        val item = holder.itemView

        // 设置卡片背景色
        item.background = createRoundRectDrawable(entity.color, 6F)

        // 设置表情
        val emojiTextView = item.findViewById<TextView>(R.id.tv_emoji)
        // A null or blank emoji hides the view, and any other value shows it again, which matters
        // when a recycled row had it hidden.
        if (entity.emojiIcon.isNullOrBlank()) {
            emojiTextView.hide()
        } else {
            emojiTextView.show()
            emojiTextView.text = entity.emojiIcon.toEditable()
        }

        // 设置目标内容
        item.findViewById<TextView>(R.id.tv_aim_content).text = entity.content

        // 设置添加按钮点击事件
        val addBtn = item.findViewById<TextView>(R.id.aim_add)
        // The first bind of a button view stores the layout's own label in its tag, before any
        // click can replace the text with 已添加. A recycled view showing 已添加 can then be restored to
        // that label for an entity not yet added.
        if (addBtn.tag == null) addBtn.tag = addBtn.text
        val added = addedEntities.contains(entity)
        addBtn.isEnabled = !added
        addBtn.text = if (added) "已添加" else addBtn.tag as CharSequence
        addBtn.setOnClickListener {
            // 添加后禁用按钮
            it.isEnabled = false
            (it as TextView).text = "已添加"
            addedEntities.add(entity)
            onAddListener?.invoke(entity)
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    fun setOnAddListener(listener: ((AimEntity) -> Unit)?) {
        onAddListener = listener
    }
}
