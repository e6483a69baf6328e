/*
 * Splits a slash-separated path into its first four segments and keeps the raw string.
 */
package app.filecache;

public class PathSegments {

    private final String first;
    private final String second;
    private final String third;
    private final String fourth;
    private final String raw;

    /**
     * The path must split into at least four parts, or the index access throws; a leading slash
     * makes the first part empty.
     */
    public PathSegments(String path) {
        this.raw = path;
        String[] parts = path.split("/");
        this.first = parts[0];
        this.second = parts[1];
        this.third = parts[2];
        this.fourth = parts[3];
    }

    public String getThird() {
        return this.third;
    }

    /**
     * True only when the third segment has more than two characters.
     */
    public boolean isThirdValid() {
        return this.third != null && this.third.length() > 2;
    }
}
