/*
 * Posts a note type string as an event through EventBusHelper. The Companion shortcuts each send
 * one fixed string.
 */
package app.note.event;

import app.util.EventBusHelper;

public final class NoteTypeEvent {
    private final String noteType;
    public static final Companion Companion = new Companion();

    public NoteTypeEvent(String noteType) {
        this.noteType = noteType;
    }

    public final String getNoteType() {
        return noteType;
    }

    public static final class Companion {
        public final void post(String noteType) {
            EventBusHelper.postEvent(new NoteTypeEvent(noteType));
        }

        /**
         * Receivers have to compare against these exact strings, such as "mind-map" with a hyphen
         * and "voice_flash" with an underscore.
         */
        public final void postMarkdown() {
            post("markdown");
        }

        public final void postMindMap() {
            post("mind-map");
        }

        public final void postNote() {
            post("note");
        }

        public final void postOutline() {
            post("outline");
        }

        public final void postVoiceFlash() {
            post("voice_flash");
        }

        public final void postVoiceNote() {
            post("voice_note");
        }

        private Companion() {
        }
    }
}
