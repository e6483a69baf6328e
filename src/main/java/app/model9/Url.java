/*
 * Immutable holder for one URL string, exposed through a getter.
 */
package app.model9;

public final class Url {
    private final String url;

    public Url(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return this.url;
    }
}
