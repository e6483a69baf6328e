/*
 * Hosts the AI chat screen: it sends typed, spoken or translation-request questions to
 * AiChatViewModel and renders the streamed conversation through ChatAdapter. Before any of that it
 * gates entry: not logged in, banned, not activated or privacy not agreed each lead to a blocking
 * dialog that can finish the activity. Questions go out as RxJava observables from the view model,
 * and subscribeSendResult toggles the loading/idle state around them, which in turn gates sending,
 * voice input and reset. Results from the settings screen, the language selector, voice input and
 * the agreement dialog come back through an activity-result launcher and EventBus subscriptions
 * registered in onCreate.
 */
package aichat

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cynevik.assistant.android.ai.chat.activity.AiChatSettingActivity
import cn.cynevik.calendar.android.api.gson.AIGCActiveResponse
import cn.cynevik.calendar.android.api.gson.AIGCActiveState
import cn.cynevik.calendar.android.base.BaseFragment
import chat.ui.ChatAdapter
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.ThreadMode
import app.ai.dialog.AiPrivacyAgreementDialogFragment
import app.ai.dialog.AiQuotaDialogFragment
import app.ai.dialog.LanguageSelectorFragment
import app.ai.dialog.VoiceInputDialogFragment
import app.base.util.UserSession
import app.dialog3.CustomAlertDialog
import app.error4.ApiException2
import app.tag.TagHolder
import app.model7.ScheduleItem2
import app.prefs.AppSettings
import app.util.PermissionHelper
import app.file.util.RapidTapGuard
import app.util.ToastUtils
import app.util.NetworkUtils
import app.file.util.ViewHeightUtil
import ai.chat.viewmodel.AiChatViewModel
import api.callback.AigcActiveStateCallback
import api.callback.AigcActiveResponseCallback
import api.callback.UserAccountPresenter
import app.util.EventBusHelper
import cn.cynevik.android.R
import kotlin.Pair

/**
 * Acts as its own callback for the activation request and state query issued by
 * UserAccountPresenter, and as the host that PermissionHelper requests the microphone permission
 * through.
 */
