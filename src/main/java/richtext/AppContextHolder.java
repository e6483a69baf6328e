package richtext;

import android.content.Context;

import media.Attachment;
import model.AttachmentInfo;
import model.Attributes;
import render.RenderContext;

/**
 * What the rich-text editor works with: the application context (kept for the spans, which are
 * made without one), the screen that opens pickers and dialogs for it, and the media factory that
 * turns stored paths into attachments.
 */
public class AppContextHolder {
    private static Context appContext;
    private final GoalReminderScheduler screen;
    private final RenderContext<? extends Attachment, ? extends Attributes, ? extends AttachmentInfo> mediaFactory;

    public AppContextHolder(Context context, GoalReminderScheduler screen, RenderContext<? extends Attachment, ? extends Attributes, ? extends AttachmentInfo> mediaFactory) {
        appContext = context.getApplicationContext();
        this.screen = screen;
        this.mediaFactory = mediaFactory;
    }

    public static Context getContext() {
        return appContext;
    }

    public GoalReminderScheduler getScreen() {
        return screen;
    }

    public RenderContext<? extends Attachment, ? extends Attributes, ? extends AttachmentInfo> getMediaFactory() {
        return mediaFactory;
    }
}
