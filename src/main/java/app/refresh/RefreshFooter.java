/*
 * Adds a switch to a RefreshComponent that shows or hides a no-more-data state and returns a
 * boolean.
 */
package app.refresh;

public interface RefreshFooter extends RefreshComponent
{
    /**
     * 设置是否显示没有更多数据
     */
    boolean setNoMoreData(boolean show);
}
