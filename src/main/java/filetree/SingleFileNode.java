/*
 * Stack node for a walk whose root is a plain file, so the walk emits that file and then ends when
 * the node is popped.
 */
package filetree;

import java.io.File;

public final class SingleFileNode extends FileNode {
    public boolean visited;

    // Yields the file once, then null.
    @Override
    public final File nextFile() {
        if (visited) {
            return null;
        }
        visited = true;
        return file;
    }

    public SingleFileNode(File file) {
        super(file);
    }
}
