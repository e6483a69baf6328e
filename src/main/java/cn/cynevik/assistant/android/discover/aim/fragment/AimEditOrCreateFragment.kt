/*
 * Drives a screen that creates or edits an AimEntity. The text fields, emoji badge, colour choice,
 * optional reward and punishment fields and deadline label are filled from the entity, and a
 * confirm tap writes them back into it. Saving goes to AimPresenter, which calls back through
 * onInserted, onUpdated or onDeleted. Each of those callbacks posts event bus notices and finishes
 * the host activity. The deadline is picked in AimSetTimeActivity and returns as an
 * AimEntityWrapper event, so the fragment stays registered on the event bus from initContent until
 * onDestroy.
 */
package cn.cynevik.assistant.android.discover.aim.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ralvenia.AimDeleteView
import ralvenia.AimInsertView
import ralvenia.AimPresenter
import ralvenia.AimUpdateView
import app.aim.adapter.EmojiAdapter
import app.aim.holder.AimEntityBox
import app.aim.holder.AimEntityCarrier
import app.aim.holder.AimEntityHolder
import app.aim.holder.AimEntityWrapper
import app.base.util.UserSession
import app.dialog3.CustomAlertDialog
import app.events2.ValueEvent
import app.ext.dpToPx
import app.goal.theme.BaseToolbarFragment
import app.language.ThemeAttrs
import app.util.EventBusHelper
import app.util.KeyboardUtils
import app.util.ToastUtils
import app.view.util.createRoundRectDrawable
import app.view.util.formatDate
import app.view.util.getStringArray2
import app.view.util.hide
import app.view.util.postEvent
import app.view.util.registerEventBus
import app.view.util.setTopDrawable
import app.view.util.setTopDrawableRes
import app.view.util.show
import app.view.util.toEditable
import app.view.util.unregisterEventBus
import cn.cynevik.android.R
import cn.cynevik.assistant.android.discover.aim.AimSetTimeActivity
import cn.cynevik.assistant.android.discover.aim.entity.AimEntity
import cn.cynevik.calendar.android.schedule.view.ThemeColorSetView
import com.kyleduo.switchbutton.SwitchButton
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar
import java.util.Date

/**
 * Serves as the insert, update and delete view for its own presenter, so each finished write
 * returns here on the matching callback.
 */
class AimEditOrCreateFragment : BaseToolbarFragment(), AimInsertView, AimUpdateView, AimDeleteView {
    private lateinit var etContent: EditText
    private lateinit var etRemark: EditText
    private lateinit var aimEmoji: TextView
    /**
     * Held as a plain View and cast to ThemeColorSetView wherever it is used, so the layout must
     * supply that type under colors_view or each cast throws ClassCastException.
     */
    private lateinit var colorsView: View
    private lateinit var etGift: EditText
    private lateinit var etBomb: EditText
    private lateinit var rvActivity: RecyclerView
    private lateinit var nonCheck: CheckBox
    private lateinit var tvNonCheck: TextView
    private lateinit var aimRoot: ConstraintLayout
    private lateinit var svEmoji: NestedScrollView
    private lateinit var svEmojiBgMark: View
    private lateinit var ivEmojiPopClose: ImageView
    private lateinit var deleteBtn: TextView
    private lateinit var clDate: ConstraintLayout
    private lateinit var switchShowGift: SwitchButton
    private lateinit var setUndoneBtn: TextView
    private lateinit var tvRealizeDate: TextView
    private lateinit var rvFaces: RecyclerView
    private lateinit var rvThings: RecyclerView
    private lateinit var rvTravel: RecyclerView
    private lateinit var rvStr: RecyclerView
    private lateinit var rvFood: RecyclerView
    private lateinit var rvFlag: RecyclerView
    private lateinit var giftLine: View

    /**
     * Null in create mode until the deadline event or the confirm tap builds one. A non-null
     * entity whose id is null has not been stored yet and will be inserted.
     */
    private var aimEntity: AimEntity? = null
    /**
     * Built with this fragment as its view, so presenter results arrive on onInserted, onUpdated
     * and onDeleted.
     */
    private val presenter = AimPresenter(this)

