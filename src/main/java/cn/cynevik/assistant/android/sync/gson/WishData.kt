/*
 * Holds the nullable list of wish items under the JSON key success.
 */
package cn.cynevik.assistant.android.sync.gson

import com.google.gson.annotations.SerializedName

data class WishData(
    @SerializedName("success")
    val success: List<WishItem>?
)
