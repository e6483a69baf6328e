package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import ui.c_2

data class GoalRecordPullResponseBody(
    @c_2("data") val data: List<GoalRecordDataItem>?,
) : ApiResult() {

    /**
     * Null data counts as zero records, so callers skip null checks.
     */
    fun count(): Int {
        return data?.size ?: 0
    }
}
