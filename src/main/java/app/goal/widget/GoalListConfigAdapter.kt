/*
 * Drives a RecyclerView settings screen for a goal list widget that mixes four row kinds: titles,
 * one live preview, switches and selectable goals. Each ConfigItem carries a fixed view type that
 * getItemViewType returns and onCreateViewHolder maps to the matching holder, and onBindViewHolder
 * casts the item back by holder type. User actions leave through three optional listeners, while
 * the host pushes state back in through setPreviewDays, setSelectorItems, setSwitchChecked and
 * setSelectedGoals. Selected goals are kept as a separate list matched by goal id, and a selector
 * row's check state is read from it at bind time.
 */
package app.goal.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.goal2.GoalResources
import com.kyleduo.switchbutton.SwitchButton
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.entity.Goal
import cn.cynevik.assistant.android.goals.entity.GoalDay
import java.util.ArrayList

/**
 * The given list is copied into items, so later changes to itemList do not reach the adapter.
 */
class GoalListConfigAdapter(context: Context, itemList: List<ConfigItem>) :
	RecyclerView.Adapter<GoalListConfigAdapter.ConfigViewHolder>() {

	/**
	 * The viewType values 0 to 3 must stay in step with the when in onCreateViewHolder; a subclass
	 * with any other value makes row creation throw.
	 */
	sealed class ConfigItem(val viewType: Int)

	class TitleItem(val title: String) : ConfigItem(2)


	/**
	 * days is mutable so setPreviewDays can replace it in place without rebuilding items.
	 */
	class PreviewItem(var days: List<GoalDay>) : ConfigItem(0)

	/**
	 * id is how setSwitchChecked finds the row; enabled is written there and read by bindSwitch.
	 */
	class SwitchItem(val id: Int, val title: String, var enabled: Boolean) : ConfigItem(1)

	class SelectorItem(val goal: Goal) : ConfigItem(3)


	/**
	 * Called with the preview's wallpaper image on the first preview bind after each attach.
	 */
	interface PreviewReadyListener {
		fun onPreviewReady(wallpaper: ImageView)
	}

	interface GoalsChangedListener {
		fun onGoalsChanged(goalList: List<Goal>)
	}

	interface SwitchChangedListener {
		fun onSwitchChanged(item: SwitchItem, isChecked: Boolean)
	}

	private val items: MutableList<ConfigItem> = itemList.toMutableList()

	private var previewListener: PreviewReadyListener? = null

	/**
	 * Armed on each attach to a RecyclerView and cleared by the first bindPreview, so
	 * onPreviewReady fires at most once per attachment.
	 */
	private var previewPending = true

	private var switchListener: SwitchChangedListener? = null

	private var goalsListener: GoalsChangedListener? = null

	/**
	 * One instance shared by every bound preview row; setPreviewDays and bindPreview both feed it
	 * the days.
	 */
	private val previewAdapter: GoalPreviewAdapter = GoalPreviewAdapter(context)

	/**
	 * Matched by goal id and re-sorted after each toggle; setSelectedGoals replaces it wholesale
	 * and setSelectorItems filters it.
	 */
	private var selectedGoals: MutableList<Goal> = ArrayList()

	/**
	 * Set only while attached; updateSelectorState needs it to find a visible holder.
	 */
	private var recyclerView: RecyclerView? = null

	sealed class ConfigViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

	class TitleViewHolder(itemView: View) : ConfigViewHolder(itemView) {

		companion object {
			fun newInstance(context: Context, parent: ViewGroup, attachToRoot: Boolean): TitleViewHolder {
				return TitleViewHolder(
					LayoutInflater.from(context)
						.inflate(
							R.layout.item_appwidget_goal_list_configuration_title, parent,
							attachToRoot
						)
				)
			}
		}

		val title: TextView = itemView.findViewById(R.id.tv_title)
	}

	class PreviewViewHolder(itemView: View) : ConfigViewHolder(itemView) {
		companion object {
			fun newInstance(context: Context, parent: ViewGroup, attachToRoot: Boolean): PreviewViewHolder {
				return PreviewViewHolder(
					LayoutInflater.from(context).inflate(
						R.layout.item_appwidget_goal_list_configuration_preview, parent,
						attachToRoot
					)
				)
			}
		}

		val wallpaper: ImageView = itemView.findViewById(R.id.iv_wall_paper)
		val list: ListView = itemView.findViewById(R.id.lv_goal_list)
		val emptyView: TextView = itemView.findViewById(R.id.tv_empty)

		init {
			itemView.findViewById<ImageView>(R.id.iv_option_menu).isClickable = false
			list.isVerticalScrollBarEnabled = false
			// An empty GradientDrawable as selector draws nothing, so pressing a preview row shows
			// no highlight.
			list.selector = GradientDrawable()
		}
	}

	class SwitchViewHolder(itemView: View) : ConfigViewHolder(itemView) {

		companion object {
			fun newInstance(context: Context, parent: ViewGroup, attachToRoot: Boolean): SwitchViewHolder {
				return SwitchViewHolder(
					LayoutInflater.from(context)
						.inflate(
							R.layout.item_appwidget_goal_configuration_switch_button, parent,
							attachToRoot
						)
				)
			}
		}

		val title: TextView = itemView.findViewById(R.id.tv_title)
		val switchButton: SwitchButton = itemView.findViewById(R.id.sw_enabled)
	}

	class SelectorViewHolder(itemView: View) : ConfigViewHolder(itemView) {
		companion object {
			fun newInstance(context: Context, parent: ViewGroup, attachToRoot: Boolean): SelectorViewHolder {
				return SelectorViewHolder(
					LayoutInflater.from(context)
						.inflate(
							R.layout.item_appwidget_goal_list_configuration_goal_selector, parent,
							attachToRoot
						)
				)
			}
		}

		val background: ImageView = itemView.findViewById(R.id.iv_background)
		val icon: ImageView = itemView.findViewById(R.id.iv_goal_icon)
		val name: TextView = itemView.findViewById(R.id.tv_name)
		private val checkBox: CheckBox = itemView.findViewById(R.id.cb_checked)

		/**
		 * The check box stays private, so the adapter changes it only through this method.
		 */
		fun setChecked(checked: Boolean) {
			checkBox.isChecked = checked
		}
	}

	/**
	 * Flips one goal's selection: the row's check box is updated first, then selectedGoals changes
	 * and is re-sorted. The lookup uses ==, which for this plain class means the very instance
	 * held in items, so an item from before the last setSelectorItems is ignored.
	 */
	private fun toggleSelector(item: SelectorItem) {
		val index = items.indexOfFirst { it is SelectorItem && it == item }
		if (index < 0) {
			return
		}

		if (isSelected(item)) {
			updateSelectorState(index, checked = false)
			selectedGoals.removeAll { it.id == item.goal.id }
		} else {
			updateSelectorState(index, checked = true)
			selectedGoals.add(item.goal)
		}

		// Keep the selection ordered by sort index, then by creation time
		selectedGoals.sortWith { goal, other ->
			val order = goal.sortIndex.compareTo(other.sortIndex)
			// Example: sortIndex 1 sorts before 2; two goals both at 3 fall back to created_on,
			// earlier first.
			if (order == 0) {
				goal.created_on.compareTo(other.created_on)
			} else {
				order
			}
		}
	}

	@SuppressLint("NotifyDataSetChanged")
	fun setPreviewDays(goalDayList: List<GoalDay>) {
		// Only the first PreviewItem is updated; with none in items the call does nothing and the
		// preview adapter keeps its old days.
		val index = items.indexOfFirst { it is PreviewItem }
		if (index < 0) {
			return
		}
		(items[index] as PreviewItem).days = goalDayList
		// Pushing into the shared previewAdapter refreshes the ListView without rebinding the
		// RecyclerView row.
		previewAdapter.setItems(goalDayList)
	}

	@SuppressLint("NotifyDataSetChanged")
	fun setSelectorItems(selectorItems: List<SelectorItem>) {
		// Old selector rows are removed and the new ones appended at the end, after every other
		// item.
		items.removeAll { it is SelectorItem }
		items.addAll(selectorItems)
		// Drops selected goals whose id is no longer offered, so a selection does not outlive its
		// row here.
		selectedGoals = selectedGoals
			.filter { goal ->
				selectorItems.any { it.goal.id == goal.id }
			}.toMutableList()
		notifyDataSetChanged()
	}

	@SuppressLint("NotifyDataSetChanged")
	fun setSwitchChecked(id: Int, value: Boolean) {
		// Matches by id; an unknown id leaves everything unchanged.
		val index = items.indexOfFirst { it is SwitchItem && it.id == id }
		if (index < 0) {
			return
		}
		(items[index] as SwitchItem).enabled = value
		notifyDataSetChanged()
	}

	override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
		super.onAttachedToRecyclerView(recyclerView)
		this.recyclerView = recyclerView
		// Re-arms onPreviewReady for the new RecyclerView.
		previewPending = true
	}

	override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
		super.onDetachedFromRecyclerView(recyclerView)
		this.recyclerView = null
	}

	/**
	 * The casts hold as long as items and the view types the RecyclerView used stay in step, which
	 * the notify calls keep.
	 */
	override fun onBindViewHolder(holder: ConfigViewHolder, position: Int) {
		val item = items[position]
		when (holder) {
			is PreviewViewHolder -> bindPreview(holder, item as PreviewItem)
			is TitleViewHolder -> bindTitle(holder, item as TitleItem)
			is SwitchViewHolder -> bindSwitch(holder, item as SwitchItem)
			is SelectorViewHolder -> bindSelector(holder, item as SelectorItem)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConfigViewHolder {
		val context = parent.context

		val attachToRoot = previewPending

		return when (viewType) {
			0 -> PreviewViewHolder.newInstance(context, parent, false)
			1 -> SwitchViewHolder.newInstance(context, parent, false)
			2 -> TitleViewHolder.newInstance(context, parent, false)
			3 -> SelectorViewHolder.newInstance(context, parent, false)
			else -> throw IllegalArgumentException("未知的列表项类型。")
		}
	}

	override fun getItemCount(): Int {
		return items.count()
	}

	override fun getItemViewType(position: Int): Int {
		return items[position].viewType
	}

	/**
	 * Passing null removes the listener; the other two setters work the same way.
	 */
	fun setGoalsListener(listener: GoalsChangedListener?) {
		goalsListener = listener
	}

	fun setSwitchListener(listener: SwitchChangedListener?) {
		switchListener = listener
	}

	fun setPreviewListener(listener: PreviewReadyListener?) {
		previewListener = listener
	}

	@SuppressLint("NotifyDataSetChanged")
	fun setSelectedGoals(goalList: List<Goal>) {
		// Returns early when both lists hold the same ids in any order, avoiding a full rebind;
		// otherwise the given order is kept as is, without re-sorting.
		if (sameGoals(goalList, selectedGoals)) {
			return
		}
		selectedGoals = goalList.toMutableList()
		notifyDataSetChanged()
	}

	private fun bindTitle(holder: TitleViewHolder, item: TitleItem) {
		holder.title.text = item.title
	}

	private fun bindPreview(holder: PreviewViewHolder, item: PreviewItem) {
		// Fires before the ListView gets its adapter, and only on the first preview bind after
		// attach.
		if (previewPending) {
			previewPending = false
			previewListener?.onPreviewReady(holder.wallpaper)
		}
		holder.list.adapter = previewAdapter
		holder.list.emptyView = holder.emptyView
		previewAdapter.setItems(item.days)
	}

	private fun bindSwitch(holder: SwitchViewHolder, item: SwitchItem) {
		holder.title.text = item.title

		// Removing the listener first stops the state sync below from being reported as a user
		// toggle, which would otherwise happen on recycled holders.
		holder.switchButton.setOnCheckedChangeListener(null)

		if (holder.switchButton.isChecked != item.enabled) {
			holder.switchButton.setCheckedImmediately(item.enabled)
		}

		// The lambda captures this item, so the holder reports the item it was last bound to.
		holder.switchButton.setOnCheckedChangeListener { buttonView, isChecked ->
			onSwitchToggled(item, buttonView, isChecked)
		}
	}

	private fun bindSelector(holder: SelectorViewHolder, item: SelectorItem) {
		val goal = item.goal

		holder.icon.setImageResource(GoalResources.getIconDrawable(goal.icon))
		holder.name.text = goal.name
		holder.background.setColorFilter(goal.color)
		// Check state comes from selectedGoals by goal id, not from the item itself.
		holder.setChecked(isSelected(item))

		holder.itemView.setOnClickListener { onSelectorClick(item, it) }
	}

	/**
	 * Equal when sizes match and every goal in list has an id in list1; order does not matter, so
	 * [a, b] and [b, a] compare equal.
	 */
	private fun sameGoals(list: List<Goal>, list1: List<Goal>): Boolean {
		if (list.size != list1.size) {
			return false
		}
		list.forEach { goal ->
			if (list1.none { it.id == goal.id }) {
				return false
			}
		}
		return true
	}

	private fun isSelected(item: SelectorItem): Boolean {
		return selectedGoals.any { it.id == item.goal.id }
	}

	/**
	 * The listener gets a copy taken after the toggle and sort, so later toggles do not change a
	 * list it holds.
	 */
	private fun onSelectorClick(item: SelectorItem, view: View) {
		toggleSelector(item)
		goalsListener?.onGoalsChanged(selectedGoals.toList())
	}

	private fun onSwitchToggled(item: SwitchItem, buttonView: CompoundButton, isChecked: Boolean) {
		switchListener?.onSwitchChanged(item, isChecked)
	}

	private fun updateSelectorState(index: Int, checked: Boolean) {
		// Without a RecyclerView no row is touched, though toggleSelector still changes
		// selectedGoals.
		val rv = recyclerView ?: return
		if (index < 0 || index >= items.size) {
			return
		}

		// A visible selector holder is checked directly, avoiding a rebind; otherwise
		// notifyItemChanged asks for a rebind, which runs on a later layout after selectedGoals
		// has been updated, so bindSelector reads the new state.
		val holder = rv.findViewHolderForAdapterPosition(index) as? SelectorViewHolder
		if (holder == null) {
			notifyItemChanged(index)
		} else {
			holder.setChecked(checked)
		}
	}
}
