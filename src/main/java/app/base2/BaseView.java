package app.base2;

/**
 * Marker for the views that presenters report to; it declares nothing, so each screen's view
 * interface adds its own callbacks.
 */
public interface BaseView {
}
