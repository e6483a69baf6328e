/*
 * Two-way bridge between a note editor page in a WebView and native code. Messages from the page
 * enter through run. They are posted to the main looper, and dispatchMessage routes each one by
 * name to an abstract on* callback that a subclass implements. Some payloads are parsed as JSON
 * first, and others are passed on raw. The send* and request* methods go the other way: each names
 * a page function and builds its argument string for callJavascript. The only state is a style
 * mapper that style messages update, and a pending script name that a save message sets and
 * flushPendingScript consumes.
 */
package app.note.webbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.webkit.WebViewProxy;

import org.json.JSONException;
import org.json.JSONObject;

import app.goal.theme.JsInvoker;
import app.mindmap.style.DisplayFlags;

public abstract class NoteEditorBridge extends JsInvoker {

    /**
     * Shared by every instance and bound to the main looper, so all dispatching happens on the UI
     * thread, one message at a time, in the order the messages were posted.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final StyleMapper styleState = new StyleMapper();
    /**
     * Callback key of the latest note_editor_save message, held until flushPendingScript calls it
     * as a page function; a second save before the flush overwrites the first key.
     */
    private String pendingScript;

    @Override
    @JavascriptInterface
    public void run(String method, String payload, String callbackKey) {
        // Methods marked JavascriptInterface are called on a WebView background thread, not the UI
        // thread, so the message is posted to the main handler rather than handled here; run
        // therefore returns before any callback has run.
        mainHandler.post(() -> dispatchMessage(method, payload, callbackKey));
    }

