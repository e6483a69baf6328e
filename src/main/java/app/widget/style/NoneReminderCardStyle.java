package app.widget.style;

/**
 * Image style without an image. Both background ids are 0, which is never a valid resource.
 */
public class NoneReminderCardStyle extends ImageReminderCardStyle {
    @Override
    public int getBgRes16() {
        return 0;
    }

    @Override
    public int getBgRes20() {
        return getBgRes16();
    }
}
