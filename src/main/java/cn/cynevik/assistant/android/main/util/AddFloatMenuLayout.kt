package cn.cynevik.assistant.android.main.util

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import cn.cynevik.android.R

class AddFloatMenuLayout : LinearLayoutCompat {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    // Gives the child equal left and right margins of half its width difference to the target,
    // taking the child's width without the margins it already has
    private fun centerWithin(child: View, target: View) {
        // Throws ClassCastException if the child's params are not margin params.
        val lp = child.layoutParams as ViewGroup.MarginLayoutParams
        // A 300 px child against a 200 px target gets 50 px on each side; a narrower child gets
        // negative margins.
        val margin = (child.width + lp.leftMargin + lp.rightMargin - target.width) / 2
        // Margins already in place are not reassigned, so no new layout request is made.
        if (lp.leftMargin == margin && lp.rightMargin == margin) return
        lp.leftMargin = margin
        lp.rightMargin = margin
        child.layoutParams = lp
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // Without the menu container there is nothing to align to, so neither item is touched.
        val rvMenu = findViewById<View>(R.id.rv_menu_container) ?: return

        findViewById<View>(R.id.item_create_by_voice)?.let {
            centerWithin(it, rvMenu)
        }

        findViewById<View>(R.id.item_create_by_guess)?.let {
            centerWithin(it, rvMenu)
        }
    }

}
