/*
 * Gson holder for a "success" list of Relation entities; the list is null when the JSON omits it.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.assistant.android.notes.entity.Relation
import com.google.gson.annotations.SerializedName

data class RelationData(
        @SerializedName("success")
        val success: List<Relation>?
)
