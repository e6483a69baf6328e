/*
 * A full-screen dialog anchored to the bottom of the window lets the user pick one note filter
 * category and any number of note tags, then passes both back through OnConfirmListener.
 * configureWindow drives the setup. It inflates the layout, binds the views and links the six
 * FilterItem rows into a SingleChoiceGroup, whose selected index is also the NoteFilterType
 * ordinal. It then starts an RxJava query for the user's tags. The tags arrive on the main thread,
 * are sorted with SortComparator and are drawn as TagViews in a flexbox. Clicking a tag toggles it
 * in selectedTags, and dismissing the dialog disposes any pending query.
 */
package cn.cynevik.assistant.android.notes.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import app.base.util.UserSession
import app.file.util.SingleChoiceGroup
import app.goal.cache.NoteTags
import cn.cynevik.android.R
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.assistant.android.notes.entity.NoteTag
import cn.cynevik.assistant.android.notes.fragment.NotesFragment
import cn.cynevik.calendar.android.dao.NoteTagDao
import cn.cynevik.widget.view.TagView
import com.google.android.flexbox.FlexboxLayout
import app.util.AppUtils
import io.reactivex.disposables.Disposable
import io.reactivex.Single
import io.reactivex.SingleEmitter

/**
 * A null filterType selects the first row, and noteTagList supplies the tags that start out
 * selected.
 */
