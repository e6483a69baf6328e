/*
 * Builds the page locations the web view loads. Each instance method appends a fixed hash route to
 * one base path pointing at a bundled asset; none takes input or changes state.
 */
package app.note.webbridge;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EditorUrls {
    public static final Companion Companion = new Companion(null);
    private static String devUrl = "http://192.168.2.6:8081/#/note?is_markdown=1";
    private final String baseUrl = "file:///android_asset/md/index.html";

    public EditorUrls() {
    }

    public final String noteUrl() {
        // The markdown flag sits after the hash, inside the fragment, not in a query string of the
        // base file.
        return baseUrl + "#/note?is_markdown=1";
    }

    public final String recoverUrl() {
        return baseUrl + "#/recover/list";
    }

    public final String previewUrl() {
        return baseUrl + "#/note/preview";
    }

    public final String nodesCanvasUrl() {
        return baseUrl + "#/nodes-canvas/nodes";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
