/*
 * Routes each message from a page WebView to an abstract callback that a subclass implements. The
 * messages cover page navigation, messages, confirmations and note recovery. Unlike
 * NoteEditorBridge, run does not post to the main looper, so callbacks run on the thread that
 * calls run.
 */
package app.note.webbridge;

import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import app.goal.theme.JsInvoker;

public abstract class PageWebBridge extends JsInvoker {

    @JavascriptInterface
    @Override
    public void run(String method, String payload, String callbackKey) {
        // One try block covers the whole switch, so a malformed payload in any parsing case is
        // logged and only that callback is skipped; unknown names are ignored.
        try {
            switch (method) {
                case "page_get_config":
                    onGetConfig(callbackKey);
                    break;
                case "open_page": {
                    JSONObject object = new JSONObject(payload);
                    onOpenPage(object.optString("url"));
                    break;
                }
                case "close_page":
                    onClosePage();
                    break;
                case "close_all_page":
                    onCloseAllPages();
                    break;
                case "show_message": {
                    JSONObject object = new JSONObject(payload);
                    onShowMessage(object.optString("type"), object.optString("msg"));
                    break;
                }
                case "show_confirm": {
                    JSONObject object = new JSONObject(payload);
                    // Only the title field is read from the payload; the callback key is passed
                    // along with it.
                    onShowConfirm(object.optString("title"), callbackKey);
                    break;
                }
                case "recover_get_note_files": {
                    JSONObject object = new JSONObject(payload);
                    // The arguments come in this order: callback key first, then the note_id
                    // field.
                    onGetNoteFiles(callbackKey, object.optString("note_id"));
                    break;
                }
                case "recover_note": {
                    // This payload and the next case's payload are passed on raw, without parsing.
                    onRecoverNote(payload);
                    break;
                }
                case "note_ot_recover": {
                    onOtRecover(payload);
                    break;
                }
                case "recover_clear_conflict": {
                    JSONObject object = new JSONObject(payload);
                    onClearConflict(object.optString("note_id"));
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onGetConfig(String callbackKey);

    public abstract void onOpenPage(String url);

    public abstract void onClosePage();

    public abstract void onCloseAllPages();

    public abstract void onShowMessage(String type, String msg);

    public abstract void onShowConfirm(String title, String callbackKey);

    public abstract void onGetNoteFiles(String callbackKey, String noteUuid);

    public abstract void onRecoverNote(String payload);

    public abstract void onOtRecover(String payload);

    public abstract void onClearConflict(String noteUuid);

}
