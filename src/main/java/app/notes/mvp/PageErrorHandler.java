/*
 * Final holder of static reporting methods, each taking a PageOperationView and a page, plus a
 * throwable for error and failure.
 */
package app.notes.mvp;

import cn.cynevik.assistant.android.notes.entity.Page;

public final class PageErrorHandler {
    public static void reportError(PageOperationView view, Page page, Throwable throwable) {
    }

    public static void reportSuccess(PageOperationView view, Page page) {
    }

    public static void reportFailure(PageOperationView view, Page page, Throwable throwable) {
    }
}
