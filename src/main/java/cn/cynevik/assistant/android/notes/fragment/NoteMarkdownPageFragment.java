/*
 * Hosts the web note editor and links it to local storage and sync. onActivityCreated starts
 * loadPage, which loads the note by id or uuid, or creates a new one, on an IO thread.
 * onFolderLoaded then keeps the note in page, publishes its server id in currentPageId, and loads
 * the editor URL unless the note is locked. The page reads configuration and note through the
 * appApi bridge (NoteManager) and sends back text, titles, layout properties and deltas, which
 * savePage and the PageDelta table store before sync starts. Title-bar buttons and toolbars send
 * commands back through the same bridge or EditorCommands.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.prefs.AppSettings;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.base.util.UserSession;
import app.goal.cache.PageCallback;
import app.goal.cache.PageTags;
import app.goal.cache.PageUtils;
import app.mindmap.keyboard.FontBgColorKeyboard;
import app.mindmap.keyboard.TextInputDialog;
import app.mindmap.keyboard.TextStyleKeyboard;
import app.mindmap.style.DisplayFlags;
import app.mindmap.style.MindMapStyle;
import app.named.CodedName;
import app.note.event.NotesRefreshEvent;
import app.note.webbridge.EditorCommands;
import app.note.webbridge.EditorUrls;
import app.note.webbridge.NoteEditorBridge;
import app.note2.NoteSettings;
import app.notes.mvp.FolderView;
import app.notes.mvp.NotesRepositoryDelegate;
import app.notes.mvp.PageLockPresenterImpl;
import app.notes.mvp.PasswordCheckView;
import app.state.IndexedTime;
import app.sync.SyncManager;
import app.util.DeviceUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.activity.NoteHistoryPageActivity;
import cn.cynevik.assistant.android.notes.activity.NoteLinkOutlineTagActivity;
import cn.cynevik.assistant.android.notes.activity.NoteMarkdownPageActivity;
import cn.cynevik.assistant.android.notes.dialog.AddNoteLinkDialogFragment;
import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageDelta;
import cn.cynevik.assistant.android.notes.entity.PageText;
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog;
import cn.cynevik.assistant.android.notes.view.NoteExportDialog;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbar;
import cn.cynevik.assistant.android.notes.webkit.WebViewProxy;
import cn.cynevik.calendar.android.base.BaseActivity;
import cn.cynevik.calendar.android.base.BaseWebFragment;
import cn.cynevik.calendar.android.dao.PageDeltaDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import mindmap.toolbar.MindMapMenuFactory;

import notes.toolbar.ToolbarItemProvider;

/**
 * 笔记详情与编辑。正文、Markdown、大纲和思维导图都在 EditorUrls 的网页编辑器里打开，编辑器经
 * "appApi" 桥（{@link NoteManager}）取配置与正文、回传保存的内容和协同编辑的增量。
 *
 * <p>An id above 0 opens that note, a uuid opens the note with that uuid, and otherwise a new note
 * of create_note_type ("note", "markdown", "outline" or "mind-map") is made in cate_id, tagged
 * with note_tag_id when one is given.
 */
public class NoteMarkdownPageFragment extends BaseWebFragment implements FolderView, PasswordCheckView {

    /**
     * Server page id of the note open in the editor, 0 when none. Delta sync leaves this page's
     * pending deltas to the editor and tells it when the server has newer ones.
     */
    public static int currentPageId;

    /**
     * REQUEST_OUTLINE marks the link, outline and tag screen, whose result is read in
     * onActivityResult. REQUEST_UNLOCK marks the password check answered in onPasswordChecked.
     */
    private static final int REQUEST_OUTLINE = 1;
    private static final int REQUEST_UNLOCK = 2;

    /**
     * The bridge the editor page calls, also used to call into the page.
     */
    final NoteManager noteManager = new NoteManager();

    /**
     * Holds every Rx subscription made here. It is cleared in onDestroyView, so no load or save
     * result reaches a view that is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final NotesRepositoryDelegate repository = new NotesRepositoryDelegate();
    /**
     * Created in onActivityCreated, so it is null before then; both places that use it check for
     * null.
     */
    private PageLockPresenterImpl lockPresenter;

    /**
     * URL of the editor page, loaded each time the note is unlocked. onCreate fills it with the
     * note editor URL when the arguments give none.
     */
    private String key;
    /**
     * These fields are read from the arguments in onCreate. noteId is later replaced by the loaded
     * note's local id, and mode follows the editor through onSwitchMode.
     */
    private String createNoteType;
    private long noteId;
    private String uuid;
    private String ext;
    private long cateId;
    private long noteTagId;
    private int mode;

    /**
     * The open note; null until it has been loaded or created.
     */
    protected Page page;
    /**
     * Editor state last handed back by the page, sent again when the editor reloads.
     */
    private String editorState;
    /**
     * True while the lock cover is shown. It blocks the mode, share and more buttons, and the save
     * request in onPause.
     */
    private boolean locked;

    private ImageView undoView;
    private ImageView redoView;
    private ImageView modeView;
    private View lockedLayout;
    private NoteToolbar noteToolbar;

