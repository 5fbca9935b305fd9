/*
 * Depth-first file walk driven by a stack of nodes, starting from the spec's start file. A
 * directory root gets a directory node, a plain file gets a SingleFileNode, and any other path
 * leaves the walk empty. Each computeNext asks the top node for its next file, pops nodes that
 * return null, and pushes a new node for each subdirectory met. The spec's direction picks which
 * directory node type is created.
 */
package filetree;

import app.sticker.util.FileIterator;

import errors.UnmatchedBranchException;

import java.io.File;
import java.util.ArrayDeque;

import walk.FileWalkSpec;

public final class FileTreeWalk extends FileIterator<File> {
    public final FileWalkSpec walk;
    public final ArrayDeque<FileNode> stack;

    public FileTreeWalk(FileWalkSpec walk) {
        this.walk = walk;
        stack = new ArrayDeque<>();
        File rootNode = (File) walk.start;
        if (rootNode.isDirectory()) {
            stack.push(createNode(rootNode));
            return;
        }
        if (rootNode.isFile()) {
            stack.push(new SingleFileNode(rootNode));
            return;
        }
        // Nothing to iterate.
        state = 2;
    }

    @Override
    public final void computeNext() {
        File file;
        while (true) {
            // An empty stack ends the walk with state 2.
            FileNode node = stack.peek();
            if (node == null) {
                file = null;
                break;
            }
            file = node.nextFile();
            if (file == null) {
                stack.pop();
                continue;
            }
            // A node returning its own file is emitted instead of being re-entered, which keeps
            // the loop from pushing the same directory again. Plain files are emitted too, and
            // only other directories are descended into.
            if (file.equals(node.file) || !file.isDirectory() || stack.size() >= Integer.MAX_VALUE) {
                break;
            }
            stack.push(createNode(file));
        }
        if (file != null) {
            nextValue = file;
            state = 1;
            return;
        }
        state = 2;
    }

    public final DirectoryNode createNode(File file) {
        // Direction ordinal 0 creates top-down nodes and 1 creates bottom-up nodes; any other
        // ordinal throws.
        int ordinal = ((TraversalOrder) walk.direction).ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                throw new UnmatchedBranchException(0);
            }
            return new BottomUpFileIterator(file);
        }
        return new TopDownFileIterator(file);
    }
}
