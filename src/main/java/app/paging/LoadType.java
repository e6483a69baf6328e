/*
 * Selects one LoadStates slot; get and withState each need a case per constant.
 */
package app.paging;

public enum LoadType {
    REFRESH,
    PREPEND,
    APPEND
}
