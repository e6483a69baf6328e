/*
 * Shows a goal's day detail in a translucent activity entered through a shared-element transition.
 * The static launch call clamps the day's time to now, builds scene-transition options from the
 * shared views and passes the goal and date as extras. onCreate reads these back, tints the scene
 * root with the goal colour and hands the fragment from the layout the goal plus an argument
 * bundle of id and date. The activity listens to its own enter transition: the first transition
 * end makes the root opaque and asks the fragment to reload, and a back press clears that
 * background again before leaving.
 */
package cn.cynevik.assistant.android.goals.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.transition.Transition
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.entity.Goal
import cn.cynevik.assistant.android.goals.entity.GoalDay
import cn.cynevik.assistant.android.goals.fragment.GoalDayDetailTransitionFragment
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.calendar.android.base.BaseActivity
import app.prefs.AppSettings
import app.view.util.ResourceExtKt as ResHelper
import app.language.ThemeAttrs
import ui.ActivityThemeHelper
import app.file.util.RapidTapGuard

class GoalDayDetailTransitionActivity : BaseActivity(), Transition.TransitionListener {

    /**
     * 标记状态
     */
    private val phaseEnter = 0x01
    private val phaseColored = 0x02
    private val phaseDone = 0x04
    private val rootLayout by lazy {
        findViewById<FrameLayout>(R.id.root_layout)
    }
    private val sceneRoot by lazy {
        findViewById<View>(R.id.scene_root)
    }
    private lateinit var mFragment: GoalDayDetailTransitionFragment
    /**
     * Bit flags of the enter sequence; after the first enter transition ends, phase holds
     * phaseEnter or phaseColored (0x03), so later transition ends no longer match.
     */
    private var phase: Int = phaseEnter

    override fun applyTheme() {
        // A stored theme id of 20 selects the dark transparent style; every other id uses the
        // white one.
        if (AppSettings(this).themeId == 20) {
            setTheme(R.style.FullTransparentDark)
        } else {
            setTheme(R.style.FullTransparentWhite)
        }
        firstStart = true
    }

    override fun onBackPressed() {
        // Clearing the root background set when the enter transition ended lets the calling screen
        // show through while returning.
        rootLayout.setBackgroundColor(Color.TRANSPARENT)
        mFragment.refreshBackground()
        super.onBackPressed()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_goal_day_detail_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityThemeHelper.getInstance().with(this).apply()
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // A missing goal still opens the screen: the fragment gets a null cached goal and an id of
        // 0.
        val goal: Goal? = intent.getParcelableExtra("goal_")
        val defDate = System.currentTimeMillis()
        val date = intent.getLongExtra("date", defDate)
        if (goal != null) {
            goal.__setDaoSession(WMApplication.getInstance().daoSession)
            sceneRoot.setBackgroundColor(goal.color)
        }
        // The fragment is declared in the layout, so it already exists after super.onCreate; its
        // arguments are set after this lookup.
        mFragment = supportFragmentManager.findFragmentById(R.id.goal_fragment) as GoalDayDetailTransitionFragment
        mFragment.setCachedGoal(goal)
        val args = Bundle()
        args.putLong("id", goal?.id ?: 0L)
        args.putLong("date", date)
        mFragment.arguments = args
        val transition = window.sharedElementEnterTransition
        transition.addListener(this)
        // All four shared-element transitions run for 200 ms, the same durations launch sets on
        // the calling window.
        val mDuration: Long = 200
        window.sharedElementEnterTransition.duration = mDuration
        window.sharedElementExitTransition.duration = mDuration
        window.sharedElementReenterTransition.duration = mDuration
        window.sharedElementReturnTransition.duration = mDuration
    }

    override fun handleResult(attrs: ThemeAttrs, value: String?): Boolean {
        return true
    }

    override fun initBackButton() {
        // nothing
    }

    override fun onTransitionStart(transition: Transition?) {
        // nothing
    }

    override fun onTransitionResume(transition: Transition?) {
        // nothing
    }

    override fun onTransitionPause(transition: Transition?) {
        // nothing
    }

    override fun onTransitionCancel(transition: Transition?) {
        // nothing
    }

    override fun onTransitionEnd(transition: Transition?) {
        // Only an end while phase is exactly phaseEnter switches the background and reloads the
        // goal.
        val phase = phase
        if (phase == phaseEnter) {
            this.phase = phase or phaseColored
            rootLayout.setBackgroundColor(ResHelper.getColor(R.color.windowBackground))
            mFragment.reloadGoal()
        }
    }

    companion object GoalDayDetailLauncher {
        fun launch(activity: Activity, goal: Goal, day: GoalDay?, vararg sharedViews: Pair<out View, String>) {
            // Returns without launching when the guard reports a previous call within the 800 ms
            // interval.
            if (RapidTapGuard.isWithinInterval(800)) return
            val nowMs = System.currentTimeMillis()
            val originMs = day?.belong_time?.time ?: nowMs
            // Day times later than now are clamped to now, so a day tomorrow opens with the
            // current time; a null day also uses now.
            val date = if (originMs > nowMs) nowMs else originMs
            val options: Bundle? = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, *(sharedViews as Array<Pair<View, String>>)).toBundle()
            val mDuration: Long = 200
            // The caller's window gets the same 200 ms durations so its exit and reenter match
            // this activity.
            activity.window.sharedElementEnterTransition.duration = mDuration
            activity.window.sharedElementExitTransition.duration = mDuration
            activity.window.sharedElementReenterTransition.duration = mDuration
            activity.window.sharedElementReturnTransition.duration = mDuration
            val intent = Intent(activity, GoalDayDetailTransitionActivity::class.java)
            intent.putExtra("goal_", goal)
            intent.putExtra("date", date)
            activity.startActivity(intent, options)
        }
    }
}