    /**
     * All values go into the arguments bundle, under the keys the activity's intents use.
     */
    public static NoteMarkdownPageFragment newInstance(String key, String createNoteType, long id, String uuid, String ext,
                                                       long cateId, long noteTagId, int mode) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("create_note_type", createNoteType);
        bundle.putLong("id", id);
        bundle.putString("uuid", uuid);
        bundle.putString("ext", ext);
        bundle.putLong("cate_id", cateId);
        bundle.putLong("note_tag_id", noteTagId);
        bundle.putInt("mode", mode);
        NoteMarkdownPageFragment fragment = new NoteMarkdownPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments may be missing. Then every field keeps its default, and with noteId 0 and
        // no uuid, loadPage creates a new note.
        Bundle args = getArguments();
        if (args != null) {
            key = args.getString("key");
            createNoteType = args.getString("create_note_type");
            noteId = args.getLong("id");
            uuid = args.getString("uuid");
            ext = args.getString("ext");
            cateId = args.getLong("cate_id");
            noteTagId = args.getLong("note_tag_id");
            mode = args.getInt("mode");
        }
        if (TextUtils.isEmpty(key)) {
            key = new EditorUrls().noteUrl();
        }
        // After recreation the fragment manager restores the link dialog without its listener. It
        // is found again by the tag set in showLinkDialog and given a new callback bound to this
        // fragment.
        Fragment linkDialog = getChildFragmentManager().findFragmentByTag("add_note_link");
        if (linkDialog instanceof AddNoteLinkDialogFragment) {
            ((AddNoteLinkDialogFragment) linkDialog).setListener(new DialogCallback(this));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_markdown;
    }

    @Override
    protected void initViews() {
        super.initViews();
        undoView = findViewInContent(R.id.iv_undo);
        redoView = findViewInContent(R.id.iv_redo);
        modeView = findViewInContent(R.id.iv_mode);
        lockedLayout = findViewInContent(R.id.note_locked_layout);
        noteToolbar = findViewInContent(R.id.note_toolbar);
        undoView.setOnClickListener(v -> undo());
        redoView.setOnClickListener(v -> redo());
        modeView.setOnClickListener(this::onModeClick);
        findViewInContent(R.id.iv_share).setOnClickListener(this::onShareClick);
        findViewInContent(R.id.iv_more).setOnClickListener(this::onMoreClick);
        findViewInContent(R.id.note_locked_open).setOnClickListener(v -> onClickLockedOpen());
        if (!TextUtils.isEmpty(ext)) {
            setTitleText(ext);
        }
        // Undo and redo start disabled and dimmed; the editor turns them on through onHistory.
        onHistoryChanged(false, false);
        setupToolbar();
    }

    @Override
    protected void registerJsBridge() {
        super.registerJsBridge();
        // The page reaches NoteManager under the JavaScript name appApi. WebView applies a new
        // interface only to pages loaded afterwards, and loadUrl runs only after the note is
        // loaded, so the bridge is already in place for the editor.
        getWebView().addJavascriptInterface(noteManager, "appApi");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering here lets onServerDelta receive events. The presenter must exist before the
        // user can tap the lock cover, and both are set up before loadPage can finish.
        EventBusHelper.registerSafely(this);
        lockPresenter = new PageLockPresenterImpl(this);
        loadPage();
    }

    @Override
    public void onPause() {
        // The editor saves through note_editor_save, which arrives before the page goes away.
        if (page != null && !locked && mWebViewProxy != null) {
            // Skipped while locked, because the editor has not been loaded then and has nothing to
            // save.
            noteManager.sendSaveNote(mWebViewProxy);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        EventBusHelper.unregisterSafely(this);
        // Disposing here stops a load or save that is still running from calling back into this
        // fragment.
        disposables.clear();
        if (lockPresenter != null) {
            lockPresenter.release();
        }
        // currentPageId is reset only when it still names this note. A newer editor screen that
        // has already set its own id keeps it.
        if (page != null && currentPageId == (int) page.getPageId()) {
            currentPageId = 0;
        }
        Activity activity = getActivity();
        // Activities that implement PageCallback hear onCleared here and onChanged when the editor
        // page finishes loading.
        if (activity instanceof PageCallback) {
            ((PageCallback) activity).onCleared();
        }
        super.onDestroyView();
    }

    // ==================== loading ====================

    private void loadPage() {
        Observable<Page> source;
        // There are three sources. An id above 0 loads by local id, with the uuid passed too. A
        // non-empty uuid alone goes to loadPageByTitle. Otherwise a new note is built, its empty
        // text is saved, and afterCreate runs.
        if (noteId > 0) {
            source = repository.loadPageByKey(noteId, uuid);
        } else if (!TextUtils.isEmpty(uuid)) {
            source = repository.loadPageByTitle(uuid).toObservable();
        } else {
            source = Observable.fromCallable(this::buildNewPage)
                    .flatMap(created -> repository.savePageText(created, created.note().getContent()))
                    .map(this::afterCreate);
        }
        disposables.add(source
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> onFolderLoaded(loaded.getId(), loaded),
                        error -> onFolderError(noteId, error)));
    }

