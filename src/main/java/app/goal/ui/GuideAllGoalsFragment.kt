/*
 * Reuses GoalListAllPageFragment with a guide layout, sets a fixed title and removes the goal
 * list's bottom margin.
 */
package app.goal.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import cn.cynevik.android.R

class GuideAllGoalsFragment : GoalListAllPageFragment() {

    private lateinit var page_recycler: RecyclerView

    /**
     * The margin cast needs page_recycler's parent in the guide layout to be a LinearLayout. The
     * view is assigned in onViewCreated.
     */
    override fun initContent(savedInstanceState: Bundle?) {
        super.initContent(savedInstanceState)
        setTitleText("全部打卡")
        (page_recycler.layoutParams as LinearLayout.LayoutParams).bottomMargin = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        page_recycler = findViewByIdNoNull(R.id.page_recycler) as RecyclerView
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_goal_list_all_for_guide
}