class AiChatFragment : BaseFragment(), AigcActiveResponseCallback, PermissionHelper.PermissionHost<Fragment>,
    AigcActiveStateCallback {

    companion object

    private lateinit var rvChatList: RecyclerView
    private lateinit var inputContainer: View
    private lateinit var etInput: EditText
    private lateinit var btnSend: ImageButton
    private lateinit var bottomSpace: View
    private lateinit var ibReset: ImageButton
    private lateinit var ibSetting: ImageButton
    private lateinit var ibVoice: ImageButton
    private lateinit var mAdapter: ChatAdapter

    /**
     * True from subscription to termination of an answer stream; onSendClick and onVoiceClick
     * refuse new input while it is set.
     */
    private var isGenerating = false
    /**
     * Every send subscription is appended here and disposed together in onDestroy; the list is not
     * pruned as streams finish.
     */
    private val disposables = mutableListOf<Disposable>()
    private lateinit var mPrefs: AppSettings
    private lateinit var mSettingLauncher: ActivityResultLauncher<Intent>
    /**
     * Holds only the most recently shown blocking dialog so onDestroy can dismiss it; showing
     * another replaces the reference.
     */
    private var activeDialog: CustomAlertDialog? = null

    private lateinit var mRecordAudioPermissionHelper2: PermissionHelper<Fragment>
    private lateinit var mViewModel: AiChatViewModel
    /**
     * Kept so onActiveState can close the agreement once the server reports the feature active,
     * and cleared when the agreement event arrives.
     */
    private var privacyAgreementDialog: AiPrivacyAgreementDialogFragment? = null
    private lateinit var mUserPresenter: UserAccountPresenter


    /**
     * Uses request code 1, which must match what onRequestPermissionsResult forwards; the trailing
     * lambda runs once the permission is held and opens voice input only when the network is
     * connected.
     */
    private fun initRecordAudioPermission() {
        mRecordAudioPermissionHelper2 = PermissionHelper(
            this,
            Manifest.permission.RECORD_AUDIO,
            1,
            "语音输入需要录音权限，是否授予悦记录音权限？",
            "无录音权限",
            PermissionHelper.PermissionRationale(
                "悦记将会用到您的录音权限",
                "用于语音输入。"
            ),
        ) { _, _ ->
            if (NetworkUtils.isNetworkConnected(requireContext())) {
                showVoiceInputDialog()
            } else {
                ToastUtils.showToastRes(requireContext(), R.string.network_disconnect)
            }
        }
    }


    /**
     * Takes the view lifecycle owner so every observer and the flow collection stop when the view
     * is destroyed and are re-attached for a recreated view.
     */
    private fun observeViewModel(lifecycleOwner: LifecycleOwner) {
        mViewModel.getCurrentPair().observe(lifecycleOwner) {
            mAdapter.setSelectedRange(it)
        }
        mViewModel.getLatestAnswer().observe(lifecycleOwner) {
            // A null latest answer is skipped, so the adapter's end item is only ever replaced,
            // never cleared, from here.
            it ?: return@observe
            mAdapter.setEndItem(it)
        }
        // The collection runs in the view's lifecycleScope and is cancelled with it; each emitted
        // paging snapshot replaces the adapter's data.
        lifecycleOwner.lifecycleScope.launch {
            mViewModel.getMessageFlow().collect {
                mAdapter.submitData(it)
            }
        }
    }

    /**
     * A null observable from the view model means nothing was sent, so no loading state is
     * entered. Otherwise the subscription switches to loading on subscribe, clears the selection
     * on each emitted pair, and returns to idle on completion or error.
     */
    private fun subscribeSendResult(observable: io.reactivex.Observable<Pair<ScheduleItem2, ScheduleItem2>>?) {
        observable ?: return
        val disposable = observable
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnSubscribe { setLoadingState() }
            .doOnNext { mAdapter.clearSelection() }
            .doOnComplete { setIdleState() }
            .doOnError {
                handleError(it)
                setIdleState()
            }
            .doOnTerminate { setIdleState() }
            .subscribe({
                // Each emission carries the question item and its answer item, which the adapter
                // updates in place; the empty error consumer keeps RxJava from raising an
                // unhandled-error exception, since errors are already handled in doOnError.
                mAdapter.updateQuestionAndAnswer(it.first, it.second)
            }, {
            })
        disposables += disposable
    }

    private fun handleError(error: Throwable) {
        // Only ApiException2 is inspected; any other throwable is ignored here.
        val exception = error as? ApiException2 ?: return
        // 3:试用额度已经用完
        if (exception.code == 3) {
            showOutOfQuotaDialog()
        }
    }

    /**
     * Reads flags that AiChatSettingActivity put in its result intent.
     */
    private fun handleSettingResult(data: Intent) {
        val isEnableChanged = AiChatSettingActivity.Companion.isAigcEnableChanged(data)
        val isEnabled = AiChatSettingActivity.Companion.isAigcEnabled(data)
        // Turning the feature off in settings closes the whole chat screen and skips the history
        // check.
        if (isEnableChanged && !isEnabled) {
            activity?.finish()
            return
        }
        val isClearedHistory = AiChatSettingActivity.Companion.isHistoryCleared(data)
        // A cleared history invalidates the current session, so the view model releases it;
        // hasSession then gates sending until a new one exists.
        if (isClearedHistory) {
            mViewModel.releaseSession()
        }
    }

    private fun setupInputListeners() {
        // The input container receives window insets directly so it can follow the keyboard.
        ViewCompat.setOnApplyWindowInsetsListener(inputContainer) { view, insets ->
            applyWindowInsets(view, insets)
        }
        etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Whitespace-only text leaves the button disabled, because the text is trimmed
                // before the emptiness check.
                btnSend.isEnabled = !TextUtils.isEmpty(s?.trim())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // Starts disabled because the watcher only fires on the first edit.
        btnSend.isEnabled = false
        btnSend.setOnClickListener { onSendClick(it) }
    }

    /**
     * Lifts the input bar above the keyboard, or pads for the navigation bar when no keyboard is
     * shown. For example, with a keyboard inset of 800 px the spacer gets height 0, the container
     * gets an 800 px bottom margin and the list scrolls up by 800 px; with no keyboard and a 48 px
     * navigation bar the spacer is 48 px and the margin 0.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        if (insets.isConsumed()) {
            return WindowInsetsCompat.CONSUMED
        }
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        val imeBottomInset = imeInsets.bottom
        if (imeBottomInset > 0) {
            ViewHeightUtil.setHeight(bottomSpace, 0)
        } else {
            val barInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            ViewHeightUtil.setHeight(bottomSpace, barInsets.bottom)
        }
        val layoutParams = inputContainer.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = imeBottomInset
        inputContainer.layoutParams = layoutParams
        rvChatList.smoothScrollBy(0, imeBottomInset)
        // Returning CONSUMED stops the same insets from also being applied by child views.
        return WindowInsetsCompat.CONSUMED
    }

    private fun hideKeyboard() {
        val window = requireActivity().window
        val restoreController = WindowCompat.getInsetsController(window, etInput)
        restoreController.hide(WindowInsetsCompat.Type.ime())
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun setupRecyclerView() {
        mAdapter = ChatAdapter()
        rvChatList.layoutManager = LinearLayoutManager(requireContext())
        rvChatList.adapter = mAdapter
        // Returning false leaves the touch unhandled, so the list still scrolls while the keyboard
        // is hidden.
        rvChatList.setOnTouchListener { _, _ ->
            hideKeyboard()
            false
        }
        mAdapter.setQuestionListener(object : ChatAdapter.QuestionListener {
            override fun onDelete(question: ScheduleItem2) {
                // The deletion runs on the io scheduler and is fire-and-forget, with no result or
                // error handler.
                mViewModel.deleteQuestion(question)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe()
            }

            override fun onRetry(question: ScheduleItem2) {
                saveQuestionSingle(question)
            }
        })
        mAdapter.setMenuItemClickListener(object : ChatAdapter.MenuItemClickListener {
            override fun onDeleteClick(history: ScheduleItem2) {
                showDeleteHistoryDialog(history)
            }

            override fun onPlanClick(content: CharSequence) {
                mViewModel.emitPlanContent(content)
                ToastUtils.showToast(requireContext(), "已保存为待办")
            }

            override fun onNoteClick(content: CharSequence) {
                mViewModel.recognizeNote(content)
                ToastUtils.showToast(requireContext(), "已保存为笔记")
            }

            override fun onScheduleClick(content: CharSequence) {
                mViewModel.emitScheduleContent(content)
                ToastUtils.showToast(requireContext(), "已保存为日程")
            }

            override fun onCopyClick(content: CharSequence) {
                mViewModel.copyText(content)
                ToastUtils.showToast(requireContext(), "已复制")
            }

            // Translation is a two-step exchange: the content is parked in the view model here and
            // picked up again in onLanguageSelectEvent once a language is chosen.
            override fun onTranslateClick(content: CharSequence) {
                showLanguageSelector(content)
            }
        })
        // Lets the adapter's stop control end the current answer through the view model.
        mAdapter.setStopResponseListener {
            onStopResponse()
        }
    }

    private fun onStopResponse() {
        mViewModel.stopGeneration()
    }

    /**
     * Launches settings for a result and ignores a result without an intent.
     */
    private fun registerSettingLauncher() {
        mSettingLauncher = registerForActivityResult(
            androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
        ) { result ->
            val data: Intent = result.data ?: return@registerForActivityResult
            handleSettingResult(data)
        }
    }

    /**
     * Disables reset and keeps the screen on while an answer is being generated; setIdleState
     * reverses each of these steps.
     */
    private fun setLoadingState() {
        mAdapter.clearSelection()
        isGenerating = true
        rvChatList.keepScreenOn = true
        ibReset.alpha = 0.5f
        ibReset.isEnabled = false
    }

    private fun setIdleState() {
        mAdapter.clearSelection()
        isGenerating = false
        rvChatList.keepScreenOn = false
        ibReset.alpha = 1f
        ibReset.isEnabled = true
    }

    /**
     * Delegates the reset to mViewModel.selectHistory after showing the toast.
     */
    private fun resetChat() {
        ToastUtils.showToast(requireContext(), "聊天已重置")
        mViewModel.selectHistory()
    }

    /**
     * Not cancelable by back or outside touch, so the only way out is the button, which finishes
     * the activity; the login and banned dialogs below follow the same pattern.
     */
    private fun showActivationFailedDialog() {
        activeDialog = CustomAlertDialog.newBuilder(requireContext())
            .setDialogTitle("激活失败")
            .setMessageText("AIGC功能激活失败！请稍后重试！")
            .setGravity(Gravity.CENTER)
            .setOneButton(true)
            .setPositiveButton("确定") { dialog, _ ->
                dialog.dismiss()
                activity?.finish()
            }
        activeDialog?.setCancelable(false)
        activeDialog?.setCanceledOnTouchOutside(false)
        activeDialog?.show()
    }

    private fun showPrivacyAgreement() {
        val fm = requireActivity().supportFragmentManager
        // The activity's fragment manager is searched by tag so repeated state callbacks do not
        // stack a second agreement dialog.
        val existing = fm.findFragmentByTag("aigc_privacy_agreement")
        if (existing != null) {
            //已经显示了对话框
            return
        }
        privacyAgreementDialog = AiPrivacyAgreementDialogFragment.newInstance("chat_ai", false)
        privacyAgreementDialog?.show(fm, "aigc_privacy_agreement")
    }

    /**
     * Uses activity?.let so a detached fragment shows nothing rather than throwing.
     */
    private fun showOutOfQuotaDialog() {
        activity?.let { activity ->
            AiQuotaDialogFragment.newInstance(0).show(activity.supportFragmentManager, "out_of_quota")
        }
    }

    /**
     * When the view model reports the item via isDuplicateHistory, deletion is refused with a
     * warning and no dialog is shown.
     */
    private fun showDeleteHistoryDialog(history: ScheduleItem2) {
        // 回答未完成时不允许删除
        if (mViewModel.isDuplicateHistory(history)) {
            ToastUtils.showWarningToast(requireContext(), "请等待回答完成。")
            return
        }
        CustomAlertDialog.newBuilder(requireContext())
            .setGravity(Gravity.CENTER)
            .setDialogTitle("删除")
            .setMessageText("是否删除？")
            .setPositiveButton("删除") { dialog, _ ->
                dialog.dismiss()
                // Confirming passes the item to mViewModel.saveHistory after closing the dialog.
                mViewModel.saveHistory(history)
            }
            .show()
    }

    private fun showLoginRequiredDialog() {
        activeDialog = CustomAlertDialog.newBuilder(requireContext())
            .setDialogTitle("提示")
            .setMessageText("请登录后使用！")
            .setGravity(Gravity.CENTER)
            .setOneButton(true)
            .setPositiveButton("确定") { dialog, _ ->
                dialog.dismiss()
                activity?.finish()
            }
        activeDialog?.setCancelable(false)
        activeDialog?.setCanceledOnTouchOutside(false)
        activeDialog?.show()
    }

    private fun showBannedDialog() {
        activeDialog = CustomAlertDialog.newBuilder(requireContext())
            .setDialogTitle("已封禁")
            .setMessageText("抱歉！您的AIGC功能已被封禁！如有疑问请联系客服！")
            .setGravity(Gravity.CENTER)
            .setOneButton(true)
            .setPositiveButton("确定") { dialog, _ ->
                dialog.dismiss()
                activity?.finish()
            }
        activeDialog?.setCancelable(false)
        activeDialog?.setCanceledOnTouchOutside(false)
        activeDialog?.show()
    }

    /**
     * Stores the content before showing the selector, since the selector's result arrives only as
     * an EventBus event.
     */
    private fun showLanguageSelector(content: CharSequence) {
        mViewModel.setDraftContent(content)
        LanguageSelectorFragment().show(requireActivity().supportFragmentManager, "language-selector")
    }

    private fun showVoiceInputDialog() {
        VoiceInputDialogFragment().show(requireActivity().supportFragmentManager, "voice_input")
    }

    /**
     * Resends an existing question through the same subscription path as a new one.
     */
    private fun saveQuestionSingle(question: ScheduleItem2) {
        subscribeSendResult(mViewModel.retryQuestion(question))
    }

    private fun askQuestion(message: String) {
        subscribeSendResult(mViewModel.askQuestion(message))
    }


    private fun bindClickListeners() {
        ibReset.setOnClickListener { onResetClick() }
        ibSetting.setOnClickListener { onSettingClick() }
        ibVoice.setOnClickListener { onVoiceClick() }
    }

    /**
     * BaseFragment inflates this layout; the views are looked up in onViewCreated.
     */
    override fun getLayoutId(): Int = R.layout.fragment_ai_chat

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitleText("AI聊天")
        // Views must be bound before the setup calls below, which dereference these lateinit
        // fields.
        rvChatList = findViewByIdNoNull(R.id.rv_chat_list) as RecyclerView
        inputContainer = findViewByIdNoNull(R.id.input_container)
        etInput = findViewByIdNoNull(R.id.et_input) as EditText
        btnSend = findViewByIdNoNull(R.id.btn_send) as ImageButton
        bottomSpace = findViewByIdNoNull(R.id.bottom_space)
        ibReset = findViewByIdNoNull(R.id.ib_reset) as ImageButton
        ibSetting = findViewByIdNoNull(R.id.ib_setting) as ImageButton
        ibVoice = findViewByIdNoNull(R.id.ib_voice) as ImageButton
        setupRecyclerView()
        setupInputListeners()
        bindClickListeners()
    }

    /**
     * Checks run in order: a second tap within 200 ms is dropped, then an active answer, then a
     * missing session each stop the send with the input text left intact.
     */
    private fun onSendClick(view: View) {
        if (RapidTapGuard.isWithinInterval(200)) {
            return
        }
        if (isGenerating) {
            ToastUtils.showWarningToast(requireContext(), "请等待前面的回答完成后再提交")
            return
        }
        if (!mViewModel.hasSession()) {
            ToastUtils.showWarningToast(requireContext(),"初始化尚未完成")
            return
        }
        mAdapter.clearSelection()
        val msg = etInput.text.toString()
        // The raw text is checked, so whitespace-only input would pass here if the button were
        // enabled.
        if (TextUtils.isEmpty(msg)) {
            return
        }
        // The field is cleared before sending, so the full text is lost even when only part of it
        // is sent.
        etInput.setText("")
        // Longer input is cut to this many characters; a 1500-character message sends its first
        // 1000 and drops the rest.
        val maxQuestionSize = 1000
        if (msg.length > maxQuestionSize) {
            val limitedMessage = msg.substring(0, maxQuestionSize)
            askQuestion(limitedMessage)
        } else {
            askQuestion(msg)
        }
    }

    private fun onResetClick() {
        resetChat()
    }

    private fun onSettingClick() {
        val intent = Intent(context, AiChatSettingActivity::class.java)
        mSettingLauncher.launch(intent)
    }

    private fun onVoiceClick() {
        if (isGenerating) {
            ToastUtils.showWarningToast(requireContext(), "请等待前面的回答完成")
            return
        }
        mRecordAudioPermissionHelper2.ensurePermission()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The result launcher must be registered here, before the fragment starts, or
        // registerForActivityResult throws.
        registerSettingLauncher()
        initRecordAudioPermission()
        mPrefs = AppSettings(requireContext())
        val factory = ViewModelProvider.NewInstanceFactory()
        // NewInstanceFactory creates AiChatViewModel through its no-argument constructor, scoped
        // to this fragment.
        mViewModel = ViewModelProvider(this, factory)[AiChatViewModel::class.java]
        mUserPresenter = UserAccountPresenter(this)
        // Observing the view lifecycle owner rather than the fragment ties the view-model
        // observers to each view instance; a null owner means the view is gone.
        viewLifecycleOwnerLiveData.observe(this) {
            if (it != null) {
                observeViewModel(it)
            }
        }

        // Returning early skips the privacy prompt, the activation query and EventBus
        // registration, so a logged-out user only sees the login dialog.
        if (!UserSession.isLoggedIn()) {
            showLoginRequiredDialog()
            return
        }

        if (!mPrefs.isAigcPrivacyAgreed()) {
            showPrivacyAgreement()
        }
        // The answer arrives through onActiveState or onResponse on this fragment.
        mUserPresenter.fetchAigcActive()
        EventBusHelper.registerSafely(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards results so the helper can match request code 1 and run its granted callback.
        mRecordAudioPermissionHelper2.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
        activeDialog?.dismiss()
        // Disposing stops any answer stream still running so its callbacks cannot touch views
        // after destruction.
        disposables.forEach {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        // Called even when onCreate returned before registering.
        EventBusHelper.unregisterSafely(this)
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun onLanguageSelectEvent(event: LanguageSelectorFragment.LanguageEvent) {
        // A null draft means no translation was requested from this screen, so the event is
        // ignored.
        val draft = mViewModel.getDraftContent()
        if (draft != null) {
            // Builds a new question from the draft followed by a blank line and a bracketed
            // instruction naming the chosen language; it is sent like any typed question.
            val newQuestion = "$draft\n\n(翻译为${event.languageItem.language})"
            askQuestion(newQuestion)
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendMessageEvent(event: VoiceInputDialogFragment.SendEvent) {
        // Empty voice results are dropped, but this path does not check isGenerating or the
        // session as onSendClick does.
        if (event.message.isEmpty()){
            return
        }
        askQuestion(event.message)
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseEvent(event: AiPrivacyAgreementDialogFragment.AgreementAcceptedEvent) {
        // Events tagged for other screens are ignored; for this screen the dialog reference is
        // dropped and the activity finishes.
        if (event.tag != "chat_ai") {
            return
        }
        privacyAgreementDialog = null
        activity?.finish()
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun onActiveAIGCEvent(event: TagHolder) {
        // Marks the feature active through the presenter when the activation event targets this
        // screen.
        if (event.tag == "chat_ai") {
            mUserPresenter.setAigcActive(true)
        }
    }

    /**
     * Handles the reply to an activation request: a failed request only shows an error toast, and
     * a successful one with active other than 1 shows the blocking activation-failed dialog.
     */
    override fun onResponse(response: AIGCActiveResponse) {
        if (!response.isOk) {
            ToastUtils.showErrorToast(requireContext(), "抱歉！发生了未知错误。")
            return
        }
        if (response.data.active != 1) {
            showActivationFailedDialog()
        }
    }

    /**
     * Checks run in order: a failed query is ignored, status 0 shows the banned dialog, active 1
     * closes any agreement dialog, and any other state shows the privacy agreement.
     */
    override fun onActiveState(activeState: AIGCActiveState) {
        if (!activeState.isOk) {
            return
        }
        if (activeState.date.status == 0) {
            showBannedDialog()
            return
        }
        if (activeState.date.active == 1) {
            privacyAgreementDialog?.dismiss()
            privacyAgreementDialog = null
            return
        }
        showPrivacyAgreement()
    }

    override fun onActiveStart() {
    }

    /**
     * Completion of this callback is treated as activation failure and shows the blocking dialog.
     */
    override fun onComplete() {
        showActivationFailedDialog()
    }

    /**
     * Supplies the Fragment that PermissionHelper uses to request the permission.
     */
    override fun getHostFragment(): Fragment = this

}