    /**
     * A new note in the chosen folder (the all-notes view and the other system folders keep it at
     * the top level), with an empty text. Outline and mind-map notes carry their mode in the
     * property.
     */
    private Page buildNewPage() throws JSONException {
        Page created = Page.newNote();
        created.setUserId(UserSession.getUserIdLong());
        created.setName("");
        // For example, cateId 0 or a special folder id sets no local parent, so the note is
        // created at the top level.
        if (cateId > 0 && !PageUtils.isSpecialFolderId(cateId)) {
            created.setLocalParentId(cateId);
        }
        if ("outline".equals(createNoteType) || "mind-map".equals(createNoteType)) {
            created.setType(Page.TYPE_OUTLINE);
            JSONObject property = new JSONObject();
            // For example, create_note_type "mind-map" gives type TYPE_OUTLINE and a property
            // whose mode is OUTLINE_MODE_MIND_MAP. "note" and "markdown" keep the default type and
            // no property.
            property.put("mode", "outline".equals(createNoteType) ? Page.OUTLINE_MODE_OUTLINE : Page.OUTLINE_MODE_MIND_MAP);
            created.setProperty(property.toString());
        }
        if (noteTagId > 0) {
            // A tag id that matches no stored tag is ignored, and the note is created without a
            // tag.
            NoteTag tag = PageTags.findTagByLocalId(WMApplication.getInstance().getDaoSession().getNoteTagDao(), noteTagId);
            if (tag != null) {
                PageTags.appendTag(created, tag);
            }
        }
        PageText text = new PageText();
        text.setContent("");
        text.setMarkdown("");
        text.setText("");
        // loadPage saves this empty text together with the new page through savePageText.
        created.note().setContent(text);
        return created;
    }

    private Page afterCreate(Page created) {
        // The local id exists only after the save. Without it, the chosen mode is not remembered
        // for the note.
        Long id = created.getId();
        if (id != null) {
            new NoteSettings(WMApplication.getInstance()).setDetailMode(id, mode);
        }
        // After the new note is stored, sync starts and note lists are told to refresh. The page
        // then goes on to onFolderLoaded like a loaded one.
        SyncManager.getInstance().syncNote();
        NotesRefreshEvent.post();
        return created;
    }

    @Override
    public void onFolderLoaded(Long folderId, Page page) {
        this.page = page;
        // From here on noteId holds the local id, with 0 when the page has none, so noteId and
        // getPageId agree.
        this.noteId = page.getId() != null ? page.getId() : 0L;
        // The server id is cast to fit the static int field, which onDestroyView compares with the
        // same cast.
        currentPageId = (int) page.getPageId();
        // Only mind maps swap the toolbar. Outline and text notes keep the menu that setupToolbar
        // built in initViews.
        if (noteToolbar != null && Page.OUTLINE_MODE_MIND_MAP.equals(page.getOutlineMode())) {
            setupMindMapToolbar();
        }
        // A locked note stays covered until the read password is checked, unless it was unlocked
        // a moment ago.
        onLockStateChanged(page.getLocked() && !PageUtils.isWithinCooldown());
    }

