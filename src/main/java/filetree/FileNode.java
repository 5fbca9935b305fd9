/*
 * Base of a walk stack entry that holds its file and yields entries one at a time through
 * nextFile.
 */
package filetree;

import java.io.File;

public abstract class FileNode {
    public final File file;

    public FileNode(File file) {
        this.file = file;
    }

    public abstract File nextFile();
}
