/*
 * A title bar fragment whose subclasses must report whether their title bar is enabled.
 */
package app.base;

public abstract class ExtendedTitleBarFragment extends TitleBarFragment {
    public abstract boolean isTitleBarEnabled();
}