    @Override
    public void onFolderError(Long folderId, Throwable throwable) {
        // Any load failure shows 笔记未找到 and finishes the host activity. folderId here is the
        // requested noteId.
        ToastUtils.showToast(getActivity(), "笔记未找到");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * While locked, the editor is covered and not loaded; unlocking loads it.
     */
    protected void onLockStateChanged(boolean locked) {
        this.locked = locked;
        if (lockedLayout != null) {
            // The cover shows only while locked. The web view becomes INVISIBLE rather than GONE,
            // so it keeps its place in the layout.
            lockedLayout.setVisibility(locked ? View.VISIBLE : View.GONE);
        }
        if (mWebViewProxy != null) {
            mWebViewProxy.setVisibility(locked ? View.INVISIBLE : View.VISIBLE);
        }
        if (!locked) {
            // Every unlock loads key again, so the editor starts from the stored note.
            loadUrl(key);
        }
    }

    @Override
    protected void onPageFinished(WebViewProxy webView, String url) {
        super.onPageFinished(webView, url);
        Activity activity = getActivity();
        if (activity instanceof PageCallback) {
            ((PageCallback) activity).onChanged();
        }
    }

    public void onClickLockedOpen() {
        if (page != null && lockPresenter != null) {
            // The answer comes back through onPasswordChecked with REQUEST_UNLOCK; nothing happens
            // before the note and presenter exist.
            lockPresenter.checkPageLock(requireActivity(), REQUEST_UNLOCK, page);
        }
    }

    @Override
    public void onPasswordChecked(boolean unlocked, boolean fromFingerprint, int requestCode, Page page, String error) {
        // PageLockPresenterImpl carries the outcome in the second flag.
        if (requestCode == REQUEST_UNLOCK && fromFingerprint) {
            onLockStateChanged(false);
        } else if (!TextUtils.isEmpty(error)) {
            ToastUtils.showToast(getActivity(), error);
        }
    }

    // ==================== title bar ====================

    public void undo() {
        noteManager.sendUndo(mWebViewProxy);
    }

    public void redo() {
        noteManager.sendRedo(mWebViewProxy);
    }

    /**
     * Switches between reading (normal) and Markdown editing; the mode is kept per note.
     */
    public void onModeClick(View view) {
        if (page == null || locked) {
            return;
        }
        // For example, mode MODE_MARKDOWN asks for MODE_NORMAL, and any other mode asks for
        // MODE_MARKDOWN. The field itself changes only when the editor confirms through
        // onSwitchMode.
        int next = mode == Page.MODE_MARKDOWN ? Page.MODE_NORMAL : Page.MODE_MARKDOWN;
        noteManager.switchMode(mWebViewProxy, next, false);
    }

    /**
     * Hands the note to the send-and-share screen of a chat through the system share sheet, as the
     * note's plain text.
     */
    public void onShareClick(View view) {
        if (page == null || locked) {
            return;
        }
        PageText text = page.note().getContent();
        // A missing text or plain text gives an empty body, so the chooser still opens with the
        // subject set.
        String body = text != null && text.getText() != null ? text.getText() : "";
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, page.note().getDisplayName());
        send.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(send, "分享笔记"));
    }

    public void onMoreClick(View view) {
        if (page == null || locked) {
            return;
        }
        // Item ids 1 to 3 match the cases in onMoreItem.
        new app.menu.MenuPopup(getActivity())
                .addItem(1, "链接、大纲与标签", R.drawable.ic_note_toolbar_more)
                .addItem(2, "历史版本", R.drawable.ic_note_toolbar_more)
                .addItem(3, "导出", R.drawable.ic_note_toolbar_more)
                .build()
                .setListener(item -> onMoreItem(item.getId()))
                .showAsDropDown(view);
    }

    private void onMoreItem(int id) {
        switch (id) {
            case 1:
                // The outline list comes back through get_note_outline_list_callback.
                noteManager.requestOutlineList(mWebViewProxy);
                break;
            case 2:
                // The history screen gets both the local id and the server page id of the open
                // note.
                NoteHistoryPageActivity.start(requireActivity(), page.getId(), page.getPageId(), false);
                break;
            case 3:
                NoteExportDialog dialog = new NoteExportDialog();
                dialog.setOptListener(new BaseBottomOptDialog.OptListener() {
                    @Override
                    public void onOptionSelected(BaseBottomOptDialog d, int result) {
                        d.close();
                        // Dialog result 0 exports md, 1 exports pdf, and any other value exports
                        // jpg. The file comes back through onExport.
                        noteManager.exportNote(mWebViewProxy, result == 0 ? "md" : result == 1 ? "pdf" : "jpg");
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.showIn(requireActivity().getSupportFragmentManager());
                break;
        }
    }

    private void onHistoryChanged(boolean canUndo, boolean canRedo) {
        if (undoView != null) {
            undoView.setEnabled(canUndo);
            // A disabled button is drawn at 30 percent opacity; an enabled one is fully opaque.
            undoView.setAlpha(canUndo ? 1f : 0.3f);
        }
        if (redoView != null) {
            redoView.setEnabled(canRedo);
            redoView.setAlpha(canRedo ? 1f : 0.3f);
        }
    }

    /**
     * The editing toolbar: Markdown keys and the font panel feed the editor, the arrows move the
     * cursor and the link panel opens the link dialogs.
     */
    private void setupToolbar() {
        if (noteToolbar == null) {
            return;
        }
        ToolbarItemProvider provider = new ToolbarItemProvider(true);
        // JSONObject.quote wraps the key in double quotes and escapes it, so it reaches the page
        // as a JSON string literal.
        provider.setKeyListener(key -> noteManager.insertText(mWebViewProxy, JSONObject.quote(key)));
        provider.setFontListener((view, styleJson) -> noteManager.selectStyle(mWebViewProxy, styleJson));
        provider.setMenuEventListener((menuItem, event) -> {
            // Code 37 opens the inline link dialog, 38 the block link dialog, and 33 asks the
            // editor for link info. Any other code inserts the event's name as text.
            switch (event.getCode()) {
                case 37:
                    showLinkDialog(false);
                    break;
                case 38:
                    showLinkDialog(true);
                    break;
                case 33:
                    noteManager.requestLinkInfo(mWebViewProxy);
                    break;
                default:
                    noteManager.insertText(mWebViewProxy, JSONObject.quote(event.getName()));
                    break;
            }
        });
        noteToolbar.initMenu(provider, true, null);
        noteToolbar.setOnMenuItemClickListener((item, itemView) -> {
            // Item 7 moves the cursor left, 8 right, and 4 opens table styles; other ids do
            // nothing here.
            if (item.getId() == 7) {
                noteManager.sendArrow(mWebViewProxy, "left");
            } else if (item.getId() == 8) {
                noteManager.sendArrow(mWebViewProxy, "right");
            } else if (item.getId() == 4) {
                EditorCommands.selectTableStyle(mWebViewProxy);
            }
        });
        // The toolbar starts hidden; onKeyboardChanged and onShowToolbar show it again.
        noteToolbar.hideToolbar();
    }

    /**
     * A mind map gets the mind-map toolbar: its node, branch and text styles and its node keys go
     * to the mind-map editor.
     */
    private void setupMindMapToolbar() {
        MindMapMenuFactory factory = new MindMapMenuFactory();
        factory.setListener(new MindMapStyleListener());
        // resetMenu replaces the menu built by setupToolbar, and the click listener is replaced
        // with it. The ids differ here: 8 is table style, and 9 and 10 are the arrows.
        noteToolbar.resetMenu(factory, true, null);
        noteToolbar.setOnMenuItemClickListener((item, itemView) -> {
            switch (item.getId()) {
                case 5:
                    EditorCommands.StyleCommands.insertChild(mWebViewProxy);
                    break;
                case 6:
                    EditorCommands.StyleCommands.insertSibling(mWebViewProxy);
                    break;
                case 8:
                    EditorCommands.selectTableStyle(mWebViewProxy);
                    break;
                case 9:
                    EditorCommands.arrowLeft(mWebViewProxy);
                    break;
                case 10:
                    EditorCommands.arrowRight(mWebViewProxy);
                    break;
                case 11:
                    EditorCommands.softWrap(mWebViewProxy);
                    break;
                case 12:
                    EditorCommands.removeNode(mWebViewProxy);
                    break;
            }
        });
    }

    private void showLinkDialog(boolean isBlock) {
        // The tag add_note_link lets onCreate find this dialog again after recreation.
        AddNoteLinkDialogFragment.createInstance(isBlock, new DialogCallback(this))
                .show(getChildFragmentManager(), "add_note_link");
    }

    // ==================== links ====================

    /**
     * Local id of the open note, 0 before it is loaded.
     */
    public long getPageId() {
        // A page not yet stored has a null id, which also gives 0.
        return page != null && page.getId() != null ? page.getId() : 0L;
    }

    /**
     * Makes an empty note beside the open one and links it in.
     */
    void createNote(boolean isBlock) {
        // The new note goes into the same folder as the open one, named DEFAULT_PAGE_NAME, with
        // empty content, markdown and text.
        Page linked = Page.newNote();
        linked.setUserId(UserSession.getUserIdLong());
        linked.setName(Page.DEFAULT_PAGE_NAME);
        if (page != null) {
            linked.setLocalParentId(page.getLocalParentId());
        }
        PageText text = new PageText();
        text.setContent("");
        text.setMarkdown("");
        text.setText("");
        disposables.add(repository.savePageText(linked, text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(created -> {
                    NotesRefreshEvent.post();
                    // addPageLink inserts the link only if the same note, compared by local id, is
                    // still open when the save finishes.
                    noteManager.addPageLink(getPageId(), created, isBlock);
                }, error -> ToastUtils.showToast(getActivity(), error.getMessage())));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data from the outline screen is handled; everything else returns
        // here.
        if (requestCode != REQUEST_OUTLINE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (data.hasExtra("outline_index")) {
            // outline_index scrolls the editor to that outline entry. note_list_changed set to
            // true asks note lists to refresh.
            noteManager.setOutlineScroll(mWebViewProxy, data.getIntExtra("outline_index", 0));
        }
        if (data.getBooleanExtra("note_list_changed", false)) {
            NotesRefreshEvent.post();
        }
    }

    // ==================== saving ====================

    /**
     * Stores the page and its text and queues them for sync.
     */
    private void savePage() {
        if (page == null) {
            return;
        }
        // The page is marked modified before it is stored, so sync sees it as changed.
        page.setModifiedOnUpdate(true, true);
        disposables.add(repository.syncPage(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saved -> {
                    SyncManager.getInstance().syncNote();
                    NotesRefreshEvent.post();
                    // These run only after a successful store: sync starts, lists refresh, and
                    // flushPendingScript is called. A failure only shows its message.
                    noteManager.flushPendingScript(mWebViewProxy);
                }, error -> ToastUtils.showToast(getActivity(), error.getMessage())));
    }

    /**
     * The note as the editor reads it.
     */
    private JSONObject noteJson() throws JSONException {
        JSONObject note = new JSONObject();
        // Before a note is loaded, the editor gets an empty object.
        if (page == null) {
            return note;
        }
        PageText text = page.note().getContent();
        note.put("id", page.getUuid());
        note.put("page_id", page.getPageId());
        note.put("local_id", getPageId());
        note.put("type", page.getType());
        note.put("mode", mode);
        note.put("title", page.getName() != null ? page.getName() : "");
        note.put("content", text != null && text.getContent() != null ? text.getContent() : "");
        note.put("markdown", text != null && text.getMarkdown() != null ? text.getMarkdown() : "");
        // readonly is 1 when the note may not be edited and 0 otherwise.
        note.put("readonly", page.note().canEdit() ? 0 : 1);
        note.put("outline_mode", page.getOutlineMode());
        note.put("direction_mode", page.getDirectionMode());
        note.put("line_mode", page.getLineMode());
        return note;
    }

    private JSONObject appJson() throws JSONException {
        JSONObject app = new JSONObject();
        Activity activity = getActivity();
        // darkmode is 1 only when the host is a BaseActivity in THEME_MODE_DARK; any other host
        // gets 0.
        boolean dark = activity instanceof BaseActivity && ((BaseActivity) activity).getThemeMode() == AppSettings.THEME_MODE_DARK;
        app.put("darkmode", dark ? 1 : 0);
        app.put("user_id", UserSession.getUserIdString());
        app.put("username", WMApplication.getInstance().getPrefs().getUserName());
        app.put("device_name", DeviceUtils.getBluetoothName());
        app.put("release", 1);
        return app;
    }

    private PageDelta findDelta() {
        // Reads at most one delta row for this user and local page. With none, unique returns null
        // and deltaJson gives {}.
        return WMApplication.getInstance().getDaoSession().getPageDeltaDao().queryBuilder()
                .where(PageDeltaDao.Properties.UserId.eq(UserSession.getUserIdLong()))
                .where(PageDeltaDao.Properties.LocalPageId.eq(getPageId()))
                .limit(1)
                .unique();
    }

    private static JSONObject deltaJson(PageDelta delta) throws JSONException {
        JSONObject json = new JSONObject();
        // A null delta gives an empty object instead of failing.
        if (delta != null) {
            json.put("version", delta.getVersion());
            json.put("server", delta.getServer());
            json.put("base", delta.getBase());
            json.put("client", delta.getClient());
            json.put("changeset", delta.getChangeset());
        }
        return json;
    }

    /**
     * The server has a newer delta for the open note: the editor gets it to merge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerDelta(IndexedTime event) {
        // getTimeMs is compared with the open note's server page id. Events for other notes are
        // ignored.
        if (page != null && event.getTimeMs() == page.getPageId()) {
            try {
                noteManager.notifyDeltaChanged(mWebViewProxy, deltaJson(findDelta()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private File writeExport(String base64, String format) throws IOException {
        File dir = new File(requireContext().getCacheDir(), "export");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = page != null ? page.note().getDisplayName() : "note";
        // Characters not allowed in file names (\ / : * ? " < > |) become _. For example, a/b:c
        // exported as md is saved as a_b_c.md.
        File file = new File(dir, name.replaceAll("[\\\\/:*?\"<>|]", "_") + "." + format);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A file with the same name in cache/export is overwritten.
            out.write(Base64.decode(base64, Base64.DEFAULT));
        }
        return file;
    }

    private void shareFile(File file, String format) {
        // A FileProvider URI with a read grant lets the receiving app open a file in this app's
        // private cache.
        Uri uri = FileProvider.getUriForFile(requireContext(), "cn.cynevik.android.fileprovider", file);
        Intent send = new Intent(Intent.ACTION_SEND);
        // The MIME type follows the format: pdf as application/pdf, jpg as image/jpeg, and
        // anything else as text/markdown.
        send.setType("pdf".equals(format) ? "application/pdf" : "jpg".equals(format) ? "image/jpeg" : "text/markdown");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, "导出笔记"));
    }

    private void showFormulaInput(String formula) {
        TextInputDialog.create(getActivity())
                .setInitialText(formula)
                .setListener((dlg, confirm, text, colorType) -> {
                    dlg.dismiss();
                    if (confirm) {
                        // Only a confirmed dialog sends the edited formula; cancelling just closes
                        // it.
                        noteManager.editFormula(mWebViewProxy, text);
                    }
                })
                .show();
    }

    /**
     * The mind-map toolbar's style panels, sent to the selected node.
     */
    final class MindMapStyleListener implements MindMapMenuFactory.MindMapMenuListener {

        @Override
        public void onNodeStyleClosed() {
        }

        @Override
        public void onToolbarItemClicked(MindMapStyle.TextColor item) {
            EditorCommands.StyleCommands.setTextColor(mWebViewProxy, item);
        }

        @Override
        public void onNodeTextColorChanged(MindMapStyle.BackgroundColor textColor) {
            EditorCommands.StyleCommands.setBackgroundColor(mWebViewProxy, textColor);
        }

        @Override
        public void onNodeShapeChanged(MindMapStyle.BorderMode borderMode) {
            EditorCommands.StyleCommands.setBorderMode(mWebViewProxy, borderMode);
        }

        @Override
        public void onShowStrokeChanged(boolean showStroke) {
            EditorCommands.StyleCommands.setShowBorder(mWebViewProxy, showStroke);
        }

        @Override
        public void onTextColorChanged(TextStyleKeyboard.TextColor textColor) {
            noteManager.selectStyle(mWebViewProxy, textColor.getValue());
        }

        @Override
        public void onBgColorChanged(FontBgColorKeyboard.FontBgColor bgColor) {
            noteManager.selectStyle(mWebViewProxy, bgColor.getLabel());
        }

        @Override
        public void onTextStyleChanged(TextStyleKeyboard.TextStyle textStyle) {
            noteManager.selectStyle(mWebViewProxy, textStyle.getValue());
        }

        @Override
        public void onBranchStyleChanged(MindMapStyle.LineStyle lineStyle) {
            EditorCommands.StyleCommands.setBranchColor(mWebViewProxy, lineStyle);
        }

        /**
         * The replace panel turns the node into the chosen block, by the codes KeyboardMenuFactory
         * gives its items.
         */
        @Override
        public void onMenuItemEvent(NoteToolbar.KeyboardMenuItem keyboardMenuItem, CodedName event) {
            // Codes not listed here are ignored.
            switch (event.getCode()) {
                case 1:
                    EditorCommands.changeType(mWebViewProxy, EditorCommands.BlockFormat.BLOCK);
                    break;
                case 5:
                    EditorCommands.changeType(mWebViewProxy, EditorCommands.BlockFormat.LIST_UNCHECKED);
                    break;
                case 6:
                    EditorCommands.changeType(mWebViewProxy, EditorCommands.BlockFormat.LIST_DASH);
                    break;
                case 8:
                    EditorCommands.changeType(mWebViewProxy, EditorCommands.BlockFormat.LIST_ORDERED);
                    break;
                case 10:
                    EditorCommands.changeType(mWebViewProxy, EditorCommands.BlockFormat.BLOCKQUOTE);
                    break;
                case 11:
                    EditorCommands.changeType(mWebViewProxy, EditorCommands.BlockFormat.CODE_BLOCK);
                    break;
                case 13:
                    EditorCommands.changeType(mWebViewProxy, EditorCommands.BlockFormat.FORMULA_BLOCK);
                    break;
            }
        }

        @Override
        public void onCloseToolbar() {
            noteToolbar.hideToolbar();
        }
    }

    /**
     * The editor page's calls, already moved to the main thread by NoteEditorBridge.
     */
    final class NoteManager extends NoteEditorBridge {

        /**
         * Links page into the open note; a block link stands on a line of its own.
         */
        void addPageLink(long pageId, Page linked, boolean isBlock) {
            // The link is skipped when another note is open by now or the web view is gone.
            if (pageId == getPageId() && linked != null && mWebViewProxy != null) {
                insertReciprocalLink(mWebViewProxy, linked, isBlock);
            }
        }

        private void reply(String callbackKey, String payload) {
            // A call without a callback key, or with no web view, gets no reply.
            if (!TextUtils.isEmpty(callbackKey) && mWebViewProxy != null) {
                callJavascript(mWebViewProxy, callbackKey, payload);
            }
        }

        @Override
        public void onClipboardSet(String text, String html) {
            ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // With html present the clip carries both HTML and plain text; otherwise it carries
            // plain text only.
            ClipData clip = TextUtils.isEmpty(html)
                    ? ClipData.newPlainText("note", text)
                    : ClipData.newHtmlText("note", text, html);
            clipboard.setPrimaryClip(clip);
        }

        @Override
        public void onClipboardGet(String callbackKey) {
            ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
            String text = "";
            ClipData clip = clipboard.getPrimaryClip();
            // Only the first clip item's text is read. An empty clipboard, or one without text,
            // replies with the quoted empty string.
            if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                text = clip.getItemAt(0).getText().toString();
            }
            reply(callbackKey, JSONObject.quote(text));
        }

        @Override
        public void onSaveEditorStateCallback(String payload) {
            // Kept only in memory. onEditorConfig sends it back, so an editor that reloads on this
            // screen gets its last state.
            editorState = payload;
        }

        /**
         * Keeps the editor's collaborative state for the note and marks it for the next push.
         */
        @Override
        public void onDeltaSave(String payload, String callbackKey) {
            if (page == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(payload);
                PageDelta delta = findDelta();
                long now = System.currentTimeMillis();
                // The first save for this note creates the row, with ids copied from page. Later
                // saves update the same row.
                if (delta == null) {
                    delta = new PageDelta();
                    delta.setUserId(UserSession.getUserIdLong());
                    delta.setOwnerId(page.getOwnerId());
                    delta.setLocalPageId(getPageId());
                    delta.setPageId(page.getPageId());
                    delta.setSpaceId(page.getSpaceId());
                    delta.setUuid(page.getUuid());
                    delta.setCreatedOn(now);
                }
                // Keys missing from the payload keep their stored values. For example,
                // {"version":5} changes only the version.
                delta.setVersion(json.optLong("version", delta.getVersion()));
                delta.setBase(json.optString("base", delta.getBase()));
                delta.setClient(json.optString("client", delta.getClient()));
                delta.setChangeset(json.optString("changeset", delta.getChangeset()));
                // The row is flagged modified and time-stamped, so the next push can find it;
                // onDeltaPush starts that sync.
                delta.setModified(true);
                delta.setModifiedOn(now);
                delta.setUpdatedOn(now);
                WMApplication.getInstance().getDaoSession().getPageDeltaDao().insertOrReplace(delta);
                // The empty reply goes out only after the row is written. Bad JSON leaves the row
                // alone and sends no reply.
                reply(callbackKey, "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDeltaPush(String payload) {
            SyncManager.getInstance().syncNote();
        }

        @Override
        public void onDeltaPull(String payload) {
            try {
                // Answers a pull with the stored delta of this note, or {} when there is none.
                notifyDeltaChanged(mWebViewProxy, deltaJson(findDelta()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * The native toolbar keeps no cursor state.
         */
        @Override
        public void onCursorUpdated(String payload) {
        }

        @Override
        public void onOpenLink(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The URL opens only when some app can handle it; otherwise the tap is dropped.
            if (view.resolveActivity(requireContext().getPackageManager()) != null) {
                startActivity(view);
            }
        }

        /**
         * Opens the linked note, given by its uuid.
         */
        @Override
        public void onReciprocalLinkClick(String payload) {
            try {
                // The payload is JSON whose id is the linked note's uuid. It opens in a new screen
                // on the note editor URL.
                String linkedUuid = new JSONObject(payload).optString("id");
                if (!TextUtils.isEmpty(linkedUuid)) {
                    startActivity(NoteMarkdownPageActivity.createIntent(requireContext(), new EditorUrls().noteUrl(), linkedUuid, "双向链接"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShowReciprocalLinkDialog(String json) {
            boolean isBlock = false;
            try {
                // Bad JSON or a missing isBlock leaves isBlock false, so the inline link dialog
                // opens.
                isBlock = new JSONObject(json).optInt("isBlock") == 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showLinkDialog(isBlock);
        }

        @Override
        public void onImagePreview(String path, String fileId) {
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // An absolute file path goes through FileProvider; any other value is parsed as a URI.
            Uri uri = path.startsWith("/") ? FileProvider.getUriForFile(requireContext(), "cn.cynevik.android.fileprovider", new File(path)) : Uri.parse(path);
            Intent view = new Intent(Intent.ACTION_VIEW);
            view.setDataAndType(uri, "image/*");
            view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (view.resolveActivity(requireContext().getPackageManager()) != null) {
                startActivity(view);
            }
        }

        @Override
        public void onImageCopy(String payload) {
            // The payload goes to the clipboard as plain text, followed by a 已复制 toast.
            onClipboardSet(payload, null);
            ToastUtils.showToast(getActivity(), "已复制");
        }

        @Override
        public void onKeyboardChanged(boolean visible) {
            if (noteToolbar == null) {
                return;
            }
            if (visible) {
                noteToolbar.show();
            } else if (noteToolbar.getShowPanelMenuItem() == null) {
                noteToolbar.hideToolbar();
            }
        }

        @Override
        public void onFormulaEdit(String formula) {
            showFormulaInput(formula);
        }

        @Override
        public void onBlockFormulaEdit(String formula) {
            showFormulaInput(formula);
        }

        @Override
        public void onRead(String callbackKey) {
            try {
                reply(callbackKey, noteJson().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Saves the editor's text. The payload holds content (the editor's document), markdown
         * and plain text, and may hold a title; without one the first line names the note.
         */
        @Override
        public void onSave(String payload) {
            if (page == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(payload);
                PageText text = page.note().getContent();
                if (text == null) {
                    text = new PageText();
                    page.note().setContent(text);
                }
                // Keys missing from the payload keep the current values. Plain text falls back to
                // an empty string rather than null.
                text.setContent(json.optString("content", text.getContent()));
                text.setMarkdown(json.optString("markdown", text.getMarkdown()));
                text.setText(json.optString("text", text.getText() != null ? text.getText() : ""));
                String title = json.optString("title");
                if (!TextUtils.isEmpty(title)) {
                    page.setName(title);
                } else {
                    PageUtils.applyTextName(page, text);
                }
                // The summary is rebuilt from the text on every save, whether or not a title came
                // with it.
                PageUtils.applyTextSummary(page, text);
                savePage();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Events the editor posts for other open editors; this screen shows no other editor.
         */
        @Override
        public void onPostEvent(String json) {
        }

        @Override
        public void onOutlineListCallback(String json) {
            if (page != null) {
                // The screen's result is handled in onActivityResult under REQUEST_OUTLINE.
                startActivityForResult(NoteLinkOutlineTagActivity.start(requireContext(), getPageId(), json), REQUEST_OUTLINE);
            }
        }

        @Override
        public void onTitleSave(String message) {
            if (page == null) {
                return;
            }
            // A null title is saved as an empty name; any other title is trimmed first.
            page.setName(message != null ? message.trim() : "");
            savePage();
        }

        /**
         * The font panel reads its selection state from the editor's styles; the native toolbar
         * keeps none.
         */
        @Override
        public void onStyleChanged(DisplayFlags styles) {
        }

        @Override
        public void onHistory(int canUndo, int canRedo) {
            // A count above 0 enables the button; 0 or less disables and dims it.
            onHistoryChanged(canUndo > 0, canRedo > 0);
        }

        @Override
        public void onEditorConfig(String callbackKey) {
            try {
                JSONObject config = appJson();
                config.put("note", noteJson());
                // editor_state is sent only after the page has handed one over through
                // onSaveEditorStateCallback.
                if (!TextUtils.isEmpty(editorState)) {
                    config.put("editor_state", editorState);
                }
                reply(callbackKey, config.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageConfig(String callbackKey) {
            try {
                // Unlike onEditorConfig, this sends only the app values (dark mode, user, device)
                // and no note.
                reply(callbackKey, appJson().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * The editor switched mode; the note opens in it next time.
         */
        @Override
        public void onSwitchMode(int newMode) {
            // mode is updated first, so the next onModeClick toggles from the mode the editor now
            // has. It is stored per note only once a local id exists.
            mode = newMode;
            if (getPageId() > 0) {
                new NoteSettings(requireContext()).setDetailMode(getPageId(), newMode);
            }
            if (modeView != null) {
                // The mode button's image level is set to the mode number, so its drawable can
                // show a different icon per mode.
                modeView.setImageLevel(newMode);
            }
        }

        @Override
        public void onExport(String base64, String format) {
            // An empty export is ignored, and a write failure shows 导出失败 instead of the share
            // sheet.
            if (TextUtils.isEmpty(base64)) {
                return;
            }
            try {
                shareFile(writeExport(base64, format), format);
            } catch (IOException e) {
                ToastUtils.showToast(getActivity(), "导出失败");
            }
        }

        @Override
        public void onLinkInfo(String url, int selection) {
            // Handled like onOpenLink: empty URLs and URLs no app can open are dropped.
            onOpenLink(url);
        }

        @Override
        public void onParentListDisabled(String message) {
        }

        @Override
        public void onParentListCallback(String message) {
        }

        @Override
        public void onMindMapFormatCallback(String message) {
        }

        @Override
        public void onMindMapEdit(String message) {
        }

        /**
         * The outline or mind map changed its layout (direction, line or mode): the page keeps it
         * in its property.
         */
        @Override
        public void onUpdateProperty(String payload) {
            if (page == null || TextUtils.isEmpty(payload)) {
                return;
            }
            try {
                JSONObject update = new JSONObject(payload);
                // This is a shallow merge: each top-level key in the update replaces the same key
                // in the property, and other keys stay. For example, {"mode":1,"line":2} with the
                // update {"line":3} becomes {"mode":1,"line":3} and is saved.
                JSONObject property = TextUtils.isEmpty(page.getProperty()) ? new JSONObject() : new JSONObject(page.getProperty());
                for (java.util.Iterator<String> it = update.keys(); it.hasNext(); ) {
                    String name = it.next();
                    property.put(name, update.get(name));
                }
                page.setProperty(property.toString());
                savePage();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRootNodeSelect(String payload) {
        }

        @Override
        public void onMindMapStyle(String msg) {
        }

        @Override
        public void onShowToolbar(String message) {
            if (noteToolbar != null) {
                // Shows the toolbar whenever the editor asks; nothing happens before it is bound.
                noteToolbar.show();
            }
        }

        @Override
        public void onSwitchModeCallback(String payload) {
            // The mode-switch payload is merged into the property and saved, the same as any
            // layout update.
            onUpdateProperty(payload);
        }
    }
}
