/*
 * Shows two lists of pages linked to one note, one for each link direction, each under a header
 * row that folds its list away. All four parts sit in one RecyclerView through a ConcatAdapter.
 * onCreate loads the note into the LinkViewModel, and once a view lifecycle exists, the linksFrom
 * and linksTo LiveData feed the two NoteLinkAdapter instances. Tapping a row opens its page.
 * Long-pressing a row highlights it and shows a popup whose rename entry opens a dialog that
 * renames through the view model, then marks the host activity's note list changed and posts a
 * NotesRefreshEvent. Opening a page sets a flag that makes onResume reload the view model.
 */
package cn.cynevik.assistant.android.notes.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.cynevik.android.R
import cn.cynevik.assistant.android.notes.activity.NoteLinkOutlineTagActivity
import cn.cynevik.assistant.android.notes.activity.NoteMarkdownPageActivity
import cn.cynevik.assistant.android.notes.dialog.RenameLinkDialogFragment
import cn.cynevik.assistant.android.notes.entity.Page
import cn.cynevik.calendar.android.base.BaseFragment

import app.note.event.NotesRefreshEvent
import notes.viewmodel.LinkViewModel
import app.util.AppUtils

import java.lang.ref.WeakReference

class NoteLinkPagerFragment : BaseFragment() {
    /**
     * Obtained in onCreate, before any view exists; it supplies both link lists and carries out
     * renames and reloads.
     */
    private lateinit var mViewModel: LinkViewModel

    private lateinit var rvList: RecyclerView

    /**
     * Set by openPage so that onResume asks the view model to fetch the links again when the user
     * comes back.
     */
    private var needRefresh: Boolean = false

    /**
     * The page whose rename dialog was opened last, saved with the fragment so that a rename
     * dialog the system recreates is given its listener again.
     */
    private var renamePageId: Long = 0L

    /**
     * mLinkByAdapter is fed from linksFrom and mLinkToAdapter from linksTo; both are created anew
     * by initAdapters each time the view is created.
     */
    private lateinit var mLinkByAdapter: NoteLinkAdapter
    private lateinit var mLinkToAdapter: NoteLinkAdapter

    /**
     * Must run before observeLinks. The observer registered in onCreate belongs to the fragment's
     * own lifecycle, so it only delivers the view owner once the fragment starts, which is after
     * onViewCreated has built these adapters.
     */
    private fun initAdapters() {
        mLinkByAdapter = NoteLinkAdapter(object : NoteLinkAdapter.OnItemActionListener {
            override fun onItemPopup(note: Page, popupAnchorView: View) {
                // Each listener passes its own adapter so that dismissing the popup clears the
                // highlight in the list the row came from.
                showLinkMenu(mLinkByAdapter, note, popupAnchorView)
            }

            override fun onItemOpen(note: Page) {
                openPage(note)
            }
        })
        mLinkToAdapter = NoteLinkAdapter(object : NoteLinkAdapter.OnItemActionListener {
            override fun onItemPopup(note: Page, popupAnchorView: View) {
                showLinkMenu(mLinkToAdapter, note, popupAnchorView)
            }

            override fun onItemOpen(note: Page) {
                openPage(note)
            }
        })
        // Both headers start expanded, matching NoteLinkAdapter's default. Passing getContext(),
        // which is null once the fragment is detached, makes updateExpanded take its non-animated
        // path.
        val titleLinkByAdapter = TitleAdapter("链接到当前笔记", true) {
            mLinkByAdapter.updateExpanded(it, getContext())
        }
        val titleLinkToAdapter = TitleAdapter("当前笔记的链接", true) {
            mLinkToAdapter.updateExpanded(it, getContext())
        }
        rvList.layoutManager = LinearLayoutManager(requireContext())
        // Order fixes the layout: header, its list, header, its list. Each child adapter keeps its
        // own positions, which is why NoteLinkAdapter reads bindingAdapterPosition.
        rvList.adapter = ConcatAdapter(
            titleLinkByAdapter,
            mLinkByAdapter,
            titleLinkToAdapter,
            mLinkToAdapter
        )
    }

    /**
     * t is the view's lifecycle owner, so these observers end with the view. A new view
     * re-registers them, and LiveData then hands the current lists straight to the fresh adapters.
     */
    private fun observeLinks(t: LifecycleOwner) {
        mViewModel.linksFrom.observe(t) {
            mLinkByAdapter.submitLinks(it)
        }
        mViewModel.linksTo.observe(t) {
            mLinkToAdapter.submitLinks(it)
        }
    }

