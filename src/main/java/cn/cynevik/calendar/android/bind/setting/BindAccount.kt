/*
 * Holds a bound account's display and sync settings, but its identity is only the account plus
 * server pair. equals and hashCode ignore name, color, password and syncFreq, and match compares
 * the same pair against a CalAccount.
 */
package cn.cynevik.calendar.android.bind.setting

import android.graphics.Color
import androidx.annotation.Keep
import cn.cynevik.caldav.entity.CalAccount

@Keep
data class BindAccount @JvmOverloads constructor(
    var name: String = "",
    var color: Int = Color.parseColor("#00B8FF"),
    var account: String = "",
    var password: String = "",
    var server: String = "",
    var syncFreq: Int = 30
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class comparison, so an instance of a subclass never equals a BindAccount.
        if (other?.javaClass != BindAccount::class.java) return false

        other as BindAccount

        if (account != other.account) return false
        if (server != other.server) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same two fields that equals compares, keeping hashCode consistent with
        // equals.
        var result = account.hashCode()
        result = 31 * result + server.hashCode()
        return result
    }

    fun match(calAccount: CalAccount): Boolean {
        return this.account == calAccount.account && this.server == calAccount.server
    }
}
