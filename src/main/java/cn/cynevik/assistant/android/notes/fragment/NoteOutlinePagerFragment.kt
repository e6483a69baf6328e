/*
 * A note's outline is shown as an indented, tappable list inside a pager page. newInstance stores
 * the outline JSON in the arguments. onCreate decodes it into OutlineItem objects before any view
 * exists, and onViewCreated builds a RecyclerView whose adapter indents each row by its level,
 * capped to fit the window width. Tapping a row hands its idx to a host NoteLinkOutlineTagActivity
 * and finishes that activity; under any other host a tap does nothing.
 */
package cn.cynevik.assistant.android.notes.fragment

import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cynevik.android.R
import cn.cynevik.assistant.android.notes.activity.NoteLinkOutlineTagActivity
import cn.cynevik.calendar.android.base.BaseFragment
import app.util.AppUtils
import kotlin.math.roundToInt
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class NoteOutlinePagerFragment : BaseFragment() {

    companion object FACTORY {
        fun newInstance(noteDetailId: Long, noteOutlineJson: String): NoteOutlinePagerFragment {
            val fragment = NoteOutlinePagerFragment()
            val args = Bundle()
            args.putLong("note_detail_id", noteDetailId)
            // onCreate reads the outline back under this same key.
            args.putString("note_outline", noteOutlineJson)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Keep stops code shrinking from removing or renaming the class, and Serializable generates
     * the serializer parseOutline uses; idx goes to the activity, lev sets indentation and active
     * marks the current entry.
     */
    @Keep
    @Serializable
    data class OutlineItem(var idx: Int, var text: String, var lev: Int, var active: Boolean)

    private lateinit var rvOutline: RecyclerView
    private lateinit var tvEmpty: TextView
    private var outlineItems: List<OutlineItem> = emptyList()

    override fun getLayoutId(): Int = R.layout.fragment_note_outline_pager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvOutline = findViewByIdNoNull(R.id.rv_outline) as RecyclerView
        tvEmpty = findViewByIdNoNull(R.id.tv_empty) as TextView
        setupRecycler()
    }

    private fun setupRecycler() {
        // This is the pixel width of the whole current window, not of the RecyclerView.
        val outlineWidth = androidx.window.layout.WindowMetricsCalculator.Companion.getOrCreate().computeCurrentWindowMetrics(requireContext()).bounds.width()
        rvOutline.layoutManager = LinearLayoutManager(requireContext())
        // The adapter takes the list already decoded in onCreate; later reassignments of
        // outlineItems would not reach it.
        rvOutline.adapter = OutlineAdapter(resources, outlineWidth, outlineItems) {
            val activity = this.activity
            if (activity is NoteLinkOutlineTagActivity) {
                activity.setOutlineIndex(it.idx)
                activity.finish()
            }
        }
        // An empty or missing outline shows only the empty-state text.
        if (outlineItems.isEmpty()) {
            tvEmpty.visibility = View.VISIBLE
        } else {
            tvEmpty.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before onViewCreated, so setupRecycler always sees the decoded items.
        parseOutline(arguments?.getString("note_outline"))
    }

    private fun parseOutline(json: String?) {
        // A missing argument leaves the list empty.
        if (json == null) return
        // A malformed string makes decodeFromString throw, and the exception leaves onCreate.
        outlineItems = Json.Default.also { it.serializersModule }.decodeFromString(ListSerializer(OutlineItem.serializer()), json)
    }

    private class OutlineAdapter(
        resources: Resources,
        outlineWidth: Int,
        private val items: List<OutlineItem>,
        private val onItemSelect: (OutlineItem) -> Unit
    ) : RecyclerView.Adapter<OutlineViewHolder>() {

        /**
         * Each indentation level is 16 dp wide.
         */
        private val itemWidth: Int = AppUtils.dpToPx(16f)
        private val maxLevel: Int

        init {
            // Deepest indentation level that still fits into the available width.
            val parentPadding = resources.getDimensionPixelOffset(R.dimen.item_outline_node_tree_padding)
            // With a window width of 1080 px, a padding of 30 px and an itemWidth of 48 px:
            // 30*2*2/3f = 40, 1080 - 40 = 1040, and 1040 / 48 = 21 levels after integer division.
            maxLevel = (outlineWidth - parentPadding * 2 * 2 / 3f).roundToInt() / itemWidth
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OutlineViewHolder =
            OutlineViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_note_outline_pager,
                    parent,
                    false
                )
            )

        override fun onBindViewHolder(holder: OutlineViewHolder, position: Int) {
            val item = items[position]
            // Levels deeper than maxLevel share the same indent: with itemWidth 48, lev 3 gives
            // 144 px, and lev 30 with maxLevel 21 gives 1008 px.
            val indentWidth = (if (item.lev < maxLevel) item.lev else maxLevel) * itemWidth
            with(holder) {
                textView.text = item.text
                // The typeface is set in both branches, because recycled holders would otherwise
                // keep bold text from an earlier item.
                if (item.active) {
                    textView.setTypeface(null, Typeface.BOLD)
                } else {
                    textView.setTypeface(null, Typeface.NORMAL)
                }
                setActive(item.active)
                val params = indentView.layoutParams
                params.width = indentWidth
                indentView.layoutParams = params
                // The listener is set again on each bind and finds the position when clicked, not
                // when bound.
                holder.itemView.setOnClickListener {
                    onItemClicked(holder, it)
                }
            }
        }

        private fun onItemClicked(holder: OutlineViewHolder, v: View) {
            // bindingAdapterPosition gives the holder's current place in this adapter, so the
            // right item is picked even if rows moved after binding.
            val index = holder.bindingAdapterPosition
            onItemSelect(items[index])
        }

        override fun getItemCount(): Int = items.size
    }

    private class OutlineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder and reused on every bind.
         */
        val outlineView: View = itemView.findViewById(R.id.item_outline)
        val indentView: View = itemView.findViewById(R.id.indent)
        val textView: TextView = itemView.findViewById(R.id.tv_text)

        fun setActive(active: Boolean) {
            outlineView.isSelected = active
            textView.isSelected = active
        }
    }
}
