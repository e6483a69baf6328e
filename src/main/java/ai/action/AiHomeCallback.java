package ai.action;

import app.ai.AiItem;

/**
 * The AI home screen as AiActionManager drives it.
 */
public interface AiHomeCallback {
    /** Lets the user edit the words of an item again. */
    void onMessageLongClick(int position, AiItem item);

    /** Stops listening and hides the recording state. */
    void onVoiceCancelled();

    /** The recording of what was said, for a voice note. */
    String getOutFile();

    /** Listens again, for the content of a new to-do. */
    void onRestartVoice();
}
