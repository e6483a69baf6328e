/*
 * Runs a three-step screen: bind a WeChat account, follow an official account, then show the
 * finished step. The presenter delivers bind status to onSocialBindStatus. That method stores it,
 * redraws steps 1 and 2, and starts a background HTTP query for follow status. The query's result
 * is cached in AppCache and drawn by refreshFollowState. Leaving for WeChat sets
 * returnedFromWeChat, so the next onResume reloads the status once. The views must be bound in
 * onViewBound, and userPresenter assigned in onActivityCreated, before any refresh or reload runs.
 */
package cn.cynevik.assistant.android.wechat

import api.callback.SocialBindCallback
import api.callback.UserAccountPresenter
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import auth2.LoginListener
import cache.AppCache
import cn.cynevik.android.R
import cn.cynevik.calendar.android.account.activity.LoginMainActivity
import cn.cynevik.calendar.android.api.gson.LoginInfo
import cn.cynevik.calendar.android.api.gson.SocialBindStatusResult
import cn.cynevik.calendar.android.base.BaseFragment
import app.dialog3.CustomAlertDialog
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import okhttp3.Request
import io.reactivex.Single
import org.json.JSONObject
import app.network.ApiClient
import app.base.util.UserSession
import app.util.ToastUtils
import wechat.WeChatAuth

/**
 * Serves as the LoginListener handed to WeChatAuth and as the SocialBindCallback handed to
 * UserAccountPresenter, so both report back into the same UI state.
 */
class WeChatRemindFragment : BaseFragment(), LoginListener, SocialBindCallback {

    companion object FACTORY {

        fun newInstance(): WeChatRemindFragment {
            return WeChatRemindFragment()
        }
    }

    private lateinit var step1Text: TextView
    private lateinit var step2Text: TextView
    private lateinit var step3Text: TextView

    private lateinit var step1TitleText: TextView
    private lateinit var step2TitleText: TextView
    private lateinit var step3TitleText: TextView

    private lateinit var wechatUserNameText: TextView
    private lateinit var hintStep2Text: TextView

    private lateinit var bindButton: TextView // 绑定/已绑
    private lateinit var followButton: TextView
    private lateinit var bindFinishedButton: TextView

    private lateinit var userPresenter: UserAccountPresenter
    private val accountSession: AppCache = AppCache.getInstance()
    /**
     * Starts from the cached bind status when the fragment is constructed, so the first draw needs
     * no network call; onSocialBindStatus replaces it.
     */
    private var bindStatus = accountSession.getSocialBindStatus()

    /**
     * Holds at most one follow-status query at a time; onStop and each new query dispose it.
     */
    private var subscription: Disposable? = null
    private var wechatNickname = ""