    override fun initContent(savedInstanceState: Bundle?) {
        // The entity is read from the saved state bundle under "aim_entity". When it is absent,
        // the screen runs in create mode.
        val entity = savedInstanceState?.getParcelable<AimEntity>("aim_entity")
        aimEntity = entity
        // bindEntity writes to lateinit views, so it relies on onViewCreated having bound them
        // first. Touching one before that throws UninitializedPropertyAccessException.
        bindEntity(entity)
        bindListeners()
        // Registration lasts until onDestroy and is what lets onAimSetTimeEvent receive the
        // deadline chosen in AimSetTimeActivity.
        registerEventBus(this)
    }

    private fun bindEntity(aimEntity: AimEntity?) {
        // Colour type 0 is used when there is no entity. The badge background is then painted from
        // the picker's resulting colour, so badge and picker start in step.
        setTitleRightTextRes(R.string.ok)
        (colorsView as ThemeColorSetView).selectedColorType = aimEntity?.colorType ?: 0
        aimEmoji.background = createRoundRectDrawable(
            (colorsView as ThemeColorSetView).selectedColor, 4f
        )
        if (aimEntity != null) {
            setTitleTextRes(R.string.discover_aim_edit)
            // A blank icon shows the default drawable with 6dp top padding. A stored emoji clears
            // both the drawable and the padding and shows as text. The no-emoji checkbox and the
            // emoji grids switch between these same two states.
            if (aimEntity.emojiIcon.isNullOrBlank()) {
                aimEmoji.text = "".toEditable()
                aimEmoji.setTopDrawableRes(R.drawable.goal_icons_default)
                aimEmoji.setPadding(0, 6.dpToPx, 0, 0)
            } else {
                aimEmoji.setTopDrawable(null)
                aimEmoji.setPadding(0, 0, 0, 0)
                aimEmoji.text = aimEntity.emojiIcon.toEditable()
            }
            etContent.text = aimEntity.content.toEditable()
            etContent.setSelection(etContent.text.length)
            etRemark.setText(aimEntity.remark?.toEditable())
            etGift.setText(aimEntity.reward?.toEditable())
            etBomb.setText(aimEntity.punishment?.toEditable())
            // The gift switch starts on when either reward or punishment has text. Hiding the
            // fields clears both, so an entity saved with the switch off reopens with it off.
            val showGift = !aimEntity.reward.isNullOrEmpty() || !aimEntity.punishment.isNullOrEmpty()
            // The no-event setter does not fire the switch listener, so field visibility is
            // applied by the explicit call below.
            switchShowGift.setCheckedImmediatelyNoEvent(showGift)
            showGiftFields(switchShowGift.isChecked)
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = aimEntity.createTime.time
            val endDate = aimEntity.endDate
            // Without an end date the label shows a fixed no-limit text; otherwise the date is
            // formatted with the pattern shown.
            if (endDate == null) {
                tvRealizeDate.text = "无期限"
            } else {
                tvRealizeDate.text = endDate.time.formatDate("yyyy年M月d日")
            }
            // The undo button appears only for an accomplished aim, while delete appears for any
            // existing entity.
            if (aimEntity.accomplish()) {
                setUndoneBtn.show()
            } else {
                setUndoneBtn.hide()
            }
            deleteBtn.show()
        } else {
            setTitleTextRes(R.string.discover_aim_add)
        }
    }

