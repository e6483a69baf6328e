package fileprovider;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import attachment.AttachmentRequest;
import media.Attachment;
import model.AttachmentInfo;
import model.Attributes;
import render.RenderContext;

/**
 * Gives the rich-text editor the files its attachments stand for. A stored path is used as it is
 * when absolute, else it is taken inside the note attachments folder; a new file is copied into
 * that folder. Subclasses map the editor's file ids to paths.
 */
public class BaseFileProvider implements RenderContext<Attachment, Attributes, AttachmentInfo> {
    private final Context context;

    public BaseFileProvider(Context context) {
        this.context = context;
    }

    protected File getAttachmentDir() {
        File dir = new File(context.getFilesDir(), "note_attachments");
        dir.mkdirs();
        return dir;
    }

    public Attachment overrideFilePath(String path) {
        File file = new File(path);
        return new Attachment(file.isAbsolute() ? path : new File(getAttachmentDir(), path).getPath());
    }

    /** Copies the requested file into the attachments folder; null when it can't be read. */
    public Attachment overrideFile(AttachmentRequest request) {
        File source = request.getSource();
        if (source == null || !source.isFile()) {
            return null;
        }
        File target = new File(getAttachmentDir(), source.getName());
        for (int i = 1; target.exists(); i++) {
            target = new File(getAttachmentDir(), i + "_" + source.getName());
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return new Attachment(target.getPath());
    }

    @Override
    public Attachment getAttachment(String path) {
        return overrideFilePath(path);
    }

    /** Inline images are drawn at most as wide as the screen. */
    @Override
    public int getImageSpanConfig() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