    /**
     * Names with no matching case fall through the switch and are ignored. Cases that read JSON
     * wrap the parsing in a try block, so a malformed payload is logged and that callback is
     * skipped. A missing key gives optString's empty string or optInt's zero instead of failing.
     */
    private void dispatchMessage(String method, String payload, String callbackKey) {
        switch (method) {
            case "clipboard_set_text":
                try {
                    JSONObject object = new JSONObject(payload);
                    onClipboardSet(object.optString("text"), object.optString("html"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "clipboard_get_text":
                // Only the callback key is passed on; the payload of this message is not used.
                onClipboardGet(callbackKey);
                break;
            case "save_editor_state_callback":
                onSaveEditorStateCallback(payload);
                break;
            case "note_delta_save":
                onDeltaSave(payload, callbackKey);
                break;
            case "note_delta_push":
                onDeltaPush(payload);
                break;
            case "note_delta_pull":
                onDeltaPull(payload);
                break;
            case "note_editor_cursor_updated":
                onCursorUpdated(payload);
                break;
            case "note_editor_open_link":
                try {
                    onOpenLink(new JSONObject(payload).optString("url"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "note_editor_click_reciprocal_link":
                onReciprocalLinkClick(payload);
                break;
            case "show_insert_reciprocal_link_dialog":
                onShowReciprocalLinkDialog(payload);
                break;
            case "note_editor_image_preview":
                try {
                    JSONObject object = new JSONObject(payload);
                    onImagePreview(object.optString("path"), object.optString("file_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "note_editor_image_copy":
                onImageCopy(payload);
                break;
            case "note_editor_keyboard":
                try {
                    // Only a show value of exactly 1 counts as visible; 0, any other number or a
                    // missing key gives false.
                    onKeyboardChanged(new JSONObject(payload).optInt("show") == 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "note_editor_edit_formula":
                try {
                    JSONObject object = new JSONObject(payload);
                    onFormulaEdit(object.optString("value"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "note_editor_edit_formula_block":
                try {
                    JSONObject object = new JSONObject(payload);
                    onBlockFormulaEdit(object.optString("value"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "note_editor_read":
                onRead(callbackKey);
                break;
            case "note_editor_save":
                // Stored before onSave runs, so a subclass that calls flushPendingScript from
                // inside onSave already finds the key.
                pendingScript = callbackKey;
                onSave(payload);
                break;
            case "post_event":
                onPostEvent(payload);
                break;
            case "get_note_outline_list_callback":
                onOutlineListCallback(payload);
                break;
            case "note_editor_title_save":
                onTitleSave(payload);
                break;
            case "note_editor_style":
                // The mapper is an instance field, so every style payload is loaded into the same
                // object, and onStyleChanged gets the flags as they stand after this load.
                styleState.load(payload);
                onStyleChanged(styleState.getStyles());
                break;
            case "note_editor_history":
                try {
                    JSONObject object = new JSONObject(payload);
                    // Undo and redo arrive as integers; a missing key becomes 0.
                    onHistory(object.optInt("undo"), object.optInt("redo"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "note_editor_get_config":
                onEditorConfig(callbackKey);
                break;
            case "page_get_config":
                onPageConfig(callbackKey);
                break;
            case "note_editor_switch_mode_callback":
                try {
                    onSwitchMode(new JSONObject(payload).optInt("mode"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "note_editor_export":
                try {
                    JSONObject object = new JSONObject(payload);
                    onExport(object.optString("base64"), object.optString("type"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "note_editor_link_info_callback":
                try {
                    JSONObject object = new JSONObject(payload);
                    onLinkInfo(object.optString("url"), object.optInt("selection"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "mind_map_parent_list_disabled":
                onParentListDisabled(payload);
                break;
            case "mind_map_get_parent_list_callback":
                onParentListCallback(payload);
                break;
            case "mind_map_get_node_format_callback":
                onMindMapFormatCallback(payload);
                break;
            case "mind_map_edit":
                onMindMapEdit(payload);
                break;
            case "mind_map_update_property":
                onUpdateProperty(payload);
                break;
            case "mind_map_root_node_select":
                onRootNodeSelect(payload);
                break;
            case "mind_map_style":
                onMindMapStyle(payload);
                break;
            case "mind_map_show_toolbar":
                onShowToolbar(payload);
                break;
            case "mind_map_switch_mode_callback":
                onSwitchModeCallback(payload);
                break;
        }
    }

    @Override
    public void callJavascript(WebViewProxy proxy, String method, String args) {
        // Delegates unchanged to JsInvoker; every sender in this class goes through this method.
        super.callJavascript(proxy, method, args);
    }

    /**
     * Runs the saved page function once with an empty argument and then clears it, so repeated
     * calls after one save do nothing; a null or empty key is skipped.
     */
    public void flushPendingScript(WebViewProxy proxy) {
        if (!TextUtils.isEmpty(pendingScript)) {
            callJavascript(proxy, pendingScript, "");
            pendingScript = null;
        }
    }

    public void sendSaveEditorState(WebViewProxy proxy) {
        callJavascript(proxy, "save_editor_state_js", "");
    }

    public void sendSaveNote(WebViewProxy proxy) {
        callJavascript(proxy, "note_editor_save_js", "");
    }

    public void requestOutlineList(WebViewProxy proxy) {
        // The argument is written by hand as a literal with single-quoted keys, {'value': true},
        // not produced by JSONObject.
        callJavascript(proxy, "get_note_outline_list_js", "{'value': true}");
    }

    public void setOutlineScroll(WebViewProxy proxy, int index) {
        // An index of 3 produces the argument {'idx':3}.
        callJavascript(proxy, "set_note_outline_scroll_js", "{'idx':" + index + "}");
    }

    public void requestLinkInfo(WebViewProxy proxy) {
        callJavascript(proxy, "note_editor_get_link_info_js", "");
    }

    public void sendArrow(WebViewProxy proxy, String direction) {
        try {
            JSONObject object = new JSONObject();
            object.put("type", direction);
            // The JSON text is wrapped in single quotes so the page receives it as a string;
            // direction up gives '{"type":"up"}'.
            callJavascript(proxy, "note_editor_arrow_js", "'" + object + "'");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void insertText(WebViewProxy proxy, String text) {
        // The text is passed exactly as given, with no quoting, unlike editFormula and
        // selectStyle.
        callJavascript(proxy, "note_editor_insert_text", text);
    }

    public void exportNote(WebViewProxy proxy, String format) {
        try {
            JSONObject object = new JSONObject();
            object.put("type", format);
            callJavascript(proxy, "note_editor_export_js", "'" + object + "'");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendUndo(WebViewProxy proxy) {
        try {
            JSONObject object = new JSONObject();
            object.put("action", "undo");
            // Unlike the arrow and export senders, the JSON text here is passed without
            // surrounding quotes, as {"action":"undo"}; sendRedo uses the same format with action
            // redo.
            callJavascript(proxy, "note_editor_change_history_js", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendRedo(WebViewProxy proxy) {
        try {
            JSONObject object = new JSONObject();
            object.put("action", "redo");
            callJavascript(proxy, "note_editor_change_history_js", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void editFormula(WebViewProxy proxy, String formula) {
        // JSONObject.quote turns the formula into a double-quoted JSON string with quotes and
        // backslashes escaped, so a formula a"b arrives as "a\"b".
        callJavascript(proxy, "note_editor_edit_formula_js", JSONObject.quote(formula));
    }

    public void replaceImage(WebViewProxy proxy, String path) {
        callJavascript(proxy, "note_editor_replace_image_js", path);
    }

    public void switchEdit(WebViewProxy proxy, boolean editable) {
        // Does nothing when the proxy is null.
        if (proxy != null) {
            try {
                JSONObject object = new JSONObject();
                // The flag travels as 1 or 0, giving '{"edit":1}' when editable.
                object.put("edit", editable ? 1 : 0);
                callJavascript(proxy, "note_editor_switch_edit_js", "'" + object + "'");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void changeFontSize(WebViewProxy proxy, boolean increase) {
        try {
            JSONObject object = new JSONObject();
            // Increase is encoded as mode 1 and decrease as mode 0.
            object.put("mode", increase ? 1 : 0);
            callJavascript(proxy, "note_editor_change_font_size_js", "'" + object + "'");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setReadonly(WebViewProxy proxy, boolean readonly) {
        // The boolean is concatenated directly, giving {'value':true} or {'value':false}.
        callJavascript(proxy, "note_editor_note_readonly_js", "{'value':" + readonly + "}");
    }

    public void insertReciprocalLink(WebViewProxy proxy, Page page, boolean isBlock) {
        // Builds the argument by hand from the page uuid; a uuid abc inserted as a block gives
        // {'id':'abc', 'isBlock':1}.
        callJavascript(
                proxy,
                "note_insert_reciprocal_link_js",
                "{'id':'" + page.getUuid() + "', 'isBlock':" + (isBlock ? 1 : 0) + "}"
        );
    }

    public void selectStyle(WebViewProxy proxy, String style) {
        // Quoted the same way as editFormula.
        callJavascript(proxy, "note_select_style_js", JSONObject.quote(style));
    }

    /**
     * This sender and the four after it forward the caller's payload untouched; only the page
     * function name differs.
     */
    public void notifyNoteChanged(WebViewProxy proxy, String payload) {
        callJavascript(proxy, "note_data_changed_js", payload);
    }

    public void notifyDeltaChanged(WebViewProxy proxy, String payload) {
        callJavascript(proxy, "note_delta_changed_js", payload);
    }

    public void requestDelta(WebViewProxy proxy, String payload) {
        callJavascript(proxy, "note_delta_get_js", payload);
    }

    public void sendEvent(WebViewProxy proxy, String payload) {
        callJavascript(proxy, "onReceiveEvent", payload);
    }

    public void sendNoteList(WebViewProxy proxy, String payload) {
        callJavascript(proxy, "note_editor_get_note_list_js", payload);
    }

    public void switchMode(WebViewProxy proxy, int mode, boolean reload) {
        try {
            JSONObject object = new JSONObject();
            object.put("mode", mode);
            object.put("reload", reload ? 1 : 0);
            // Mode and reload go as integers in a quoted JSON string, so mode 2 with reload gives
            // '{"mode":2,"reload":1}'.
            callJavascript(proxy, "note_editor_switch_mode_js", "'" + object + "'");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void switchModeNoReload(WebViewProxy proxy, int mode) {
        // Same as switchMode, with reload sent as 0.
        switchMode(proxy, mode, false);
    }

    /**
     * Called on the main thread with the text and html fields of the payload, each empty when
     * missing.
     */
    public abstract void onClipboardSet(String text, String html);

    public abstract void onClipboardGet(String callbackKey);

    public abstract void onSaveEditorStateCallback(String payload);

    /**
     * Gets both the raw payload and the callback key; the push and pull delta messages pass only
     * the payload.
     */
    public abstract void onDeltaSave(String payload, String callbackKey);

    public abstract void onDeltaPush(String payload);

    public abstract void onDeltaPull(String payload);

    public abstract void onCursorUpdated(String payload);

    public abstract void onOpenLink(String url);

    public abstract void onReciprocalLinkClick(String payload);

    public abstract void onShowReciprocalLinkDialog(String json);

    public abstract void onImagePreview(String path, String fileId);

    public abstract void onImageCopy(String payload);

    public abstract void onKeyboardChanged(boolean visible);

    public abstract void onFormulaEdit(String formula);

    public abstract void onBlockFormulaEdit(String formula);

    public abstract void onRead(String callbackKey);

    /**
     * Called after pendingScript has been set from this message's callback key.
     */
    public abstract void onSave(String payload);

    public abstract void onPostEvent(String json);

    public abstract void onOutlineListCallback(String json);

    public abstract void onTitleSave(String message);

    /**
     * Receives the flags read from the shared style mapper after each style message.
     */
    public abstract void onStyleChanged(DisplayFlags styles);

    public abstract void onHistory(int canUndo, int canRedo);

    public abstract void onEditorConfig(String callbackKey);

    public abstract void onPageConfig(String callbackKey);

    /**
     * Mode is 0 when the payload has no mode key.
     */
    public abstract void onSwitchMode(int mode);

    /**
     * Receives the base64 and type fields as strings, each empty when missing.
     */
    public abstract void onExport(String base64, String format);

    /**
     * Selection defaults to 0 when absent.
     */
    public abstract void onLinkInfo(String url, int selection);

    public abstract void onParentListDisabled(String message);

    public abstract void onParentListCallback(String message);

    public abstract void onMindMapFormatCallback(String message);

    public abstract void onMindMapEdit(String message);

    public abstract void onUpdateProperty(String payload);

    public abstract void onRootNodeSelect(String payload);

    public abstract void onMindMapStyle(String msg);

    public abstract void onShowToolbar(String message);

    public abstract void onSwitchModeCallback(String payload);

}