    private fun bindListeners() {
        (colorsView as ThemeColorSetView).setCallback { _, color, _ ->
            aimEmoji.background = createRoundRectDrawable(color, 4f)
        }
        aimEmoji.setOnClickListener {
            // All seven emoji grids are built lazily on the first opening of the panel.
            // setupEmojiLists sets every adapter in one pass, so a non-null adapter on the
            // activity grid marks all of them as built.
            if (rvActivity.adapter == null) {
                setupEmojiLists()
            }
            showEmojiPanel(true)
        }
        // Only a change to checked resets the badge to the default icon and closes the panel. The
        // unchecking done by an emoji pick arrives here with false and does nothing.
        nonCheck.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                aimEmoji.text = "".toEditable()
                aimEmoji.setTopDrawableRes(R.drawable.goal_icons_default)
                aimEmoji.setPadding(0, 6.dpToPx, 0, 0)
                showEmojiPanel(false)
            }
        }
        tvNonCheck.setOnClickListener {
            // Setting the box fires the listener only when its state changes, so tapping the label
            // while the box is already checked leaves the panel open.
            nonCheck.isChecked = true
        }
        aimRoot.setOnClickListener {
            // Taps on the root close the panel only while it is visible, so ordinary taps on the
            // form are unaffected.
            if (svEmoji.visibility == View.VISIBLE) {
                showEmojiPanel(false)
            }
        }
        svEmojiBgMark.setOnClickListener {
            showEmojiPanel(false)
        }
        ivEmojiPopClose.setOnClickListener {
            showEmojiPanel(false)
        }
        deleteBtn.setOnClickListener {
            val context = requireActivity()
            CustomAlertDialog.newBuilder(context)
                .setMessageRes(R.string.discover_aim_delete_message)
                .setPositiveButtonRes(R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                    // Delete runs only after the dialog's positive button and only for an existing
                    // entity; success arrives in onDeleted.
                    aimEntity?.let { presenter.delete(it) }
                }
                .show()
        }
        clDate.setOnClickListener {
            val activity = requireActivity()
            val setTimeIntent = Intent(activity, AimSetTimeActivity::class.java)
            val fragmentBundle = Bundle()
            // The current entity, which may be null in create mode, is nested in a bundle under
            // "fragment_bundle". The picked deadline comes back through the event bus, not as an
            // activity result.
            fragmentBundle.putParcelable("aim_entity", aimEntity)
            setTimeIntent.putExtra("fragment_bundle", fragmentBundle)
            activity.startActivity(setTimeIntent)
        }

        // Turning the switch off clears reward and punishment through showGiftFields, so the text
        // is lost rather than just hidden.
        switchShowGift.setOnCheckedChangeListener { _, isChecked ->
            showGiftFields(isChecked)
        }
        setUndoneBtn.setOnClickListener {
            aimEntity?.let {
                // Clearing accomplishTime and saving returns through onUpdated, which finishes the
                // activity like a normal save.
                it.accomplishTime = null
                presenter.update(it)
            }
        }
    }

    /**
     * Each of the seven grids is filled the same way: a nine-column GridLayoutManager, an
     * EmojiAdapter over a string array, and a listener that puts the picked emoji into the badge.
     */
    private fun setupEmojiLists() {
        // activity
        rvActivity.layoutManager =
            object : GridLayoutManager(activity, 9) {

                // Vertical scrolling is turned off in the grid so that the enclosing
                // NestedScrollView scrolls the whole panel, with each grid laying out all its
                // rows.
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        // With nine columns, an array of 20 emojis fills three rows: nine, nine and two.
        val activities = getStringArray2(R.array.emoji_activity).toList()
        val activityAdapter = EmojiAdapter(requireActivity(), activities)
        // A pick shows the emoji as text with no padding or drawable, unchecks the no-emoji box
        // and closes the panel. The same steps repeat for every grid below.
        activityAdapter.setListener {
            aimEmoji.run {
                text = it.toEditable()
                setPadding(0, 0, 0, 0)
                setTopDrawable(null)
                nonCheck.isChecked = false
                showEmojiPanel(false)
            }
        }
        rvActivity.adapter = activityAdapter

        // faces
        rvFaces.layoutManager =
            object : GridLayoutManager(activity, 9) {

                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        val faces = getStringArray2(R.array.emoji_faces).toList()
        val facesAdapter = EmojiAdapter(requireActivity(), faces)
        facesAdapter.setListener {
            aimEmoji.run {
                text = it.toEditable()
                setPadding(0, 0, 0, 0)
                setTopDrawable(null)
                nonCheck.isChecked = false
                showEmojiPanel(false)
            }
        }
        rvFaces.adapter = facesAdapter

        // things
        rvThings.layoutManager =
            object : GridLayoutManager(activity, 9) {

                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        val things = getStringArray2(R.array.emoji_things).toList()
        val thingsAdapter = EmojiAdapter(requireActivity(), things)
        thingsAdapter.setListener {
            aimEmoji.run {
                text = it.toEditable()
                setPadding(0, 0, 0, 0)
                setTopDrawable(null)
                nonCheck.isChecked = false
                showEmojiPanel(false)
            }
        }
        rvThings.adapter = thingsAdapter

        // travel
        rvTravel.layoutManager =
            object : GridLayoutManager(activity, 9) {

                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        val travel = getStringArray2(R.array.emoji_travel).toList()
        val travelAdapter = EmojiAdapter(requireActivity(), travel)
        travelAdapter.setListener {
            aimEmoji.run {
                text = it.toEditable()
                setPadding(0, 0, 0, 0)
                setTopDrawable(null)
                nonCheck.isChecked = false
                showEmojiPanel(false)
            }
        }
        rvTravel.adapter = travelAdapter

        // str
        rvStr.layoutManager =
            object : GridLayoutManager(activity, 9) {

                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        val str = getStringArray2(R.array.emoji_str).toList()
        val strAdapter = EmojiAdapter(requireActivity(), str)
        strAdapter.setListener {
            aimEmoji.run {
                text = it.toEditable()
                setPadding(0, 0, 0, 0)
                setTopDrawable(null)
                nonCheck.isChecked = false
                showEmojiPanel(false)
            }
        }
        rvStr.adapter = strAdapter

        // foods
        rvFood.layoutManager =
            object : GridLayoutManager(activity, 9) {

                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        val foods = getStringArray2(R.array.emoji_food).toList()
        val foodAdapter = EmojiAdapter(requireActivity(), foods)
        foodAdapter.setListener {
            aimEmoji.run {
                text = it.toEditable()
                setPadding(0, 0, 0, 0)
                setTopDrawable(null)
                nonCheck.isChecked = false
                showEmojiPanel(false)
            }
        }
        rvFood.adapter = foodAdapter

        // flag
        rvFlag.layoutManager =
            object : GridLayoutManager(activity, 9) {

                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        val flag = getStringArray2(R.array.emoji_flag).toList()
        val flagAdapter = EmojiAdapter(requireActivity(), flag)
        flagAdapter.setListener {
            aimEmoji.run {
                text = it.toEditable()
                setPadding(0, 0, 0, 0)
                setTopDrawable(null)
                nonCheck.isChecked = false
                showEmojiPanel(false)
            }
        }
        rvFlag.adapter = flagAdapter
    }

    private fun showEmojiPanel(show: Boolean) {
        // The soft keyboard is hidden on both opening and closing, so it never covers the emoji
        // panel or its backdrop.
        KeyboardUtils.hideSoftInputFromView(etContent)
        if (show) {
            svEmoji.show()
            // The backdrop is shown together with the panel so that a tap outside the panel
            // reaches the backdrop's click listener and closes it.
            svEmojiBgMark.show()
        } else {
            svEmoji.hide()
            svEmojiBgMark.hide()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initContent; without it, the event bus would keep a
        // reference to a destroyed fragment.
        unregisterEventBus(this)
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_aim_edit_or_create_layout2

    /**
     * Binds every lateinit view from the content layout. Any method that touches a view, including
     * bindEntity and bindListeners, must run after this.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        etContent = requireViewInContent(R.id.et_content)
        etRemark = requireViewInContent(R.id.et_remark)
        aimEmoji = requireViewInContent(R.id.aim_emoji)
        colorsView = requireViewInContent(R.id.colors_view)
        etGift = requireViewInContent(R.id.et_gift)
        etBomb = requireViewInContent(R.id.et_bomb)
        rvActivity = requireViewInContent(R.id.rv_activity)
        nonCheck = requireViewInContent(R.id.non_check)
        tvNonCheck = requireViewInContent(R.id.tv_non_check)
        aimRoot = requireViewInContent(R.id.aim_root)
        svEmoji = requireViewInContent(R.id.sv_emoji)
        svEmojiBgMark = requireViewInContent(R.id.sv_emoji_bg_mark)
        ivEmojiPopClose = requireViewInContent(R.id.iv_emoji_pop_close)
        clDate = requireViewInContent(R.id.cl_date)
        deleteBtn = requireViewInContent(R.id.delete_btn)
        switchShowGift = requireViewInContent(R.id.switch_show_gift)
        setUndoneBtn = requireViewInContent(R.id.set_undone_btn)
        tvRealizeDate = requireViewInContent(R.id.tv_realize_date)
        rvFaces = requireViewInContent(R.id.rv_faces)
        rvThings = requireViewInContent(R.id.rv_things)
        rvTravel = requireViewInContent(R.id.rv_travel)
        rvFood = requireViewInContent(R.id.rv_food)
        rvFlag = requireViewInContent(R.id.rv_flag)
        rvStr = requireViewInContent(R.id.rv_str)
        giftLine = requireViewInContent(R.id.gift_line)
    }

    private fun showGiftFields(show: Boolean) {
        if (show) {
            etGift.show()
            giftLine.show()
            etBomb.show()
        } else {
            etGift.hide()
            giftLine.hide()
            etBomb.hide()
            // Because the text is cleared and not only hidden, onRightClick saves empty strings
            // for reward and punishment when the switch is off.
            etGift.setText("")
            etBomb.setText("")
        }
    }

    override fun handleFragmentResult(attrs: ThemeAttrs?, result: String?): Boolean {
        return super.handleFragmentResult(attrs, result)
    }

    override fun onInserted(aims: List<AimEntity>) {
        // Expects at least one entity in the list, since aims[0] throws IndexOutOfBoundsException
        // on an empty list. The value event differs from update and delete only in its second
        // argument: 1 here, 2 for update and 3 for delete.
        postEvent(AimEntityHolder(aims[0]))
        EventBusHelper.postEvent(ValueEvent(7, 1, aims[0].id, 0L))
        activity?.finish()
    }

    override fun onUpdated(aims: List<AimEntity>) {
        postEvent(AimEntityCarrier(aims[0]))
        EventBusHelper.postEvent(ValueEvent(7, 2, aims[0].id, 0L))
        activity?.finish()
    }

    /**
     * Delivered on the main thread because the handler writes to tvRealizeDate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAimSetTimeEvent(event: AimEntityWrapper) {
        if (aimEntity == null) {
            // A deadline may be chosen before the first save in create mode, so an empty entity is
            // created here to hold it. onRightClick later fills the rest and inserts it.
            aimEntity = AimEntity()
        }
        aimEntity?.let {
            it.durationType = event.entity.durationType
            it.durationDesc = event.entity.durationDesc
            // The end date is copied into a new Date so that later changes to the event's Date
            // object do not reach this entity. A null end date stays null.
            it.endDate = event.entity.endDate?.let { d -> Date(d.time) }
            tvRealizeDate.text = event.entity.durationDesc
        }

    }

    override fun onRightClick(v: View?) {
        // Empty content stops the save with a toast; remark, emoji and gift fields may all be
        // empty.
        if (etContent.text.isEmpty()) {
            ToastUtils.showToastRes(activity, R.string.discover_aim_input_tip)
            return
        }
        if (aimEntity == null) {
            aimEntity = AimEntity()
        }
        aimEntity!!.also {
            it.content = etContent.text.toString()
            it.remark = etRemark.text.toString()
            // An unchosen emoji is saved as the badge's empty text, which bindEntity later treats
            // as blank and shows the default icon for.
            it.emojiIcon = aimEmoji.text.toString()
            it.colorType = (colorsView as ThemeColorSetView).selectedColorType
            it.reward = etGift.text.toString()
            it.punishment = etBomb.text.toString()
        }
        // A missing id means the entity was never stored. The user id and creation time are set
        // only in that case, so an update keeps the original creation time.
        if (aimEntity!!.id == null) {
            aimEntity!!.user_id = UserSession.getUserIdInt()
            aimEntity!!.createTime = Date()
            presenter.insert(aimEntity!!)
        } else {
            presenter.update(aimEntity!!)
        }
    }

    override fun onDeleted(aim: AimEntity) {
        // Deletion posts an AimEntityBox, while insert and update post AimEntityHolder and
        // AimEntityCarrier, so subscribers can tell the three results apart by type.
        postEvent(AimEntityBox(aim))
        EventBusHelper.postEvent(ValueEvent(7, 3, aim.id, 0L))
        activity?.finish()
    }
}
