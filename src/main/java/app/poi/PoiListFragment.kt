/*
 * Shows a list of places and returns the one the user taps: the tapped item's name and subtitle
 * are posted as a PoiSelectEvent and the host activity is finished. onViewCreated must find the
 * RecyclerView before onActivityCreated binds the adapter, wires the click and scroll listeners
 * and calls initData. Scrolling pages through results using the page, pageCount and loading
 * fields.
 */
package app.poi

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.PoiSelectEvent
import app.model.item.NamedValue
import app.timenote.PoiListAdapter
import cn.cynevik.android.R
import cn.cynevik.calendar.android.base.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import app.util.EventBusHelper

class PoiListFragment : BaseFragment() {

    private lateinit var recyclerView: RecyclerView

    private val adapter = PoiListAdapter()
    /**
     * Index of the page last requested; only the scroll listener advances it.
     */
    private var page = 0
    private var pageCount = 0
    /**
     * Guards against asking for a page twice while a request is pending.
     */
    private var loading = false

    private fun selectPoi(fragment: PoiListFragment, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Every item in the adapter must be a NamedValue, or this cast throws.
        val poi = adapter.getItem(position) as NamedValue
        EventBusHelper.postEvent(PoiSelectEvent(NamedValue(poi.name, poi.subtitle)))
        // The activity is null if the fragment is detached; then nothing is finished.
        fragment.activity?.finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_poi_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This lateinit field is read in onActivityCreated, so it must be set here first.
        recyclerView = findViewByIdNoNull(R.id.recycler_view)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setTitleText("位置")
        adapter.bindToRecyclerView(recyclerView)
        adapter.setOnItemClickListener { baseAdapter, itemView, position ->
            selectPoi(this@PoiListFragment, baseAdapter, itemView, position)
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                // Load the next page once the last item is visible
                if (adapter.data.size == lastVisibleItemPosition + 1
                        && !loading && pageCount > page) {
                    // With 20 items, the last fully visible index is 19, so 20 == 19 + 1; if
                    // pageCount is 3 and page is 0, loading is set and page becomes 1. Further
                    // scroll callbacks skip this block while loading stays true.
                    loading = true
                    page++
                    loadData()
                }
            }
        })
        initData()
    }

    private fun initData() {
    }

    private fun loadData() {

    }

}
