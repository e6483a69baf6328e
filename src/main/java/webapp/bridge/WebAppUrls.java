/*
 * Builds hash-route URLs for the bundled page; for example, typeListPageUrl(7) ends with
 * "index.html#/type/list/7".
 */
package webapp.bridge;

public final class WebAppUrls {

    private final String baseUrl = "file:///android_asset/ext/index.html";

    public final String selectPageUrl() {
        return baseUrl + "#/select";
    }

    public final String typeListPageUrl(long typeId) {
        return baseUrl + "#/type/list/" + typeId;
    }
}