    /**
     * The popup is anchored to the row's anchorView. Its dismiss listener clears the selection
     * whichever way the menu closes, including after open or rename.
     */
    private fun showLinkMenu(adapter: NoteLinkAdapter, page: Page, view: View) {
        val popupMenu = PopupMenu(requireContext(), view, Gravity.BOTTOM, 0, R.style.NoteLinkDialogMenuStyle)
        popupMenu.inflate(R.menu.note_menu_double_link)
        popupMenu.setOnDismissListener {
            adapter.clearSelection()
        }
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.item_open_link -> {
                    openPage(page)
                    // Returning true consumes the click; unknown item ids fall to false.
                    return@setOnMenuItemClickListener true
                }

                R.id.item_rename -> {
                    renameNote(page)
                    return@setOnMenuItemClickListener true
                }

                else -> false
            }
        }
        popupMenu.show()
    }

    /**
     * renamePageId is stored before the dialog appears. The lambda below captures page directly,
     * but a dialog the system recreates loses that lambda, and onCreate then finds the page again
     * by this id.
     */
    private fun renameNote(page: Page) {
        val title = page.note().displayName
        renamePageId = page.id
        // Shown on the parent fragment manager under the tag "rename", which is the same manager
        // and tag that onCreate searches.
        RenameLinkDialogFragment.newInstance(title) {
            mViewModel.renameNote(page, it)
            notifyParentChanged()
        }.show(getParentFragmentManager(), "rename")
    }

    private fun openPage(page: Page) {
        // The flag is set before the activity starts, so the onResume that follows the return
        // triggers the reload.
        needRefresh = true
        NoteMarkdownPageActivity.openNoteForPage(requireContext(), page, "双向链接")
    }

    private fun notifyParentChanged() {
        (getActivity() as? NoteLinkOutlineTagActivity)?.setNoteListChanged(true)
        NotesRefreshEvent.post()
    }

    /**
     * Always one row. It keeps its own expanded flag as the source of truth and reports each new
     * state to the listener, which forwards it to the matching NoteLinkAdapter.
     */
    class TitleAdapter(
        private var title: String,
        private var expanded: Boolean,
        private val listener: OnExpandListener,
    ) : RecyclerView.Adapter<TitleAdapter.TitleViewHolder>() {

        class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(R.id.tv_title)
            val expandIcon: ImageView = itemView.findViewById(R.id.iv_expand)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): TitleViewHolder {
            return TitleViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_note_link_title, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return 1
        }

        override fun onBindViewHolder(
            holder: TitleViewHolder,
            position: Int
        ) {
            holder.titleView.text = title
            // 0 degrees means expanded and -90 means collapsed. The angle is set without animation
            // on bind so that a recycled row shows the right state.
            holder.expandIcon.rotation = if (expanded) 0f else -90f
            holder.itemView.setOnClickListener {
                expanded = !expanded
                // Cancelling the running animation lets quick repeated taps rotate from the
                // current angle toward the latest target.
                holder.expandIcon.animate()?.cancel()
                holder.expandIcon
                    .animate()
                    .rotation(if (expanded) 0f else -90f)
                    .start()
                // Called after the flip, so the listener receives the new state.
                listener.onExpandChanged(expanded)
            }
        }

        fun interface OnExpandListener {
            fun onExpandChanged(expanded: Boolean)
        }
    }

    /**
     * Rows come from links and expanded: collapsed gives no rows, expanded with no pages gives one
     * placeholder row, and otherwise there is one row per page. At most one page row is
     * highlighted, for the open popup.
     */
    class NoteLinkAdapter(
        private val onItemActionListener: OnItemActionListener,
    ) : RecyclerView.Adapter<NoteLinkAdapter.BaseViewHolder>() {

        sealed class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        class PageViewHolder(itemView: View) : BaseViewHolder(itemView) {
            val anchorView: View = itemView.findViewById(R.id.popup_anchor_view)
            val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
            val nameView: TextView = itemView.findViewById(R.id.tv_name)
            /**
             * Selection is shown through this group's isSelected flag rather than the whole row's.
             */
            private val contentGroup: View = itemView.findViewById(R.id.group_content)

            fun setSelectedState(isSelected: Boolean) {
                contentGroup.isSelected = isSelected
            }
        }

        class EmptyViewHolder(itemView: View) : BaseViewHolder(itemView)

        private companion object {
            /**
             * These values are stored in BaseItem and returned by getItemViewType;
             * onCreateViewHolder throws on any other value.
             */
            const val VIEW_TYPE_PAGE = 0
            const val VIEW_TYPE_EMPTY = 1
        }

        interface OnItemActionListener {
            fun onItemOpen(page: Page)

            fun onItemPopup(page: Page, popupAnchorView: View)
        }

        private sealed class BaseItem(
            private val type: Int,
        ) {
            fun getType() = type
        }

        private class NoteLinkItem(val page: Page) : BaseItem(VIEW_TYPE_PAGE)
        private class EmptyItem : BaseItem(VIEW_TYPE_EMPTY)

        /**
         * links is the last submitted list, and items is what the RecyclerView sees. items must be
         * rebuilt, and the change notified, whenever links or expanded change.
         */
        private var links: List<Page> = emptyList()
        private var items: List<BaseItem> = emptyList()
        /**
         * Matched by page id on bind, so the highlight survives rebinding and resubmitted lists
         * that still contain the same page.
         */
        private var selectedItem: NoteLinkItem? = null
        private var expanded: Boolean = true
        private var tintColor: ColorStateList? = null

        init {
            // Initialize the items list
            items = buildItems()
        }

        /**
         * Examples: expanded with 3 pages gives 3 NoteLinkItems; expanded with 0 pages gives
         * [EmptyItem]; collapsed gives [] whatever links holds.
         */
        private fun buildItems(): List<BaseItem> {
            if (!expanded) {
                return emptyList()
            }
            if (links.isEmpty()) {
                return listOf(EmptyItem())
            }
            return links.map { NoteLinkItem(it) }.toList()
        }

        @SuppressLint("NotifyDataSetChanged")
        fun submitLinks(noteLinkList: List<Page>) {
            links = noteLinkList
            items = buildItems()
            notifyDataSetChanged()
        }

        @SuppressLint("NotifyDataSetChanged")
        fun updateExpanded(isExpanded: Boolean, context: Context?) {
            expanded = isExpanded
            if (context == null) {
                items = buildItems()
                notifyDataSetChanged()
            } else {
                val newItems = buildItems()
                val diffResult = DiffUtil.calculateDiff(
                    NoteLinkDiffCallback(
                        context,
                        items,
                        newItems
                    )
                )
                items = newItems
                diffResult.dispatchUpdatesTo(this)
            }
        }

        /**
         * The weak reference may have been cleared, giving null, in which case only the remembered
         * item is dropped.
         */
        fun clearSelection() {
            selectedItem = null
            selectedHolder?.get()?.setSelectedState(false)
        }

        /**
         * Held weakly so that the adapter does not keep a view holder alive; rebinding or a long
         * press points it at the holder now showing the selection.
         */
        private var selectedHolder: WeakReference<PageViewHolder>? = null

        private fun getTintColor(context: Context, page: Page): ColorStateList? {
            // Voice and voice-shorthand pages keep their icon's own colours. Every other type
            // shares one tint, resolved from the theme once per adapter and then cached.
            return if (page.type == Page.TYPE_VOICE || page.type == Page.TYPE_VOICE_SHORTHAND) {
                null
            } else {
                if (this.tintColor == null) {
                    val color =
                        AppUtils.getThemeColor(context.theme, R.attr.homePrimaryTextColor)
                    this.tintColor = ColorStateList.valueOf(color)
                }
                this.tintColor
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // Unknown view types throw, so items may only carry the two constants above.
            return when (viewType) {
                VIEW_TYPE_PAGE -> {
                    val view = inflater.inflate(R.layout.item_note_link, parent, false)
                    PageViewHolder(view)
                }

                VIEW_TYPE_EMPTY -> {
                    val view = inflater.inflate(R.layout.item_note_link_empty, parent, false)
                    EmptyViewHolder(view)
                }

                else -> {
                    throw IllegalArgumentException("不支持的 viewType: $viewType")
                }
            }
        }

        override fun onBindViewHolder(
            holder: BaseViewHolder,
            position: Int
        ) {
            // The placeholder row has nothing to bind.
            if (holder !is PageViewHolder) {
                return
            }
            val item = items[position] as? NoteLinkItem ?: return
            val page = item.page

            // The tint is assigned on every bind, null included, so a recycled holder does not
            // keep the previous page's tint.
            holder.iconView.imageTintList =
                getTintColor(holder.itemView.context, page)
            holder.iconView.setImageResource(page.note().getDisplayIconRes(holder.itemView.context))
            holder.nameView.text = page.note().displayName
            // With no selection the right side is null, so the comparison is false for every page.
            val isSelected = page.id == selectedItem?.page?.id
            holder.setSelectedState(isSelected)
            if (isSelected) {
                selectedHolder = WeakReference(holder)
            }
            holder.itemView.setOnClickListener {
                // The position is read at click time, local to this adapter. getOrNull covers
                // NO_POSITION (-1) while the row is being removed.
                val pos = items.getOrNull(holder.bindingAdapterPosition) as? NoteLinkItem ?: return@setOnClickListener
                onItemActionListener.onItemOpen(pos.page)
            }
            // Unhighlights the previous holder, highlights this one, then opens the popup. It
            // returns true in every case, so the press is consumed and no click follows.
            holder.itemView.setOnLongClickListener {
                val pos = items.getOrNull(holder.bindingAdapterPosition) as? NoteLinkItem ?: return@setOnLongClickListener true
                selectedHolder?.get()?.setSelectedState(false)
                selectedItem = pos
                holder.setSelectedState(true)
                selectedHolder = WeakReference(holder)
                onItemActionListener.onItemPopup(pos.page, holder.anchorView)
                true
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemViewType(position: Int): Int {
            return items[position].getType()
        }

        /**
         * Rows count as the same item when their page ids match, and as unchanged when their
         * display name and icon match. Placeholder items never match anything, so the diff always
         * removes and re-inserts them.
         */
        private class NoteLinkDiffCallback(
            private val context: Context,
            private val oldList: List<BaseItem>,
            private val newList: List<BaseItem>,
        ) : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldList.size

            override fun getNewListSize(): Int = newList.size

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = oldList[oldItemPosition]
                val newItem = newList[newItemPosition]
                return when {
                    oldItem is NoteLinkItem && newItem is NoteLinkItem ->
                        oldItem.page.note().displayName == newItem.page.note().displayName &&
                                oldItem.page.note().getDisplayIconRes(context) == newItem.page.note()
                            .getDisplayIconRes(context)

                    else -> false
                }
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = oldList[oldItemPosition]
                val newItem = newList[newItemPosition]
                return when {
                    oldItem is NoteLinkItem && newItem is NoteLinkItem -> oldItem.page.id == newItem.page.id
                    else -> false
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_note_link_pager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvList = findViewByIdNoNull(R.id.rv_list)
        initAdapters()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val noteDetailId = getArguments()?.getLong("note_detail_id", 0L) ?: 0L
        mViewModel = getActivityViewModel(LinkViewModel::class.java)
        mViewModel.loadNote(noteDetailId)
        // savedInstanceState is null on first creation, which gives 0.
        renamePageId = savedInstanceState?.getLong("rename_page_id") ?: 0L
        (getParentFragmentManager().findFragmentByTag("rename") as? RenameLinkDialogFragment)?.setListener { name ->
            val page = (mViewModel.linksFrom.value.orEmpty() + mViewModel.linksTo.value.orEmpty())
                .firstOrNull { it.id == renamePageId } ?: return@setListener
            // Reached only when the lists the view model holds at confirm time contain a page with
            // the saved id; otherwise the entered name is dropped.
            mViewModel.renameNote(page, name)
            notifyParentChanged()
        }
        // Receives each view lifecycle owner the fragment creates, so the link observers are
        // attached once per view.
        getViewLifecycleOwnerLiveData().observe(this) {
            observeLinks(it)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate to reconnect a recreated rename dialog to its page.
        outState.putLong("rename_page_id", renamePageId)
    }

    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            // Runs only after openPage has set the flag.
            mViewModel.reload()
        }
    }

    companion object {
        /**
         * Stores the id under "note_detail_id", the key onCreate reads with a default of 0.
         */
        fun newInstance(noteDetailId: Long): NoteLinkPagerFragment {

            val b = Bundle()
            b.putLong("note_detail_id", noteDetailId)
            val fragment = NoteLinkPagerFragment()
            fragment.setArguments(b)
            return fragment
        }
    }
}
