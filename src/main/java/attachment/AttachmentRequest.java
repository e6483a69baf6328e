package attachment;

import java.io.File;

/**
 * A file the user picked to attach to a note: the file provider copies it into the note
 * attachments folder.
 */
public class AttachmentRequest {
    private final File source;

    public AttachmentRequest(File source) {
        this.source = source;
    }

    public File getSource() {
        return source;
    }
}
