/*
 * Orders files by last-modified time, oldest first.
 */
package app.filecache;

import java.io.File;
import java.util.Comparator;

public class FileLastModifiedComparator implements Comparator<File> {

    @Override
    public int compare(File lhs, File rhs) {
        return Long.compare(lhs.lastModified(), rhs.lastModified());
    }

}