    // Queries whether the official account is followed and refreshes the steps
    private fun subscribeFollowStatus() {
        // Disposing first means a slower earlier response cannot overwrite the state drawn from a
        // newer one.
        subscription?.dispose()
        subscription = Single
            .create<Boolean> { emitter ->
                val request = Request.Builder()
                    .get()
                    .url("https://passport.example/api/android/1.0/auth/wechat/get_official_account_status")
                    .build()
                val callResult = ApiClient.getInstance().getHttpClient().newCall(request)
                // execute() blocks, which is acceptable only because subscribeOn moves this work
                // to the io scheduler. Exceptions thrown here or during parsing reach the empty
                // error consumer, so the cached follow flag stays unchanged.
                val body: ResponseBody? = callResult.execute().body
                // If the subscriber went away during the request, the body is closed and nothing
                // is emitted.
                if (emitter.isDisposed) {
                    body?.close()
                    return@create
                }
                // A missing body counts as "not followed", so the follow step is shown as still to
                // do.
                if (body == null) {
                    emitter.onSuccess(false)
                    return@create
                }
                val bodyString = body.string()
                emitter.onSuccess(this.parseFollowStatus(bodyString))

            }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ it -> accountSession.setWechatFollow(it); refreshFollowState() }, { })
    }

    /**
     * Returns true only when status is non-zero and data.is_follow is 1. For example,
     * {"status":1,"data":{"is_follow":1}} gives true, and {"status":0} gives false without reading
     * data. A missing key makes getInt or getJSONObject throw JSONException.
     */
    private fun parseFollowStatus(bodyString: String): Boolean {
        val json = JSONObject(bodyString)
        var isFollow = false
        val status = json.getInt("status")
        if (status != 0) {
            val data = json.getJSONObject("data")
            if (data.getInt("is_follow") == 1) {
                isFollow = true
            }
        }
        return isFollow
    }

    private fun bindClickListeners() {
        // A guest is sent to login, and an already-bound account does nothing. Otherwise the
        // WeChatAuth helper is created once, with this fragment as its listener, and reused.
        bindButton.setOnClickListener { view ->
            if (!UserSession.isLoggedIn()) {
                LoginMainActivity.launch(getActivity(), false)
                return@setOnClickListener
            }
            if (bindStatus.isWechatBind) {
                return@setOnClickListener
            }
            if (bindHelper == null) {
                bindHelper = WeChatAuth(getActivity(), this)
            }
            // Set before authorize so the next onResume reloads the bind status after returning
            // from WeChat.
            returnedFromWeChat = true
            bindHelper?.auth(requireContext())
        }
        followButton.setOnClickListener { view ->
            if (accountSession.isWechatFollowEnabled()) {
                return@setOnClickListener
            }
            this.copyOfficialAccountName()
        }
    }

    /**
     * A status that is not ok counts as unbound whatever isWechatBind says.
     */
    private fun isWeChatBound(): Boolean {
        if (!bindStatus.isOk) {
            return false
        }
        return bindStatus.isWechatBind
    }

    private fun copyOfficialAccountName() {
        val ctx = requireContext()
        val cmb: ClipboardManager = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Puts the account name on the clipboard so the user can paste it into WeChat's search.
        cmb.setPrimaryClip(ClipData.newPlainText("晨记", "晨记"))
        CustomAlertDialog.newBuilder(requireActivity())
            .setMessageText("公众号名称已复制，请前往微信搜索并关注“晨记”公众号")
            .setNegativeButton("稍后关注", null)
            .setPositiveColor(R.color.colorYellowLight)
            .setPositiveButton("去关注") { dialog, option ->
                dialog.dismiss()
                this.openWeChat()
            }.show()
    }

    private fun openWeChat() {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            // Targets WeChat's launcher activity explicitly. NEW_TASK starts it in its own task
            // rather than on top of this one.
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = cmp
            startActivity(intent)
            // Set only after startActivity returns without throwing, so a failed launch doesn't
            // trigger a reload.
            returnedFromWeChat = true
        } catch (e: ActivityNotFoundException) {
            // Only ActivityNotFoundException is handled here, which means WeChat is not installed.
            ToastUtils.show(getContext(), "检查到您手机没有安装微信，请安装后使用该功能")
        }
    }

    /**
     * An unbound or not-ok status resets the screen to step 1. The nickname is refreshed on every
     * call. The remaining setup runs only while bindButton is unselected, so its selected flag
     * marks "bound state already drawn", and showUnbound clears it.
     */
    private fun refreshBindState() {
        if (!bindStatus.isOk) {
            this.showUnbound()
            return
        }
        if (!bindStatus.isWechatBind) {
            this.showUnbound()
            return
        }
        wechatNickname = bindStatus.data.nickname_wechat ?: ""
        wechatUserNameText.text = wechatNickname

        if (bindButton.isSelected) {
            return
        }
        bindButton.isSelected = true
        bindFinishedButton.isSelected = false
        wechatUserNameText.visibility = View.VISIBLE
        wechatUserNameText.text = wechatNickname
        bindButton.setText(R.string.text_already_bind)
        step2Text.isEnabled = true
        step2TitleText.isEnabled = true
        followButton.isEnabled = true
        followButton.isSelected = false
        followButton.setText(R.string.text_do_follow)
        hintStep2Text.visibility = View.VISIBLE
    }

    /**
     * Does nothing until bound. If not followed, step 2 stays active with its hint and step 3 is
     * locked. If followed, step 3 is unlocked, and the call returns early when the follow button
     * is already enabled and selected.
     */
    private fun refreshFollowState() {
        if (!this.isWeChatBound()) {
            return
        }
        val isFollowStatus = accountSession.isWechatFollowEnabled()
        if (!isFollowStatus) {
            followButton.isSelected = false
            followButton.setText(R.string.text_do_follow)
            hintStep2Text.visibility = View.VISIBLE
            disableBindSteps()
        } else {
            if (followButton.isEnabled && followButton.isSelected) {
                return
            }
            followButton.isSelected = true
            hintStep2Text.visibility = View.GONE
            followButton.setText(R.string.text_already_follow)
            step3Text.isEnabled = true
            step3TitleText.isEnabled = true
            bindFinishedButton.isEnabled = true
            bindFinishedButton.isSelected = true
        }
    }

    /**
     * Locks step 2; used only by showUnbound.
     */
    private fun disableFollowSteps() {
        step2Text.isEnabled = false
        step2TitleText.isEnabled = false
        followButton.isEnabled = false
        followButton.isSelected = false
    }

    /**
     * Locks step 3; called both when unbound and when bound but not following.
     */
    private fun disableBindSteps() {
        step3Text.isEnabled = false
        step3TitleText.isEnabled = false
        bindFinishedButton.isEnabled = false
        bindFinishedButton.isSelected = false
    }

    /**
     * Leaves only step 1 active and clears bindButton's selected flag, so the next bound status
     * triggers a full redraw in refreshBindState.
     */
    private fun showUnbound() {
        disableFollowSteps()
        disableBindSteps()
        step1Text.isEnabled = true
        step1TitleText.isEnabled = true
        bindButton.isEnabled = true
        bindButton.isSelected = false
        wechatUserNameText.visibility = View.GONE
        hintStep2Text.visibility = View.GONE
        bindButton.setText(R.string.text_do_bind)
        followButton.setText(R.string.text_do_follow)
    }

    private var bindHelper: WeChatAuth? = null
    /**
     * Set by the bind click and by a successful WeChat launch; consumed once by onResume.
     */
    private var returnedFromWeChat: Boolean = false

    override fun onResume() {
        super.onResume()
        // Clearing the flag first means a later resume without another trip to WeChat causes no
        // reload.
        if (returnedFromWeChat) {
            returnedFromWeChat = false
            userPresenter.loadSocialBindStatus()
        }
    }

    /**
     * Storing before redrawing matters because both refresh methods read bindStatus. The follow
     * query then calls refreshFollowState again when it completes.
     */
    override fun onSocialBindStatus(result: SocialBindStatusResult) {
        bindStatus = result
        refreshBindState()
        this.subscribeFollowStatus()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_wechat_remind
    }

    override fun onStop() {
        super.onStop()
        val activity = getActivity()
        // && binds tighter than ||, so isRemoving() alone is enough to dispose.
        if (activity != null && activity.isFinishing || isRemoving()) {
            subscription?.dispose()
        }
    }

    /**
     * Called by the auth helper with an error message; the screen is reset to the unbound state.
     */
    override fun onMessage(errcode: Int, errmsg: String?) {
        ToastUtils.show(getActivity(), errmsg)
        this.showUnbound()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        this.setTitleText("微信提醒")

        // For a logged-in user, draws immediately from the cached bind status and cached follow
        // flag before the network reload finishes.
        if (UserSession.isLoggedIn()) {
            refreshBindState()
            refreshFollowState()
        }

        // lateinit: onResume, onActivityResult and the callbacks throw
        // UninitializedPropertyAccessException if they run before this assignment.
        userPresenter = UserAccountPresenter(this)
        // Reloads on every creation, logged in or not.
        userPresenter.loadSocialBindStatus()
    }

    override fun onCancel() {
        ToastUtils.showToast(this.requireContext(), "已取消")
    }

    /**
     * Step notifications from the auth helper change nothing on screen.
     */
    override fun onStep(errcode: Int) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Lets the auth helper handle its own result first. The reload then runs for every request
        // code.
        bindHelper?.onActivityResult(requestCode, resultCode, data)

        userPresenter.loadSocialBindStatus()
    }

    /**
     * Must finish before any refresh method runs, because every view field is lateinit.
     */
    override fun onViewBound(view: View) {
        step1Text = view.findViewById(R.id.tv_step1)
        step2Text = view.findViewById(R.id.tv_step2)
        step3Text = view.findViewById(R.id.tv_step3)

        step1TitleText = view.findViewById(R.id.tv_title_step1)
        step2TitleText = view.findViewById(R.id.tv_title_step2)
        step3TitleText = view.findViewById(R.id.tv_title_step3)

        wechatUserNameText = view.findViewById(R.id.tv_wechat_user_name)
        hintStep2Text = view.findViewById(R.id.tv_hint_step2)

        bindButton = view.findViewById(R.id.tv_btn_bind)
        followButton = view.findViewById(R.id.tv_btn_follow)
        bindFinishedButton = view.findViewById(R.id.tv_btn_bind_finished)

        // Listeners are attached after all views are found, because the handlers read bindButton
        // and followButton state.
        bindClickListeners()
    }

    override fun onProgress(errcode: Int) {
    }

    /**
     * A successful login reloads the bind status. Otherwise the error is shown, and only the OK
     * button triggers a reload; cancel leaves the screen as it is.
     */
    override fun onSuccess(errcode: Int, data: LoginInfo) {

        if (data.isOk) {
            userPresenter.loadSocialBindStatus()
            return
        }
        CustomAlertDialog.newBuilder(requireActivity())
            .setMessageText(data.errmsg)
            .setPositiveColor(R.color.colorPrimary)
            .setPositiveButtonRes(R.string.ok) { dialog, option ->
                dialog.dismiss()
                userPresenter.loadSocialBindStatus()
            }
            .setNegativeButtonRes(R.string.cancel, null)
            .show()
    }

    /**
     * Login failures are ignored, so the screen keeps whatever state was last drawn.
     */
    override fun onFailure(errcode: Int, errmsg: String?) {
    }

    /**
     * A failed status load leaves bindStatus and the screen as they were.
     */
    override fun onSocialBindStatusFailure(error: Throwable?) {
    }
}
