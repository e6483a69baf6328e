/*
 * Hosts a web page that draws a graph of notes and their relations, and answers the page's calls
 * through a JavaScript bridge registered as appApi. The page calls RelationBridge.run with an
 * action name. The fragment replies by building a script that calls the function named by the
 * page's callback id, and evaluates it on the WebView from the main thread. Relation data is built
 * on the io scheduler with RxJava, and each subscription goes into one CompositeDisposable that
 * onRelease disposes. Opening a note sets reloadPending, so the next onResume pushes fresh
 * relation data through update_relation_js.
 */
package app.notes.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.base.util.UserSession
import app.base2.BaseView
import app.prefs.AppSettings
import io.reactivex.rxkotlin.addTo
import app.goal.theme.JsHandler
import app.language.ThemeAttrs
import app.note.webbridge.EditorUrls
import app.notes.mvp.NotePagePresenter
import app.notes.mvp.PageListView
import app.util.DeviceUtils
import app.util.ToastUtils
import app.webview.WebViewClientAdapter
import cn.cynevik.android.R
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.assistant.android.notes.activity.NoteMarkdownPageActivity
import cn.cynevik.assistant.android.notes.activity.NoteVoiceDetailActivity
import cn.cynevik.assistant.android.notes.activity.NoteVoiceShortDetailActivity
import cn.cynevik.assistant.android.notes.entity.Page
import cn.cynevik.assistant.android.notes.webkit.WebViewProxy
import cn.cynevik.calendar.android.base.BaseFragment
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONArray
import org.json.JSONObject
import io.reactivex.SingleEmitter
import io.reactivex.Single

/**
 * Displays the relation graph using a WebView.
 * Users can interact with the nodes via JS callbacks and open notes.
 */
class RelationFragment : BaseFragment(), BaseView {

    /**
     * Sent to the page as the darkmode flag, 1 or 0, when the page asks for its config.
     */
    private var darkMode: Boolean = false
    /**
     * Set when a note is opened from the graph. It is cleared by onResume, which then pushes
     * updated relation data.
     */
    private var reloadPending = false

    private lateinit var backView: View
    private lateinit var coverView: View
    private lateinit var progressBar: ProgressBar
    private lateinit var webViewProxy: WebViewProxy

    /**
     * Created in onCreate by initBridge, before onViewCreated passes it to addJavascriptInterface.
     * setupWebView relies on that order, since it reads this lateinit field.
     */
    private lateinit var boundJsObject: RelationBridge
    private lateinit var boundNotesPresenter: PageListView
    /**
     * Main-thread handler for the delayed loading-cover change and for posting scripts.
     * JavascriptInterface methods are invoked off the main thread, so their replies are posted
     * here.
     */
    private lateinit var mainHandler: Handler

