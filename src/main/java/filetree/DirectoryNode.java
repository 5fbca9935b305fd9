/*
 * Base type for the directory nodes that FileTreeWalk pushes when it enters a directory.
 */
package filetree;

import java.io.File;

public abstract class DirectoryNode extends FileNode {
    public DirectoryNode(File file) {
        super(file);
    }
}