class NotesFilterDialog(
    context: Context,
    private val filterType: NotesFragment.NoteFilterType?,
    noteTagList: List<NoteTag>
) : AbstractDialog(context) {

    private lateinit var topSpace: View
    private var finishedView: TextView? = null
    private lateinit var itemAllNotes: FilterItem
    private lateinit var itemSharedNotes: FilterItem
    private lateinit var itemSharedNotRead: FilterItem
    private lateinit var itemLockedNotes: FilterItem
    private lateinit var itemFlashVoiceNotes: FilterItem
    private lateinit var itemVoiceNotes: FilterItem
    private var clearSelectedView: TextView? = null
    private var tagContainer: FlexboxLayout? = null
    private val choiceGroup = SingleChoiceGroup<FilterItem>()
    private var disposable: Disposable? = null
    private var displayedTags: List<NoteTag> = emptyList()
    /**
     * toMutableList makes a new list, so toggling tags here never changes the caller's list.
     */
    private val selectedTags: MutableList<NoteTag> = noteTagList.toMutableList()
    private var confirmListener: OnConfirmListener? = null

    override fun configureWindow(params: WindowManager.LayoutParams) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        // The layout must be set before bindViews, because every findViewById there needs the
        // inflated content.
        setContentView(R.layout.dialog_notes_filter)
        setWindowGravity(Gravity.BOTTOM)
        setCanceledOnTouchOutside(true)
        setAnimations(R.style.BottomDialogTransition)
        bindViews()
        setupListeners()
    }

    private fun bindViews() {
        // Only top_space is asserted non-null, so a layout without it throws here, while the other
        // views may be absent.
        topSpace = findViewById<View>(R.id.top_space)!!
        finishedView = findViewById(R.id.tv_finished)
        // Indices 0 to 5 must follow the NoteFilterType declaration order, because onConfirmClick
        // maps selectedIndex back with values()[index].
        itemAllNotes = FilterItem(findViewById(R.id.item_all_notes), choiceGroup, 0)
        itemSharedNotes = FilterItem(findViewById(R.id.item_shared_notes), choiceGroup, 1)
        itemSharedNotRead = FilterItem(findViewById(R.id.item_shared_not_read_notes), choiceGroup, 2)
        itemLockedNotes = FilterItem(findViewById(R.id.item_locked_notes), choiceGroup, 3)
        itemFlashVoiceNotes = FilterItem(findViewById(R.id.item_flash_voice_notes), choiceGroup, 4)
        itemVoiceNotes = FilterItem(findViewById(R.id.item_voice_notes), choiceGroup, 5)
        clearSelectedView = findViewById(R.id.tv_clear_selected)
        tagContainer = findViewById(R.id.fbl_note_tag_container)
    }

    private fun setupListeners() {
        topSpace.setOnClickListener(::onCloseClick)
        finishedView?.setOnClickListener(::onConfirmClick)
        choiceGroup
            .addItem(itemAllNotes)
            .addItem(itemSharedNotes)
            .addItem(itemSharedNotRead)
            .addItem(itemLockedNotes)
            .addItem(itemFlashVoiceNotes)
            .addItem(itemVoiceNotes)
        // With no filter type given, index 0 (the all-notes row) is selected.
        choiceGroup.selectedIndex = filterType?.ordinal ?: 0
        clearSelectedView?.setOnClickListener(::clearSelection)
        loadTags()
    }

    // Loads the user's tags off the main thread and shows them ordered by their sort value.
    private fun loadTags() {
        // Any earlier subscription is disposed first, so only the newest query's result is
        // applied.
        disposable?.dispose()
        disposable = Single.create<List<NoteTag>>(::queryTags)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn((io.reactivex.android.schedulers.AndroidSchedulers.mainThread()))
            .subscribe { tagList ->
                displayedTags = tagList.sortedWith(SortComparator)
                showTags(displayedTags)
            }
    }

    private fun showTags(tags: List<NoteTag>) {
        // Without a container nothing is drawn, but displayedTags still holds the sorted list.
        val container = tagContainer ?: return
        tags.forEach { tag ->
            val view = createTagView(tag)
            container.addView(view, FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // A 4 dp margin on every side leaves an 8 dp gap between neighbouring tags.
                val space = AppUtils.dpToPx(4f)
                setMargins(space, space, space, space)
            })
        }
    }

    /**
     * Runs on the io scheduler and selects tags whose UserId is the session user and whose Deleted
     * property equals 0.
     */
    private fun queryTags(emitter: SingleEmitter<List<NoteTag>>) {
        val tags = WMApplication.getInstance().daoSession.noteTagDao.queryBuilder()
            .where(NoteTagDao.Properties.UserId.eq(UserSession.getUserIdLong()))
            .where(NoteTagDao.Properties.Deleted.eq(0))
            .list()
        // If the subscriber was disposed while the query ran, for example by dismiss, no result is
        // emitted.
        if (emitter.isDisposed) return
        // A null result becomes an empty list, so the subscriber always gets a list and showTags
        // simply adds nothing.
        if (tags == null) {
            emitter.onSuccess(emptyList())
        } else {
            emitter.onSuccess(tags)
        }
    }

    private fun onConfirmClick(v: View) {
        dismiss()
        // The listener gets a copy of selectedTags, so later toggles cannot change what it
        // received.
        confirmListener?.onConfirm(NotesFragment.NoteFilterType.values()[choiceGroup.selectedIndex], selectedTags.toList())
    }

    private fun clearSelection(v: View) {
        tagContainer?.apply {
            // Every child is cast to TagView, which holds because showTags adds only TagViews to
            // this container.
            for (i in 0 until childCount) {
                val tagView = getChildAt(i) as TagView
                // A fill of 0 is the unselected look, the same value createTagView and
                // onTagClicked use.
                tagView.fillColor = 0
            }
            selectedTags.clear()
        }
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    override fun dismiss() {
        super.dismiss()
        // Disposing stops a query that is still running from delivering tags to a dismissed
        // dialog.
        disposable?.dispose()
    }

    /**
     * Membership is tested with contains, so it depends on NoteTag equality, which also decides
     * whether pre-selected tags from the constructor match loaded ones.
     */
    private fun isTagSelected(tag: NoteTag) = selectedTags.contains(tag)

    private fun createTagView(tag: NoteTag): TagView {
        return TagView(context).apply {
            setLeftDrawableVisibility(View.GONE)
            setCancelDrawableVisibility(View.GONE)
            text = tag.name
            setExtra(tag)
            setOnClickListener {
                onTagClicked(tag, this, it)
            }
            // The stroke always shows the tag's colour; the fill shows it only while the tag is
            // selected.
            strokeColor = NoteTags.TagColor.fromCode(tag.color).colorValue
            fillColor = if (isTagSelected(tag)) NoteTags.getTagColorValue(tag) else 0
        }
    }

    private fun onTagClicked(tag: NoteTag, tagView: TagView, v: View) {
        // Toggles the tag: a selected tag loses its fill and leaves selectedTags, and an
        // unselected one is added and filled.
        if (isTagSelected(tag)) {
            tagView.fillColor = 0
            selectedTags.remove(tag)
        } else {
            selectedTags.add(tag)
            tagView.fillColor = NoteTags.getTagColorValue(tag)
        }
    }

    fun setConfirmListener(listener: OnConfirmListener?) {
        confirmListener = listener
    }

    interface OnConfirmListener {
        /**
         * JvmSuppressWildcards makes Java implementers see List<NoteTag> rather than a wildcard
         * list type.
         */
        fun onConfirm(filterType: NotesFragment.NoteFilterType, tagList: List<@JvmSuppressWildcards NoteTag>)
    }

    // The index of an item in the group equals the ordinal of its NoteFilterType.
    private class FilterItem(
        private val view: View?,
        private val group: SingleChoiceGroup<FilterItem>,
        private val index: Int
    ) : SingleChoiceGroup.Selectable {

        private var textView: TextView? = view?.findViewById(R.id.tv_name)

        init {
            view?.setOnClickListener(::onClicked)
        }

        private fun onClicked(v: View) {
            // A row click only sets the group's selected index to this row's position.
            group.selectedIndex = index
        }

        override fun setSelected(selected: Boolean) {
            // Both the row and its label get the state, so selectors on either can react.
            view?.isSelected = selected
            textView?.isSelected = selected
        }
    }
}