    /**
     * Holds the subscriptions from relation reads, note lookups and resume updates. Disposing it
     * in onRelease drops any result still pending.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainHandler = Handler(Looper.getMainLooper())
        boundNotesPresenter = NotePagePresenter(this)
        initBridge()
    }

    override fun handleFragmentResult(themeStyles: ThemeAttrs, requestKey: String?): Boolean {
        // The dark theme turns darkMode on and any other theme turns it off. It is read when the
        // page asks for its config.
        darkMode = themeStyles.themeId == AppSettings.THEME_MODE_DARK
        return super.handleFragmentResult(themeStyles, requestKey)
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag first means one push per opened note, even if onResume runs again.
        if (reloadPending) {
            reloadPending = false
            pushRelationUpdate()
        }
    }

    override fun onRelease() {
        super.onRelease()
        disposables.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The views must be bound before setupWebView and loadRelationPage, which touch
        // progressBar, coverView and webViewProxy.
        backView = requireViewInContent(R.id.iv_back)
        coverView = requireViewInContent(R.id.cover_view)
        progressBar = requireViewInContent(R.id.progress_bar) as ProgressBar
        webViewProxy = requireViewInContent(R.id.web_view_proxy) as WebViewProxy
        setupWebView()
        bindBackButton()
        loadRelationPage()
    }

    override fun getLayoutId(): Int = R.layout.fragment_relation

    private fun bindBackButton() {
        val backButton = backView
        backButton.setOnClickListener { v -> onBackClicked(v) }
        // The listener sits on the root view, so the back button's top margin follows the status
        // bar height.
        ViewCompat.setOnApplyWindowInsetsListener(backButton.rootView) { v, insets -> applyInsets(v, insets) }
    }

    private fun onBackClicked(v: View) {
        getActivity()?.finish()
    }

    /**
     * Pushes the back button below the status bar. For example, a status bar inset of 72 px sets
     * topMargin to 72. The insets are returned unchanged, so they are not consumed here.
     */
    private fun applyInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarInsets = insets
            .getInsets(WindowInsetsCompat.Type.statusBars())
        val params = backView.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = systemBarInsets.top
        backView.layoutParams = params
        return insets
    }

    private fun initBridge() {
        boundJsObject = RelationBridge(object : RelationCallback {
            // Answers page_get_config. It builds a JSON object and calls the page function named
            // by callbackId with it, for example cb({"darkmode":1,...}).
            override fun sendPageConfig(callbackId: String) {
                val json = JSONObject()
                json.put("darkmode", if (darkMode) 1 else 0)
                json.put("user_id", UserSession.getUserIdInt())
                json.put("username", WMApplication.getInstance().prefs.userName)
                json.put("device_name", DeviceUtils.getBluetoothName())
                // release is 1 when the base address does not contain "//home-rc.". The literal
                // used here does not contain it, so 1 is sent.
                json.put("release", if (!"https://app.example/api/android/1.0/".contains("//home-rc.")) 1 else 0)
                val script = "javascript:" + callbackId + "(" + json + ")"
                postScript(script)
            }

            override fun openNoteFromJs(params: String) {
                openNoteById(params)
            }

            // Answers relation_read. The note and relation lists are read on the io scheduler, and
            // the finished script is posted once the subscriber runs on the main thread.
            override fun sendRelationData(callbackId: String) {
                val sub = Single.create { emitter: SingleEmitter<String> ->
                    val script = "javascript:" + callbackId + "(" + buildRelationJson() + ")"
                    emitter.onSuccess(script)
                }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe { it -> postScript(it) }
                sub.addTo(disposables)
            }
        })
    }

    private fun loadRelationPage() {
        webViewProxy.loadUrl(EditorUrls().nodesCanvasUrl())
    }

    private fun setupWebView() {
        val settings = webViewProxy.settings
        // JavaScript is needed for both the graph page and the appApi bridge. Network images are
        // blocked and image loading is off. Text zoom is fixed at 100 percent, so system font
        // scaling does not resize the page.
        settings.setJavaScriptEnabled(true)
        settings.setSupportZoom(true)
        settings.setBlockNetworkImage(true)
        settings.setUseWideViewPort(true)
        settings.setLoadImages(false)
        settings.setTextZoom(100)
        webViewProxy.addJavascriptInterface(boundJsObject, "appApi")
        webViewProxy.setWebViewClient(object : WebViewClientAdapter() {
            override fun onPageFinished(webview: WebViewProxy, url: String) {
                // The cover and spinner are hidden 200 ms after the page finishes loading.
                mainHandler.postDelayed({
                    coverView.visibility = View.GONE
                    progressBar.visibility = View.GONE
                }, 200)
            }

            override fun onPageStarted(webView: WebViewProxy?, string: String?, bitmap: Bitmap?) {
                progressBar.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Takes the JSON text sent with open_note, for example {"id":"abc"}. A missing or empty id
     * shows the not-found toast, and unparsable text shows the open-failed toast.
     */
    private fun openNoteById(params: String) {
        try {
            val obj = JSONObject(params)
            val id = obj.optString("id")
            if (TextUtils.isEmpty(id)) {
                ToastUtils.showFailureToast(requireContext(), "未找到笔记！")
                return
            }
            openNoteByUuid(id)
        } catch (e: Exception) {
            ToastUtils.showFailureToast(requireContext(), "打开笔记失败")
        }
    }

    private fun openNoteByUuid(noteUuid: String) {
        if (TextUtils.isEmpty(noteUuid)) return
        // This is set before the lookup, so onResume pushes relation data again even when the note
        // turns out to be missing.
        reloadPending = true
        // The page lookup runs on the io scheduler. A missing page arrives as an error, which
        // shows the not-found warning.
        val sub = Single.create { emitter: SingleEmitter<Page> ->
            findPageAndEmit(noteUuid, emitter)
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ page ->
                if (page.note().isVoiceShort) {
                    // isVoiceShort is checked first. A note with both isVoiceShort and isVoice
                    // therefore opens the short-voice detail, which takes the page id. Every other
                    // case opens by uuid with the note URL.
                    openVoiceShortDetail(page)
                } else if (page.note().isVoice) {
                    openVoiceNoteDetail(noteUuid)
                } else {
                    openMarkdownNote(noteUuid)
                }
            }, { showNoteNotFound() })
        sub.addTo(disposables)
    }

    /**
     * Adapts the presenter lookup to the Single. A null page is reported through onError, which
     * the subscriber turns into showNoteNotFound.
     */
    private fun findPageAndEmit(noteUuid: String, emitter: SingleEmitter<Page>) {
        val page = boundNotesPresenter.showPageById(noteUuid)
        if (page == null) {
            emitter.onError(Exception())
            return
        }
        emitter.onSuccess(page)
    }

    private fun openVoiceShortDetail(page: Page) {
        val intent = NoteVoiceShortDetailActivity.createIntent(requireContext(), page.id, getTitleText())
        startActivity(intent)
    }

    private fun openMarkdownNote(noteUuid: String) {
        val intent = NoteMarkdownPageActivity.createIntent(requireContext(), EditorUrls().noteUrl(), noteUuid, "关系图谱")
        startActivity(intent)
    }

    private fun openVoiceNoteDetail(noteUuid: String) {
        val intent = NoteVoiceDetailActivity.createIntent(requireContext(), EditorUrls().noteUrl(), noteUuid, "关系图谱")
        startActivity(intent)
    }

    private fun showNoteNotFound() {
        // getContext returns null once the fragment is detached, and in that case no toast is
        // shown.
        getContext()?.let {
            ToastUtils.showWarningToast(it, "未找到笔记！")
        }
    }

    /**
     * Builds {"note_list":[...],"relation_list":[...]} from the presenter. Both sendRelationData
     * and pushRelationUpdate call it on the io scheduler.
     */
    private fun buildRelationJson(): String {
        val json = JSONObject()
        // Each list is serialized by gson.toJson and then re-parsed. That text must be a JSON
        // array, or JSONArray throws.
        val messages = WMApplication.getInstance().gson.toJson(boundNotesPresenter.showPageMessages(true))
        json.put("note_list", JSONArray(messages))
        val relations = WMApplication.getInstance().gson.toJson(boundNotesPresenter.showRelations())
        json.put("relation_list", JSONArray(relations))
        return json.toString()
    }

    private fun pushRelationUpdate() {
        val sub = Single.create { emitter: SingleEmitter<String> ->
            val script = "javascript:update_relation_js(" + buildRelationJson() + ")"
            emitter.onSuccess(script)
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { it -> postScript(it) }
        sub.addTo(disposables)
    }

    /**
     * Every script goes through the main handler, whichever thread produced it, so the WebView is
     * only touched on the main thread.
     */
    private fun postScript(script: String) {
        mainHandler.post { evaluateOnWebView(script) }
    }

    private fun evaluateOnWebView(script: String) {
        webViewProxy.evaluateScript(script, null)
    }

    /**
     * Implemented in initBridge, so RelationBridge reaches the fragment only through these three
     * calls.
     */
    interface RelationCallback {
        fun sendPageConfig(callbackId: String)
        fun openNoteFromJs(params: String)
        fun sendRelationData(callbackId: String)
    }

    /**
     * Dispatches page actions to the callback. open_note passes its JSON params, while
     * page_get_config and relation_read pass the id of the page function that receives the answer.
     */
    class RelationBridge(private val relationCallback: RelationCallback) : JsHandler {

        @JavascriptInterface
        override fun run(action: String, params: String?, callbackId: String?) {
            // Actions other than these three are ignored.
            when (action) {
                "open_note" -> relationCallback.openNoteFromJs(params!!)
                "page_get_config" -> relationCallback.sendPageConfig(callbackId!!)
                "relation_read" -> relationCallback.sendRelationData(callbackId!!)
            }
        }
    }
}
