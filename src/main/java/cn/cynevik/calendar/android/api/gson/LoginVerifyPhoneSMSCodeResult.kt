/*
 * Plain data holder for a status code, an error code and an error message.
 */
package cn.cynevik.calendar.android.api.gson

data class LoginVerifyPhoneSMSCodeResult(
    var status: Int,
    var errcode: Int,
    var errmsg: String
)
